/*
 * Lets the user pick a goal weight as 1 to 47 stones plus 0 to 13 pounds. Each start value is
 * pulled into its range, and OK passes both numbers to the listener.
 */
package com.raltazo.iweight.ui.customview;

import android.content.Context;

import com.raltazo.iweight.R;

/**
 * 目标体重选择 (英石): stones and the pounds (0-13) over them.
 */
public class SetGoalStPopupWindow extends PickerPopupWindow {
    private final OnGoalStChangedListener listener;

    public SetGoalStPopupWindow(Context context, int st, int lb, OnGoalStChangedListener listener) {
        super(context, 1, 47, st, R.string.st);
        setSecond(0, 13, lb, R.string.lb);
        this.listener = listener;
    }

    @Override
    void onPicked(int first, int second) {
        listener.onGoalStChanged(first, second);
    }

    public interface OnGoalStChangedListener {
        void onGoalStChanged(int st, int lb);
    }
}
