package com.raltazo.iweight.ui.customview;

import android.content.Context;

import com.raltazo.iweight.R;

/**
 * 身高选择 (cm). Starts at the given height, or 170 cm when none is set yet.
 */
public class SetHeightPopupWindow extends PickerPopupWindow {
    private final OnHeightChangedListener listener;

    public SetHeightPopupWindow(Context context, int height, OnHeightChangedListener listener) {
        super(context, 50, 250, height > 0 ? height : 170, R.string.limi);
        this.listener = listener;
    }

    @Override
    void onPicked(int first, int second) {
        listener.onHeightChanged(first);
    }

    public interface OnHeightChangedListener {
        void onHeightChanged(int height);
    }
}
