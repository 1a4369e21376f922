/*
 * Lets the user pick a whole goal weight from 10 to 300 kg. A start value outside that range
 * starts at its nearest end, and OK hands the pick to the listener.
 */
package com.raltazo.iweight.ui.customview;

import android.content.Context;

import com.raltazo.iweight.R;

/**
 * 目标体重选择 (kg).
 */
public class SetGoalPopupWindow extends PickerPopupWindow {
    private final OnGoalChangedListener listener;

    public SetGoalPopupWindow(Context context, int goal, OnGoalChangedListener listener) {
        super(context, 10, 300, goal, R.string.kg);
        this.listener = listener;
    }

    @Override
    void onPicked(int first, int second) {
        listener.onGoalListener(first);
    }

    public interface OnGoalChangedListener {
        void onGoalListener(int goal);
    }
}
