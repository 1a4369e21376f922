/*
 * Shows a date picker capped at today and set to the given birthday. OK sends the chosen date to
 * the listener and closes the popup.
 */
package com.raltazo.iweight.ui.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import com.raltazo.iweight.R;

import java.util.Date;
import java.util.Locale;

/**
 * 生日选择: a DatePicker starting at the given "yyyy-M-d" birthday; OK reports the date as
 * "yyyy-MM-dd". Days after today cannot be picked.
 */
public class SetBirthPopupWindow extends PopupWindow implements View.OnClickListener {
    private final DatePicker dp_pop_birth;
    private final OnBirthChangeListener listener;

    public SetBirthPopupWindow(Context context, String birth, OnBirthChangeListener listener) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_birth, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.listener = listener;
        dp_pop_birth = (DatePicker) getContentView().findViewById(R.id.dp_pop_birth);
        dp_pop_birth.setMaxDate(new Date().getTime());
        // birth must be three numeric parts split by "-", e.g. "1990-3-7". DatePicker months count
        // from 0, so this calls updateDate(1990, 2, 7).
        String[] d = birth.split("-");
        dp_pop_birth.updateDate(Integer.valueOf(d[0]), Integer.valueOf(d[1]) - 1, Integer.valueOf(d[2]));
        getContentView().findViewById(R.id.btn_pop_birth_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Adding 1 back and padding gives "1990-03-07"; Locale.US keeps the digits ASCII whatever
        // the device language.
        listener.onBirthChanged(String.format(Locale.US, "%d-%02d-%02d", dp_pop_birth.getYear(),
                dp_pop_birth.getMonth() + 1, dp_pop_birth.getDayOfMonth()));
        dismiss();
    }

    public interface OnBirthChangeListener {
        void onBirthChanged(String birth);
    }
}
