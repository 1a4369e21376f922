/*
 * Shows or hides the news red dot from a boolean in the app's private preferences file. A missing
 * flag reads as false, so the dot is GONE and takes up no layout space.
 */
package com.raltazo.iweight.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.raltazo.iweight.entity.StringConstant;

/**
 * 红点控制：根据偏好存储中的标记显示或隐藏红点
 */
public class RedPointControl {

    /**
     * 百科新闻红点：RedPoint_sp_info_newPullMessage 为 true 时显示
     */
    public static void BaikeControl(Context context, View redPoint) {
        SharedPreferences sp = context.getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
        boolean hasNew = sp.getBoolean(StringConstant.RedPoint_sp_info_newPullMessage, false);
        redPoint.setVisibility(hasNew ? View.VISIBLE : View.GONE);
    }
}
