/*
 * Drives the member screens end to end under Robolectric and checks what they leave in the
 * database, the shared preferences and the started activities. Each test builds an activity,
 * clicks views by id, answers the popup pickers through assertPicked and pick, and then reads the
 * stored member back through the DAO. Every click runs the main looper until it is idle, so the
 * work posted by click handlers has finished before the next assertion. setUp stores the login
 * address first, because the DAO calls and addMember are all keyed by that address.
 */
package com.raltazo.iweight.ui.member;

import static com.raltazo.iweight.sync.SyncUpdateTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.db.DatabaseManager;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.server.ServerStandIn;
import com.raltazo.iweight.sync.SyncUpdateTest;
import com.raltazo.iweight.ui.BindDeviceActivity;
import com.raltazo.iweight.ui.EditNewUserActivity;
import com.raltazo.iweight.ui.EditUserNewActivity;
import com.raltazo.iweight.ui.MainActivity;
import com.raltazo.iweight.utils.SyncData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3 and 4: a member created, edited and deleted through the member screens and their popups. */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {
    /**
     * Account address used for every member created or queried here.
     */
    private static final String EMAIL = "amy@example.com";
    private Context app;
    /**
     * Shared by the tests to seed members and to read back what the screens saved.
     */
    private final UserInfosSQLiteDAO dao = new UserInfosSQLiteDAO();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Commits synchronously, so the preference is in place before any activity reads it in
        // setUp().
        prefs().edit().putString(StringConstant.SP_Login_ADDRESS, EMAIL).commit();
    }

    @Test
    public void newMemberCreatedThroughThePopups() throws Exception {
        EditNewUserActivity a = Robolectric.buildActivity(EditNewUserActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_edituser_name)).setText("Amy Li");
        // Female is stored as sex 2, which is checked against the saved member below.
        click(a, R.id.tv_female);
        click(a, R.id.ll_edituser_item_age);
        DatePicker birth = (DatePicker) popup().findViewById(R.id.dp_pop_birth);
        // The birth picker opens at 1990 before any date has been chosen.
        assertEquals(1990, birth.getYear());
        // DatePicker months are zero-based, so month 2 is March and this is saved as "1988-03-09".
        birth.updateDate(1988, 2, 9);
        click(popup(), R.id.btn_pop_birth_ok);
        // English: feet and inches; the picker opens at 170 cm = 5 ft 7 in
        click(a, R.id.ll_edituser_item_hei);
        // 170 cm is 66.93 in, so the picker shows 5 ft and rounds the inches to 7.
        assertPicked(5, 7);
        // 5 ft 5 in is 65 in, or 165.1 cm, which is saved as 165.
        pick(5, 5);
        assertEquals("5 ft 5 in", text(a, R.id.tv_edituser_hei));
        // English: pounds; opens at the suggested goal, 165 cm female -> 54 kg = 119 lb
        click(a, R.id.ll_edituser_item_mubiao);
        // The -1 means the second column is hidden, because pounds take a single picker.
        assertPicked(119, -1);
        // 121 lb times 0.4536 gives 54.88 kg, which is saved as 54.9.
        pick(121, 0);
        // a photo from the gallery, cropped into the head-icon file: the picked image stays as it was
        Intent crop = cropFromGallery(a);
        // The screen reads the cropped photo from this fixed file, so the test writes a 300 x 300
        // JPEG there before it returns the crop result.
        File cropped = new File(StringConstant.img_HeadIcon);
        cropped.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
        click(a, R.id.btn_edituser_finish);

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BindDeviceActivity.class.getName(), next.getComponent().getClassName());
        // The "hasinfo" extra is false for a member who is created here rather than edited.
        assertFalse(next.getBooleanExtra("hasinfo", true));
        UserInfos amy = dao.fillCurrentUser("Amy Li", EMAIL);
        assertEquals(2, amy.getSex());
        assertEquals("1988-03-09", amy.getBirthday());
        assertEquals(165f, amy.getHeight(), 0);
        assertEquals(54.9f, amy.getMubiao(), 0.01);
        // The member's data table name drops the space from "Amy Li".
        assertEquals("userAmyLi1", amy.getDataChartName());
        // The saved head icon has the width of the image decoded from the cropped file, which
        // shows the crop output was used and not the gallery image.
        assertEquals(MediaStore.Images.Media.getBitmap(app.getContentResolver(), Uri.fromFile(cropped)).getWidth(),
                amy.getHeadion().getWidth());
        assertTrue(tableExists("userAmyLi1"));
        // Finishing creation makes the new member the current user.
        assertEquals("Amy Li", prefs().getString(StringConstant.SP_CurrentUserName, ""));
    }

    @Test
    public void implausibleHeightForTheAgeIsRefused() {
        // The height unit is forced to centimetres, so the picker has one column starting at 170.
        prefs().edit().putInt(StringConstant.USER_HEIGHT_UNIT, StringConstant.HEIGHT_UNIT_CM).commit();
        EditNewUserActivity a = Robolectric.buildActivity(EditNewUserActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_edituser_name)).setText("Tom");
        click(a, R.id.tv_male);
        click(a, R.id.ll_edituser_item_age);
        // The birth date is left at its default of 1990.
        click(popup(), R.id.btn_pop_birth_ok);
        click(a, R.id.ll_edituser_item_hei);
        assertPicked(170, -1);
        // A 95 cm male born in 1990 fails the plausibility check, so nothing is saved and no
        // screen is started.
        pick(95, 0);
        click(a, R.id.btn_edituser_finish);
        assertEquals(a.getString(R.string.shengaobuzhunque), ShadowToast.getTextOfLatestToast());
        assertFalse(dao.queryUserExist("Tom", EMAIL));
        assertNull(shadowOf(a).getNextStartedActivity());
        // a name the account already has, with a goal: refused, and that member's goal is kept
        addMember("Bob", 0);
        // Bob gets a 70 kg goal so the test can show that a refused duplicate does not overwrite
        // it.
        dao.updateOneUserMubiao(EMAIL, "Bob", 70f, 0);
        ((EditText) a.findViewById(R.id.et_edituser_name)).setText("Bob");
        click(a, R.id.ll_edituser_item_hei);
        pick(170, 0);
        click(a, R.id.ll_edituser_item_mubiao);
        pick(60, 0);
        click(a, R.id.btn_edituser_finish);
        assertEquals(a.getString(R.string.yonghuyicunzai), ShadowToast.getTextOfLatestToast());
        assertEquals(70f, dao.fillCurrentUser("Bob", EMAIL).getMubiao(), 0);
    }

    @Test
    public void memberEditedThenDeletedOnTheServer() throws Exception {
        // The server is started before any member exists so that the later upload and delete can
        // reach it on port 18089.
        ServerStandIn.start(18089);
        addMember("Amy", 0);
        // Bob's weight unit 2 makes the edit screen show the goal in stone.
        addMember("Bob", 2);
        // stone goal: opens at the suggestion 180 cm male -> 71 kg = 156.5 lb = 11 st 3 lb
        EditUserNewActivity a = edit("Bob");
        click(a, R.id.ll_edituser_item_mubiao);
        // 71 kg is 156.5 lb, which rounds to 157 lb, or 11 st 3 lb.
        assertPicked(11, 3);
        pick(10, 3);
        assertEquals("10:3 st", text(a, R.id.tv_edituser_target));
        cropFromGallery(a);
        click(a, R.id.btn_edituser_finish);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // 10 st 3 lb is 143 lb, or 64.86 kg, which is saved as 64.9.
        assertEquals(64.9f, dao.fillCurrentUser("Bob", EMAIL).getMubiao(), 0.01);

        // on the server too, asked by this device: the account's other devices are pushed the delete
        SyncData.upload(app, EMAIL);
        // This device's push id; the delete push must go to the account's other devices and skip
        // this one.
        prefs().edit().putString(StringConstant.Push_userid, "device-7").commit();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // Standard output is captured because the push that is sent is only visible in the printed
        // log; the finally block restores it even if the delete fails.
        System.setOut(new PrintStream(out, true));
        try {
            a = edit("Bob");
            delete(a);
            // Deleting on the server finishes asynchronously, so the test waits until the activity
            // is finishing.
            await(a::isFinishing);
        } finally {
            System.setOut(stdout);
        }
        assertTrue(out.toString().contains("(not device-7): {\"deleteuser\":\"Bob\""));
        assertFalse(SyncUpdateTest.fetch("weightuser/selectList?emailAddress=" + EMAIL).contains("\"Bob\""));
        assertEquals(a.getString(R.string.shanchuchenggong), ShadowToast.getTextOfLatestToast());
        assertFalse(dao.queryUserExist("Bob", EMAIL));
        assertFalse(tableExists("userBob"));
        // Once Bob is removed, the remaining member Amy becomes the current user.
        assertEquals("Amy", prefs().getString(StringConstant.SP_CurrentUserName, ""));
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deleteRefusedWhileOffline() {
        addMember("Bob", 0);
        // A null active network makes the screen see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        EditUserNewActivity a = edit("Bob");
        delete(a);
        assertEquals(a.getString(R.string.network_disconnect), ShadowToast.getTextOfLatestToast());
        // The confirmation dialog is closed even though the delete was refused.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(dao.queryUserExist("Bob", EMAIL));
        assertFalse(a.isFinishing());
    }

    @Test
    public void jinGoalIsKeptInKg() {
        // Weight unit 3 shows the goal in jin, at 2 jin per kilogram.
        addMember("Bob", 3);
        dao.updateOneUserMubiao(EMAIL, "Bob", 65f, 0);
        EditUserNewActivity a = edit("Bob");
        // 65 kg is shown as 130 jin.
        assertEquals("130" + a.getString(R.string.jin), text(a, R.id.tv_edituser_target));
        click(a, R.id.ll_edituser_item_mubiao);
        assertPicked(130, -1);
        pick(131, 0);
        click(a, R.id.btn_edituser_finish);
        // 131 jin is stored as 65.5 kg, with no rounding through pounds.
        assertEquals(65.5f, dao.fillCurrentUser("Bob", EMAIL).getMubiao(), 0.001);
    }

    private EditUserNewActivity edit(String name) {
        // The screen finds the member to edit through the "name" extra.
        return Robolectric.buildActivity(EditUserNewActivity.class, new Intent(app, EditUserNewActivity.class)
                .putExtra("name", name)).setup().get();
    }

    /** Picks a gallery image; the crop it asks for writes to the head-icon file, not over the image. */
    private static Intent cropFromGallery(Activity a) {
        // The content URI handed back as the gallery result; the crop request must keep it as its
        // data.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        click(a, R.id.iv_edituser_camera);
        // The first item of the photo-source dialog chooses the gallery.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals(picked, crop.getData());
        // The crop writes its output to the head-icon file rather than over the picked image.
        assertEquals(Uri.fromFile(new File(StringConstant.img_HeadIcon)), crop.getParcelableExtra("output"));
        return crop;
    }

    private void delete(Activity a) {
        // Opens the confirmation dialog, whose OK button starts the delete.
        click(a, R.id.tv_edituser_action_delete);
        Dialog tips = ShadowDialog.getLatestDialog();
        tips.findViewById(R.id.btn_tips_ok).performClick();
        idle();
    }

    /**
     * Inserts a member straight through the DAO, creating its "user" + name table first. weidanwei
     * selects the weight unit the edit screen uses: 2 gives stone and 3 gives jin, as the tests
     * rely on.
     */
    private void addMember(String name, int weidanwei) {
        dao.creatNewTable("user" + name);
        assertTrue(dao.adduser(name, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), 1, "1985-01-20", "180", "0",
                "user" + name, EMAIL, "", 0, weidanwei, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                dao.getUserNumberLimit8(EMAIL), 0, null, null));
    }

    private boolean tableExists(String table) {
        // Looks the name up in sqlite_master, so a dropped member table reads as absent.
        Cursor c = DatabaseManager.getInstance().openDatabase()
                .rawQuery("select name from sqlite_master where type='table' and name=?", new String[]{table});
        boolean exists = c.moveToFirst();
        c.close();
        // Closes the cursor and then the database, which pairs this call with the openDatabase()
        // above.
        DatabaseManager.getInstance().closeDatabase();
        return exists;
    }

    private View popup() {
        // The content of the popup window shown most recently, where the birth, height and goal
        // pickers live.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private void assertPicked(int first, int second) {
        assertEquals(first, ((NumberPicker) popup().findViewById(R.id.np_pop_first)).getValue());
        NumberPicker np = (NumberPicker) popup().findViewById(R.id.np_pop_second);
        // A negative second value means the unit uses one column, so the second picker must be
        // hidden.
        if (second >= 0) {
            assertEquals(second, np.getValue());
        } else {
            assertEquals(View.GONE, np.getVisibility());
        }
    }

    private void pick(int first, int second) {
        ((NumberPicker) popup().findViewById(R.id.np_pop_first)).setValue(first);
        ((NumberPicker) popup().findViewById(R.id.np_pop_second)).setValue(second);
        // The window is captured before OK is clicked, so the test checks that this same popup was
        // dismissed.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(popup(), R.id.btn_pop_ok);
        assertFalse(window.isShowing());
    }

    private static void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private android.content.SharedPreferences prefs() {
        return app.getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
    }

    private static void idle() {
        // Runs every task queued on the main looper, including work that click handlers post.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
