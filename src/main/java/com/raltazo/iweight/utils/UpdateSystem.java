/*
 * Checks a server for a newer app version, then offers it, installs it or downloads it.
 * checkversion starts a MyThread worker that parses the update-info list, loads the newest version
 * name and code through getServerVerCode and compares the code with the installed one; results
 * reach the UI as Runnables posted to handler. mThread marks the one current check: clearing it
 * cancels that check, and a worker that is no longer current is ignored. On acceptance, doUpdate
 * installs a verified local package found by jianChaBenDi or starts DownloadService, and red-point
 * preferences plus a broadcast record whether the offer is still pending.
 */
package com.raltazo.iweight.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UpdateInfo;
import com.raltazo.iweight.services.DownloadService;
import com.raltazo.iweight.ui.customview.DialogTips;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateSystem implements DialogTips.OnUserChooseListener {
    private String TAG = "UpdateSystem";
    /**
     * 用户检查时的最新版本的版本名
     */
    public static String newVerName = "";
    /**
     * 用户检查时的最新版本的版本号
     */
    public static int newVersionCode = 0;
    /**
     * 是否有新版本
     */
    public static boolean hasNewVersion = false;
    private Context context;
    /**
     * Update entries parsed by the worker thread and handed to the offer dialog; null until a
     * check has parsed them.
     */
    private List<UpdateInfo> list;
    private String updateInfoUrl = StringConstant.URL_UPDATE_SERVER + StringConstant.URL_UPDATE_INFO;
    /**
     * Raw first line read from the version response, which getServerVerCode parses as a JSON
     * array.
     */
    String verjson;
    /**
     * The currently running check, or null when none runs. Volatile because the worker reads it
     * while the main thread clears it on cancel or timeout; comparing against it is how a
     * cancelled worker learns to drop its results.
     */
    private volatile MyThread mThread;
    /**
     * Created on the first user-visible check and reused afterwards through show().
     */
    ProgressDialog proDialog;
    /**
     * True for a check the user asked for: it shows the progress dialog, the no-update dialog and
     * the already-downloading toast, and skips storing the red-point message key. False runs
     * silently.
     */
    private boolean showNot = false;

    public UpdateSystem(Context cx, boolean showNot) {
        this.showNot = showNot;
        this.context = cx;
    }

    public boolean hasNewVersion() {
        return hasNewVersion;
    }

    /**
     * DialogTips callbacks: the offer dialog built in doNewVersionUpdate gets this object as its
     * listener, so accepting starts the update and declining records it as pending.
     */
    @Override
    public void ok() {
        doUpdate();
    }

    @Override
    public void cancel() {
        cancelUpdate();
    }

    private Runnable mCheckVersionOverToConnect = new Runnable() {
        @Override
        public void run() {
            if (!showNot) {
            }
        }
    };

    /**
     * Called at the end of a worker's run, on that worker thread. The identity check drops a check
     * that was cancelled or replaced, so a stale worker cannot dismiss a newer dialog or report
     * its result.
     */
    public void checkoutover() {
        L.i("bczcheck", "checkoutover");
        if (mThread != Thread.currentThread()) {
            return; // this check was cancelled; a newer one may be running
        }
        // Clears the token so a later checkversion can start a fresh thread; the interrupt only
        // sets the flag on the current thread, which is about to finish.
        if (mThread != null) {
            Thread dummy = mThread;
            mThread = null;
            dummy.interrupt();
        }
        if (proDialog != null) {
            proDialog.dismiss();
        }
        // Only a user-started check that found nothing newer reports that result and resets the
        // red point.
        if (showNot && !hasNewVersion) {
            handler.post(notNewVersionShow);
        }
        if (!hasNewVersion) {
            handler.post(mCheckVersionOverToConnect);
        }
    }

    /**
     * Shared failure path, posted on network errors, bad version data, a tap outside the progress
     * dialog or the Back key. Clearing mThread first makes a worker that is still running skip its
     * offer and return early from checkoutover.
     */
    private Runnable mConnectTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            if (mThread != null) {
                Thread dummy = mThread;
                mThread = null;
                dummy.interrupt();
            }
            if (proDialog != null) {
                proDialog.dismiss();
            }
            ShowToast.showToast(context, context.getString(R.string.network_low_speed));
            if (!hasNewVersion) {
                handler.post(mCheckVersionOverToConnect);
            }
        }
    };

    /**
     * Starts a check unless DownloadService is already running or another check holds mThread. A
     * second call during a check only logs, so progress dialogs do not stack.
     */
    public void checkversion() {

        if (isDownloading(context)) {
            if (showNot) {
                T.showShort(context, R.string.downloading_two);
            }
        } else {
            if (mThread == null) {
                L.i("bcznet", "mThread==null");
                mThread = new MyThread();
                switch (mThread.getState()) {
                    case NEW:
                        mThread.start();
                        if (showNot) {
                            if (proDialog == null) {
                                proDialog = ProgressDialog.show(context, null,
                                        context.getResources().getString(R.string.checking_version));
                                // Both ways of leaving the dialog, tapping outside and Back, end
                                // in mConnectTimeOutRunnable, so the worker is cancelled rather
                                // than left to pop up an offer later.
                                proDialog.setCanceledOnTouchOutside(true);
                                proDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        handler.post(mConnectTimeOutRunnable);
                                    }
                                });
                                proDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                    @Override
                                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                        // Returning true for both the press and the release of
                                        // Back stops the default cancel, and acting only on
                                        // ACTION_UP posts the runnable once per press.
                                        if (keyCode != KeyEvent.KEYCODE_BACK) {
                                            return false;
                                        }
                                        if (event.getAction() == KeyEvent.ACTION_UP) {
                                            handler.post(mConnectTimeOutRunnable);
                                        }
                                        return true;
                                    }
                                });
                            } else {
                                proDialog.show();
                            }
                        }
                        break;

                    default:

                        break;
                }
            } else {
                L.i("bcznet", "mThread!=null");
                if (L.isDebug) {
                    T.showShort(context, "mThread!=null");
                }
            }
        }
    }

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
     * this object; that must be a Looper thread, normally the main thread, for posted Runnables to
     * reach the UI.
     */
    public Handler handler = new Handler();

    public Runnable doNewVersionUpdate = new Runnable() {
        @Override
        public void run() {
            doNewVersionUpdate();
        }
    };
    /**
     * Runs on the handler thread when a user-started check finds nothing newer: clears the stored
     * new-version flag, broadcasts so listeners refresh the red point, then shows the no-update
     * dialog.
     */
    public Runnable notNewVersionShow = new Runnable() {
        @Override
        public void run() {
            SharedPreferences sp = context.getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("RedPoint_sp_setting_newVersion", false);
            editor.commit();
            Intent intent = new Intent("RedPoint_BroadcastAction");
            context.sendBroadcast(intent);

            notNewVersionShow();
        }
    };

    /**
     * Passes this object as the listener, so the user's choice comes back through ok() or
     * cancel(); the dialog also gets the version name and parsed entries from the last check.
     */
    public void doNewVersionUpdate() {
        DialogTips tips = new DialogTips(context, this, 5, newVerName, list);
        tips.show();
    }

    /**
     * Declining cancels any running check and stores the new-version flag as true, so the red
     * point stays on after the broadcast. A silent check also stores the flag's key name under the
     * message-info key.
     */
    private void cancelUpdate() {
        if (mThread != null) {
            Thread dummy = mThread;
            mThread = null;
            dummy.interrupt();
        }
        SharedPreferences sp = context.getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (!showNot) {
            editor.putString("RedPoint_sp_setting_MsgInfo", "RedPoint_sp_setting_newVersion");
        }
        editor.putBoolean("RedPoint_sp_setting_newVersion", true);
        editor.commit();
        Intent intent = new Intent("RedPoint_BroadcastAction");
        context.sendBroadcast(intent);
    }

    /**
     * 要更新时，发送广播更新红点状态，然后安装本地安装包或启动下载
     */
    private void doUpdate() {
        SharedPreferences sp = context.getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (!showNot) {
            editor.putString("RedPoint_sp_setting_MsgInfo", "RedPoint_sp_setting_newVersion");
        }
        // Cleared here, the opposite of cancelUpdate, because the user has acted on the offer.
        editor.putBoolean("RedPoint_sp_setting_newVersion", false);
        editor.commit();
        Intent intent = new Intent("RedPoint_BroadcastAction");
        context.sendBroadcast(intent);

        // A complete, verified package for newVersionCode already on disk is installed directly;
        // otherwise DownloadService fetches it and receives the target code in the appVerCode
        // extra.
        boolean result = jianChaBenDi();
        if (result) {
            update();
        } else {
            Intent updateIntent = new Intent(context, DownloadService.class);
            updateIntent.putExtra("app_name", context.getResources().getString(R.string.app_name));
            updateIntent.putExtra("appVerCode", newVersionCode);
            L.i("bczdownload", "newVerCode=" + newVersionCode);
            context.startService(updateIntent);
        }
    }

    /**
     * Detects a running download by matching the fully qualified DownloadService class name among
     * the running services; an empty list or no match gives false.
     */
    public static boolean isDownloading(Context context) {
        boolean iswork = false;
        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(Integer.MAX_VALUE);
        if (runningService.size() > 0) {
            for (int i = 0; i < runningService.size(); i++) {
                if (runningService.get(i).service.getClassName().toString().equals("com.raltazo.iweight.services.DownloadService")) {
                    iswork = true;
                    break;
                }
            }
            L.i("bczdownload", "iswork=" + iswork);
        }
        return iswork;
    }

    /**
     * Name of the verified local package chosen by jianChaBenDi; while it is null, update()
     * deletes the stored packages and reports failure.
     */
    private String upDateApkName = null;

    /**
     * Worker for one check. Every failure posts mConnectTimeOutRunnable and returns without
     * calling checkoutover, so mThread is cleared there instead; only the success path reaches
     * checkoutover.
     */
    private class MyThread extends Thread {

        @Override
        public void run() {
            if (Network.isNetworkConnect(context)) {
                try {
                    // Parsed first; a timeout or any other failure here ends the check before the
                    // version file is requested.
                    list = new PullParseXml().PullParseInfoXML(updateInfoUrl);
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    handler.post(mConnectTimeOutRunnable);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(mConnectTimeOutRunnable);
                    return;
                }
                try {
                    if (getServerVerCode()) {
                        UtilsSundry.getVerName(context);
                        int verCode = UtilsSundry.getVerCode(context);
                        // mThread == this keeps a cancelled or replaced worker from raising
                        // hasNewVersion or posting the offer. Example: server code 12, installed
                        // code 11, worker still current, so the offer dialog is posted.
                        if (newVersionCode > verCode && mThread == this) {
                            hasNewVersion = true;
                            handler.post(doNewVersionUpdate);
                        } else {
                            hasNewVersion = false;
                        }
                    } else {
                        // getServerVerCode returned false, meaning an unreadable response or
                        // missing keys.
                        handler.post(mConnectTimeOutRunnable);
                        return;
                    }
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    handler.post(mConnectTimeOutRunnable);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(mConnectTimeOutRunnable);
                    return;
                }
                checkoutover();
            } else {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (proDialog != null) {
                            proDialog.dismiss();
                        }
                        T.showShort(context, R.string.network_disconnect);
                        handler.post(mCheckVersionOverToConnect);
                    }
                });
            }
        }

    }

    /**
     * 删除当前目录所在的下载安装包
     */
    private void deleteWenJian() {
        // Deletes only plain files ending in .apk directly inside the save directory; subfolders
        // and other files stay.
        File rootfile = new File(StringConstant.SAVE_FILEPATH);
        if (rootfile.exists()) {
            File[] files = rootfile.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (!files[i].isDirectory()) {
                    String fileName = files[i].getName();
                    if (fileName != null) {
                        if (fileName.endsWith(".apk")) {
                            files[i].delete();
                        }
                    }
                }
            }
        }
    }

    /**
     * 检查安装包是否为本应用的安装包
     *
     * @param absPath 存放路径
     * @param context 上下文参数
     * @return 安装包可解析、包名为本应用且签名与本应用一致时返回true
     */
    public boolean apkInfo(String absPath, Context context) {
        // GET_SIGNATURES fills the signatures that hasSameSignatures compares. pkgInfo is null
        // when the file cannot be parsed as a package.
        PackageManager pm = context.getPackageManager();
        PackageInfo pkgInfo = pm.getPackageArchiveInfo(absPath,
                PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
        boolean isSuccess = false;
        if (pkgInfo != null) {
            ApplicationInfo appInfo = pkgInfo.applicationInfo;
            // Setting both source paths to the archive lets getApplicationLabel load the label
            // from the archive's own resources.
            appInfo.sourceDir = absPath;
            appInfo.publicSourceDir = absPath;
            String appName = pm.getApplicationLabel(appInfo).toString();
            String packageName = appInfo.packageName; //得到安装包名称
            String version = pkgInfo.versionName; //得到版本信息

            String pkgInfoStr = String.format("PackageName:%s, Vesion: %s, AppName: %s", packageName, version, appName);
            Log.i(TAG, String.format("PkgInfo: %s", pkgInfoStr));

            // Accepts only a package with this app's package name whose signatures match the
            // installed copy, so an unrelated or differently signed file is not installed.
            if ("com.raltazo.iweight".equals(packageName) && hasSameSignatures(pkgInfo, context)) {
                isSuccess = true;
            }
        } else {
            Log.i(TAG, "pkgInfo==null");
        }

        return isSuccess;

    }

    /**
     * Compares signers as sets, so their order does not matter; the length check comes first
     * because sets would merge duplicates. No signatures on the archive, or this app missing from
     * the package manager, gives false.
     */
    private boolean hasSameSignatures(PackageInfo archiveInfo, Context context) {
        try {
            PackageInfo installed = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] archiveSigs = archiveInfo.signatures;
            Signature[] installedSigs = installed.signatures;
            if (archiveSigs == null || installedSigs == null || archiveSigs.length == 0
                    || archiveSigs.length != installedSigs.length) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archiveSigs))
                    .equals(new HashSet<Signature>(Arrays.asList(installedSigs)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 检查本地是否已有新版本的完整安装包（文件大小与文件名中记录的大小一致），看看是否要重新下载
     */
    protected boolean jianChaBenDi() {
        // Looks for a file named code_size_suffix.apk. Example: with newVersionCode 12, the file
        // 12_3456789_aifit.apk splits into three parts and is accepted only if its length is
        // exactly 3456789 bytes, so a partly downloaded file is skipped; apkInfo then checks
        // package and signature. The first match wins.
        boolean result = false;
        File rootfile = new File(StringConstant.SAVE_FILEPATH);
        if (rootfile.exists()) {
            File[] files = rootfile.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (!files[i].isDirectory()) {
                    String fileName = files[i].getName();
                    if (fileName != null) {
                        if (fileName.endsWith(".apk")) {
                            // A name with more or fewer than two underscores is skipped.
                            String nameParts[] = fileName.split("_");
                            if (nameParts.length == 3) {
                                int verCode = Integer.valueOf(nameParts[0]);
                                if (verCode == newVersionCode) {
                                    String fileSize = files[i].length() + "";
                                    String size = nameParts[1];
                                    L.i("bczdownload", "sizeLocation=" + size);
                                    L.i("bczdownload", "file.size=" + fileSize);
                                    if (fileSize.equals(size)) {
                                        if (apkInfo(files[i].getAbsolutePath(), context)) {
                                            upDateApkName = newVersionCode + "_" + size + "_aifit.apk";
                                            result = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Opens the system package installer on the chosen file; FLAG_ACTIVITY_NEW_TASK is needed when
     * context is not an Activity.
     */
    private void update() {
        if (upDateApkName != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(StringConstant.SAVE_FILEPATH, upDateApkName)),
                    "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            deleteWenJian();
            T.showShort(context, R.string.updatefail);
        }
    }

    public void notNewVersionShow() {
        DialogTips tips = new DialogTips(context, 4);
        tips.show();
    }

    /**
     * Version file at the update server root, separate from the update-info file that MyThread
     * parses.
     */
    private String jsonUrl = StringConstant.URL_UPDATE_SERVER + "ver.json";

    /**
     * 获取服务器最新版本号
     *
     * @return 成功读取版本信息时返回true
     * @throws SocketTimeoutException 服务器连接时间过长
     */
    public boolean getServerVerCode() throws SocketTimeoutException {
        // Reads only the first line of the response, which must be a JSON array whose first object
        // holds appVerName and appVerCode. Connect and read timeouts are 4000 ms each; a
        // SocketTimeoutException is rethrown so MyThread can report it, while other failures are
        // logged and give false.
        boolean result = false;
        JSONObject obj = null;
        try {
            URL aURL = new URL(jsonUrl);
            HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
            conn.setConnectTimeout(4000);
            conn.setReadTimeout(4000);
            conn.connect();
            InputStream is = conn.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            verjson = reader.readLine();
            reader.close();
            conn.disconnect();
            L.i(TAG, "urlVerJson: " + verjson);

            JSONArray jsonArray = new JSONArray(verjson);
            if (jsonArray != null && jsonArray.length() > 0) {

                L.i(TAG, "jsonArray.length(): " + jsonArray.length());
                obj = jsonArray.getJSONObject(0);

                try {
                    newVerName = obj.getString("appVerName");
                    newVersionCode = obj.getInt("appVerCode");
                    L.i(TAG, "newVerName: " + newVerName);
                    L.i(TAG, "newVersionCode: " + newVersionCode);
                } catch (Exception e) {
                    // Missing or wrongly typed keys reset both values, so no stale version is
                    // compared, and return false.
                    newVersionCode = -1;
                    newVerName = "";
                    return result;
                }
            }
        } catch (SocketTimeoutException e) {
            throw e;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return result;
        }
        result = true;
        L.i(TAG, "newVerCode: " + newVersionCode + "\n" + "newVerName: " + newVerName);

        return result;
    }
}
