/*
 * Lets the user pick a whole goal weight from 22 to 661 lb. A start value outside that range
 * starts at its nearest end, and OK hands the pick to the listener.
 */
package com.raltazo.iweight.ui.customview;

import android.content.Context;

import com.raltazo.iweight.R;

/**
 * 目标体重选择 (lb).
 */
public class SetGoalLbPopupWindow extends PickerPopupWindow {
    private final OnGoalLbChangedListener listener;

    public SetGoalLbPopupWindow(Context context, int lb, OnGoalLbChangedListener listener) {
        super(context, 22, 661, lb, R.string.lb);
        this.listener = listener;
    }

    @Override
    void onPicked(int first, int second) {
        listener.onGoalLbListener(first);
    }

    public interface OnGoalLbChangedListener {
        void onGoalLbListener(int lb);
    }
}
