/*
 * Shows short toasts from any thread by routing each through onMain. onMain runs the action at
 * once on the main thread and otherwise posts it to the main looper.
 */
package com.raltazo.iweight.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts. A call from a worker thread is handed to the main thread.
 */
public class T {

    private T() {
    }

    public static void showShort(final Context context, final CharSequence message) {
        onMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showShort(final Context context, final int resId) {
        onMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    static void onMain(Runnable r) {
        // Comparing loopers tells whether the caller is on the main thread. A posted toast appears
        // asynchronously, after the caller has returned.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
