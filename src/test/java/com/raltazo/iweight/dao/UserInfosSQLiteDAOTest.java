/*
 * Runs UserInfosSQLiteDAO under Robolectric against a real users.db. The first test creates a
 * member with its own readings table and stores readings through measure. It then checks per-day,
 * per-week, per-month and per-year averages, single-reading deletion, the trimmed yearly average,
 * the stored goal and deletion of the member. The second test writes a version-3 schema by hand
 * and lets the next DAO call open it, so the helper's upgrade runs before members and readings are
 * read back. JUnit builds a new instance for each test, so each test gets its own dao field.
 */
package com.raltazo.iweight.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.raltazo.iweight.db.UserInfosSQLiteOpenHelper;
import com.raltazo.iweight.entity.UserCodes;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.entity.WeekNewTimes;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.Transform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** users.db through the DatabaseManager that MyApplication sets up. */
@RunWith(RobolectricTestRunner.class)
public class UserInfosSQLiteDAOTest {
    /**
     * The account every member in the first test belongs to; in the upgrade test it is shared by
     * Amy and Cat, so numbering can be checked within one account.
     */
    private static final String MAIL = "amy@example.com";
    private final UserInfosSQLiteDAO dao = new UserInfosSQLiteDAO();

    /**
     * Stores one reading with height 165 and age 35 held fixed. The weekday name and serial are
     * derived from the date, and BMI is computed by HandleData from age, height and weight. A bfr
     * of 0 stands for a reading without a fat value.
     */
    private void measure(String table, String date, String time, float weight, float bfr) {
        dao.addDataIntoDataTable(table, date, time, HandleData.returnDay2WeekName(date),
                HandleData.returnDay2WeekSerial(date), 165, weight, HandleData.returnBmiValue(35, 165, weight),
                0, 35, 2, bfr, 0, 0, 0, 0, 0, 0, 0, 0, 500);
    }

    /**
     * Compares results in order against parallel arrays. The size check runs first, so a missing
     * period fails there rather than as an index error. Averages are allowed a 0.01 tolerance.
     */
    private static void assertAverages(ArrayList<UserCodes> codes, String[] labels, float[] weights, float[] bfrs) {
        assertEquals(labels.length, codes.size());
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], codes.get(i).getDate());
            assertEquals(weights[i], codes.get(i).getWeight(), 0.01f);
            assertEquals(bfrs[i], codes.get(i).getBfr(), 0.01f);
        }
    }

    @Test
    public void memberMeasuredAndReadBackByDayWeekMonthYear() {
        // as EditNewUserActivity creates a member
        String table = "userAmy" + dao.getAIdForAddNewUser();
        // The readings table must exist before adduser records its name as the member's chart
        // table.
        assertTrue(dao.creatNewTable(table));
        assertTrue(dao.adduser("Amy", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 2, "1990-05-01",
                "165.0", "0", table, MAIL, "", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                dao.getUserNumberLimit8(MAIL), 0, null, null));
        measure(table, "2025-12-30", "08:00:00", 60, 30);
        measure(table, "2025-12-30", "20:00:00", 62, 0); // no impedance: left out of the fat average
        measure(table, "2026-01-02", "08:00:00", 61, 29);
        measure(table, "2026-01-20", "08:00:00", 58, 28);
        // Copies the newest reading (2026-01-20, 58 kg) into the member row; the return value is
        // the count of rows updated.
        assertEquals(1, dao.updateOneUserInfos_byUserCodes(dao.getLastUserCodes(table), MAIL, "Amy"));
        UserInfos amy = dao.fillCurrentUser("Amy", MAIL);
        assertEquals(58, amy.getWeight(), 0.01f);
        assertEquals("2026-01-20", amy.getDate());
        assertEquals(1, amy.getNumber());

        // the periods HistoryTwoActivity derives from the recorded dates
        ArrayList<String> days = new ArrayList<>();
        // Four readings fall on three dates, and the expected list has each date only once. The
        // list is sorted because the assertion fixes an order.
        dao.getAllRecDate_String(table, days);
        Collections.sort(days);
        assertEquals(Arrays.asList("2025-12-30", "2026-01-02", "2026-01-20"), days);
        ArrayList<UserCodes> codes = new ArrayList<>();
        // 12-30 averages 60 and 62 to 61. Its fat average is 30 alone, because the 0 reading is
        // left out.
        dao.queryDatas_ofDay_HT(table, 0, codes, days);
        assertAverages(codes, new String[]{"12-30", "01-02", "01-20"}, new float[]{61, 61, 58}, new float[]{30, 29, 28});
        codes.clear();
        // The first week holds 60, 62 and 61, averaging 61, with fat values 30 and 29 giving 29.5.
        // The second week holds only 58 and 28.
        dao.queryDatas_ofWeek_HT(table, 1, codes, new ArrayList<>(Arrays.asList(
                new WeekNewTimes("2025-12-28", "2026-01-03"), new WeekNewTimes("2026-01-18", "2026-01-24"))));
        assertAverages(codes, new String[]{"12/28-01/03", "01/18-01/24"}, new float[]{61, 58}, new float[]{29.5f, 28});
        codes.clear();
        // Labels are yy-MM. 2026-01 holds 61 and 58, giving 59.5, and fat values 29 and 28, giving
        // 28.5.
        dao.queryDatas_ofMonth_HT(table, 2, codes, new ArrayList<>(Arrays.asList("2025-12", "2026-01")));
        assertAverages(codes, new String[]{"25-12", "26-01"}, new float[]{61, 59.5f}, new float[]{30, 28.5f});
        codes.clear();
        // Each year here holds exactly one month of readings, so the year averages equal the month
        // averages.
        dao.queryDatas_ofYear_HT(table, 3, codes, new ArrayList<>(Arrays.asList("2025", "2026")));
        assertAverages(codes, new String[]{"2025", "2026"}, new float[]{61, 59.5f}, new float[]{30, 28.5f});

        // one record deleted, as the day's history does
        assertTrue(dao.deleteSingleData(table, "2025-12-30", "20:00:00"));
        codes.clear();
        // The day query returns one entry per reading (two in the upgrade test), so one entry left
        // proves the deletion.
        dao.queryDatas_ofDay(table, "2025-12-30", codes, 0);
        assertEquals(1, codes.size());
        assertEquals(60, codes.get(0).getWeight(), 0.01f);

        // a year's trimmed average leaves out its highest and lowest reading
        measure(table, "2027-03-01", "08:00:00", 70, 0);
        measure(table, "2027-03-02", "08:00:00", 72, 0);
        measure(table, "2027-03-03", "08:00:00", 77, 0);
        // With 70, 72 and 77, dropping the highest and lowest leaves 72, which lands in values as
        // the year's one figure.
        ArrayList<Float> values = new ArrayList<>();
        dao.queryDatas_ofYear_New(table, "2027", codes, new ArrayList<>(Arrays.asList("2027")), 3, 0, values,
                new ArrayList<>());
        assertEquals(Arrays.asList(72f), values);

        // the members list keeps the goal's decimals
        dao.updateOneUserMubiao(MAIL, "Amy", 54.9f, 0);
        ArrayList<UserInfos> members = new ArrayList<>();
        dao.initusers(members, MAIL);
        assertEquals(54.9f, members.get(0).getMubiao(), 0.001f);

        // a member deleted by name, with its readings
        assertTrue(dao.deleteUserByName(table, MAIL, "Amy"));
        assertFalse(dao.queryUserExist("Amy", MAIL));
    }

    @Test
    public void version3DatabaseIsUpgraded() {
        // Uses the path the app's helper will open. The parent directory is created because no
        // database has been opened yet in this test.
        File file = RuntimeEnvironment.getApplication().getDatabasePath(UserInfosSQLiteOpenHelper.userInfosDBName);
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The old member table has no number, bfr or date columns; the asserts below read those
        // from the upgraded rows.
        old.execSQL("create table userinfos (id integer primary key autoincrement, name varchar(20), photo BLOB,"
                + " sex integer, birthday varchar(20), height varchar(20), weight varchar(20), dataChartName varchar(20),"
                + " email varchar(20), syncflag integer, mubiao integer, weidanwei integer, tdanwei integer)");
        old.execSQL(UserInfosSQLiteOpenHelper.CreatAlarmTable);
        old.execSQL("create table userAmy1 (id integer primary key autoincrement, date varchar(20), time varchar(20),"
                + " weekname integer, weekserial integer, height varchar(20), weight varchar(20), bmi float,"
                + " syncflag integer, age float, sex integer)");
        // Amy and Cat share one account and Bob has another, so numbers are expected to restart
        // per account: 1 and 2 for MAIL, 1 for Bob.
        String[][] users = {{"Amy", MAIL}, {"Bob", "bob@example.com"}, {"Cat", MAIL}};
        for (String[] u : users) {
            ContentValues v = new ContentValues();
            v.put("name", u[0]);
            v.put("email", u[1]);
            v.put("photo", Transform.Bitmap2Bytes(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
            v.put("sex", 1);
            v.put("birthday", "1980-01-01");
            v.put("height", "170");
            v.put("weight", "70");
            v.put("dataChartName", "user" + u[0] + "1");
            old.insert("userinfos", null, v);
        }
        old.execSQL("insert into userAmy1 (date, time, weight, height, sex) values ('2016-05-01', '08:00:00', '70.5', '170', 1)");
        // Version 3 makes the helper run its upgrade from 3 when the DAO next opens the file.
        old.setVersion(3);
        // Closed so the helper opens the file itself and sees the old version.
        old.close();

        ArrayList<UserInfos> amyAccount = dao.getAllUserInfos(MAIL);
        assertEquals(2, amyAccount.size());
        assertEquals(1, amyAccount.get(0).getNumber());
        assertEquals(2, amyAccount.get(1).getNumber());
        // The columns added by the upgrade read back as bfr 0 and a null date.
        assertEquals(0, amyAccount.get(1).getBfr(), 0);
        assertNull(amyAccount.get(1).getDate());
        assertEquals(1, dao.getAllUserInfos("bob@example.com").get(0).getNumber());

        // Works only if the upgrade added the bfr column to the existing readings table.
        measure("userAmy1", "2016-05-01", "20:00:00", 70.1f, 21);
        ArrayList<UserCodes> day = new ArrayList<>();
        dao.queryDatas_ofDay("userAmy1", "2016-05-01", day, 0);
        assertEquals(2, day.size());
        // The reading from before the upgrade has no fat value and reads back as 0.
        assertEquals(0, day.get(0).getBfr(), 0);
        assertEquals(21, day.get(1).getBfr(), 0.01f);
    }
}
