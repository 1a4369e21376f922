/*
 * Holds the four views of a main-list row for a RecyclerView, looking them up once when the holder
 * is created. Binding code can then set icon, name, value and status without further findViewById
 * calls.
 */
package com.raltazo.iweight.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltazo.iweight.R;

class MyViewHolder extends RecyclerView.ViewHolder {
    ImageView iv_li_ofmain;
    TextView tv_name_li_ofmain;
    TextView tv_value_li_ofmain;
    TextView tv_status_li_ofmain;

    public MyViewHolder(View itemView) {
        super(itemView);
        iv_li_ofmain = (ImageView)itemView.findViewById(R.id.iv_li_ofmain);
        tv_name_li_ofmain = (TextView)itemView.findViewById(R.id.tv_name_li_ofmain);
        tv_value_li_ofmain = (TextView)itemView.findViewById(R.id.tv_value_li_ofmain);
        tv_status_li_ofmain = (TextView) itemView.findViewById(R.id.tv_status_li_ofmain);
    }

}
