/*
 * Reads and writes the saved-login table in user.db through its own open helper. Every method
 * opens a database, runs one query or write, and closes the cursor and the database before
 * returning, so no connection is kept between calls. saveUser is the only writer, and it chooses
 * between update and insert by the update's row count.
 */
package com.raltazo.iweight.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raltazo.iweight.db.UserSQLiteOpenHelper;
import com.raltazo.iweight.utils.L;

import java.util.ArrayList;

/**
 * user.db的user表：登录过的账户（emailaddress, password, isremember）。
 * 账户的id一经保存就不变，游客成员的名字（HandleData.returnYoukeName）用它。
 */
public class UserDao {

    private static final String TAG = "UserDao";
    private UserSQLiteOpenHelper helper;

    public UserDao(Context context) {
        helper = new UserSQLiteOpenHelper(context);
    }

    /**
     * @return 该账户在user表中的id，没有保存过时为0
     */
    public int findId(String emailaddress) {
        int id = 0;
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("user", new String[]{"id"}, "emailaddress=?",
                new String[]{emailaddress}, null, null, null);
        // Only the first matching row is read if an address was stored more than once.
        if (cursor.moveToNext()) {
            id = cursor.getInt(0);
        }
        cursor.close();
        db.close();
        return id;
    }

    /**
     * 登录成功后保存账户：已有则更新（id不变），没有则新增。不记住密码时不保存密码。
     */
    public void saveUser(String emailaddress, String password, boolean isremember) {
        L.i(TAG, "saveUser");
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // An empty string rather than null, so a password saved earlier is overwritten when the
        // account next logs in without remembering.
        values.put("password", isremember ? password : "");
        // Stored as the text "true" or "false"; findPassword matches on the literal "true".
        values.put("isremember", String.valueOf(isremember));
        // update returns how many rows changed. At 0 the address is new, so it is added to the
        // values and a row is inserted; an existing row keeps its id.
        if (db.update("user", values, "emailaddress=?", new String[]{emailaddress}) == 0) {
            values.put("emailaddress", emailaddress);
            db.insert("user", null, values);
        }
        db.close();
    }

    /**
     * @return 保存过的所有账户，最近新增的在前
     */
    public ArrayList<String> findAllEmail() {
        ArrayList<String> emails = new ArrayList<String>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // Ordered by id, and updates keep ids, so logging into an account again does not move it
        // to the front.
        Cursor cursor = db.query("user", new String[]{"emailaddress"}, null, null, null, null, "id desc");
        while (cursor.moveToNext()) {
            emails.add(cursor.getString(0));
        }
        cursor.close();
        db.close();
        return emails;
    }

    /**
     * @return 记住了密码的账户的密码，否则为""
     */
    public String findPassword(String emailaddress) {
        String password = "";
        SQLiteDatabase db = helper.getReadableDatabase();
        // Both conditions must hold, so an account saved with isremember false gives "".
        Cursor cursor = db.query("user", new String[]{"password"}, "emailaddress=? and isremember=?",
                new String[]{emailaddress, "true"}, null, null, null);
        if (cursor.moveToNext()) {
            password = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return password;
    }
}
