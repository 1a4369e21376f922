package com.raltazo.iweight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.server.ServerStandIn;
import com.raltazo.iweight.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.TimeUnit;

/**
 * The start command (README: mvn -q test -Dtest=StartApp; not in the normal test run): the server
 * stand-in and the launcher, walked as a new user would, printing each screen reached; then a
 * second start.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void start() throws Exception {
        ServerStandIn.start(18089);
        for (Field f : StringConstant.class.getFields()) { // the vendor's hosts -> the stand-in
            if (f.getType() == String.class && !Modifier.isFinal(f.getModifiers())) {
                f.set(null, ((String) f.get(null)).replace("http://vendor.example/", "http://127.0.0.1:18089/"));
            }
        }
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        Activity screen = next(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        for (String name; screen != null && !(name = screen.getClass().getSimpleName()).equals("MainActivity"); screen = next(screen)) {
            if (name.equals("FirstWelcome")) {
                ViewPager pager = screen.findViewById(id("vp_firstwelcome"));
                pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
                idle(0);
                click(pager.getChildAt(pager.getChildCount() - 1), "btn_firstwelcome_start");
            } else if (name.equals("LoginActivity")) {
                type(screen, "et_login_email", "amy" + System.currentTimeMillis() + "@example.com");
                type(screen, "et_login_pwd", "secret");
                ShadowToast.reset();
                click(screen.getWindow().getDecorView(), "btn_login_register");
                for (int i = 0; i < 500 && ShadowToast.shownToastCount() == 0; i++) {
                    idle(10);
                }
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
                click(screen.getWindow().getDecorView(), "btn_login");
            } else if (name.equals("EditNewUserActivity")) {
                type(screen, "et_edituser_name", "Amy");
                View v = screen.getWindow().getDecorView();
                click(v, "tv_female");
                click(v, "ll_edituser_item_age");
                click(shadowOf(app).getLatestPopupWindow().getContentView(), "btn_pop_birth_ok");
                click(v, "ll_edituser_item_hei");
                click(shadowOf(app).getLatestPopupWindow().getContentView(), "btn_pop_ok");
                click(v, "btn_edituser_finish");
            } else if (name.equals("BindDeviceActivity")) {
                click(screen.getWindow().getDecorView(), "rl_bd_notbind");
            } else {
                break;
            }
        }
        System.out.println("  current member: " + app.getSharedPreferences(StringConstant.SPFILE_NAME, 0)
                .getString(StringConstant.SP_CurrentUserName, ""));
        System.out.println("second start:");
        next(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
    }

    private static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.raltazo.iweight");
    }

    private static void idle(long ms) throws InterruptedException {
        Thread.sleep(ms);
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private static void type(Activity screen, String field, String text) {
        ((EditText) screen.findViewById(id(field))).setText(text);
        System.out.println("  " + field + " = " + text);
    }

    private static void click(View in, String view) throws InterruptedException {
        System.out.println("  click: " + view);
        in.findViewById(id(view)).performClick();
        idle(0);
    }

    /** Waits for the screen that this one opens, shows it and prints it. */
    private Activity next(Activity from) throws Exception {
        for (int i = 0; i < 1000 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            idle(10);
        }
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            System.out.println("(no next screen after " + from.getClass().getSimpleName() + ")");
            return null;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("screen: " + type.getSimpleName());
        return screen;
    }
}
