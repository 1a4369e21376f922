/*
 * Draws the current window into a bitmap without the status bar.
 */
package com.raltazo.iweight.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/**
 * 屏幕相关工具
 */
public class ScreenUtils {

    /**
     * 获取当前屏幕截图，不包含状态栏
     */
    public static Bitmap snapShotWithoutStatusBar(Activity activity) {
        View view = activity.getWindow().getDecorView();
        Rect frame = new Rect();
        view.getWindowVisibleDisplayFrame(frame);
        // The top of the visible display frame is taken as the status bar height. Shifting the
        // canvas up by it drops the bar, and the bitmap is that much shorter.
        int statusBarHeight = frame.top;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight() - statusBarHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(0, -statusBarHeight);
        view.draw(canvas);
        return bitmap;
    }
}
