/*
 * Lets the user pick a whole goal weight from 20 to 600 jin. A start value outside that range
 * starts at the nearest end, and OK hands the pick to the listener.
 */
package com.raltazo.iweight.ui.customview;

import android.content.Context;

import com.raltazo.iweight.R;

/**
 * 目标体重选择 (斤).
 */
public class SetGoalJinPopupWindow extends PickerPopupWindow {
    private final OnGoalJinChangedListener listener;

    public SetGoalJinPopupWindow(Context context, int jin, OnGoalJinChangedListener listener) {
        super(context, 20, 600, jin, R.string.jin);
        this.listener = listener;
    }

    @Override
    void onPicked(int first, int second) {
        listener.onGoalJinListener(first);
    }

    public interface OnGoalJinChangedListener {
        void onGoalJinListener(int jin);
    }
}
