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

    public static void showShort(Context context, CharSequence message) {
        onMain(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
    }

    public static void showShort(Context context, int resId) {
        onMain(() -> Toast.makeText(context, resId, Toast.LENGTH_SHORT).show());
    }

    static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
