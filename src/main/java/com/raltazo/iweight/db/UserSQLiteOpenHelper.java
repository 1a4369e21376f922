/*
 * Opens user.db. On first run it creates a user table with email, password and isremember columns,
 * plus the defaultuser table whose schema comes from StringConstant. onUpgrade only logs, so
 * raising userDBVersion changes no tables.
 */
package com.raltazo.iweight.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.utils.L;

public class UserSQLiteOpenHelper extends SQLiteOpenHelper {

    public static String TAG = "UserSQLiteOpenHelper";

    public UserSQLiteOpenHelper(Context context) {
        super(context, "user.db", null, StringConstant.userDBVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        L.i(TAG, "DBonCreate");
         db.execSQL("create table user (id integer primary key autoincrement, emailaddress varchar(45), password varchar(200), isremember varchar(20))");
        String s = StringConstant.CreatDefaultUserPullInfoTable;
        db.execSQL(s);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        L.i(TAG, "onUpgrade");
    }
}
