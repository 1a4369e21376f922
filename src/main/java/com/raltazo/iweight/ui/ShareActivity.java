/*
 * Builds a share card from the current user's avatar and name, a date or period label, and weight,
 * BMI and body-fat values with status labels, then sends a screen capture of it through ShareSDK
 * platforms. onCreate runs initParams before initViews, because the view setup reads the user
 * record, the launch source and the body data that initParams loads. When launched with
 * MainActivity.TAG as the source, the values come from the stored user record; otherwise they come
 * from intent extras plus a period code. onResume saves a capture to a cached PNG after a delay,
 * showShare hands that file to OnekeyShare, and onDestroy deletes it. The activity is its own
 * share callback and reports each outcome with a toast.
 */
package com.raltazo.iweight.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.BodyFatData;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.ui.customview.CircleImageView;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.ScreenUtils;
import com.raltazo.iweight.utils.T;
import com.raltazo.iweight.utils.UtilsSundry;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Acts as the click listener for the five platform logos and as the PlatformActionListener that
 * OnekeyShare calls when a share finishes.
 */
public class ShareActivity extends Activity implements View.OnClickListener ,PlatformActionListener{

    /**
     * Log tag, also used by other screens as their source marker in the launch intent.
     */
    public static String TAG = "ShareActivity";

    LinearLayout ll_back;  //返回
    TextView tv_title;  // title

    CircleImageView iv_share_headicon;   // 用户头像
    TextView tv_share_name;    // 姓名
    TextView tv_share_period;  //时间段

    TextView tv_share_wei_name;
    TextView tv_share_wei_value;
    TextView tv_share_wei_status;
    TextView tv_share_bmi_name;
    TextView tv_share_bmi_value;
    TextView tv_share_bmi_status;
    TextView tv_share_bfr_name;
    TextView tv_share_bfr_value;
    TextView tv_share_bfr_status;

    ImageView logo_sinaweibo;
    ImageView logo_wechat;
    ImageView logo_wechatmoments;
    ImageView logo_facebook;
    ImageView logo_twitter;

    /**
     * Filled by initParams from UserInfosSQLiteDAO; every label in initViews reads from it, so it
     * must be set before initViews runs.
     */
    UserInfos curUserInfos = null ;
    SharedPreferences sp ;
    /**
     * Holds only weight, BMI and body fat, whichever source they came from, so initViews can
     * format both cases the same way.
     */
    BodyFatData curBodyFatData = null ;
    /**
     * Read from the StringConstant.IT_ACTSkip_FaQiZhe extra; callers must supply it, since equals
     * is called on it directly in initParams and initViews.
     */
    private String whereFrom ;
    String name = null ;
    String email = null ;
    UserInfosSQLiteDAO userInfosSQLiteDAO = null ;
    View rootView;
    // 历史数据
    String text_period = "" ;
    /**
     * Set only on the history path; it picks the label prefix in getNameOfGridItem and the date
     * layout in getTextPeriod.
     */
    int code_period = 0 ;

    /**
     * Runs the delayed capture; onPause clears it so no capture fires while the screen is not
     * shown.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede initViews, which dereferences curUserInfos and whereFrom.
        initParams();
        initViews();
        // The window feature has to be requested before any content is set, so it comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(rootView);
    }

    private void initViews(){

        // Inflated with no parent and searched through rootView, because the activity has no
        // content view yet at this point.
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_share, null);
        ll_back = (LinearLayout) rootView.findViewById(R.id.il_share_actionbar).findViewById(R.id.ll_actionbar_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ShareActivity.this.finish();
            }
        });

        tv_title = (TextView) rootView.findViewById(R.id.il_share_actionbar).findViewById(R.id.actionbar_title);
        tv_title.setText(getString(R.string.ssdk_oks_share));

        iv_share_headicon = (CircleImageView) rootView.findViewById(R.id.iv_share_headicon);
        iv_share_headicon.setImageBitmap(curUserInfos.getHeadion());

        tv_share_name = (TextView) rootView.findViewById(R.id.tv_share_name);
        tv_share_name.setText(curUserInfos.getName());

        tv_share_period = (TextView) rootView.findViewById(R.id.tv_share_period);
        // The main-screen path shows today's date; the history path shows the text built by
        // getTextPeriod.
        if(whereFrom.equals(MainActivity.TAG)){
            tv_share_period.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        }else{
            tv_share_period.setText(text_period);
        }

        tv_share_wei_name = (TextView) rootView.findViewById(R.id.tv_share_wei_name);
        tv_share_wei_value = (TextView) rootView.findViewById(R.id.tv_share_wei_value);
        tv_share_wei_status = (TextView) rootView.findViewById(R.id.tv_share_wei_status);

        tv_share_bmi_name = (TextView) rootView.findViewById(R.id.tv_share_bmi_name);
        tv_share_bmi_value = (TextView) rootView.findViewById(R.id.tv_share_bmi_value);
        tv_share_bmi_status = (TextView) rootView.findViewById(R.id.tv_share_bmi_status);

        tv_share_bfr_name = (TextView) rootView.findViewById(R.id.tv_share_bfr_name);
        tv_share_bfr_value = (TextView) rootView.findViewById(R.id.tv_share_bfr_value);
        tv_share_bfr_status = (TextView) rootView.findViewById(R.id.tv_share_bfr_status);

        if(whereFrom.equals(MainActivity.TAG)){
            tv_share_wei_name.setText(getString(R.string.weight));
            tv_share_bmi_name.setText(getString(R.string.BMI));
            tv_share_bfr_name.setText(getString(R.string.BFR));
        }else{
            // Indexes 0, 1 and 2 select the weight, BMI and body-fat names, prefixed by the period
            // average label.
            tv_share_wei_name.setText(getNameOfGridItem(code_period, 0));
            tv_share_bmi_name.setText(getNameOfGridItem(code_period, 1));
            tv_share_bfr_name.setText(getNameOfGridItem(code_period, 2));
        }
        String s_weight ;
        String v_weight = getString(R.string.zanwu);
        // The value is rounded once here and reused both for unit conversion and for the status
        // lookup below.
        float weight = UtilsSundry.baoLiuYiWei(curBodyFatData.getWeight()) ;
        if (weight > 0) {
            // A unit code outside 0..3 leaves v_weight as the R.string.zanwu placeholder even when
            // a weight exists.
            switch (curUserInfos.getWeidanwei()) {
                case 0:
                    v_weight = weight + "kg";
                    break;
                case 1:
                    v_weight = UtilsSundry.kg2lb(weight) + "lb";
                    break;
                case 2:
                    v_weight = UtilsSundry.kg2st(weight) + "st";
                    break;
                case 3:
                    v_weight = UtilsSundry.kg2jin(weight) + getString(R.string.jin);
                    break;
            }
        }
        if (weight <= 0) {
            s_weight = getString(R.string.zanwu);
        } else {
            // HandleData.returnWeiStatus yields an index into R.array.wei_hint from height,
            // weight, sex and age.
            s_weight = getResources().getStringArray(R.array.wei_hint)[HandleData.returnWeiStatus(curUserInfos.getHeight(), weight, curUserInfos.getSex(), curUserInfos.getAge())];

        }
        tv_share_wei_value.setText(v_weight);
        tv_share_wei_status.setText(s_weight);

        String s_bmi ;
        String v_bmi;
        // The shown BMI value comes only from the stored BMI; a value of zero or less shows the
        // placeholder.
        if (curBodyFatData.getBmi() > 0){
            v_bmi = "" + UtilsSundry.baoLiuYiWei(curBodyFatData.getBmi());
        } else {
            v_bmi = getString(R.string.zanwu);
        }
        // Below StringConstant.Limit_Bmishow years of age, no BMI status is shown at all.
        if (curUserInfos.getAge() < StringConstant.Limit_Bmishow){
            s_bmi = getString(R.string.zanwu);
        }else{
            if (curBodyFatData.getBmi() <= 0){
                if (curBodyFatData.getWeight() <= 0){
                    s_bmi = getString(R.string.zanwu);
                }else {
                    // When no BMI is stored but a weight is, the status is computed from
                    // HandleData.returnBmiValue. For example, with BMI 0 and weight 60, the value
                    // shows R.string.zanwu while the status still comes from the computed BMI.
                    s_bmi = getResources().getStringArray(R.array.bmi_hint)[HandleData.returnBmiStatus(curUserInfos.getSex(), curUserInfos.getAge(), HandleData.returnBmiValue(curUserInfos.getAge(), curUserInfos.getHeight(),curBodyFatData.getWeight()))];
                }
            }else{
                s_bmi = getResources().getStringArray(R.array.bmi_hint)[HandleData.returnBmiStatus(curUserInfos.getSex(), curUserInfos.getAge(), curBodyFatData.getBmi())];
            }
        }
        tv_share_bmi_value.setText(v_bmi);
        tv_share_bmi_status.setText(s_bmi);

        String v_bfr;
        // A body fat of zero or less shows the placeholder for both the value and the status.
        if(curBodyFatData.getBfr() <= 0){
            v_bfr = getString(R.string.zanwu);
        }else{
            v_bfr = UtilsSundry.baoLiuYiWei(curBodyFatData.getBfr()) + "%";
        }

        String s_bfr ;
        if(curBodyFatData.getBfr() <= 0){
            s_bfr = getResources().getString(R.string.zanwu);
        }else{
            // The status index comes from HandleData.getBfrStatus with age, sex and body fat, and
            // selects from R.array.bfr_hint.
            s_bfr = getResources().getStringArray(R.array.bfr_hint)[HandleData.getBfrStatus(curUserInfos.getAge(), curUserInfos.getSex(), curBodyFatData.getBfr())];
        }
        tv_share_bfr_value.setText(v_bfr);
        tv_share_bfr_status.setText(s_bfr);

        logo_sinaweibo = (ImageView) rootView.findViewById(R.id.logo_sinaweibo);
        logo_wechat = (ImageView) rootView.findViewById(R.id.logo_wechat);
        logo_wechatmoments = (ImageView) rootView.findViewById(R.id.logo_wechatmoments);
        logo_facebook = (ImageView) rootView.findViewById(R.id.logo_facebook);
        logo_twitter = (ImageView) rootView.findViewById(R.id.logo_twitter);

        // Every logo goes to onClick, which tells them apart by view identity.
        logo_sinaweibo.setOnClickListener(this);
        logo_wechat.setOnClickListener(this);
        logo_wechatmoments.setOnClickListener(this);
        logo_facebook.setOnClickListener(this);
        logo_twitter.setOnClickListener(this);
    }

    /**
     * Joins a period prefix, the average word and a metric name. Chinese locales join them
     * directly; elsewhere spaces separate them, so code 1 with index 0 gives the week label, a
     * space, the average label, a space and the weight label. A code outside 0..3 leaves only the
     * metric name, and an index outside 0..10 leaves only the prefix.
     */
    private String getNameOfGridItem(int code_type, int index){
        String name = "";
        switch(code_type){
            case 0:
                if (UtilsSundry.isInChina(this)) {
                    name = getString(R.string.history_date_day) + getString(R.string.average);
                } else {
                    name = getString(R.string.history_date_day) +" "+ getString(R.string.average)+" ";
                }
                break;
            case 1:
                if (UtilsSundry.isInChina(this)) {
                    name = getString(R.string.history_date_week) + getString(R.string.average);
                } else {
                    name =  getString(R.string.history_date_week) + " " +getString(R.string.average)+" ";
                }
                break;
            case 2:
                if (UtilsSundry.isInChina(this)) {
                    name = getString(R.string.history_date_month) + getString(R.string.average);
                } else {
                    name =  getString(R.string.history_date_month) +" "+getString(R.string.average) +" ";
                }
                break;
            case 3:
                if (UtilsSundry.isInChina(this)) {
                    name = getString(R.string.history_date_year) + getString(R.string.average);
                } else {
                    name =  getString(R.string.history_date_year) +" "+getString(R.string.average)+ " ";
                }
                break;
        }
        switch(index){
            case 0:
                name += getString(R.string.weight);
                break;
            case 1:
                name += getString(R.string.BMI);
                break;
            case 2:
                name += getString(R.string.BFR);
                break;
            case 3:
                name += getString(R.string.ROM);
                break;
            case 4:
                name += getString(R.string.VWC);
                break;
            case 5:
                name += getString(R.string.BM);
                break;
            case 6:
                name += getString(R.string.SFR);
                break;
            case 7:
                name += getString(R.string.BMR);
                break;
            case 8:
                name += getString(R.string.PP);
                break;
            case 9:
                name += getString(R.string.UVI);
                break;
            case 10:
                name += getString(R.string.BODYAGE);
                break;
        }
        return name;
    }

    private void initParams(){

        // The current user is looked up by the name and login address stored in preferences, both
        // defaulting to an empty string.
        sp = getSharedPreferences(StringConstant.SPFILE_NAME, Activity.MODE_PRIVATE);

        userInfosSQLiteDAO = new UserInfosSQLiteDAO();
        name = sp.getString(StringConstant.SP_CurrentUserName, "");
        email = sp.getString(StringConstant.SP_Login_ADDRESS, "");
        curUserInfos = userInfosSQLiteDAO.fillCurrentUser(name, email);

        curBodyFatData = new BodyFatData();

        Intent intent = getIntent();
        whereFrom = intent.getStringExtra(StringConstant.IT_ACTSkip_FaQiZhe);

        // The main-screen path copies the user record's latest weight, BMI and body fat.
        if(whereFrom.equals(MainActivity.TAG)){
            curBodyFatData.setWeight(curUserInfos.getWeight());
            curBodyFatData.setBmi(curUserInfos.getBmi());
            curBodyFatData.setBfr(curUserInfos.getBfr());
        }else{
            // The history path may show another user, the one named by SP_Query_CurrentUserName,
            // falling back to the current name with the same address.
            curUserInfos = userInfosSQLiteDAO.fillCurrentUser(sp.getString(StringConstant.SP_Query_CurrentUserName, name), email);
            // A missing extra reads as 0, which initViews shows as the placeholder; a missing
            // period reads as 0, the day layout.
            float weight = intent.getFloatExtra("weight", 0);
            float bmi = intent.getFloatExtra("bmi", 0);
            float bfr = intent.getFloatExtra("bfr", 0);
            String date = intent.getStringExtra("date");
            code_period = intent.getIntExtra("period", 0);

            curBodyFatData.setWeight(weight);
            curBodyFatData.setBmi(bmi);
            curBodyFatData.setBfr(bfr);

            text_period = getTextPeriod(date, code_period);
        }

    }

    /**
     * Formats the date extra by period code; any other code returns an empty string. For code -1
     * in a Chinese locale, a date shaped "a-b c:d" becomes a, the month label, b, the day label, a
     * space, c, the hour label, d and the minutes label; elsewhere the dashes just become slashes.
     */
    private String getTextPeriod(String date, int code_period){
        String result = "";
        switch (code_period){
            case -1:
                if (UtilsSundry.isInChina(this)) {
                    String[] spl = date.split(" ");
                    String[] spll = spl[0].split("-");
                    String[] splll = spl[1].split(":");
                    result = "" + spll[0] + getString(R.string.history_date_month) + spll[1] + getString(R.string.history_date_day) + " " + splll[0] + getString(R.string.hour) + splll[1] + getString(R.string.minutes);
                } else {
                    result = "" + date.replace("-", "/");
                }
                break;
            case 0:
                if (UtilsSundry.isInChina(this)) {
                    // For code 0, "a-b" becomes a, the month label, b and the day label; elsewhere
                    // it becomes "a/b".
                    String[] spl = date.split("-");
                    result = "" + spl[0] + getString(R.string.history_date_month) + spl[1] + getString(R.string.history_date_day);
                } else {
                    result = "" + date.replace("-", "/");
                }
                break;
            case 1:
                if (UtilsSundry.isInChina(this)) {
                    // For code 1 the date holds two "a/b" parts joined by a dash, and each part
                    // becomes month and day labels around the dash.
                    String[] spl = date.split("-");
                    String[] spl_0 = spl[0].split("/");
                    String[] spl_1 = spl[1].split("/");
                    result = "" + spl_0[0] + getString(R.string.history_date_month) + spl_0[1] + getString(R.string.history_date_day) + "-" + spl_1[0] + getString(R.string.history_date_month) + spl_1[1] + getString(R.string.history_date_day) + "";
                } else {
                    result = date;
                }
                break;
            case 2:
                if (UtilsSundry.isInChina(this)) {
                    String[] spl = date.split("-");
                    result = "" + spl[1] + getString(R.string.history_date_month);
                } else {
                    // For code 2 outside China, a two-character first part gets "20" prepended to
                    // the whole string, turning "yy-MM" into "20yy-MM".
                    String[] spl = date.split("-");
                    if (spl[0].length() == 2) {
                        result = "20" + date;
                    } else {
                        result = date;
                    }
                }
                break;
            case 3:
                if (UtilsSundry.isInChina(this)) {
                    // For code 3 the date is taken as a year; Chinese locales add the year label.
                    result = "" + date + getString(R.string.history_date_year);
                } else {
                    result = date ;
                }
                break;
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The 300 ms delay gives the layout time to draw before the capture; each resume replaces
        // the previous file.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                savePicToSDCard() ;
            }
        }, 300);
    }

    /**
     * Creates the cache folder when needed and deletes any old file first. If the new save fails,
     * no stale image is left, and showShare then tries again.
     */
    private void savePicToSDCard() {
        File dir_cache = new File(StringConstant.LOCATION_STORAGE_CACHE);
        if (!dir_cache.exists()) {
            dir_cache.mkdirs();
        }

        File share_cache = new File(StringConstant.LOCATION_STORAGE_CACHE + "share_cache.png");
        if (share_cache.exists()) {
            share_cache.delete();
        }

        try {
            // Captures the activity's current screen without the status bar and writes it to
            // share_cache.png.
            Bitmap bitmap = ScreenUtils.snapShotWithoutStatusBar(this);
            UtilsSundry.saveBitmapToFile(bitmap, share_cache.getAbsolutePath());
            L.i(TAG, "保存分享图片成功");
        } catch (IOException e) {
            // A failed save is reported by toast only when L.isDebug is set; otherwise it is
            // silent.
            if(L.isDebug){
                Toast.makeText(this, "保存share_cache失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending runnable on mHandler, including an
     * unfinished capture.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // onResume posts the capture again.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The same cache path is built in savePicToSDCard and showShare, so all three must change
        // together.
        File share_cache = new File(StringConstant.LOCATION_STORAGE_CACHE + "share_cache.png");
        if (share_cache.exists()) {
            L.i(TAG, "删除缓存的分享图片");
            share_cache.delete();
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch resolves the platform's registered name through ShareSDK and passes it to
        // showShare.
        if(v.equals(logo_sinaweibo)){
            showShare(ShareSDK.getPlatform(SinaWeibo.NAME).getName());
        }else if(v.equals(logo_wechat)){
            showShare(ShareSDK.getPlatform(Wechat.NAME).getName());
        }else if(v.equals(logo_wechatmoments)){
            showShare(ShareSDK.getPlatform(WechatMoments.NAME).getName());
        }else if(v.equals(logo_facebook)){
            ShareSDK.getPlatform(Facebook.NAME);
            // Removes all cookies from the app's WebView cookie store before a Facebook share, so
            // its web login starts without a stored session.
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();

            showShare(ShareSDK.getPlatform(Facebook.NAME).getName());
        }else if(v.equals(logo_twitter)){
            showShare(ShareSDK.getPlatform(Twitter.NAME).getName());
        }
    }

    /**
     * If the cache file is missing when a logo is clicked, the capture taken then is what gets
     * shared. The platform is set only when the name is non-empty, and setting this activity as
     * the callback routes the result to onComplete, onError or onCancel.
     */
    protected void showShare(String platform) {
        File share_cache = new File(StringConstant.LOCATION_STORAGE_CACHE + "share_cache.png");
        if (!share_cache.exists()) { //加个if判断，当缓存文件不在时重新保存
            L.i(TAG, "不存在文件");
            savePicToSDCard();
        }
        OnekeyShare oks = new OnekeyShare();

        if (!TextUtils.isEmpty(platform)) {
            oks.setPlatform(platform);
        }

        oks.disableSSOWhenAuthorize();
        oks.setTitle(getString( R.string.app_name));
        oks.setImagePath(share_cache.getAbsolutePath());
        oks.setCallback(this);
        oks.show(getApplicationContext());
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
           L.i(TAG, "onComplete.Platform = " + platform.getName());

            showToast(R.string.ssdk_oks_share_completed);
    }

    /**
     * Posts through runOnUiThread, so the toast works from whichever thread the share callback
     * arrives on.
     */
    private void showToast(@StringRes final int strId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                T.showShort(getApplicationContext(), strId);
            }
        });
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

                L.e(TAG, "onError.Platform = " + platform.getName());

                L.e(TAG, "onError.i = " + i);

                L.e(TAG, "onError.throwable = " + throwable.toString());

            showToast(R.string.ssdk_oks_share_failed);
    }

    @Override
    public void onCancel(Platform platform, int i) {

                L.e(TAG, "onCancel.Platform = " + platform.getName());

                L.e(TAG, "onCancel.i = " + i);

            showToast(R.string.ssdk_oks_share_canceled);
    }

    /**
     * Logs each outcome only, with no toast.
     */
    private PlatformActionListener myPlatformActionListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {

            L.i(TAG, "onComplete.Platform=" + platform.getName());
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {

            L.i(TAG, "onError.Platform=" + platform.getName());
        }

        @Override
        public void onCancel(Platform platform, int i) {

            L.i(TAG, "onCancel.Platform=" + platform.getName());
        }
    };

}
