package com.raltazo.iweight.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.ui.AboutInfoNewActivity;
import com.raltazo.iweight.ui.BaikeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Issue 7: the about pages and the weight encyclopedia. */
@RunWith(RobolectricTestRunner.class)
public class EncyclopediaTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private AboutInfoNewActivity about(int code) {
        Intent it = new Intent(app, AboutInfoNewActivity.class).putExtra(AboutInfoNewActivity.EXTRA_HTML, code);
        return Robolectric.buildActivity(AboutInfoNewActivity.class, it).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void eachAboutPageLandsWithItsTitleAndTheUsPageGetsTheVersion() {
        int[] codes = {AboutInfoNewActivity.EXTRA_HTML_INTRODUCE, AboutInfoNewActivity.EXTRA_HTML_TEAM,
                AboutInfoNewActivity.EXTRA_HTML_VIDEO, AboutInfoNewActivity.EXTRA_HTML_US};
        String[] titles = {"Introduction", "Team", "Videos", "About"};
        for (int i = 0; i < codes.length; i++) {
            AboutInfoNewActivity a = about(codes[i]);
            assertEquals(titles[i], text(a.findViewById(R.id.main_actionbar), R.id.actionbar_title));
        }
        WebView web = about(AboutInfoNewActivity.EXTRA_HTML_US).findViewById(R.id.webview);
        assertEquals(AboutInfoNewActivity.HTML_US, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, AboutInfoNewActivity.HTML_US);
        assertEquals("javascript:setVersion('Version 1.0')", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void baikeTabsSwitchWithTheirColoursAndShowTheMembersReferenceWeights() {
        UserInfosSQLiteDAO dao = new UserInfosSQLiteDAO();
        dao.creatNewTable("userAmy1");
        dao.adduser("Amy", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 2, "1990-05-01", "170.0", "65",
                "userAmy1", "amy@example.com", "", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, null, null);
        app.getSharedPreferences(StringConstant.SPFILE_NAME, 0).edit().putString(StringConstant.SP_Login_ADDRESS,
                "amy@example.com").putString(StringConstant.SP_CurrentUserName, "Amy").commit();
        BaikeActivity baike = Robolectric.buildActivity(BaikeActivity.class).setup().get();
        TextView changshi = baike.findViewById(R.id.tv_baike_changshi);
        TextView canzhao = baike.findViewById(R.id.tv_baike_tizhongcanzhao);
        int white = app.getResources().getColor(R.color.white);
        int faint = app.getResources().getColor(R.color.theme_color_30);
        assertEquals(white, changshi.getCurrentTextColor());
        assertEquals(faint, canzhao.getCurrentTextColor());

        canzhao.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) baike.findViewById(R.id.pager_baike)).getCurrentItem());
        assertEquals(white, canzhao.getCurrentTextColor());
        assertEquals(faint, changshi.getCurrentTextColor());
        // 170 cm: standard 21 * 1.7², recommended 22 * 1.7², BMI 18.5 / 24 / 28 limits
        assertEquals("Standard weight: 60.7 kg", text(baike.getWindow().getDecorView(), R.id.tv_canzhao_standard));
        assertEquals("Recommended weight: 63.6 kg", text(baike.getWindow().getDecorView(), R.id.tv_canzhao_tuijian));
        assertTrue(text(baike.getWindow().getDecorView(), R.id.tv_canzhao_kedu).contains("Normal: 53.5 - 69.4"));

        changshi.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(white, changshi.getCurrentTextColor());
        assertEquals(0, ((ViewPager) baike.findViewById(R.id.pager_baike)).getCurrentItem());
    }

    @Test
    public void redPointFollowsTheStoredFlag() {
        app.getSharedPreferences(StringConstant.SPFILE_NAME, 0).edit()
                .putBoolean(StringConstant.RedPoint_sp_info_newPullMessage, true).commit();
        ActivityController<BaikeActivity> c = Robolectric.buildActivity(BaikeActivity.class,
                new Intent(app, BaikeActivity.class).putExtra("index", 1)).setup();
        View point = c.get().findViewById(R.id.redpoint_baike_news);
        assertEquals(View.VISIBLE, point.getVisibility());
        // page 0 shown: the news are seen, the flag and the point go
        c.get().findViewById(R.id.tv_baike_changshi).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, point.getVisibility());
        assertEquals(false, app.getSharedPreferences(StringConstant.SPFILE_NAME, 0)
                .getBoolean(StringConstant.RedPoint_sp_info_newPullMessage, true));
        // news pushed while page 1 is shown: the point comes back
        c.get().findViewById(R.id.tv_baike_tizhongcanzhao).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        app.sendBroadcast(new Intent(StringConstant.pullMessage_broad));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, point.getVisibility());
    }
}
