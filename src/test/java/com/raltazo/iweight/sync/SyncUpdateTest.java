package com.raltazo.iweight.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.db.DatabaseManager;
import com.raltazo.iweight.db.UserInfosSQLiteOpenHelper;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.server.ServerStandIn;
import com.raltazo.iweight.services.DownloadService;
import com.raltazo.iweight.ui.customview.DialogTips;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.SyncData;
import com.raltazo.iweight.utils.UpdateSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Issue 8: sync through the server stand-in, and the update check. */
@RunWith(RobolectricTestRunner.class)
public class SyncUpdateTest {
    static final String SERVER = "http://127.0.0.1:18089/";
    private final Context app = RuntimeEnvironment.getApplication();

    /** Publishes a file on the stand-in, as the vendor does. */
    static void publish(String path, byte[] body) throws Exception {
        ServerStandIn.start(18089);
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER + path).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        assertEquals(200, c.getResponseCode());
    }

    /** Runs the main looper until the condition holds (the work runs on other threads). */
    static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }

    private void measure(UserInfosSQLiteDAO dao, String table, String date, float weight) {
        dao.addDataIntoDataTable(table, date, "08:00:00", HandleData.returnDay2WeekName(date),
                HandleData.returnDay2WeekSerial(date), 170, weight, 22, 0, 36, 1, 20, 0, 0, 0, 0, 0, 0, 0, 0, 500);
    }

    @Test
    public void membersAndReadingsGoUpAndComeBackIntoAFreshInstall() throws Exception {
        ServerStandIn.start(18089);
        String mail = "sync" + System.nanoTime() + "@example.com";
        UserInfosSQLiteDAO dao = new UserInfosSQLiteDAO();
        for (String name : new String[]{"Bob", "Eve"}) {
            String table = "user" + name + dao.getAIdForAddNewUser();
            dao.creatNewTable(table);
            dao.adduser(name, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 1, "1990-01-01", "170.0", "70",
                    table, mail, "", 60, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, dao.getUserNumberLimit8(mail), 0, null, null);
            measure(dao, table, "2026-11-01", 70);
            measure(dao, table, "2026-11-02", 69.5f);
        }
        SyncData.upload(app, mail);
        // uploaded readings carry the server's sync time and are not sent again
        assertEquals(0, dao.getDataInfos(dao.getAllUserInfos(mail)).size());

        // a fresh install of the same account
        app.deleteDatabase("users.db");
        DatabaseManager.initializeInstance(new UserInfosSQLiteOpenHelper(app));
        assertEquals(0, dao.getAllUserInfos(mail).size());
        SyncData.download(app, mail);
        List<UserInfos> users = dao.getAllUserInfos(mail);
        assertEquals(2, users.size());
        for (UserInfos u : users) {
            assertEquals(170f, u.getHeight(), 0.01f);
            assertEquals(60f, u.getMubiao(), 0.01f);
            ArrayList<String> dates = new ArrayList<String>();
            ArrayList<String> times = new ArrayList<String>();
            dao.queryAllDateAndTime(u.getDataChartName(), dates, times);
            assertEquals(2, dates.size());
        }
        // a second download brings nothing twice
        SyncData.download(app, mail);
        ArrayList<String> dates = new ArrayList<String>();
        dao.queryAllDateAndTime(users.get(0).getDataChartName(), dates, new ArrayList<String>());
        assertEquals(2, dates.size());
    }

    private Dialog check(String verJson) throws Exception {
        StringConstant.URL_UPDATE_SERVER = SERVER + "apkUpdate/";
        publish("apkUpdate/ver.json", verJson.getBytes("UTF-8"));
        publish("apkUpdate/updateInfo.xml", "<update><info>Faster sync</info><info>New charts</info></update>".getBytes("UTF-8"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new UpdateSystem(activity, true).checkversion();
        await(() -> ShadowDialog.getLatestDialog() instanceof DialogTips);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloaded() throws Exception {
        byte[] apk = new byte[20000];
        publish("apkUpdate/" + StringConstant.UPDATE_APKNAME, apk);
        Dialog tips = check("[{\"appVerName\":\"2.0\",\"appVerCode\":2}]");
        assertTrue(((TextView) tips.findViewById(R.id.tv_tips_title)).getText().toString().contains("2.0"));
        assertEquals("Faster sync\nNew charts", ((TextView) tips.findViewById(R.id.tv_tips_content)).getText().toString());
        tips.findViewById(R.id.btn_tips_ok).performClick();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        assertEquals(2, start.getIntExtra("appVerCode", 0));
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        File file = new File(StringConstant.SAVE_FILEPATH, "2_20000_aifit.apk");
        await(file::exists);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // the progress notification ends as "tap to install"
        await(() -> shadowOf(nm).getAllNotifications().get(0).contentIntent != null);
    }

    @Test
    public void theSameVersionSaysThereIsNone() throws Exception {
        Dialog tips = check("[{\"appVerName\":\"1.0\",\"appVerCode\":1}]");
        assertNotNull(tips.findViewById(R.id.tv_tips_title));
        assertEquals(app.getString(R.string.tips_no_new_version),
                ((TextView) tips.findViewById(R.id.tv_tips_title)).getText().toString());
        assertEquals(View.GONE, tips.findViewById(R.id.btn_tips_cancel).getVisibility());
    }
}
