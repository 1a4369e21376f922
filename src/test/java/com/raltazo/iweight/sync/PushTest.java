package com.raltazo.iweight.sync;

import static com.raltazo.iweight.sync.SyncUpdateTest.await;
import static com.raltazo.iweight.sync.SyncUpdateTest.publish;
import static com.raltazo.iweight.entity.StringConstant.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.ListView;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.db.UserSQLiteOpenHelper;
import com.raltazo.iweight.server.ServerStandIn;
import com.raltazo.iweight.ui.BaikeActivity;
import com.raltazo.iweight.ui.MainActivity;
import com.raltazo.iweight.ui.customview.DialogTips;

import java.io.File;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The push receiver through the push stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static final String MAIL = "amy@example.com";
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences sp = app.getSharedPreferences(SPFILE_NAME, 0);

    @Before
    public void loggedIn() {
        ServerStandIn.start(SyncUpdateTest.PORT);
        sp.edit().putString(SP_Login_ADDRESS, MAIL).commit();
    }

    /**
     * The custom content is quoted as a JSON string inside the message extra, so its inner quotes
     * survive. The intent is aimed at this app's own package.
     */
    private void push(String customContent) {
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE).setPackage(app.getPackageName())
                .putExtra("message", "{\"custom_content\":" + JSONObject.quote(customContent) + "}"));
    }

    @Test
    public void bindIdsAndLoginTagUploaded() throws Exception {
        PushManager.startWork(app, 0, "key");
        // as LoginActivity does after login
        sp.edit().putString(Push_tags_InSp, "amy").putString("push_setTags_tmp", "amy").commit();
        PushManager.listTags(app);
        // Waits for the pending tag in push_setTags_tmp to be emptied; by then a channel id must
        // be stored.
        await(() -> sp.getString("push_setTags_tmp", "x").isEmpty());
        assertFalse(sp.getString(Push_channelid, "").isEmpty());
    }

    @Test
    public void newsMessageStoredWithRedPoint() throws Exception {
        PullMessageOfXml_Remote = SyncUpdateTest.SERVER + "n/pullInfo.xml";
        PullMessageOfPackage_Remote = SyncUpdateTest.SERVER + "n/";
        // The index announces two messages for 20261201.
        publish("n/pullInfo.xml", "<pullInfo><month value=\"202612\"><date value=\"20261201\" numbers=\"2\"/></month></pullInfo>");
        publish("n/20261201.xml", "<messages><message number=\"1\" title=\"Drink\" imgSize=\"30\" webUrl=\"http://a/1\"/>"
                + "<message number=\"2\" title=\"Sleep\" imgSize=\"99\" webUrl=\"http://a/2\"/></messages>");
        // Thirty characters match message 1's announced imgSize of 30.
        publish("n/20261201_1.jpg", new String(new char[30]));
        publish("n/20261201_2.jpg", "short"); // not the announced size: left for later
        // Opened on page 1, away from the news page (page 0), so the red point has somewhere to
        // show.
        BaikeActivity baike = EncyclopediaTest.open(BaikeActivity.class, "index", 1);
        View point = baike.findViewById(R.id.redpoint_baike_news);
        push("{\"pullMessageSN\":\"20261201\"}");
        await(() -> point.getVisibility() == View.VISIBLE);

        // Only message 1 is stored, because message 2's image did not match its size.
        assertEquals("20261201 1 Drink http://a/1", DatabaseUtils.stringForQuery(new UserSQLiteOpenHelper(app)
                .getReadableDatabase(), "select group_concat(date||' '||number||' '||title||' '||webUrl) from defaultuser", null));
        assertTrue(new File(PullMessageOfImgCache, "20261201_1.jpg").exists());
        // Opening the news tab clears the red point, and the list shows the stored message.
        EncyclopediaTest.click(baike, R.id.rl_baike_news);
        assertEquals(View.GONE, point.getVisibility());
        assertEquals("20261201  Drink", ((ListView) baike.findViewById(R.id.lv_news)).getAdapter().getItem(0));
    }

    @Test
    public void deleteMemberMessage() throws Exception {
        // Bob is filed under Amy's account, so a delete naming this account applies to him.
        SyncUpdateTest.member(MAIL, "Bob");
        String delete = "{\"deleteuser\":\"Bob\",\"email\":\"amy@example.com\"}";
        // The same message for another account must not notify; the single notification awaited
        // below comes from the second push.
        push(delete.replace("amy", "eve")); // other account
        push(delete);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        await(() -> shadowOf(nm).getAllNotifications().size() == 1);
        // The notification's pending intent opens MainActivity and names the member to delete.
        Intent open = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Bob", open.getStringExtra("deleteuser"));

        // MainActivity on top: asks, deletes
        URL_UPDATE_SERVER = SyncUpdateTest.SERVER + "none/";
        sp.edit().putString(SP_CurrentUserName, "Bob").commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        // A fake task list with MainActivity on top makes the next delete push ask through a
        // DialogTips instead of a notification; OK then removes Bob.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(top));
        push(delete);
        await(() -> ShadowDialog.getLatestDialog() instanceof DialogTips);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_tips_ok).performClick();
        await(() -> !new UserInfosSQLiteDAO().isTheUserExist(MAIL, "Bob"));
    }
}
