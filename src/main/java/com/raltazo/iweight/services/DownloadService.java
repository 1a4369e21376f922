/*
 * Downloads the update package on a worker thread and reports through one notification, which
 * shows progress and then either an install action or a failure text. onStartCommand reads the app
 * name and version code, runs download off the main thread and stops the service when it returns.
 * download streams into a temporary file and checks the byte count against the server's length.
 * Only then does it rename the file to the final name that encodes version and size. On any
 * exception the temporary file is deleted.
 */
package com.raltazo.iweight.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.v7.app.NotificationCompat;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.utils.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载新版本安装包：保存到SAVE_FILEPATH，文件名为 版本号_大小_aifit.apk（UpdateSystem.jianChaBenDi据此检查），
 * 通知栏显示进度，下载完成后点击通知安装
 */
public class DownloadService extends Service {
    private static final String TAG = "DownloadService";
    /**
     * Every notify call reuses this id, so the final done or failed state replaces the progress
     * notification instead of adding a second one.
     */
    private static final int NOTIFICATION_ID = 1001;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String appName = intent.getStringExtra("app_name");
        // Defaults to 0 when the extra is absent, and that value then leads both file names.
        final int verCode = intent.getIntExtra("appVerCode", 0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(appName, verCode);
                stopSelf();
            }
        }).start();
        // Not sticky: if the process is killed mid-download, the system does not restart the
        // service with a null intent.
        return START_NOT_STICKY;
    }

    private void download(String appName, int verCode) {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.mipmap.ic_launcher).setContentTitle(appName).setOngoing(true);
        File dir = new File(StringConstant.SAVE_FILEPATH);
        dir.mkdirs();
        // Writing under a .tmp name first keeps a half-written file from ever carrying the final
        // version_size name.
        File tmp = new File(dir, verCode + "_" + StringConstant.UPDATE_APKNAME + ".tmp");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(StringConstant.URL_UPDATE_SERVER
                    + StringConstant.UPDATE_APKNAME).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            // Returns -1 when the server sends no length; percent then stays 0 and the bar is
            // shown as indeterminate.
            int total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(tmp);
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = -1;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                // Example: total 2,000,000 and done 500,000 give 500,000 * 100 / 2,000,000 = 25.
                // done is a long, so done * 100 does not overflow int for large files.
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                // Notifying only when the whole-number percent changes limits updates to at most
                // 101 per download, instead of one per 8 KB read.
                if (percent != lastPercent) {
                    lastPercent = percent;
                    builder.setProgress(100, percent, total <= 0)
                            .setContentText(getString(R.string.download_progress, percent));
                    nm.notify(NOTIFICATION_ID, builder.build());
                }
            }
            out.close();
            in.close();
            conn.disconnect();
            // A short read against a known length is treated as a failure, so the catch block
            // deletes the partial file.
            if (total > 0 && done != total) {
                throw new java.io.IOException("incomplete " + done + "/" + total);
            }
            // The size in the name is the real byte count on disk. For example, version 12 and
            // 2,000,000 bytes give 12_2000000_ followed by UPDATE_APKNAME.
            File apk = new File(dir, verCode + "_" + tmp.length() + "_" + StringConstant.UPDATE_APKNAME);
            tmp.renameTo(apk);
            L.i("bczdownload", "下载完成: " + apk.getAbsolutePath());
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            // Needed because the install activity is launched from a notification, outside any
            // activity task.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Clearing the ongoing flag and the progress bar lets the user dismiss the
            // notification; tapping it launches the installer on the saved file.
            builder.setOngoing(false).setAutoCancel(true).setProgress(0, 0, false)
                    .setContentText(getString(R.string.download_done))
                    .setContentIntent(PendingIntent.getActivity(this, 0, install, PendingIntent.FLAG_UPDATE_CURRENT));
        } catch (Exception e) {
            L.e(TAG, "下载失败: " + e);
            tmp.delete();
            builder.setOngoing(false).setAutoCancel(true).setProgress(0, 0, false)
                    .setContentText(getString(R.string.download_fail));
        }
        // Posted once for both outcomes, after the try or the catch has set the final text.
        nm.notify(NOTIFICATION_ID, builder.build());
    }
}
