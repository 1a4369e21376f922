/*
 * Fills the main screen's list with one row per MyMainListViewEntity, each showing an icon, a
 * localized label, a value and a status. The entity's name is matched against BodyFatData and
 * MoreBodyFatData constants to pick the icon and label. Value and status text come straight from
 * the entity. Rows are recycled through a ViewHolder kept as the view's tag.
 */
package com.raltazo.iweight.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.BodyFatData;
import com.raltazo.iweight.entity.MoreBodyFatData;
import com.raltazo.iweight.entity.MyMainListViewEntity;

import java.util.ArrayList;

/**
 * 主界面里的ListView
 */
public class MyMainListViewAdapter extends BaseAdapter {
    private int duration = 2000;
    /**
     * Held by reference; positions index it directly, so the row count follows the caller's list.
     */
    private ArrayList<MyMainListViewEntity> list;
    private Context context;
    private Animation push_left_in, push_right_in;

    public MyMainListViewAdapter(ArrayList<MyMainListViewEntity> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when entries are inserted or removed.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates the row and looks up its four views only when there is no recycled row;
        // recycled rows reuse the holder from their tag.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_ofmain, null);
            holder.iv_li_ofmain = (ImageView) convertView.findViewById(R.id.iv_li_ofmain);
            holder.tv_name_li_ofmain = (TextView) convertView.findViewById(R.id.tv_name_li_ofmain);
            holder.tv_value_li_ofmain = (TextView) convertView.findViewById(R.id.tv_value_li_ofmain);
            holder.tv_status_li_ofmain = (TextView) convertView.findViewById(R.id.tv_status_li_ofmain);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The name serves only as a key for the branches below; the visible label comes from
        // string resources.
        String name = ((MyMainListViewEntity) getItem(position)).getName();
        holder.tv_value_li_ofmain.setText(((MyMainListViewEntity) getItem(position)).getValue());

        holder.tv_status_li_ofmain.setText(((MyMainListViewEntity) getItem(position)).getStatus());

        // Value and status are made visible again each time because some branches below hide them
        // and the row may be reused for another entry.
        holder.tv_value_li_ofmain.setVisibility(View.VISIBLE);
        holder.tv_status_li_ofmain.setVisibility(View.VISIBLE);

        // The constants are the receivers of equals, so a null name matches no branch instead of
        // throwing.
        if (BodyFatData.ROM.equals(name)) {
            holder.iv_li_ofmain.setImageResource(R.mipmap.iv_circle_rom);
            holder.tv_name_li_ofmain.setText(context.getString(R.string.ROM));
        } else if (BodyFatData.VWC.equals(name)) {
            holder.iv_li_ofmain.setImageResource(R.mipmap.iv_circle_vwc);
            holder.tv_name_li_ofmain.setText(context.getString(R.string.VWC));
        } else if (BodyFatData.BM.equals(name)) {
            holder.iv_li_ofmain.setImageResource(R.mipmap.iv_circle_bm);
            holder.tv_name_li_ofmain.setText(context.getString(R.string.BM));
        } else if (BodyFatData.SFR.equals(name)) {
            holder.iv_li_ofmain.setImageResource(R.mipmap.iv_circle_sfr);
            holder.tv_name_li_ofmain.setText(context.getString(R.string.SFR));
        } else if (BodyFatData.BMR.equals(name)) {
            holder.iv_li_ofmain.setImageResource(R.mipmap.iv_circle_bmr);
            holder.tv_name_li_ofmain.setText(context.getString(R.string.BMR));
        } else if (BodyFatData.PP.equals(name)) {
            holder.iv_li_ofmain.setImageResource(R.mipmap.iv_circle_pp);
            holder.tv_name_li_ofmain.setText(context.getString(R.string.PP));
        } else if (BodyFatData.UVI.equals(name)) {
            holder.iv_li_ofmain.setImageResource(R.mipmap.iv_circle_uvi);
            holder.tv_name_li_ofmain.setText(context.getString(R.string.UVI));
        } else if (BodyFatData.BODYAGE.equals(name)) {
            holder.iv_li_ofmain.setImageResource(R.mipmap.iv_circle_bodyage);
            holder.tv_name_li_ofmain.setText(context.getString(R.string.BODYAGE));
        } else if (MoreBodyFatData.SW.equals(name)) {
            holder.iv_li_ofmain.setImageResource(R.mipmap.iv_circle_sw);
            holder.tv_name_li_ofmain.setText(context.getString(R.string.SW));
            holder.tv_status_li_ofmain.setVisibility(View.INVISIBLE);
        } else if (MoreBodyFatData.CW.equals(name)) {
            holder.iv_li_ofmain.setImageResource(R.mipmap.iv_circle_cw);
            holder.tv_name_li_ofmain.setText(context.getString(R.string.CW));
            holder.tv_status_li_ofmain.setVisibility(View.INVISIBLE);
        } else if (MoreBodyFatData.FAT.equals(name)) {
            holder.iv_li_ofmain.setImageResource(R.mipmap.iv_circle_fat);
            holder.tv_name_li_ofmain.setText(context.getString(R.string.FAT));
        } else if (MoreBodyFatData.RFW.equals(name)) {
            holder.iv_li_ofmain.setImageResource(R.mipmap.iv_circle_rfw);
            holder.tv_name_li_ofmain.setText(context.getString(R.string.RFW));
            holder.tv_status_li_ofmain.setVisibility(View.INVISIBLE);
        } else if (MoreBodyFatData.MM.equals(name)) {
            holder.iv_li_ofmain.setImageResource(R.mipmap.iv_circle_mm);
            holder.tv_name_li_ofmain.setText(context.getString(R.string.MM));
        } else if (MoreBodyFatData.PRO.equals(name)) {
            holder.iv_li_ofmain.setImageResource(R.mipmap.iv_circle_pro);
            holder.tv_name_li_ofmain.setText(context.getString(R.string.PRO));
        } else if (MoreBodyFatData.FL.equals(name)) {
            holder.iv_li_ofmain.setImageResource(R.mipmap.iv_circle_fl);
            holder.tv_name_li_ofmain.setText(context.getString(R.string.FL));
            holder.tv_value_li_ofmain.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Cached views of one row, stored as the row's tag.
     */
    private class ViewHolder {
        ImageView iv_li_ofmain;
        TextView tv_name_li_ofmain;
        TextView tv_value_li_ofmain;
        TextView tv_status_li_ofmain;
    }


}
