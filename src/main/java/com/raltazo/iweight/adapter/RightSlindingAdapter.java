/*
 * Supplies the side menu's rows from two parallel lists, where index i pairs an icon resource with
 * the string resource id of its label. The constructor fills ten entries in each list and takes
 * the label for slot 4 from the caller. The two setters swap single labels in place and then ask
 * the list to redraw.
 */
package com.raltazo.iweight.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltazo.iweight.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 右边的listview
 */
public class RightSlindingAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Icon resource ids, in the same order as myString.
     */
    private List<Integer> myDrawable=new ArrayList<>();
    /**
     * Label string resource ids; its size is the row count, and getItem returns the id rather than
     * the text.
     */
    private List<Integer> myString=new ArrayList<>();

    private static class ViewHolder{
        ImageView iv_rsli;
        TextView tv_rsli;
    }

    public RightSlindingAdapter(Context context,int bymsText) {
        mContext=context;
        myDrawable.add(R.mipmap.about_labrada_ic);
        myDrawable.add(R.mipmap.iv_tizhongbaike);
        myDrawable.add(R.mipmap.video_ic);
        myDrawable.add(R.mipmap.champion_group_ic);
        myDrawable.add(R.mipmap.iv_baoyingmoshi);
        myDrawable.add(R.mipmap.iv_mubiaoshezhi);
        myDrawable.add(R.mipmap.iv_danweiqiehuan);
        myDrawable.add(R.mipmap.iv_setting_binddevice);
        myDrawable.add(R.mipmap.iv_yijianfankui);
        myDrawable.add(R.mipmap.iv_guanyuwomen);

        myString.add(R.string.right_slide_introduce);
        myString.add(R.string.right_slide_info);
        myString.add(R.string.right_slide_video);
        myString.add(R.string.right_slide_team);
        myString.add(bymsText);
        myString.add(R.string.mubiaotixing);
        myString.add(R.string.danweiqiehuan);
        myString.add(R.string.hint_my_device);
        myString.add(R.string.yijianfankui);
        myString.add(R.string.guanyuwomen);
    }

    @Override
    public int getCount() {
        return myString.size();
    }

    @Override
    public Object getItem(int i) {
        return myString.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder h;
        if(null==view){
            view= LayoutInflater.from(mContext).inflate(R.layout.right_slid_list_item,null);
            h = new ViewHolder();
            h.iv_rsli =  (ImageView)view.findViewById(R.id.iv_rsli);
            h.tv_rsli = (TextView)view.findViewById(R.id.tv_rsli);
            view.setTag(h);
        }else{
            h = (ViewHolder) view.getTag();
        }

        // A row with no icon hides the image but keeps its space.
        if(i<myDrawable.size()){
            h.iv_rsli.setImageResource(myDrawable.get(i));
            // ImageView alpha uses a 0 to 255 scale, so 51 gives about 20 percent opacity (51 /
            // 255 = 0.2).
            h.iv_rsli.setAlpha(51);
            // Set back to visible because a recycled row may have had its icon hidden.
            h.iv_rsli.setVisibility(View.VISIBLE);
        }else{
            h.iv_rsli.setVisibility(View.INVISIBLE);
        }
        h.tv_rsli.setText(myString.get(i));
        return view;
    }


    /**
     * Replaces slot 7, the label paired with iv_setting_binddevice, and leaves the count unchanged.
     */
    public void setBindString(int mess){
        myString.set(7,mess);
        notifyDataSetChanged();
    }


    public void setBymsString(int str){
        // Removing and then inserting at index 4 replaces the label paired with iv_baoyingmoshi,
        // the slot the constructor filled from bymsText, and keeps the count at ten.
        myString.remove(4);
        myString.add(4,str);
        notifyDataSetChanged();
    }

}
