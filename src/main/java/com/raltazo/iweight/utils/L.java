package com.raltazo.iweight.utils;

import android.util.Log;

/**
 * Logging and the app-wide switches.
 */
public class L {

    private static final String TAG = "iweight";

    /** Debug mode: info logs and the toasts meant for developers only. */
    public static boolean isDebug = false;
    /** After login the push tags are set and uploaded. */
    public static boolean isOpenTags = true;
    /** Factory mode: the start clears login, current member and bound scale and opens the main screen as a visitor. */
    public static boolean isFactory = false;

    private L() {
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    /** Errors are always logged, whatever isDebug says. */
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** An error under the default tag. */
    public static void e(String msg) {
        e(TAG, msg);
    }
}
