package com.raltazo.iweight.ui;

import static com.raltazo.iweight.sync.SyncUpdateTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserDao;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.server.ServerStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Account screen against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity login;
    private SharedPreferences sp;

    @Before
    public void setUp() {
        ServerStandIn.start(18089);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        sp = login.getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
    }

    /** Fills the fields, clicks and checks the message that follows. */
    private void expect(int message, String email, String password, int button) throws Exception {
        ((EditText) login.findViewById(R.id.et_login_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText(password);
        // Resetting first means the toast count and text come only from this click.
        ShadowToast.reset();
        login.findViewById(button).performClick();
        await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(login.getString(message), ShadowToast.getTextOfLatestToast());
    }

    private String nextScreen() throws Exception {
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void registerThenLogIn() throws Exception {
        // nanoTime makes the address unique, so registering it is new on each run.
        String mail = "amy" + System.nanoTime() + "@example.com";
        // The forgot-password link on an unregistered address answers "not registered".
        expect(R.string.login_not_reg, mail, "", R.id.tv_login_forget);
        expect(R.string.login_reg_ok, mail, "secret", R.id.btn_login_register);
        // A second register of the same address is refused, and a wrong password fails login.
        expect(R.string.login_email_taken, mail, "other", R.id.btn_login_register);
        expect(R.string.login_wrong_pwd, mail, "wrong", R.id.btn_login);

        ((CheckBox) login.findViewById(R.id.cb_login_remember)).setChecked(true);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText("secret");
        // With remember checked, a good login opens EditNewUserActivity, stores the address and
        // saves the password in UserDao.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(EditNewUserActivity.class.getName(), nextScreen());
        assertEquals(mail, sp.getString(StringConstant.SP_Login_ADDRESS, ""));
        assertEquals("secret", new UserDao(login).findPassword(mail));

        // the next login screen offers the remembered account
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(mail, ((EditText) again.findViewById(R.id.et_login_email)).getText().toString());
        assertEquals("secret", ((EditText) again.findViewById(R.id.et_login_pwd)).getText().toString());
    }

    @Test
    public void socialLoginUsesThePlatformAccount() throws Exception {
        // The stored login address is "Wechat_" plus the platform user id, and the third-party
        // flag is set.
        login.findViewById(R.id.btn_login_wechat).performClick();
        assertEquals(EditNewUserActivity.class.getName(), nextScreen());
        assertTrue(sp.getBoolean(StringConstant.IsLoginByThird, false));
        assertEquals("Wechat_" + sp.getString(StringConstant.Third_UserID, "?"),
                sp.getString(StringConstant.SP_Login_ADDRESS, ""));
    }

    @Test
    public void emptyFieldsAndNoNetworkAreRefused() throws Exception {
        expect(R.string.login_empty_email, "", "x", R.id.btn_login);
        expect(R.string.login_empty_pwd, "bob@example.com", "", R.id.btn_login);
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network; the login must be refused and no address stored.
        shadowOf(cm).setActiveNetworkInfo(null);
        expect(R.string.login_no_network, "bob@example.com", "x", R.id.btn_login);
        assertEquals("", sp.getString(StringConstant.SP_Login_ADDRESS, ""));
    }
}
