/*
 * Handles every way into the app before a member is shown: email login, registration, password
 * reset, social login, visitor mode and the agreement page. Button clicks validate input and call
 * request, which talks to the server on a worker thread. request optionally downloads the
 * account's data and posts the result back to handleResult on the main thread. A successful email
 * or social login goes through loggedIn, which stores the login state in shared preferences and
 * chooses between the main screen and member creation. Social login first asks the platform for
 * its user, then reuses request with a derived account address.
 */
package com.raltazo.iweight.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.baidu.android.pushservice.PushManager;
import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserDao;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.utils.ConnectServer;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.Network;
import com.raltazo.iweight.utils.ShowToast;
import com.raltazo.iweight.utils.SyncData;

import java.util.ArrayList;
import java.util.HashMap;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * 登录页：邮箱登录、注册、找回密码、社交账号登录、游客体验、用户协议；记住的账户保存在user.db。
 * 登录成功后保存登录地址，有成员进主界面，没有成员进创建成员页面。
 */
public class LoginActivity extends Activity implements View.OnClickListener, PlatformActionListener {
    private static final String TAG = "LoginActivity";
    private AutoCompleteTextView et_email;
    private EditText et_pwd;
    private CheckBox cb_remember;
    private ProgressDialog waiting;
    private SharedPreferences sp;
    private UserDao userDao;
    /**
     * Bound to the main looper, so results from the worker thread and from platform callbacks are
     * handled on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.i("actzhouqi", TAG + ".onCreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        sp = getSharedPreferences(StringConstant.SPFILE_NAME, MODE_PRIVATE);
        userDao = new UserDao(this);

        et_email = (AutoCompleteTextView) findViewById(R.id.et_login_email);
        et_pwd = (EditText) findViewById(R.id.et_login_pwd);
        cb_remember = (CheckBox) findViewById(R.id.cb_login_remember);
        // All listed views share this activity as their click listener and are told apart by id in
        // onClick.
        int[] ids = {R.id.btn_login, R.id.btn_login_register, R.id.tv_login_forget, R.id.tv_login_visitor,
                R.id.tv_login_xieyi, R.id.btn_login_wechat, R.id.btn_login_weibo, R.id.btn_login_facebook,
                R.id.btn_login_twitter};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }

        //记住的账户：最近的一个填好，其余在下拉提示里
        ArrayList<String> emails = userDao.findAllEmail();
        // Suggestions come from the saved accounts; choosing one fills in its stored password
        // through fillPassword.
        et_email.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, emails));
        et_email.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fillPassword(et_email.getText().toString());
            }
        });
        // When accounts are saved, the first one returned is prefilled along with its password.
        if (!emails.isEmpty()) {
            et_email.setText(emails.get(0));
            fillPassword(emails.get(0));
        }
    }

    private void fillPassword(String email) {
        String password = userDao.findPassword(email);
        et_pwd.setText(password);
        // The box is ticked only when a password was stored, so a prefilled account keeps its
        // remember choice on the next login.
        cb_remember.setChecked(!TextUtils.isEmpty(password));
    }

    @Override
    public void onClick(View v) {
        // The email is trimmed but the password is used exactly as typed, so spaces in a password
        // count.
        final String email = et_email.getText().toString().trim();
        final String password = et_pwd.getText().toString();
        switch (v.getId()) {
            case R.id.btn_login:
                if (checkInput(email, password, true)) {
                    request(Action.LOGIN, email, password);
                }
                break;
            case R.id.btn_login_register:
                if (checkInput(email, password, true)) {
                    request(Action.REGISTER, email, password);
                }
                break;
            case R.id.tv_login_forget:
                // Password reset needs only the email, hence needPassword is false.
                if (checkInput(email, password, false)) {
                    request(Action.RESET, email, password);
                }
                break;
            case R.id.tv_login_visitor://游客体验
                // Visitor mode skips the server entirely and opens the main screen with the
                // visitor type.
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
                intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_fangke);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_login_xieyi:
                startActivity(new Intent(this, XieyiActivity.class));
                break;
            case R.id.btn_login_wechat:
                loginByPlatform(Wechat.NAME);
                break;
            case R.id.btn_login_weibo:
                loginByPlatform(SinaWeibo.NAME);
                break;
            case R.id.btn_login_facebook:
                loginByPlatform(Facebook.NAME);
                break;
            case R.id.btn_login_twitter:
                loginByPlatform(Twitter.NAME);
                break;
        }
    }

    /**
     * Checks run in the order email, password, network, and only the first failing check shows a
     * toast. For example, an empty email with no network reports only the empty email.
     */
    private boolean checkInput(String email, String password, boolean needPassword) {
        if (TextUtils.isEmpty(email)) {
            ShowToast.showToast(this, R.string.login_empty_email);
            return false;
        }
        if (needPassword && TextUtils.isEmpty(password)) {
            ShowToast.showToast(this, R.string.login_empty_pwd);
            return false;
        }
        if (!Network.isNetworkConnect(this)) {
            ShowToast.showToast(this, R.string.login_no_network);
            return false;
        }
        return true;
    }

    /**
     * No button maps to THIRD; only the social login path in onComplete uses it.
     */
    private enum Action {LOGIN, REGISTER, RESET, THIRD}

    /** 在子线程请求服务器，结果回到主线程处理 */
    private void request(final Action action, final String email, final String password) {
        // Kept in a field so the result posted back later can dismiss it.
        waiting = ProgressDialog.show(this, null, getString(R.string.login_waiting));
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result;
                if (action == Action.LOGIN) {
                    result = ConnectServer.login(email, password);
                } else if (action == Action.REGISTER) {
                    result = ConnectServer.register(email, password, "");
                } else if (action == Action.RESET) {
                    result = ConnectServer.modify(email);
                } else {
                    result = ConnectServer.loginByThird(email);
                }
                // Only the two login actions download data. They do it on this thread before
                // posting, so the local database already holds the account's members when loggedIn
                // looks for the last one.
                if (ConnectServer.SUCCESS.equals(result) && (action == Action.LOGIN || action == Action.THIRD)) {
                    SyncData.download(getApplicationContext(), email);//下载该账户的成员和数据
                }
                L.i(TAG, action + " result=" + result);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the screen is already finishing when the result arrives, the dismiss
                        // and any navigation are skipped.
                        if (!isFinishing()) {
                            waiting.dismiss();
                            handleResult(action, result, email, password);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Registration and reset only show a toast and leave the user on this screen; a successful
     * email or social login continues to loggedIn.
     */
    private void handleResult(Action action, String result, String email, String password) {
        if (ConnectServer.SUCCESS.equals(result)) {
            if (action == Action.REGISTER) {
                ShowToast.showToast(this, R.string.login_reg_ok);
            } else if (action == Action.RESET) {
                ShowToast.showToast(this, R.string.login_reset_ok);
            } else {
                if (action == Action.LOGIN) {
                    // Only email logins store credentials, and the checkbox decides whether the
                    // password is remembered.
                    userDao.saveUser(email, password, cb_remember.isChecked());
                }
                loggedIn(email, action == Action.THIRD);
            }
        } else if (ConnectServer.FAILED.equals(result)) {
            ShowToast.showToast(this, R.string.login_wrong_pwd);
        } else if (ConnectServer.NOT_REG.equals(result)) {
            ShowToast.showToast(this, R.string.login_not_reg);
        } else if (ConnectServer.REGISTERED.equals(result)) {
            ShowToast.showToast(this, R.string.login_email_taken);
        } else if (ConnectServer.TIME_OUT.equals(result)) {
            ShowToast.showToast(this, R.string.login_timeout);
        } else {
            ShowToast.showToast(this, R.string.login_error);
        }
    }

    /**
     * 保存登录地址和该账户最后一个成员，设置推送tag，然后去主界面或创建成员页面
     */
    private void loggedIn(String email, boolean byThird) {
        // Runs after SyncData.download in request, so a returning account finds its synced members
        // here.
        UserInfos last = new UserInfosSQLiteDAO().getLastUser(email);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(StringConstant.SP_Login_ADDRESS, email);
        editor.putBoolean(StringConstant.IsLoginByThird, byThird);
        // An account without members stores an empty current name, which the main screen and the
        // guide treat as no current member.
        editor.putString(StringConstant.SP_CurrentUserName, last == null ? "" : last.getName());
        if (L.isOpenTags) {//推送tag为账户地址：先列出旧tag，回调里删旧的再设置它并上传
            editor.putString(StringConstant.Push_tags_InSp, email);
            editor.putString("push_setTags_tmp", email);
        }
        editor.commit();
        if (L.isOpenTags) {
            PushManager.listTags(getApplicationContext());
        }

        Intent intent;
        // No member stored locally sends the user to member creation first.
        if (last == null) {
            intent = new Intent(this, EditNewUserActivity.class);
            intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_edituser);
        } else {
            intent = new Intent(this, MainActivity.class);
            intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_yonghumode);
        }
        intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
        startActivity(intent);
        finish();
    }

    /** 社交账号登录：平台返回用户后，以平台名和用户id作为账户地址登录服务器 */
    private void loginByPlatform(String name) {
        // Checked before contacting the platform, because the server request that follows needs a
        // connection.
        if (!Network.isNetworkConnect(this)) {
            ShowToast.showToast(this, R.string.login_no_network);
            return;
        }
        Platform platform = ShareSDK.getPlatform(name);
        platform.setPlatformActionListener(this);
        // The outcome comes back through this activity's onComplete, onError or onCancel,
        // registered just above.
        platform.showUser(null);
    }

    @Override
    public void onComplete(final Platform platform, int action, final HashMap<String, Object> res) {
        // Posted to the main looper because request shows a dialog and must start from the UI
        // thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // String.valueOf turns a missing key into the text "null" instead of throwing.
                String userId = String.valueOf(res.get("id"));
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(StringConstant.Third_UserID, userId);
                editor.putString(StringConstant.Third_UserName, String.valueOf(res.get("nickname")));
                editor.putString(StringConstant.Third_UserIconPath, String.valueOf(res.get("icon")));
                editor.commit();
                // The account address is the platform name, an underscore and the user id, so
                // platform P and id 42 give P_42; the password is empty.
                request(Action.THIRD, platform.getName() + "_" + userId, "");
            }
        });
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        L.e(TAG, "onError " + platform.getName() + " " + throwable);
        ShowToast.showToast(this, R.string.login_third_fail);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        ShowToast.showToast(this, R.string.login_third_cancel);
    }
}
