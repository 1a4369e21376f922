/*
 * Exercises binding a Bluetooth LE scale, the main screen, member management, the side menu and
 * measurement. Scale input is simulated: scan() hands synthetic advertisement frames from frame()
 * to every registered LeScanCallback and then idles the main looper, so a reading is processed
 * before the next line runs. Setup starts ServerStandIn on port 18089, points the update and log
 * URLs at it, grants the Bluetooth permissions, enables the shadow adapter and stores a login
 * address with a bound scale. The remaining helpers create members in the DAO, count rows in a
 * member's table and read view text, and several tests await server round trips.
 */
package com.raltazo.iweight.ui.main;

import static com.raltazo.iweight.sync.SyncUpdateTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.db.DatabaseManager;
import com.raltazo.iweight.entity.BodyFatData;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.server.ServerStandIn;
import com.raltazo.iweight.sync.SyncUpdateTest;
import com.raltazo.iweight.ui.AboutInfoNewActivity;
import com.raltazo.iweight.ui.AnalysisDataActivity;
import com.raltazo.iweight.ui.BaikeActivity;
import com.raltazo.iweight.ui.BindDeviceActivity;
import com.raltazo.iweight.ui.EditNewUserActivity;
import com.raltazo.iweight.ui.EditUserNewActivity;
import com.raltazo.iweight.ui.LoginActivity;
import com.raltazo.iweight.ui.MainActivity;
import com.raltazo.iweight.ui.ShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/** Jobs 5-7: binding a scale, the main screen with its members and menu, measuring. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * nanoTime makes the account unique for each run.
     */
    private final String EMAIL = "hub" + System.nanoTime() + "@example.com";   // the stand-in keeps each account
    /**
     * The bound scale's address; frames from any other address count as foreign while it is
     * stored.
     */
    private static final String SCALE = "C4:7F:51:00:00:01";
    private Context app;
    private BluetoothAdapter adapter;
    private final UserInfosSQLiteDAO dao = new UserInfosSQLiteDAO();

    @Before
    public void setUp() throws Exception {
        // Port 18089 must match the URLs set just below.
        ServerStandIn.start(18089);
        // the stand-in holds this version as the newest: the start's update check shows nothing
        StringConstant.URL_UPDATE_SERVER = "http://127.0.0.1:18089/apkUpdateiweightFat/";
        StringConstant.serverLogAddress = "http://127.0.0.1:18089/UploadFile/UploadFileServlet";
        app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        // Type 0 is stored alongside the address, as the binding flow stores it below.
        sp().edit().putString(StringConstant.SP_Login_ADDRESS, EMAIL).putString(StringConstant.SP_BindDevice_Address, SCALE)
                .putInt(StringConstant.SP_BindDevice_DeviceType, 0).commit();
    }

    @Test
    public void scaleFoundBoundAndStored() {
        // An empty bound address makes the screen start a fresh binding.
        sp().edit().putString(StringConstant.SP_BindDevice_Address, "").commit();
        ActivityController<BindDeviceActivity> c = Robolectric.buildActivity(BindDeviceActivity.class, new Intent(app,
                BindDeviceActivity.class).putExtra(StringConstant.IT_ACTSkip_FaQiZhe, "EditNewUserActivity")).setup();
        BindDeviceActivity a = c.get();
        a.findViewById(R.id.ll_bd_tobindnow).performClick();
        idle();
        // Pausing must remove every scan callback.
        c.pause();   // no scanning while away; back again, it scans once more
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        c.resume();
        idle();
        // Resuming registers exactly one callback, not one per resume.
        assertEquals(1, shadowOf(adapter).getLeScanCallbacks().size());
        // Only the third frame is a valid scale frame: the first fails its checksum, the second
        // carries no manufacturer data.
        scan("11:22:33:44:55:66", frame(1, 70, 500, false));   // checksum wrong
        scan("11:22:33:44:55:77", new byte[]{2, 1, 6, 3, 3, 0x0F, 0x18});   // not a scale
        // A binding frame may report weight 0 and impedance 0.
        scan(SCALE, frame(1, 0, 0, true));
        ListView list = (ListView) a.findViewById(R.id.lv_bd_deviceslist);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_bd_deviceslist).getVisibility());
        list.performItemClick(null, 0, 0);
        // The click's follow-up runs within one second of looper time; after it the address, type
        // and the name scan() gave the device are stored.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(SCALE, sp().getString(StringConstant.SP_BindDevice_Address, ""));
        assertEquals(0, sp().getInt(StringConstant.SP_BindDevice_DeviceType, -2));
        assertEquals("SWAN", sp().getString(StringConstant.SP_DeviceName, ""));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The main screen is told the binding just happened through this extra.
        assertEquals("hasbind", next.getStringExtra(StringConstant.IT_ACTSkip_includeData));
    }

    @Test
    public void bluetoothRefusedIsNotAskedAgain() {
        shadowOf(adapter).setEnabled(false);
        ActivityController<BindDeviceActivity> c = Robolectric.buildActivity(BindDeviceActivity.class, new Intent(app,
                BindDeviceActivity.class).putExtra(StringConstant.IT_ACTSkip_FaQiZhe, "EditNewUserActivity")).setup();
        // With the adapter off, the screen asks to enable it.
        Intent ask = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
        c.pause();
        // The refusal is delivered while paused, as on a device, and resuming must not ask a
        // second time.
        shadowOf(c.get()).receiveResult(ask, android.app.Activity.RESULT_CANCELED, null);
        c.resume();
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }

    @Test
    public void frameFromBoundScaleSavedShownAndKept() throws Exception {
        addMember("Amy", 2, 0);
        MainActivity a = main(new Intent());
        assertEquals("Amy", text(a, R.id.tv_main_name));
        // made before the main screen existed: uploaded when it comes to the front
        await(() -> SyncUpdateTest.fetch("weightuser/selectList?emailAddress=" + EMAIL).contains("\"Amy\""));
        assertEquals(a.getString(R.string.zanwu), text(a, R.id.tv_main_weight));
        scan(SCALE, frame(1, 62.5f, 520, true));
        // The same serial advertised twice is stored once, so the count below is 1.
        scan(SCALE, frame(1, 62.5f, 520, true));   // the same reading advertised again
        UserInfos amy = dao.fillCurrentUser("Amy", EMAIL);
        assertEquals(62.5f, amy.getWeight(), 0);
        assertEquals(520f, amy.getAdc(), 0);
        assertEquals(19.3f, amy.getBmi(), 0);   // 62.5 / 1.8^2
        // Body fat is only bounded, since it comes from the impedance formula.
        assertTrue(amy.getBfr() > 10 && amy.getBfr() < 30);
        assertEquals(1, readings("userAmy"));
        // kept after a restart: weight, and the body-fat rows then the aicare rows
        a = main(new Intent());
        assertEquals("62.5kg", text(a, R.id.tv_main_weight));
        ListView lv = (ListView) a.findViewById(R.id.lv_main);
        // The restarted screen lists 15 rows, headed by the body-fat rows.
        assertEquals(15, lv.getAdapter().getCount());
        assertEquals(BodyFatData.ROM, name(lv, 0));
        assertEquals(amy.getRom() + "%", ((com.raltazo.iweight.entity.MyMainListViewEntity) lv.getAdapter().getItem(0)).getValue());
        // a row opens its analysis page: AnalysisDataActivity adds 3 to currentItem
        lv.performItemClick(null, 5, 5);
        Intent analysis = shadowOf(a).getNextStartedActivity();
        assertEquals(AnalysisDataActivity.class.getName(), analysis.getComponent().getClassName());
        ArrayList<String> names = analysis.getStringArrayListExtra("nameList");
        assertEquals(11, names.size());
        assertEquals(a.getString(R.string.SFR), names.get(analysis.getIntExtra("currentItem", 0) + 3));
        assertEquals(a.getString(R.string.weight), names.get(0));
    }

    @Test
    public void brokenForeignOrEmptyFramesChangeNothing() {
        addMember("Amy", 2, 0);
        MainActivity a = main(new Intent());
        // Bad checksum from the bound scale, a valid frame from a foreign address, zero weight,
        // and a frame cut short by its last two bytes: none may be saved or shown.
        scan(SCALE, frame(2, 70, 500, false));
        scan("11:22:33:44:55:66", frame(3, 70, 500, true));
        scan(SCALE, frame(4, 0, 500, true));
        byte[] cut = frame(5, 70, 500, true);
        scan(SCALE, java.util.Arrays.copyOf(cut, cut.length - 2));
        assertEquals(0, readings("userAmy"));
        assertEquals(0f, dao.fillCurrentUser("Amy", EMAIL).getWeight(), 0);
        assertEquals(a.getString(R.string.zanwu), text(a, R.id.tv_main_weight));
    }

    @Test
    public void reportModeAsksWhoseReadingFarFromTheLast() {
        addMember("Amy", 2, 0);
        addMember("Bob", 1, 0);
        sp().edit().putString(StringConstant.SP_CurrentUserName, "Amy").commit();
        MainActivity a = main(new Intent());
        // Serials rise from frame to frame, since a repeated serial is treated as the same
        // reading.
        scan(SCALE, frame(1, 60, 0, true));   // Amy's first reading: no question
        assertNull(ShadowDialog.getLatestDialog());
        // Menu position 4 switches report mode on and its label changes to baoyin_open.
        menu(a, 4);
        assertEquals(R.string.baoyin_open, menuAdapter(a).getItem(4));
        scan(SCALE, frame(2, 61.5f, 0, true));   // within Judge_Value: Amy's
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(2, readings("userAmy"));
        // Amy last weighed more than Limit_Baoyin days ago: even a close reading asks
        dao.updateOneUserInfos(member("Amy", 2, 61.5f, "2020-01-01"));
        app.sendBroadcast(new Intent("com.raltazo.iweight.BROADCAST_USERCHANGE"));
        idle();
        scan(SCALE, frame(3, 61.5f, 0, true));
        // Choosing item 0 files the reading under the first member.
        whose(a, 0);
        assertEquals(3, readings("userAmy"));
        // 80 kg is far from 61.5, so the question appears and item 1 files it for the second
        // member, who becomes current.
        scan(SCALE, frame(4, 80, 0, true));   // far from Amy's last: it is Bob's
        Dialog ask = whose(a, 1);
        assertEquals(1, readings("userBob"));
        assertEquals(80f, dao.fillCurrentUser("Bob", EMAIL).getWeight(), 0);
        assertEquals("Bob", text(a, R.id.tv_main_name));
        assertEquals(3, readings("userAmy"));
        // impedance: Bob's first is kept, one more than Judge_Value_ADC away asks
        scan(SCALE, frame(5, 80, 500, true));
        // Impedance 500 with no earlier impedance asks nothing: the latest dialog is still the one
        // answered above.
        assertTrue(ShadowDialog.getLatestDialog() == ask);
        scan(SCALE, frame(6, 80, 540, true));
        // 540 differs from 500 by 40, which opens a new question; it stays unanswered, so the
        // count remains 2.
        assertTrue(ShadowDialog.getLatestDialog() != ask);
        assertEquals(2, readings("userBob"));
    }

    private Dialog whose(MainActivity a, int item) {
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Every whose-reading question lists the second member at position 1.
        assertEquals(a.getString(R.string.main_whose_data), shadowOf(ask).getTitle().toString());
        assertEquals("Bob", ask.getListView().getAdapter().getItem(1));
        shadowOf(ask).clickOnItem(item);
        idle();
        return ask;
    }

    @Test
    public void visitorReadingKeptAsNewMember() {
        sp().edit().putString(StringConstant.SP_Login_ADDRESS, "").putString(StringConstant.SP_BindDevice_Address, "").commit();
        // With no login and no bound scale, the screen opens in visitor mode and shows the visitor
        // dialog.
        MainActivity a = main(new Intent().putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_fangke));
        // the visitor dialog: birthday, the suggested height (170 for a man), ok
        Dialog youke = ShadowDialog.getLatestDialog();
        youke.findViewById(R.id.ll_dl_edituser_item_age).performClick();
        DatePickerDialog birth = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from zero.
        birth.updateDate(1990, 6, 18);
        birth.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Clicking the height row takes the suggested height, 170 cm for the default sex.
        youke.findViewById(R.id.rl_dl_edituser_item_hei).performClick();
        youke.findViewById(R.id.bt_bl_edituser_ok).performClick();
        idle();
        String visitor = sp().getString(StringConstant.SP_CurrentUserName, "");
        // The visitor is stored as a member with an empty email, named with this prefix, and
        // becomes current.
        assertTrue(visitor.startsWith("youke"));
        assertEquals(170f, dao.fillCurrentUser(visitor, "").getHeight(), 0);
        assertEquals(View.GONE, a.findViewById(R.id.tv_main_keep).getVisibility());
        // With no scale bound, a reading from any address is accepted, unlike the foreign frame in
        // the broken-frames test.
        scan("AA:BB:CC:00:00:09", frame(1, 72.3f, 480, true));
        assertEquals("72.3kg", text(a, R.id.tv_main_weight));
        assertEquals(1, readings(visitor));
        // The keep button appears only after a reading; it hands that reading to the new-member
        // screen as a serialized BodyFatData.
        a.findViewById(R.id.tv_main_keep).performClick();
        Intent keep = shadowOf(a).getNextStartedActivity();
        assertEquals(EditNewUserActivity.class.getName(), keep.getComponent().getClassName());
        assertEquals("MainActivity", keep.getStringExtra(StringConstant.IT_ACTSkip_FaQiZhe));
        assertEquals(StringConstant.IT_Type_edituser, keep.getStringExtra(StringConstant.IT_ACTSkip_Type));
        assertEquals("bodyfat", keep.getStringExtra(StringConstant.IT_ACTSkip_includeData));
        BodyFatData kept = (BodyFatData) keep.getSerializableExtra("bodyfat");
        assertEquals(72.3f, kept.getWeight(), 0);
        assertTrue(kept.getBfr() > 0);
    }

    @Test
    public void membersSwitchedEditedAndDeleted() throws Exception {
        addMember("Amy", 2, 0);
        addMember("Bob", 1, 0);
        sp().edit().putString(StringConstant.SP_CurrentUserName, "Amy").commit();
        MainActivity a = main(new Intent());
        a.findViewById(R.id.tv_main_members).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_main_members).getVisibility());
        ExpandableListView elv = (ExpandableListView) a.findViewById(R.id.elv_main_users);
        assertEquals("Bob", ((UserInfos) elv.getExpandableListAdapter().getGroup(1)).getName());
        // The child view is built from the adapter and clicked directly, without being shown.
        View bob = elv.getExpandableListAdapter().getChildView(1, 0, true, null, elv);
        // This row makes the second member current and retitles the screen.
        bob.findViewById(R.id.elitem_child_rl_two_test).performClick();
        assertEquals("Bob", sp().getString(StringConstant.SP_CurrentUserName, ""));
        assertEquals("Bob", text(a, R.id.tv_main_name));
        bob.findViewById(R.id.elitem_child_rl_two_editor).performClick();
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(EditUserNewActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("Bob", edit.getStringExtra("name"));
        // adding is refused past MaxUserNumber
        int max = StringConstant.MaxUserNumber;
        // With two members and a limit of 2, adding is refused with a toast; the limit is restored
        // straight after the one click.
        StringConstant.MaxUserNumber = 2;
        a.findViewById(R.id.tv_main_adduser).performClick();
        StringConstant.MaxUserNumber = max;
        assertEquals(a.getString(R.string.main_max_user), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.tv_main_adduser).performClick();
        assertEquals(EditNewUserActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // long press deletes after the confirm, on the server then locally
        elv.getOnItemLongClickListener().onItemLongClick(elv, null, elv.getFlatListPosition(
                ExpandableListView.getPackedPositionForGroup(1)), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_tips_ok).performClick();
        // Deletion hits the server first and then the database, so the test polls the DAO until
        // the row is gone.
        await(() -> !dao.queryUserExist("Bob", EMAIL));
        assertEquals(a.getString(R.string.shanchuchenggong), ShadowToast.getTextOfLatestToast());
        // The first member becomes current again and one group remains.
        assertEquals("Amy", text(a, R.id.tv_main_name));
        assertEquals(1, elv.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void menuItemsOpenTheirScreens() {
        addMember("Amy", 2, 0);
        MainActivity a = main(new Intent());
        // Each pair holds a menu position and the EXTRA_HTML value it must send.
        int[][] about = {{0, AboutInfoNewActivity.EXTRA_HTML_INTRODUCE}, {2, AboutInfoNewActivity.EXTRA_HTML_VIDEO},
                {3, AboutInfoNewActivity.EXTRA_HTML_TEAM}, {9, AboutInfoNewActivity.EXTRA_HTML_US}};
        for (int[] item : about) {
            menu(a, item[0]);
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(AboutInfoNewActivity.class.getName(), i.getComponent().getClassName());
            assertEquals(item[1], i.getIntExtra(AboutInfoNewActivity.EXTRA_HTML, -1));
        }
        menu(a, 1);
        assertEquals(BaikeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        menu(a, 7);
        assertEquals(BindDeviceActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // the device row's label changes in place
        ((com.raltazo.iweight.adapter.RightSlindingAdapter) menuAdapter(a)).setBindString(R.string.bind_success);
        // setBindString relabels position 7 without changing the row count, 10, or other rows such
        // as position 5.
        assertEquals(10, menuAdapter(a).getCount());
        assertEquals(R.string.bind_success, menuAdapter(a).getItem(7));
        assertEquals(R.string.mubiaotixing, menuAdapter(a).getItem(5));
        a.findViewById(R.id.tv_main_share).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(MainActivity.TAG, share.getStringExtra(StringConstant.IT_ACTSkip_FaQiZhe));
        a.findViewById(R.id.tv_main_fastshare).performClick();
        // Fast share completes in place and only shows a toast.
        assertEquals(a.getString(R.string.ssdk_oks_share_completed), ShadowToast.getTextOfLatestToast());
        // the red point follows the stored flags
        sp().edit().putBoolean(StringConstant.RedPoint_sp_setting_newVersion, true).commit();
        // The red point reads the stored flag when the broadcast arrives.
        app.sendBroadcast(new Intent(StringConstant.RedPoint_BroadcastAction));
        idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.v_main_redpoint).getVisibility());
        a.findViewById(R.id.tv_main_logout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Logout clears the login address, opens login and finishes the main screen.
        assertEquals("", sp().getString(StringConstant.SP_Login_ADDRESS, "x"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void menuGoalUnitAndFeedbackTakeEffect() throws Exception {
        addMember("Amy", 2, 0);
        // A weight dated today shows at once as 65.0kg.
        dao.updateOneUserInfos(member("Amy", 2, 65f, new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        MainActivity a = main(new Intent());
        assertEquals("65.0kg", text(a, R.id.tv_main_weight));
        menu(a, 6);
        AlertDialog units = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(units).clickOnItem(1);
        idle();
        // Item 1 switches to pounds: 65 kg shows as 143.3lb and the member's unit field becomes 1.
        assertEquals("143.3lb", text(a, R.id.tv_main_weight));
        assertEquals(1, dao.fillCurrentUser("Amy", EMAIL).getWeidanwei());
        // goal in lb, kept in kg
        menu(a, 5);
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((NumberPicker) pop.findViewById(R.id.np_pop_first)).setValue(132);
        pop.findViewById(R.id.btn_pop_ok).performClick();
        idle();
        assertEquals(59.9f, dao.fillCurrentUser("Amy", EMAIL).getMubiao(), 0.01);
        // feedback kept under feedbackDirPath and posted to the log server
        menu(a, 8);
        AlertDialog fb = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(fb).getView()).setText("Works well");
        fb.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Feedback is saved to a file and posted; the toast appears only after the post, so the
        // test waits for it before counting the one saved file.
        await(() -> a.getString(R.string.main_feedback_done).equals(ShadowToast.getTextOfLatestToast()));
        File[] kept = new File(StringConstant.feedbackDirPath).listFiles();
        assertEquals(1, kept.length);
    }

    // ---------------------------------------------------------------- helpers

    /** An advertisement: flags, then 0B FF 26 08 AC, serial, weight x10, impedance, 0, checksum. */
    public static byte[] frame(int serial, float kg, int adc, boolean goodSum) {
        // Weight is sent in tenths of a kilogram: 62.5 kg becomes 625, sent as the bytes 2 and
        // 113; impedance 520 is sent as 2 and 8.
        int w = Math.round(kg * 10);
        // Two length-prefixed structures: the flags, then 11 bytes of manufacturer-specific data
        // (type 0xFF).
        byte[] b = {2, 1, 6, 0x0B, (byte) 0xFF, 0x26, 0x08, (byte) 0xAC, (byte) serial, (byte) (w >> 8), (byte) w,
                (byte) (adc >> 8), (byte) adc, 0, 0};
        int sum = 0;
        // The checksum is the low byte of the sum of bytes 8 to 13: for serial 1, 62.5 kg and
        // impedance 520 that is 1 + 2 + 113 + 2 + 8 + 0 = 126.
        for (int i = 8; i < 14; i++) {
            sum += b[i] & 0xFF;
        }
        // A bad frame stores the sum plus one, so only the checksum is wrong.
        b[14] = (byte) (goodSum ? sum : sum + 1);
        return b;
    }

    private void scan(String address, byte[] record) {
        // The callback list is copied first, so a callback that unregisters while handling the
        // frame does not disturb the loop.
        for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            android.bluetooth.BluetoothDevice d = ShadowBluetoothDevice.newInstance(address);
            // Every simulated device gets the same name, which binding stores as the device name.
            shadowOf(d).setName("SWAN");
            cb.onLeScan(d, -60, record);
        }
        idle();
    }

    private MainActivity main(Intent extras) {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtras(extras));
        return c.setup().get();
    }

    private void menu(MainActivity a, int position) {
        ListView lv = (ListView) a.findViewById(R.id.lv_main_menu);
        lv.performItemClick(null, position, position);
        idle();
    }

    private android.widget.Adapter menuAdapter(MainActivity a) {
        return ((ListView) a.findViewById(R.id.lv_main_menu)).getAdapter();
    }

    private static String name(ListView lv, int i) {
        return ((com.raltazo.iweight.entity.MyMainListViewEntity) lv.getAdapter().getItem(i)).getName();
    }

    private UserInfos member(String name, int sex, float weight, String date) {
        // A member row with height 180, age 30 and sex, weight and last-measured date as given;
        // the table name follows the same scheme as addMember.
        return new UserInfos(0, name, sex, 30, "1990-01-01", null, 180, weight, 0, 0, 0, "user" + name, EMAIL, "", 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, date, "08:00:00");
    }

    private void addMember(String name, int sex, float weight) {
        dao.creatNewTable("user" + name);
        assertTrue(dao.adduser(name, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), sex, "1990-01-01", "180",
                weight + "", "user" + name, EMAIL, "", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                dao.getUserNumberLimit8(EMAIL), 0, null, null));
        // Only the first member added becomes current when none is stored.
        if (sp().getString(StringConstant.SP_CurrentUserName, "").isEmpty()) {
            sp().edit().putString(StringConstant.SP_CurrentUserName, name).commit();
        }
    }

    private int readings(String table) {
        // Counts every row in the table; the table name is concatenated straight into the SQL.
        android.database.Cursor c = DatabaseManager.getInstance().openDatabase().rawQuery("select count(*) from " + table, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        // Each openDatabase is paired with a closeDatabase on the shared manager.
        DatabaseManager.getInstance().closeDatabase();
        return n;
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private SharedPreferences sp() {
        return app.getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
    }

    private static void idle() {
        // Runs only tasks already due on the main looper, without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
