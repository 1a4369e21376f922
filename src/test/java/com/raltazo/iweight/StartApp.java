/*
 * Drives the app through a first launch under Robolectric and prints a walkthrough. It starts a
 * local server on port 18089, points the app's host strings at it, enables Bluetooth LE and its
 * permissions, then opens WelcomeActivity. Each pass of the loop acts on the current screen by its
 * simple class name and calls next() to pick up the activity that screen started. The walk stops
 * at MainActivity, at an unknown screen, or when nothing starts. Scale readings reach the app
 * through every registered LE scan callback.
 */
package com.raltazo.iweight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.server.ServerStandIn;
import com.raltazo.iweight.ui.WelcomeActivity;
import com.raltazo.iweight.ui.WelcomeRoutesTest;
import com.raltazo.iweight.ui.main.MainActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The start command (README: mvn -q test -Dtest=StartApp; not in the normal test run): the server
 * stand-in and the launcher, walked as a new user would, printing each screen reached: the scale is
 * bound and weighs once (with -Dnotnow=true binding is put off with "not now"); then a second start.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private final Application app = RuntimeEnvironment.getApplication();
    private int serial;

    @Test
    public void start() throws Exception {
        ServerStandIn.start(18089);
        // Only non-final String fields of StringConstant are rewritten. The replace changes the
        // vendor host prefix to the local server and leaves other strings as they are.
        for (Field f : StringConstant.class.getFields()) { // the vendor's hosts -> the stand-in
            if (f.getType() == String.class && !Modifier.isFinal(f.getModifiers())) {
                f.set(null, ((String) f.get(null)).replace("http://vendor.example/", "http://127.0.0.1:18089/"));
            }
        }
        WelcomeRoutesTest.splashFromStandIn(app);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT, android.Manifest.permission.BLUETOOTH_SCAN);

        Activity screen = next(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        // name is assigned inside the condition, so each pass tests the screen just reached; a
        // null screen from next() ends the walk.
        for (String name; screen != null && !(name = screen.getClass().getSimpleName()).equals("MainActivity"); screen = next(screen)) {
            if (name.equals("FirstWelcome")) {
                ViewPager pager = screen.findViewById(id("vp_firstwelcome"));
                // Jumps to the last page without animation, then looks for the start button in the
                // pager's last child view.
                pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
                idle(0);
                click(pager.getChildAt(pager.getChildCount() - 1), "btn_firstwelcome_start");
            } else if (name.equals("LoginActivity")) {
                type(screen, "et_login_email", "amy" + System.currentTimeMillis() + "@example.com");
                type(screen, "et_login_pwd", "secret");
                ShadowToast.reset();
                click(screen.getWindow().getDecorView(), "btn_login_register");
                // Waits up to 500 rounds of 10 ms for the registration toast, so login runs only
                // after registration has answered or the wait runs out.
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
            } else if (name.equals("BindDeviceActivity") && Boolean.getBoolean("notnow")) {
                click(screen.getWindow().getDecorView(), "rl_bd_notbind");
            } else if (name.equals("BindDeviceActivity")) {
                click(screen.getWindow().getDecorView(), "ll_bd_tobindnow");
                // The reading is sent after the bind click starts scanning, so the scale fills the
                // device list before its first row is clicked.
                scale(62.5f);
                ((ListView) screen.findViewById(id("lv_bd_deviceslist"))).performItemClick(null, 0, 0);
                idle(1000);
            } else {
                break;
            }
        }
        // Sends a second reading to the screen the walk stopped on, normally MainActivity, and
        // prints the weight it shows; this is skipped when binding was put off.
        if (screen != null && !Boolean.getBoolean("notnow")) {
            scale(63.1f);
            System.out.println("  a reading from the scale, shown: " + ((TextView) screen.findViewById(id("tv_main_weight"))).getText());
        }
        System.out.println("  current member: " + app.getSharedPreferences(StringConstant.SPFILE_NAME, 0)
                .getString(StringConstant.SP_CurrentUserName, ""));
        System.out.println("second start:");
        // A fresh WelcomeActivity shows where a returning user is sent, with the preferences from
        // the first walk kept.
        next(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
    }

    /** The scale: one advertisement (MainActivityTest.frame: header 0B FF 26 08 AC, serial, weight, impedance). */
    private void scale(float kg) throws InterruptedException {
        // serial rises by one for each reading, so two advertisements never share a serial even at
        // the same weight.
        byte[] b = MainActivityTest.frame(++serial, kg, 500, true);
        System.out.println("  the scale advertises " + kg + " kg");
        // The callbacks are copied first, since a callback may change the shadow's list while it
        // is being looped over.
        for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            BluetoothDevice d = ShadowBluetoothDevice.newInstance("C4:7F:51:00:00:01");
            shadowOf(d).setName("SWAN");
            cb.onLeScan(d, -60, b);
        }
        idle(0);
    }

    private static int id(String name) {
        // Resolves a view id from its resource name; an unknown name gives 0, and findViewById
        // then returns null.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.raltazo.iweight");
    }

    private static void idle(long ms) throws InterruptedException {
        // The real sleep lets background threads such as network calls progress. Idling the main
        // looper by the same time then runs the work posted or due in that span.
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
        // Polls up to 1000 times at 10 ms for a started activity without consuming it;
        // getNextStartedActivity then takes it.
        for (int i = 0; i < 1000 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            idle(10);
        }
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            System.out.println("(no next screen after " + from.getClass().getSimpleName() + ")");
            return null;
        }
        // The activity is built from the started intent, so its extras reach the new screen as
        // they would in a real launch.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("screen: " + type.getSimpleName());
        return screen;
    }
}
