package com.raltazo.iweight.sync;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.raltazo.iweight.utils.UrlConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.*;
import java.net.*;
import java.util.*;
import java.util.concurrent.Callable;

/** Sync through the server stand-in, and the update check. */
@RunWith(RobolectricTestRunner.class)
public class SyncUpdateTest {
    static final String SERVER = UrlConfig.SERVER + "/";
    static final int PORT = URI.create(SERVER).getPort();
    private final Context app = RuntimeEnvironment.getApplication();

    public static void publish(String path, String body) throws Exception {
        ServerStandIn.start(PORT);
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER + path).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());
    }

    /**
     * Reads the whole response body as UTF-8; try-with-resources closes the stream.
     */
    public static String fetch(String path) throws Exception {
        try (java.io.InputStream in = new URL(SERVER + path).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /**
     * Polls up to 200 times, 50 ms apart (about 10 s), idling the main looper each round so
     * callbacks posted to the main thread run. The final assertion fails if the condition is still
     * false.
     */
    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }

    // as EditNewUserActivity makes it
    static String member(String mail, String name) {
        UserInfosSQLiteDAO dao = new UserInfosSQLiteDAO();
        // The readings table name is "user", the member name and an id from the DAO; it is
        // returned so callers can add readings.
        String table = "user" + name + dao.getAIdForAddNewUser();
        dao.creatNewTable(table);
        dao.adduser(name, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 1, "1990-01-01", "170.0", "70",
                table, mail, "", 60, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, dao.getUserNumberLimit8(mail), 0, null, null);
        return table;
    }

    @Test
    public void syncRoundTripIntoAFreshInstall() throws Exception {
        ServerStandIn.start(PORT);
        String mail = "bob@example.com";
        UserInfosSQLiteDAO dao = new UserInfosSQLiteDAO();
        // Two members with two readings each, so four readings go up in the upload.
        for (String name : new String[]{"Bob", "Eve"}) {
            String table = member(mail, name);
            for (String date : new String[]{"2026-11-01", "2026-11-02"}) {
                dao.addDataIntoDataTable(table, date, "08:00:00", HandleData.returnDay2WeekName(date),
                        HandleData.returnDay2WeekSerial(date), 170, 70, 24, 0, 36, 1, 20, 0, 0, 0, 0, 0, 0, 0, 0, 500);
            }
        }
        SyncData.upload(app, mail);
        // sent readings carry the server's sync time and are not sent again
        assertEquals(0, dao.getDataInfos(dao.getAllUserInfos(mail)).size());

        app.deleteDatabase("users.db"); // a fresh install of the same account
        // The DatabaseManager is re-initialized with a new helper, so the DAO works on the
        // recreated file rather than the deleted one.
        DatabaseManager.initializeInstance(new UserInfosSQLiteOpenHelper(app));
        SyncData.download(app, mail);
        SyncData.download(app, mail); // nothing comes twice
        // Both members come back, each with both readings, after the two downloads.
        assertEquals(2, dao.getAllUserInfos(mail).size());
        for (UserInfos u : dao.getAllUserInfos(mail)) {
            ArrayList<String> dates = new ArrayList<String>();
            dao.queryAllDateAndTime(u.getDataChartName(), dates, new ArrayList<String>());
            assertEquals(2, dates.size());
        }
    }

    /**
     * Sets the update URL to the folder, runs checkversion on a bare activity and waits for the
     * resulting tips dialog.
     */
    private Dialog check(String folder) throws Exception {
        StringConstant.URL_UPDATE_SERVER = SERVER + folder;
        new UpdateSystem(Robolectric.buildActivity(Activity.class).setup().get(), true).checkversion();
        await(() -> ShadowDialog.getLatestDialog() instanceof DialogTips);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void updateCheckSameVersionThenNewer() throws Exception {
        Dialog tips = check("apkUpdateiweightFat/"); // as the stand-in starts: this version
        assertEquals("You have the latest version.", text(tips, R.id.tv_tips_title));

        // 20000 characters of apk, version 2.0 with code 2, and two info lines that the dialog
        // joins with a newline.
        publish("apkUpdate/aifit.apk", new String(new char[20000]));
        publish("apkUpdate/ver.json", "[{\"appVerName\":\"2.0\",\"appVerCode\":2}]");
        publish("apkUpdate/updateInfo.xml", "<update><info>Faster sync</info><info>New charts</info></update>");
        tips = check("apkUpdate/");
        assertEquals("New version 2.0", text(tips, R.id.tv_tips_title));
        assertEquals("Faster sync\nNew charts", text(tips, R.id.tv_tips_content));
        // OK starts DownloadService. Robolectric only records started services, so the test builds
        // the service from that intent and starts it by hand.
        tips.findViewById(R.id.btn_tips_ok).performClick();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        // The saved file name combines version code 2, size 20000 and the apk name.
        await(new File(StringConstant.SAVE_FILEPATH, "2_20000_aifit.apk")::exists);
        // the progress notification ends as "tap to install"
        await(() -> shadowOf(app.getSystemService(android.app.NotificationManager.class)).getAllNotifications().get(0).contentIntent != null);
    }
}
