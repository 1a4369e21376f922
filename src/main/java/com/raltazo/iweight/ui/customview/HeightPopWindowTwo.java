/*
 * Lets the visitor dialog pick a height from 50 to 250 cm, starting at 170 when the given height
 * is 0 or less. The callback gets the height passed in, unchanged even when it was 0, together
 * with the pick.
 */
package com.raltazo.iweight.ui.customview;

import android.content.Context;

import com.raltazo.iweight.R;

/**
 * 身高选择 (cm) of the visitor dialog: reports the old and the picked height.
 */
public class HeightPopWindowTwo extends PickerPopupWindow {
    private final HeightPopCallBackTwo callBack;
    private final int oldHeight;

    public HeightPopWindowTwo(Context context, HeightPopCallBackTwo callBack, int height) {
        super(context, 50, 250, height > 0 ? height : 170, R.string.limi);
        this.callBack = callBack;
        this.oldHeight = height;
    }

    @Override
    void onPicked(int first, int second) {
        callBack.setHeight(oldHeight, first);
    }

    public interface HeightPopCallBackTwo {
        void setHeight(int oldValue, int newValue);
    }
}
