/*
 * Checks what the analysis, history, day history and share screens show for one member whose
 * readings are written through the DAO exactly as measuring writes them. Before each test the
 * member is created and the preferences name it as logged in, current and queried. Each test then
 * adds readings, starts a screen with a hand-built or captured intent and reads back view text,
 * adapter items or the strokes a SubsectionView draws. ServerStandIn is used only where records
 * are uploaded and deleted remotely. Labels and statuses are compared against the app's own string
 * resources, so the checks hold in any locale.
 */
package com.raltazo.iweight.ui.analysis;

import static com.raltazo.iweight.sync.SyncUpdateTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v4.view.ViewPager;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.BodyFatData;
import com.raltazo.iweight.entity.MyMainListViewEntity;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserCodes;
import com.raltazo.iweight.server.ServerStandIn;
import com.raltazo.iweight.ui.AnalysisDataActivity;
import com.raltazo.iweight.ui.DayHistoryActivity;
import com.raltazo.iweight.ui.HistoryTwoActivity;
import com.raltazo.iweight.ui.MainActivity;
import com.raltazo.iweight.ui.ShareActivity;
import com.raltazo.iweight.ui.customview.SubsectionView;
import com.raltazo.iweight.utils.AicareBleConfig;
import com.raltazo.iweight.utils.ConnectServer;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.SyncData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Analysis, history (with one day's records) and share, on a member measured through the DAO. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class AnalysisHistoryShareTest {
    private final String MAIL = "amy" + System.nanoTime() + "@example.com";   // the stand-in keeps each account
    /**
     * One DAO serves every step; it reaches the same database the activities open.
     */
    private final UserInfosSQLiteDAO dao = new UserInfosSQLiteDAO();
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The member's data table, set before each test and used by measure() and the day-history
     * checks.
     */
    private String table;

    @Before
    public void member() {
        // The current name and the query name both point at the new member; the history screen
        // follows the query name.
        table = addMember("Amy");
        app.getSharedPreferences(StringConstant.SPFILE_NAME, 0).edit().putString(StringConstant.SP_Login_ADDRESS, MAIL)
                .putString(StringConstant.SP_CurrentUserName, "Amy").putString(StringConstant.SP_Query_CurrentUserName, "Amy").commit();
    }

    private String addMember(String name) {
        // getAIdForAddNewUser gives the next id, so each table name is distinct even when names
        // repeat.
        String table = "user" + name + dao.getAIdForAddNewUser();
        dao.creatNewTable(table);
        // The data table must exist before the member row that names it; getUserNumberLimit8 is
        // passed through as the DAO returns it.
        dao.adduser(name, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 2, "1990-05-01", "165.0", "0", table,
                MAIL, "", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, dao.getUserNumberLimit8(MAIL), 0, null, null);
        return table;
    }

    /** A reading saved as measuring saves it: the member's table, then the member's row. */
    private void measure(String date, String time, float weight, float bfr) {
        // Subcutaneous fat defaults to 0, which leaves that figure out.
        measure(date, time, weight, bfr, 0);
    }

    private void measure(String date, String time, float weight, float bfr, float sfr) {
        // Age 36, height 165 and sex 2 are fixed, so BMI and every status below are derived from
        // those values and the given weight.
        dao.addDataIntoDataTable(table, date, time, HandleData.returnDay2WeekName(date), HandleData.returnDay2WeekSerial(date),
                165, weight, HandleData.returnBmiValue(36, 165, weight), 0, 36, 2, bfr, sfr, 0, 0, 0, 0, 0, 0, 0, 0);
        // Copies the last row of the table into the member's row. It must follow the insert, or
        // the member would keep the previous reading.
        dao.updateOneUserInfos_byUserCodes(dao.getLastUserCodes(table), MAIL, "Amy");
    }

    private static <T extends Activity> T start(Class<T> c, Intent intent) {
        T a = Robolectric.buildActivity(c, intent).setup().get();
        // setup() runs create, start and resume; 600 ms of looper time lets the screen's posted
        // and delayed work finish before the checks.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        return a;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The page whose title row shows name, among the pages the ViewPager holds. */
    private static View page(Activity a, String name) {
        // Only pages the ViewPager has already created are its children, so a page far from the
        // current one may be missing and raise the AssertionError below.
        ViewGroup pager = a.findViewById(R.id.viewpager_ad);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (name.equals(text(pager.getChildAt(i), R.id.tv_ad_child_name))) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + name);
    }

    /** What the page's SubsectionView draws at 600 x 200 px. */
    private static ShadowLegacyCanvas draw(View page) {
        SubsectionView sv = page.findViewById(R.id.subsection_view);
        // The view is never attached or measured, so it is given a 600 x 200 frame by hand before
        // drawing.
        sv.layout(0, 0, 600, 200);
        Canvas canvas = new Canvas(Bitmap.createBitmap(600, 200, Bitmap.Config.ARGB_8888));
        sv.draw(canvas);
        // In LEGACY graphics mode the canvas records each circle and rectangle drawn, which is
        // what the checks read back.
        return Shadow.extract(canvas);
    }

    /** The segment (0 = leftmost) that the value's mark is drawn in. */
    private static int markedSegment(View page) {
        ShadowLegacyCanvas drawn = draw(page);
        // Exactly one mark must be drawn; a second circle would make the segment ambiguous.
        assertEquals(1, drawn.getCirclePaintHistoryCount());
        float x = drawn.getDrawnCircle(0).centerX;
        for (int i = 0; i < drawn.getRectPaintHistoryCount(); i++) {
            // The segment is the first rectangle whose span strictly contains the mark's centre,
            // counting rectangles in draw order, which is taken as left to right. A centre exactly
            // on a border matches none and ends in the AssertionError.
            if (x > drawn.getDrawnRect(i).rect.left && x < drawn.getDrawnRect(i).rect.right) {
                return i;
            }
        }
        throw new AssertionError("mark outside the bar: " + x);
    }

    @Test
    public void analysisPagesOfWeightAndBodyFat() {
        // 60 kg at 165 cm gives a BMI of about 22.0; body fat is 28 %.
        measure("2026-01-30", "08:00:00", 60, 28);
        // as the main screen opens it from the weight row: weight, BMI and body fat lead, weight's currentItem is -3
        Intent intent = new Intent(app, AnalysisDataActivity.class).putExtra("currentItem", -3).putStringArrayListExtra("nameList",
                new ArrayList<>(Arrays.asList(app.getString(R.string.weight), app.getString(R.string.BMI), app.getString(R.string.BFR))));
        // Index -3 plus the 3 that AnalysisDataActivity adds selects nameList[0], the weight page.
        AnalysisDataActivity a = start(AnalysisDataActivity.class, intent);
        assertEquals(app.getString(R.string.weight), text(a, R.id.actionbar_title));
        View weight = page(a, app.getString(R.string.weight));
        int weiStatus = HandleData.returnWeiStatus(165, 60, 2, 36);
        // Status 1 picks both the wei_hint text and the bar segment that holds the mark.
        assertEquals(1, weiStatus);
        assertEquals(app.getString(R.string.weight) + " 60.0kg", text(weight, R.id.tv_ad_child_value));
        assertEquals(app.getResources().getStringArray(R.array.wei_hint)[weiStatus], text(weight, R.id.tv_ad_child_status));
        assertEquals(weiStatus, markedSegment(weight));

        // swiped to body fat: 28 % at 36 is "high" (27-30) for a woman
        ((ViewPager) a.findViewById(R.id.viewpager_ad)).setCurrentItem(2);
        // Idling delivers the page change that retitles the action bar with the BFR label.
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.BFR), text(a, R.id.actionbar_title));
        View bfr = page(a, app.getString(R.string.BFR));
        assertEquals(app.getString(R.string.BFR) + " 28.0%", text(bfr, R.id.tv_ad_child_value));
        assertEquals(app.getResources().getStringArray(R.array.bfr_hint)[2], text(bfr, R.id.tv_ad_child_status));
        // The status index and the segment index agree: 2 in both for the high range.
        assertEquals(2, markedSegment(bfr));
    }

    @Test
    public void noMeasurementYet() {
        // Index -1 plus 3 selects the BFR page with no reading stored.
        Intent intent = new Intent(app, AnalysisDataActivity.class).putExtra("currentItem", -1).putStringArrayListExtra("nameList",
                new ArrayList<>(Arrays.asList(app.getString(R.string.weight), app.getString(R.string.BMI), app.getString(R.string.BFR))));
        View bfr = page(start(AnalysisDataActivity.class, intent), app.getString(R.string.BFR));
        assertEquals(app.getString(R.string.zanwu), text(bfr, R.id.tv_ad_child_status));
        assertEquals(app.getString(R.string.NODATA_SUG), text(bfr, R.id.tv_ad_child_suggest));
        assertEquals(0, draw(bfr).getCirclePaintHistoryCount()); // no mark

        HistoryTwoActivity h = start(HistoryTwoActivity.class, new Intent(app, HistoryTwoActivity.class));
        // With no rows in the table, the history screen shows only its empty-data hint.
        assertEquals(app.getString(R.string.meiyoufaxianshuju), text(h, R.id.tv_ht_loading_hint));
    }

    /** The main screen's row opens its analysis page, which shows the row's value. */
    private AnalysisDataActivity rowAgreesWithPage(MainActivity m, int row, int label) {
        ListView lv = m.findViewById(R.id.lv_main);
        // The row's displayed value is read before the click, so the page is compared with exactly
        // what the main screen showed.
        String value = ((MyMainListViewEntity) lv.getAdapter().getItem(row)).getValue();
        lv.performItemClick(null, row, row);
        // The intent the main screen started is replayed to build the analysis screen.
        AnalysisDataActivity a = start(AnalysisDataActivity.class, shadowOf(m).getNextStartedActivity());
        // The page shows the label, a space and the same value text, so units and rounding must
        // match the main list.
        assertEquals(app.getString(label) + " " + value, text(page(a, app.getString(label)), R.id.tv_ad_child_value));
        return a;
    }

    @Test
    public void figuresAgreeBetweenMainScreenPagesAndRules() {
        measure("2026-01-30", "08:00:00", 60, 0); // weight only: no body fat
        MainActivity m = start(MainActivity.class, new Intent(app, MainActivity.class));
        // A weight-only reading fills two rows; the two checks below show their values reappear on
        // the pages.
        assertEquals(2, ((ListView) m.findViewById(R.id.lv_main)).getAdapter().getCount());
        rowAgreesWithPage(m, 0, R.string.SW);
        rowAgreesWithPage(m, 1, R.string.CW);

        measure("2026-01-31", "08:00:00", 80, 28, 30); // BMI 29.4: obese; subcutaneous fat high
        m = start(MainActivity.class, new Intent(app, MainActivity.class));
        // With body fat present the list is longer and the standard-weight row moves to position
        // 8.
        rowAgreesWithPage(m, 8, R.string.SW);
        // the standard weight of the encyclopedia and the goal
        assertEquals(HandleData.returnWeiStandard(165, 2, 36) + "kg",
                ((MyMainListViewEntity) ((ListView) m.findViewById(R.id.lv_main)).getAdapter().getItem(8)).getValue());
        View sfr = page(rowAgreesWithPage(m, 5, R.string.SFR), app.getString(R.string.SFR));
        // 30 % subcutaneous fat falls in the third band, index 2 of both the hint and the
        // suggestion arrays.
        assertEquals(app.getResources().getStringArray(R.array.sfr_hint)[2], text(sfr, R.id.tv_ad_child_status));
        assertEquals(app.getResources().getStringArray(R.array.sfr_hint_sug)[2], text(sfr, R.id.tv_ad_child_suggest));
        m.findViewById(R.id.tv_main_bmi).performClick();
        View bmi = page(start(AnalysisDataActivity.class, shadowOf(m).getNextStartedActivity()), app.getString(R.string.BMI));
        // 80 / 1.65^2 is about 29.4, the fourth BMI band, index 3, which is also the marked
        // segment.
        assertEquals(app.getResources().getStringArray(R.array.bmi_hint)[3], text(bmi, R.id.tv_ad_child_status));
        assertEquals(3, markedSegment(bmi));

        // a normal build (body fat within the normal range) has a body age near the own age, whatever the sex
        for (float[] p : new float[][]{{2, 47, 163, 58.7f, 545}, {1, 40, 175, 70, 500}}) {
            // Each row holds sex, age, height, weight and impedance, in that order.
            BodyFatData b = new BodyFatData();
            b.setWeight(p[3]);
            b.setAdc(p[4]);
            // countBodyFat fills the BodyFatData in place from weight, impedance, height, age and
            // sex.
            AicareBleConfig.countBodyFat(b, p[2], p[1], (int) p[0]);
            assertEquals(1, HandleData.getBfrStatus(p[1], (int) p[0], b.getBfr()));
            // Body age may differ from the real age by up to 5 years.
            assertEquals(p[1], b.getBodyage(), 5);
        }
    }

    private static Gallery gallery(Activity a) {
        // The gallery is rebuilt when the period changes, so it is fetched from its container each
        // time and never kept.
        return (Gallery) ((FrameLayout) a.findViewById(R.id.fl_ht_recordshow_container)).getChildAt(0);
    }

    private static List<String> labels(Gallery g) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            // Each item's date field holds the label shown for it: a day, a week span, a month or
            // a year.
            out.add(((UserCodes) g.getAdapter().getItem(i)).getDate());
        }
        return out;
    }

    @Test
    public void historyInTwoWeeksAndTwoMonthsThenShared() {
        measure("2026-01-28", "08:00:00", 60, 28); // Wednesday
        measure("2026-01-30", "08:00:00", 62, 29);
        // These three readings span two weeks and two months; the third carries subcutaneous fat.
        measure("2026-02-03", "08:00:00", 58, 27, 20); // the next week and month; subcutaneous fat 20 % (high), no protein
        // the history of Amy, opened from the members list while Bob is the current member
        addMember("Bob");
        // Only the current name changes; the query name set before the test still selects the
        // first member's history.
        app.getSharedPreferences(StringConstant.SPFILE_NAME, 0).edit().putString(StringConstant.SP_CurrentUserName, "Bob").commit();
        HistoryTwoActivity a = start(HistoryTwoActivity.class, new Intent(app, HistoryTwoActivity.class));
        Gallery g = gallery(a);
        assertEquals(Arrays.asList("01-28", "01-30", "02-03"), labels(g));
        // bars scaled to the container's height: the heaviest day is the full bar
        int full = g.getHeight() - (int) (48 * app.getResources().getDisplayMetrics().density);
        assertTrue(full > 0);
        assertEquals(full, g.getAdapter().getView(1, null, g).findViewById(R.id.v_htg_bar).getLayoutParams().height);
        assertEquals((int) (full * 58f / 62f), g.getAdapter().getView(2, null, g).findViewById(R.id.v_htg_bar).getLayoutParams().height);
        GridView grid = a.findViewById(R.id.grid_ht_show_params);
        assertEquals("58.0kg", text(grid.getAdapter().getView(0, null, grid), R.id.tv_ht_gi_value));
        // Grid cell 0 holds the selected day's weight; cell 3 holds its subcutaneous fat status,
        // the high band at 20 %.
        assertEquals(app.getResources().getStringArray(R.array.sfr_hint)[2], text(grid.getAdapter().getView(3, null, grid), R.id.tv_ht_gi_status));

        a.findViewById(R.id.tv_ht_week).performClick();
        ShadowLooper.idleMainLooper();
        g = gallery(a);
        // A week bar holds the mean of its days: 60 and 62 give 61.
        assertEquals(Arrays.asList("01/25-01/31", "02/01-02/07"), labels(g));
        assertEquals(61, ((UserCodes) g.getAdapter().getItem(0)).getWeight(), 0.01f);
        a.findViewById(R.id.tv_ht_month).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("26-01", "26-02"), labels(gallery(a)));
        a.findViewById(R.id.tv_ht_year).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("2026"), labels(gallery(a)));

        // the year drills down to its latest month, that month to its latest week, the week to its latest day
        gallery(a).performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(1, gallery(a).getSelectedItemPosition());
        gallery(a).performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(1, gallery(a).getSelectedItemPosition());
        gallery(a).performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(2, gallery(a).getSelectedItemPosition());
        // and a day opens its records
        gallery(a).performItemClick(null, 2, 2);
        Intent day = shadowOf(a).getNextStartedActivity();
        assertEquals(DayHistoryActivity.class.getName(), day.getComponent().getClassName());
        assertEquals("2026-02-03", day.getStringExtra("specdate"));
        assertEquals(table, day.getStringExtra("DataChartName"));

        // the selected day shared: its values and period
        a.findViewById(R.id.ll_actionbar_img_his).performClick();
        // The action-bar share icon starts ShareActivity for the selected day; its name, period,
        // weight and body-fat status come from that day.
        Intent share = shadowOf(a).getNextStartedActivity();
        ShareActivity s = start(ShareActivity.class, share);
        assertEquals("Amy", text(s, R.id.tv_share_name));
        assertEquals("02/03", text(s, R.id.tv_share_period));
        assertEquals("58.0kg", text(s, R.id.tv_share_wei_value));
        // 27 % at age 36 for a woman falls in the high range, index 2.
        assertEquals(app.getResources().getStringArray(R.array.bfr_hint)[2], text(s, R.id.tv_share_bfr_status));
    }

    @Test
    public void oneDayRecordDeletedHereAndOnTheServer() throws Exception {
        // The server listens on port 18089; upload and download both go there.
        ServerStandIn.start(18089);
        measure("2026-01-30", "08:00:00", 60, 28);
        measure("2026-01-30", "20:00:00", 61, 29);
        SyncData.upload(app, MAIL);
        // The download confirms both readings arrived before any is deleted.
        assertEquals(2, ConnectServer.downloadDatas("Amy", "0", MAIL).size());

        DayHistoryActivity a = start(DayHistoryActivity.class, new Intent(app, DayHistoryActivity.class)
                .putExtra("specdate", "2026-01-30").putExtra("DataChartName", table));
        ListView list = a.findViewById(R.id.lv_dayhistory);
        // Rows are listed in time order, so position 1 is the evening reading.
        assertEquals(2, list.getAdapter().getCount());
        View evening = list.getAdapter().getView(1, null, list);
        assertEquals("20:00:00", text(evening, R.id.tv_dh_time));
        evening.findViewById(R.id.tv_dh_delete).performClick();

        // The delete updates the adapter and the database straight away.
        assertEquals(1, list.getAdapter().getCount());
        ArrayList<UserCodes> left = new ArrayList<>();
        dao.queryDatas_ofDay(table, "2026-01-30", left, 0);
        assertEquals(1, left.size());
        assertEquals("08:00:00", left.get(0).getTime());
        // the member's latest values now come from the remaining record
        assertEquals(60, dao.fillCurrentUser("Amy", MAIL).getWeight(), 0.01f);
        // The server-side delete is asynchronous, so the test polls until one record remains.
        await(() -> ConnectServer.downloadDatas("Amy", "0", MAIL).size() == 1);
        List<UserCodes> remote = ConnectServer.downloadDatas("Amy", "0", MAIL);
        assertEquals(1, remote.size());
        assertEquals("08:00:00", remote.get(0).getTime());
    }

    @Test
    public void mainScreenShareCompleted() {
        measure("2026-01-30", "08:00:00", 60, 28);
        ShareActivity s = start(ShareActivity.class, new Intent(app, ShareActivity.class)
                .putExtra(StringConstant.IT_ACTSkip_FaQiZhe, MainActivity.TAG));
        assertEquals("60.0kg", text(s, R.id.tv_share_wei_value));
        // The share screen writes its image to the cache file as it opens.
        assertTrue(new java.io.File(StringConstant.LOCATION_STORAGE_CACHE + "share_cache.png").isFile());
        s.findViewById(R.id.logo_wechat).performClick();
        ShadowLooper.idleMainLooper();
        // The share runs through the looper; its completion shows a toast.
        assertEquals(app.getString(R.string.ssdk_oks_share_completed), ShadowToast.getTextOfLatestToast());
    }
}
