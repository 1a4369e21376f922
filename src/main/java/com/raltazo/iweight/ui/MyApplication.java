/*
 * Sets up the app-wide database manager when the process starts, before any screen runs. It also
 * holds a first-run flag that other code sets and reads.
 */
package com.raltazo.iweight.ui;

import android.app.Application;

import com.raltazo.iweight.db.DatabaseManager;
import com.raltazo.iweight.db.UserInfosSQLiteOpenHelper;

public class MyApplication extends Application {

    /**
     * 是否第一次运行（或升级后第一次运行），WelcomeActivity按保存的版本名设置。
     */
    private boolean isFirst;

    @Override
    public void onCreate() {
        super.onCreate();
        DatabaseManager.initializeInstance(new UserInfosSQLiteOpenHelper(getApplicationContext()));
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }
}
