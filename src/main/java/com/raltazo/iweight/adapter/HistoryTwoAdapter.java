/*
 * Supplies one bar view per UserCodes entry for a scrolling history chart. The constructor scans
 * the list once for the largest weight. getView then scales each bar's height against that maximum
 * inside the given pixel height, after reserving room for the value label above and the date label
 * below. The list, height and user settings are fixed at construction, so a changed list needs a
 * new adapter before the maximum is recomputed.
 */
package com.raltazo.iweight.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.UserCodes;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.utils.UtilsSundry;

import java.util.List;

/**
 * 历史记录Gallery的adapter：每条UserCodes一根柱子，柱高按体重与列表中最大体重之比，
 * 占传入高度（去掉上下文字）的部分；柱上写体重（用户的单位），柱下写日期。
 */
public class HistoryTwoAdapter extends BaseAdapter {
    private List<UserCodes> userCodes;
    private Context context;
    private int height;
    private UserInfos userInfos;
    /**
     * Starts at 0, so a list with no positive weight leaves it at 0 and every bar gets height 0
     * instead of a division by zero.
     */
    private float maxWeight = 0;

    public HistoryTwoAdapter(List<UserCodes> userCodes, Context context, int height, UserInfos userInfos) {
        this.userCodes = userCodes;
        this.context = context;
        this.height = height;
        this.userInfos = userInfos;
        for (UserCodes codes : userCodes) {
            maxWeight = Math.max(maxWeight, codes.getWeight());
        }
    }

    @Override
    public int getCount() {
        return userCodes.size();
    }

    @Override
    public Object getItem(int position) {
        return userCodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is; the value, date and bar height are all set again below,
        // so no stale content survives.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.history_two_gallery_item, parent, false);
        }
        UserCodes codes = userCodes.get(position);
        TextView tv_value = (TextView) convertView.findViewById(R.id.tv_htg_value);
        TextView tv_date = (TextView) convertView.findViewById(R.id.tv_htg_date);
        View v_bar = convertView.findViewById(R.id.v_htg_bar);
        tv_value.setText(UtilsSundry.unitConversion(context, userInfos.getWeidanwei(), codes.getWeight()));
        tv_date.setText(codes.getDate());

        // 柱子最高为传入高度减去上下两行文字的高度
        int textHeight = (int) (2 * 24 * context.getResources().getDisplayMetrics().density);
        // Clamped at 0 so that a passed height smaller than the two labels gives empty bars rather
        // than a negative layout height.
        int barMax = Math.max(height - textHeight, 0);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v_bar.getLayoutParams();
        // Example: barMax 300 px, maxWeight 80 and weight 60 give 300*60/80 = 225 px. The bar's
        // parent must be a LinearLayout, or the cast above throws.
        lp.height = maxWeight > 0 ? (int) (barMax * codes.getWeight() / maxWeight) : 0;
        v_bar.setLayoutParams(lp);
        return convertView;
    }
}
