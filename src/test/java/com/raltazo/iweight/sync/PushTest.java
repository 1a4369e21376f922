package com.raltazo.iweight.sync;

import static com.raltazo.iweight.sync.SyncUpdateTest.await;
import static com.raltazo.iweight.sync.SyncUpdateTest.publish;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.view.View;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.db.UserSQLiteOpenHelper;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.ui.BaikeActivity;
import com.raltazo.iweight.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

/** Issue 8: the push receiver through the push stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences sp = app.getSharedPreferences(StringConstant.SPFILE_NAME, 0);
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void loggedIn() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        com.raltazo.iweight.server.ServerStandIn.start(18089);
        sp.edit().putString(StringConstant.SP_Login_ADDRESS, "amy@example.com").commit();
    }

    /** The push server delivers a pass-through message. */
    private void push(String customContent) {
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE).setPackage(app.getPackageName())
                .putExtra("message", "{\"custom_content\":" + org.json.JSONObject.quote(customContent) + "}"));
    }

    @Test
    public void bindStoresTheIdsAndTheLoginTagIsUploaded() throws Exception {
        PushManager.startWork(app, 0, "key");
        await(() -> !sp.getString(StringConstant.Push_userid, "").isEmpty());
        assertTrue(!sp.getString(StringConstant.Push_channelid, "").isEmpty());
        // what LoginActivity does after a login
        sp.edit().putString(StringConstant.Push_tags_InSp, "amy@example.com")
                .putString("push_setTags_tmp", "amy@example.com").commit();
        PushManager.listTags(app);
        // set, then accepted by the server's weightpush/addPushInfo
        await(() -> sp.getString("push_setTags_tmp", "x").isEmpty());
        assertEquals("", sp.getString(StringConstant.Push_tags_InSp, "x"));
    }

    @Test
    public void aNewsMessageIsStoredAndLightsTheRedPoint() throws Exception {
        StringConstant.PullMessageOfXml_Remote = SyncUpdateTest.SERVER + "news/pullInfo.xml";
        StringConstant.PullMessageOfPackage_Remote = SyncUpdateTest.SERVER + "news/DatesMessage/";
        publish("news/pullInfo.xml", "<pullInfo><month value=\"202612\"><date value=\"20261201\" numbers=\"2\"/></month></pullInfo>".getBytes("UTF-8"));
        publish("news/DatesMessage/20261201.xml", ("<messages><message number=\"1\" title=\"Drink water\" imgSize=\"30\" webUrl=\"http://a/1\"/>"
                + "<message number=\"2\" title=\"Sleep well\" imgSize=\"99\" webUrl=\"http://a/2\"/></messages>").getBytes("UTF-8"));
        publish("news/DatesMessage/20261201_1.jpg", new byte[30]);
        publish("news/DatesMessage/20261201_2.jpg", new byte[40]); // not the announced size: kept for later
        push("{\"pullMessageSN\":\"20261201\"}");
        await(() -> sp.getBoolean(StringConstant.RedPoint_sp_info_newPullMessage, false));

        SQLiteDatabase db = new UserSQLiteOpenHelper(app).getReadableDatabase();
        Cursor c = db.query(StringConstant.DEFAULTUSER_NAME, new String[]{"date", "number", "title", "webUrl"}, null, null, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("20261201 1 Drink water http://a/1", c.getString(0) + " " + c.getString(1) + " " + c.getString(2) + " " + c.getString(3));
        c.close();
        db.close();
        assertTrue(new File(StringConstant.PullMessageOfImgCache, "20261201_1.jpg").exists());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> StringConstant.pullMessage_broad.equals(i.getAction())));
        BaikeActivity baike = Robolectric.buildActivity(BaikeActivity.class,
                new Intent(app, BaikeActivity.class).putExtra("index", 1)).setup().get();
        assertEquals(View.VISIBLE, baike.findViewById(R.id.redpoint_baike_news).getVisibility());
    }

    @Test
    public void aDeleteMemberMessageNotifiesOrReachesMainActivity() throws Exception {
        UserInfosSQLiteDAO dao = new UserInfosSQLiteDAO();
        dao.creatNewTable("userBob1");
        dao.adduser("Bob", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 1, "1990-01-01", "170.0", "70",
                "userBob1", "amy@example.com", "", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, null, null);
        String delete = "{\"deleteuser\":\"Bob\",\"email\":\"amy@example.com\"}";
        // another account's message changes nothing
        push("{\"deleteuser\":\"Bob\",\"email\":\"other@example.com\"}");
        push(delete);
        await(() -> shadowOf(nm).getAllNotifications().size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Bob", open.getStringExtra("deleteuser"));

        // MainActivity on top: the broadcast reaches it
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        push(delete);
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "Bob".equals(i.getStringExtra("deleteuser"))));
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }
}
