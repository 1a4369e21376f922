package com.raltazo.iweight.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts that do not pile up: the same text is shown once within {@link #REPEAT_MS}, and a new
 * text replaces the one on screen. mustShowToast always shows, replacing the one on screen.
 */
public class ShowToast {

    static final long REPEAT_MS = 2000;

    private static Toast toast;
    private static String lastText;
    private static long lastTime;

    private ShowToast() {
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public static void showToast(Context context, String text) {
        show(context, text, false);
    }

    public static void mustShowToast(Context context, int resId) {
        show(context, context.getString(resId), true);
    }

    private static void show(Context context, final String text, final boolean always) {
        final Context app = context.getApplicationContext();
        T.onMain(new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                if (!always && toast != null && text.equals(lastText) && now - lastTime < REPEAT_MS) {
                    return;
                }
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(app, text, Toast.LENGTH_SHORT);
                toast.show();
                lastText = text;
                lastTime = now;
            }
        });
    }
}
