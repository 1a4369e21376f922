/*
 * Shows a splash screen, then after a fixed delay picks the next screen to open and closes itself.
 * onCreate reads saved preferences and the app version to decide whether this is a first launch.
 * It also starts the push service, checks for Bluetooth LE and loads the splash image. onResume
 * schedules chooseAction on mHandler and onPause cancels it; chooseAction routes on the factory
 * flag, the first-launch flag, the stored login address and the current user name, falling back to
 * the database through isUsersExisted. onStop clears Glide's caches and fetches the splash image
 * again for the next launch.
 */
package com.raltazo.iweight.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.raltazo.iweight.R;
import com.raltazo.iweight.baidupush.Utils;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.utils.DownloadImageTarget;
import com.raltazo.iweight.utils.GlideCacheUtil;
import com.raltazo.iweight.utils.L;

public class WelcomeActivity extends Activity implements View.OnClickListener {


    private static String TAG = "WelcomeActivity";
    private ImageView iv_welcome;
    private SharedPreferences sp;
    /**
     * Login address read from preferences in initConfigs; an empty value means nobody is logged
     * in, and a non-empty one is the key for finding the last user in the database.
     */
    String loginAddress;
    private UserInfosSQLiteDAO usersDao;
    /**
     * Delay in milliseconds before chooseAction runs, so the splash stays visible for about two
     * seconds.
     */
    private int TINGLIUSHIJIAN = 2000;
    /**
     * Created on the main thread along with the activity, so posted runnables run on the UI
     * thread; onPause clears everything queued on it.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.i("actzhouqi", TAG + ".onCreate");
        // Must come before setContentView, because window features cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_welcome);
        // Runs before any routing so the first-launch flag and loginAddress are already set when
        // chooseAction reads them.
        initConfigs();
        // Push: 初始化Push服务
        PushManager.startWork(getApplicationContext(), 0, Utils.getMetaValue(WelcomeActivity.this, "api_key"));
        PushManager.enableLbs(this.getApplicationContext());

        // finish() only marks the activity to close, so onCreate still goes on to initView on a
        // device without Bluetooth LE.
        ensureBLESupported();


        initView();
    }

    private void initView() {
        iv_welcome = (ImageView) findViewById(R.id.iv_welcome);
        // The memory cache is skipped so each display reads the disk cache or the network; the
        // placeholder shows until the image arrives, and SOURCE keeps the original download on
        // disk.
        Glide.with(getApplicationContext())
                .load("http://cdn.weighscale.example/startPage.png")
                .placeholder(R.mipmap.iv_welcome_top)   //占位图
                .skipMemoryCache(true)    //跳过内存缓存
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)  //缓存原始图片
                .into(iv_welcome);
    }

    private void ensureBLESupported() {

        // 使用getPackageManager().hasSystemFeature()，来判断当前设备是否支持BLE
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_LONG).show();
            finish();
        }
    }


    /**
     * 读取配置，根据版本号判断是否首次启动
     */
    private void initConfigs() {
        sp = getSharedPreferences(StringConstant.SPFILE_NAME, MODE_PRIVATE);
        String sp_versionName = sp.getString(StringConstant.SP_CONFIG_VERSIONNAME, "");
        loginAddress = sp.getString(StringConstant.SP_Login_ADDRESS, "");

        String versionName = "";
        usersDao = new UserInfosSQLiteDAO();
        try {
            versionName = getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // First launch is assumed unless the installed version name is non-empty and equals the
        // saved one; e.g. saved "1.2" and installed "1.3" gives true, and a failed package lookup
        // leaves versionName empty, which also gives true.
        if (!"".equals(versionName) && versionName.equals(sp_versionName)) {
            ((MyApplication) getApplication()).setFirst(false);
        } else {
            ((MyApplication) getApplication()).setFirst(true);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        L.i("actzhouqi", TAG + "onResume=" + this.toString());

        // 延迟TINGLIUSHIJIAN毫秒，回到主线程
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                chooseAction();
            }
        }, TINGLIUSHIJIAN);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The route is chosen again when the splash comes back.
        mHandler.removeCallbacksAndMessages(null);
    }

    ///重置保存在SP里面的小红点
    private void initRedPointSP() {
        // Clears the stored message and new-version markers so no badge is shown after a first
        // launch; commit writes synchronously before navigation.
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("RedPoint_sp_setting_MsgInfo", "");
        editor.putBoolean("RedPoint_sp_setting_newVersion", false);
        editor.commit();
    }

    private void chooseAction() {
        if (L.isFactory) {//是出厂处理,直接进入MainActivity

            //清空数据
            SharedPreferences.Editor editor = sp.edit();
            // Blanking the login address, current user and bound device leaves no logged-in user
            // or paired scale in preferences.
            editor.putString(StringConstant.SP_Login_ADDRESS, "");
            editor.putString(StringConstant.SP_CurrentUserName, "");
            editor.putString(StringConstant.SP_BindDevice_Address, "");
            editor.commit();
            //跳转
            Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
            // Opens MainActivity as a visitor with a fixed height, sex and birthday instead of a
            // stored profile.
            intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, "EditNewUserActivity");
            intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_fangke);
            intent.putExtra("height", 170f);
            intent.putExtra("sex", 1);
            intent.putExtra("birthday", "1990-07-18");
            // Calling finish() before startActivity still lets the new activity start; only the
            // splash is removed from the back stack.
            finish();
            startActivity(intent);

        } else {
            // On a first launch the introductory screen is shown whatever the login state is.
            if (((MyApplication) getApplicationContext()).isFirst()) {
                initRedPointSP();//重置保存在SP里面的小红点

                Intent intent = new Intent(this, FirstWelcome.class);
                intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
                intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_yonghumode);
                startActivity(intent);
                finish();
            } else {
                // No saved login address means nobody is logged in, so the login screen opens.
                if (TextUtils.isEmpty(loginAddress)) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
                    intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_denglu);
                    startActivity(intent);
                } else {//已经登陆

                    String name = sp.getString(StringConstant.SP_CurrentUserName, "");//取出最后一个人的name
                    // With no remembered current user, the database is asked for the last user of
                    // this login address; if one exists, its name also becomes the current user
                    // name.
                    if (TextUtils.isEmpty(name)) {
                        if (isUsersExisted()) {//取出一个user,并一个user存在
                            Intent intent = new Intent(this, MainActivity.class);
                            intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
                            intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_yonghumode);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(this, EditNewUserActivity.class);   //至创建成员页面
                            intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
                            intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_edituser);
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
                        intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_yonghumode);
                        startActivity(intent);
                    }
                }
                // Each branch of this else only starts an activity, so the splash is closed here
                // for all of them.
                this.finish();
            }
        }
    }

    /**
     * Looks up the last user saved for loginAddress and, if one is found, stores that name as the
     * current user name so later reads find it. Any exception during the lookup or the write
     * leaves the result false, which routes to creating a new user.
     */
    private boolean isUsersExisted() {

        boolean exists = false;
        try {
            UserInfos user = usersDao.getLastUser(loginAddress);
            if (user != null) {//有用户
                L.i("bcznewUI", "users!=null");
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(StringConstant.SP_CurrentUserName, user.getName());
                editor.commit();
                exists = true;
            }
        } catch (Exception e) {
        }
        return exists;
    }

    @Override
    public void onClick(View v) {
    }


    @Override
    protected void onStop() {
        super.onStop();
        L.i("actzhouqi", TAG + ".onStop");

        //清理图片
        GlideCacheUtil.getInstance().clearImageAllCache(getApplicationContext());

        //重新下载一次图片
        Glide.with(getApplicationContext())
                .load("http://cdn.weighscale.example/startPage.png")
                .downloadOnly(new DownloadImageTarget());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        L.i("actzhouqi", TAG + ".onDestroy");
    }

}
