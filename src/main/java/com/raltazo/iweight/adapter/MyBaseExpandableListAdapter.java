/*
 * Binds a list of UserInfos to an expandable list in which each user is a group row showing an
 * avatar, a name and an expand arrow. Each group has exactly one child row, which shows that
 * user's weight summary and three action buttons. Both row kinds inflate their layout once and
 * cache the views in a holder stored as the view's tag, so recycled rows skip the lookups. The
 * test and edit buttons pass the group position to the host's ListAdapterWithActCallBack. The
 * history button instead stores the user's name in shared preferences and opens HistoryTwoActivity
 * itself.
 */
package com.raltazo.iweight.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.ui.HistoryTwoActivity;
import com.raltazo.iweight.ui.customview.CircleImageView;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.UtilsSundry;

import java.util.ArrayList;

/**
 * 自定义的expandablelistview的adapter
 */
public class MyBaseExpandableListAdapter extends BaseExpandableListAdapter {
    /**
     * Used both in log lines and as the sender value put into the history intent.
     */
    private static String TAG = "MyBaseExpandableListAdapter";
    /**
     * The constructor replaces this initial empty list with the caller's list by reference, so
     * group positions index straight into the caller's data.
     */
    private ArrayList<UserInfos> user_infos = new ArrayList<>();
    private Context mContext;

    /**
     * Receives group positions from the test and edit buttons of each child row.
     */
    ListAdapterWithActCallBack listAdapterWithActCallBack;


    public MyBaseExpandableListAdapter(ArrayList<UserInfos> userInfos, Context context, ListAdapterWithActCallBack listAdapterWithActCallBack) {
        this.user_infos = userInfos;
        this.mContext = context;
        this.listAdapterWithActCallBack = listAdapterWithActCallBack;
    }


    @Override
    public int getGroupCount() {
        L.i("bczuser", TAG + "。getGroupCount=" + user_infos.size());
        return user_infos.size();
    }

    /**
     * 注意:本方法返回的数字必须与下面的getChildId(int groupPos, int childPos)中的参数childPos呈关联
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        L.i("bczuser", TAG + "。getChildrenCount=" + user_infos.size());
        // Each user has exactly one detail row, whatever the logged user count is, so the only
        // child position is 0.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return user_infos.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        L.i("bczuser", "getChild.groupPosition=" + groupPosition);
        L.i("bczuser", "getChild.childPosition=" + childPosition);
        // The child is the same UserInfos as its group, because the single child row shows that
        // user's details.
        return user_infos.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // With one child per group this is always 0; ids are plain positions, which matches
        // hasStableIds returning false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflates the parent layout only when the list offers no recycled view, and caches its
        // three views in a ViewHolder_parent tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.expandlist_parentitem, null);
            ViewHolder_parent parent_holder = new ViewHolder_parent();
            parent_holder.civ_elpi_userhead = (CircleImageView) convertView.findViewById(R.id.civ_elpi_userhead);
            parent_holder.tv_username = (TextView) convertView.findViewById(R.id.tv_elpi_username);
            parent_holder.iv_orientation = (ImageView) convertView.findViewById(R.id.iv_elpi_orientation);
            convertView.setTag(parent_holder);
        }
        ViewHolder_parent h = (ViewHolder_parent) convertView.getTag();
        if (isExpanded) { //设置展开收起状态下父控件图片不同.
            h.iv_orientation.setImageDrawable(mContext.getResources().getDrawable(R.drawable.expand_unhold_seletor));
        } else {
            h.iv_orientation.setImageDrawable(mContext.getResources().getDrawable(R.drawable.expand_hold_seletor));
        }

        // Name and avatar are set on every call because a recycled row may still show another
        // user.
        h.tv_username.setText(user_infos.get(groupPosition).getName());
        h.civ_elpi_userhead.setImageBitmap(user_infos.get(groupPosition).getHeadion());
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Uses the same inflate-once pattern as the group row, caching the child layout's views in
        // a ViewHolder_child.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.expandlist_childitem, null);
            ViewHolder_child c_holder = new ViewHolder_child();
            c_holder.elitem_child_tv_wei_two = (TextView) convertView.findViewById(R.id.elitem_child_tv_wei_two);
            c_holder.elitem_child_ll_one_bmi = (LinearLayout) convertView.findViewById(R.id.elitem_child_ll_one_bmi);
            c_holder.elitem_child_tv_bmi_two = (TextView) convertView.findViewById(R.id.elitem_child_tv_bmi_two);
            c_holder.elitem_child_ll_one_dis = (LinearLayout) convertView.findViewById(R.id.elitem_child_ll_one_dis);
            c_holder.elitem_child_tv_dis_one = (TextView) convertView.findViewById(R.id.elitem_child_tv_dis_one);
            c_holder.elitem_child_tv_dis_two = (TextView) convertView.findViewById(R.id.elitem_child_tv_dis_two);
            c_holder.elitem_child_rl_two_test = (RelativeLayout) convertView.findViewById(R.id.elitem_child_rl_two_test);
            c_holder.elitem_child_rl_two_his = (RelativeLayout) convertView.findViewById(R.id.elitem_child_rl_two_his);
            c_holder.elitem_child_rl_two_editor = (RelativeLayout) convertView.findViewById(R.id.elitem_child_rl_two_editor);
            convertView.setTag(c_holder);
        }
        ViewHolder_child h = (ViewHolder_child) convertView.getTag();
        user_infos.get(groupPosition).getAge();
        user_infos.get(groupPosition).getHeight();


        // Starts as the placeholder string. That text remains when there is no weight, or when the
        // unit code is not 0 to 3.
        String s_weight = mContext.getString(R.string.zanwu);
        // A weight of 0 or less counts as no measurement; for example, weight 0 takes the else
        // branch and shows the placeholder in the weight, BMI and status fields.
        boolean hasData = user_infos.get(groupPosition).getWeight() > 0 ? true : false;
        if (hasData) {
            // The unit code picks the display: 0 shows the stored weight with kg, while 1 to 3
            // convert it through UtilsSundry to lb, st or the jin string resource.
            switch (user_infos.get(groupPosition).getWeidanwei()) {
                case 0:
                    s_weight = user_infos.get(groupPosition).getWeight() + "kg";
                    break;
                case 1:
                    s_weight = UtilsSundry.kg2lb(user_infos.get(groupPosition).getWeight()) + "lb";
                    break;
                case 2:
                    s_weight = UtilsSundry.kg2st(user_infos.get(groupPosition).getWeight()) + "st";
                    break;
                case 3:
                    s_weight = UtilsSundry.kg2jin(user_infos.get(groupPosition).getWeight()) + mContext.getString(R.string.jin);
                    break;
            }

            h.elitem_child_tv_wei_two.setText(s_weight);

            if (user_infos.get(groupPosition).getAge() < StringConstant.Limit_Bmishow) { //儿童无转标准的功能
                h.elitem_child_ll_one_bmi.setVisibility(View.GONE);
                h.elitem_child_ll_one_dis.setVisibility(View.GONE);
            } else {
                // Both rows are made visible explicitly because a recycled child view may have had
                // them hidden for a younger user.
                h.elitem_child_ll_one_bmi.setVisibility(View.VISIBLE);
                h.elitem_child_ll_one_dis.setVisibility(View.VISIBLE);

                h.elitem_child_tv_bmi_two.setText("" + user_infos.get(groupPosition).getBmi() + "");
                // returnWeiStatus yields an index into the wei_hint string array from height,
                // weight, sex and age, and that entry is shown as the status text.
                h.elitem_child_tv_dis_two.setText(mContext.getResources().getStringArray(R.array.wei_hint)[HandleData.returnWeiStatus(user_infos.get(groupPosition).getHeight(),
                        user_infos.get(groupPosition).getWeight(), user_infos.get(groupPosition).getSex(),
                        user_infos.get(groupPosition).getAge())]);

            }
        } else {
            h.elitem_child_tv_wei_two.setText(s_weight);
            if (user_infos.get(groupPosition).getAge() < StringConstant.Limit_Bmishow) { //儿童无转标准的功能
                h.elitem_child_ll_one_bmi.setVisibility(View.GONE);
                h.elitem_child_ll_one_dis.setVisibility(View.GONE);
            } else {
                h.elitem_child_ll_one_bmi.setVisibility(View.VISIBLE);
                h.elitem_child_ll_one_dis.setVisibility(View.VISIBLE);

                h.elitem_child_tv_bmi_two.setText(mContext.getString(R.string.zanwu));
                h.elitem_child_tv_dis_two.setText(mContext.getString(R.string.zanwu));
            }

        }

        // Listeners are set on every bind so a recycled view uses the current groupPosition,
        // captured as a final parameter, rather than the one it was first built for.
        h.elitem_child_rl_two_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listAdapterWithActCallBack.changeUser(groupPosition);
            }
        });

        h.elitem_child_rl_two_his.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // commit writes synchronously, so the user's name is saved before startActivity
                // runs.
                SharedPreferences sp = mContext.getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(StringConstant.SP_Query_CurrentUserName, user_infos.get(groupPosition).getName());
                editor.commit();
                Intent intent = new Intent(mContext, HistoryTwoActivity.class);
                // Passes the sender tag and the history type to HistoryTwoActivity as extras.
                intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
                intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_history);
                // The cast that follows requires mContext to be an Activity; it applies the
                // history enter and main exit animations.
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.history_in_anim, R.anim.main_out_anim);
            }
        });

        h.elitem_child_rl_two_editor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listAdapterWithActCallBack.modifyUser(groupPosition);
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable as list items; their buttons handle clicks through their
        // own listeners.
        return false;
    }

    /**
     * Cached views of one group row, stored as that row's tag.
     */
    public final class ViewHolder_parent {
        public CircleImageView civ_elpi_userhead;
        public TextView tv_username;
        public ImageView iv_orientation;
    }

    /**
     * Cached views of one child row, stored as its tag; the enclosing adapter reads these private
     * fields directly.
     */
    public final class ViewHolder_child {

        private TextView elitem_child_tv_wei_two;
        private LinearLayout elitem_child_ll_one_bmi;

        private TextView elitem_child_tv_bmi_two;
        private LinearLayout elitem_child_ll_one_dis;
        private TextView elitem_child_tv_dis_one;
        private TextView elitem_child_tv_dis_two;
        private RelativeLayout elitem_child_rl_two_test;
        private RelativeLayout elitem_child_rl_two_his;
        private RelativeLayout elitem_child_rl_two_editor;

    }

    /**
     * Implemented by the host to act on a user by group position; the test button calls changeUser
     * and the edit button calls modifyUser.
     */
    public interface ListAdapterWithActCallBack {
        void deleteUser(int postion);

        void changeUser(int postion);

        void modifyUser(int postion);
    }
}
