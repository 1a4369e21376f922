/*
 * Keeps one shared SQLiteDatabase behind a reference count. Each openDatabase increments the count
 * and opens the database only on the first call; each closeDatabase decrements it and closes at
 * zero. Callers must pair the two calls. The static methods synchronize on the class and the
 * instance methods on the instance.
 */
package com.raltazo.iweight.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raltazo.iweight.utils.L;

/**
 * 所有DAO方法共用的一个数据库连接：openDatabase()和closeDatabase()成对调用，
 * 计数回到0时才真正关闭，这样多个线程同时访问也只用一个连接。
 * 由MyApplication.onCreate()用UserInfosSQLiteOpenHelper初始化。
 */
public class DatabaseManager {

    private static DatabaseManager instance;
    private SQLiteOpenHelper mDatabaseHelper;
    private SQLiteDatabase mDatabase;
    private int mOpenCounter;

    private DatabaseManager(SQLiteOpenHelper helper) {
        mDatabaseHelper = helper;
    }

    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        // Initializing again with the same helper keeps the existing instance and its counter; a
        // different helper replaces both.
        if (instance == null || instance.mDatabaseHelper != helper) {
            if (instance != null) {
                // 换了helper（新的Application），旧连接不再使用
                instance.mDatabaseHelper.close();
            }
            instance = new DatabaseManager(helper);
        }
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName()
                    + " is not initialized, call initializeInstance(..) first.");
        }
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        // Example: three opens call getWritableDatabase once and leave the counter at 3; the third
        // close brings it to 0 and closes the database.
        mOpenCounter++;
        if (mOpenCounter == 1) {
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    public synchronized void closeDatabase() {
        mOpenCounter--;
        // Only the close that brings the count to exactly 0 closes the database.
        if (mOpenCounter == 0) {
            L.i("DatabaseManager", "closeDatabase");
            mDatabase.close();
        }
    }
}
