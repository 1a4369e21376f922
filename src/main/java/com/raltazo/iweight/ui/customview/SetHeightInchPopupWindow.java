package com.raltazo.iweight.ui.customview;

import android.content.Context;

import com.raltazo.iweight.R;
import com.raltazo.iweight.utils.UtilsSundry;

/**
 * 身高选择 (英制): feet and inches, starting at the given height in cm (170 cm when none is set).
 */
public class SetHeightInchPopupWindow extends PickerPopupWindow {
    private final OnInchChangedListener listener;

    public SetHeightInchPopupWindow(Context context, int height, OnInchChangedListener listener) {
        super(context, 1, 8, UtilsSundry.getFeet(height > 0 ? height : 170), R.string.height_unit_foot);
        setSecond(0, 11, UtilsSundry.getInch(height > 0 ? height : 170), R.string.height_unit_inch);
        this.listener = listener;
    }

    @Override
    void onPicked(int first, int second) {
        listener.onInchChanged(first, second);
    }

    public interface OnInchChangedListener {
        void onInchChanged(int feet, int inch);
    }
}
