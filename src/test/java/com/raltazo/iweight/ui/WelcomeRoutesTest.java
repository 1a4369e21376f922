/*
 * Drives the launcher activity under Robolectric through each route it can take, and through the
 * first-run guide. Each start builds the splash screen, moves the main looper past its delay and
 * reads which activity it opened. The route depends on what earlier steps left in the shared
 * preferences file and the member database, so the order of steps inside a test matters. Setup
 * declares Bluetooth LE support, opens the preferences file and reads the installed versionName,
 * whose presence under SP_CONFIG_VERSIONNAME decides whether a start counts as the first.
 */
package com.raltazo.iweight.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.UrlConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/** The launcher's routes and the first-run guide. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeRoutesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences sp;
    private String version;

    @Before
    public void setUp() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        sp = app.getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
        version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        // Registered before any activity starts, so the splash image request is served by
        // UrlConfig.SERVER and not by its own host.
        splashFromStandIn(app);
    }

    /** The splash image's host (cdn.weighscale.example) -> the server stand-in, which has no image. */
    public static void splashFromStandIn(Context c) {
        // Replaces Glide's GlideUrl-to-InputStream loader. Each request gets an HttpUrlFetcher for
        // the same URL with the splash host prefix swapped for UrlConfig.SERVER; any other URL
        // passes through unchanged because replace finds nothing to swap.
        Glide.get(c).register(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
            public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory f) {
                return (url, w, h) -> new HttpUrlFetcher(new GlideUrl(url.toStringUrl()
                        .replace("http://cdn.weighscale.example/", UrlConfig.SERVER + "/")));
            }

            // The loader holds no resources, so there is nothing to release.
            public void teardown() {
            }
        });
    }

    /** Starts the launcher, waits out the splash and answers the screen it opened. */
    private Class<?> start() throws Exception {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // At 1900 ms the splash must still be open and by 2100 ms it must have finished, so its
        // delay has to lie between those marks; outside that window every route check here fails.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertFalse(welcome.isFinishing());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(welcome.isFinishing());
        return Class.forName(shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachStartGoesItsWay() throws Exception {
        // Fresh preferences hold no version, so the first start opens the guide.
        assertEquals(FirstWelcome.class, start());

        // commit() writes synchronously, so the next start already sees the stored version; with
        // no login address it routes to login.
        sp.edit().putString(StringConstant.SP_CONFIG_VERSIONNAME, version).commit();
        assertEquals(LoginActivity.class, start());

        sp.edit().putString(StringConstant.SP_Login_ADDRESS, "amy@example.com").commit();
        // A login address with no member behind it routes to creating the first member.
        assertEquals(EditNewUserActivity.class, start());

        // a member, none remembered as current: it becomes current
        UserInfosSQLiteDAO dao = new UserInfosSQLiteDAO();
        dao.creatNewTable("userAmy1");
        dao.adduser("Amy", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 2, "1990-05-01", "165.0", "0",
                "userAmy1", "amy@example.com", "", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, null, null);
        // With one member and no SP_CurrentUserName stored, the launcher opens the main screen and
        // records this member as current.
        assertEquals(MainActivity.class, start());
        assertEquals("Amy", sp.getString(StringConstant.SP_CurrentUserName, ""));

        L.isFactory = true; // factory mode: login cleared, visitor on the main screen
        try {
            // The flag is reset in finally, so a failed assertion cannot leave factory mode on.
            assertEquals(MainActivity.class, start());
        } finally {
            L.isFactory = false;
        }
        // The non-empty default proves the key was rewritten as empty, not left out.
        assertEquals("", sp.getString(StringConstant.SP_Login_ADDRESS, "?"));
    }

    @Test
    public void splashLeftAndResumedOpensTheNextScreenOnce() {
        ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).setup();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        c.pause();
        // Left 1000 ms in, the splash starts nothing even after 3000 ms more while paused.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        c.resume();
        // After resuming, a full splash period plus margin is allowed for the next screen.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertEquals(FirstWelcome.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        // A second poll returns null, so the pause and resume did not schedule the routing twice.
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }

    @Test
    public void guideStoresTheVersionSoTheNextStartIsNotFirst() throws Exception {
        FirstWelcome guide = Robolectric.buildActivity(FirstWelcome.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.vp_firstwelcome);
        ViewGroup dots = guide.findViewById(R.id.ll_firstwelcome_points);
        // Jumps to the last page without animation; idling then delivers the page-change callback
        // that recolours the dots, one dot per page.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        int last = dots.getChildCount() - 1;
        assertEquals(R.drawable.firstwelcome_points_focused,
                shadowOf(((ImageView) dots.getChildAt(last)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.firstwelcome_points_unfocused,
                shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());

        // The start button sits on the last page, taken here as the pager's last child view. It
        // stores the versionName and opens login, so the following start() skips the guide.
        pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.btn_firstwelcome_start).performClick();
        assertEquals(version, sp.getString(StringConstant.SP_CONFIG_VERSIONNAME, ""));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertEquals(LoginActivity.class, start());
    }
}
