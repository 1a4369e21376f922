package com.raltazo.iweight.ui.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.raltazo.iweight.R;

/**
 * 数值选择弹窗的公共部分 (身高、目标体重): one or two NumberPickers with their units (popup_picker)
 * and an OK button that hands the picked values to onPicked and closes the popup.
 */
abstract class PickerPopupWindow extends android.widget.PopupWindow implements View.OnClickListener {
    private final NumberPicker np_pop_first, np_pop_second;

    PickerPopupWindow(Context context, int min, int max, int value, int unitRes) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_picker, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        np_pop_first = (NumberPicker) view.findViewById(R.id.np_pop_first);
        np_pop_second = (NumberPicker) view.findViewById(R.id.np_pop_second);
        setPicker(np_pop_first, (TextView) view.findViewById(R.id.tv_pop_first_unit), min, max, value, unitRes);
        view.findViewById(R.id.btn_pop_ok).setOnClickListener(this);
    }

    /** 第二个选择器 (英寸、磅), hidden unless set */
    void setSecond(int min, int max, int value, int unitRes) {
        View view = getContentView();
        TextView unit = (TextView) view.findViewById(R.id.tv_pop_second_unit);
        setPicker(np_pop_second, unit, min, max, value, unitRes);
        np_pop_second.setVisibility(View.VISIBLE);
        unit.setVisibility(View.VISIBLE);
    }

    private static void setPicker(NumberPicker picker, TextView unit, int min, int max, int value, int unitRes) {
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // A value outside the range starts at the nearest end (setValue would wrap it around).
        picker.setValue(Math.max(min, Math.min(max, value)));
        unit.setText(unitRes);
    }

    @Override
    public void onClick(View v) {
        onPicked(np_pop_first.getValue(), np_pop_second.getValue());
        dismiss();
    }

    abstract void onPicked(int first, int second);
}
