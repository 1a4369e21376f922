/*
 * Drives the about pages and the encyclopedia screen through Robolectric. open builds an activity
 * with one int extra, and click performs a click and then drains the main looper. PushTest reuses
 * both helpers. The about test checks titles, the loaded page, the version injected after load,
 * and the page going blank on stop and returning on restart.
 */
package com.raltazo.iweight.sync;

import static com.raltazo.iweight.ui.AboutInfoNewActivity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.ui.AboutInfoNewActivity;
import com.raltazo.iweight.ui.BaikeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The about pages and the weight encyclopedia. */
@RunWith(RobolectricTestRunner.class)
public class EncyclopediaTest {

    /**
     * Builds the activity with the intent and runs setup through create, start and resume before
     * returning it.
     */
    static <T extends Activity> T open(Class<T> c, String extra, int value) {
        return Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c).putExtra(extra, value)).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Idling the main looper runs work the click posted, such as pager moves and colour changes,
     * before the caller asserts.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aboutPagesTitlesAndVersion() {
        // Codes and titles are paired by index.
        int[] codes = {EXTRA_HTML_INTRODUCE, EXTRA_HTML_TEAM, EXTRA_HTML_VIDEO, EXTRA_HTML_US};
        String[] titles = {"Introduction", "Team", "Videos", "About"};
        AboutInfoNewActivity a = null;
        for (int i = 0; i < codes.length; i++) {
            a = open(AboutInfoNewActivity.class, EXTRA_HTML, codes[i]);
            assertEquals(titles[i], text(a, R.id.actionbar_title));
        }
        // a is the last page opened, the EXTRA_HTML_US one.
        WebView web = a.findViewById(R.id.webview);
        assertEquals("file:///android_asset/about/index.html", shadowOf(web).getLastLoadedUrl());
        // Signalling that HTML_US finished loading makes the activity push the version string into
        // the page through a javascript URL.
        shadowOf(web).getWebViewClient().onPageFinished(web, HTML_US);
        assertEquals("javascript:setVersion('Version 1.0')", shadowOf(web).getLastLoadedUrl());
        // left and come back to: the page is shown again
        ActivityController<AboutInfoNewActivity> c = Robolectric.buildActivity(AboutInfoNewActivity.class).setup();
        web = c.get().findViewById(R.id.webview);
        // After stopping, the view is left on about:blank; after restart it must load HTML_US
        // again.
        c.pause().stop();
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        c.restart().start().resume();
        assertEquals(HTML_US, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void baikeTabsAndReferenceWeights() {
        // BaikeActivity reads the logged-in account and current member from preferences. The
        // member's height of 170 drives the reference weights checked below.
        SyncUpdateTest.member("amy@example.com", "Amy");
        RuntimeEnvironment.getApplication().getSharedPreferences(StringConstant.SPFILE_NAME, 0).edit()
                .putString(StringConstant.SP_Login_ADDRESS, "amy@example.com")
                .putString(StringConstant.SP_CurrentUserName, "Amy").commit();
        BaikeActivity baike = Robolectric.buildActivity(BaikeActivity.class).setup().get();
        TextView changshi = baike.findViewById(R.id.tv_baike_changshi);
        TextView canzhao = baike.findViewById(R.id.tv_baike_tizhongcanzhao);
        int white = baike.getResources().getColor(R.color.white);
        assertTrue(baike.findViewById(R.id.tv_news_empty).isShown());   // page 0: no news yet

        // The third tab moves the pager to item 2. The chosen tab turns white and the other tab
        // takes theme_color_30.
        click(baike, R.id.tv_baike_tizhongcanzhao);
        assertEquals(2, ((ViewPager) baike.findViewById(R.id.pager_baike)).getCurrentItem());
        assertEquals(white, canzhao.getCurrentTextColor());
        assertEquals(baike.getResources().getColor(R.color.theme_color_30), changshi.getCurrentTextColor());
        // 170 cm: BMI 21, 22; 18.5 - 24
        assertEquals("Standard weight: 60.7 kg", text(baike, R.id.tv_canzhao_standard));
        assertEquals("Recommended weight: 63.6 kg", text(baike, R.id.tv_canzhao_tuijian));
        assertTrue(text(baike, R.id.tv_canzhao_kedu).contains("Normal: 53.5 - 69.4"));

        click(baike, R.id.tv_baike_changshi);
        assertEquals(1, ((ViewPager) baike.findViewById(R.id.pager_baike)).getCurrentItem());
        assertEquals(white, changshi.getCurrentTextColor());
    }
}
