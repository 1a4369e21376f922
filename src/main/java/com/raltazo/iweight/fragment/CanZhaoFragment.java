/*
 * Builds a read-only reference screen for the current member. It reads the logged-in address and
 * the member name from preferences and loads that member. It then fills three labels with the
 * standard weight, the weight at a BMI of 22, and a five-value weight scale, all in the member's
 * weight unit. With no member, or a height of 0 or less, only the no-user text is shown.
 */
package com.raltazo.iweight.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.UtilsSundry;

/**
 * 体重参照：当前用户的标准体重、推荐体重和BMI体重范围
 */
public class CanZhaoFragment extends Fragment {
    private String TAG = "CanZhaoFragment";
    /**
     * 推荐体重所用的BMI管理值
     */
    private static final float TUIJIAN_BMI = 22f;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_canzhao, container, false);
        SharedPreferences sp = getActivity().getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
        // A missing key falls back to "", and trimming removes stray spaces before the member
        // lookup.
        String email = sp.getString(StringConstant.SP_Login_ADDRESS, "").trim();
        String name = sp.getString(StringConstant.SP_CurrentUserName, "").trim();
        UserInfos user = new UserInfosSQLiteDAO().fillCurrentUser(name, email);
        if (user == null || user.getHeight() <= 0) {
            L.i(TAG, "没有当前用户");
            ((TextView) view.findViewById(R.id.tv_canzhao_standard)).setText(R.string.canzhao_no_user);
            return view;
        }
        float height = user.getHeight();
        int danwei = user.getWeidanwei();
        // 与 returnWeiKedu 一致：1 为 lb，3 为斤，其余为 kg
        String unit = getResources().getStringArray(R.array.canzhao_units)[danwei == 1 || danwei == 3 ? danwei : 0];
        float standard = toDanwei(HandleData.returnWeiStandard(height, user.getSex(), user.getAge()), danwei);
        // Uses the fixed BMI of 22 with the member's height, then converts the result to the
        // display unit the same way as the standard weight.
        float tuijian = toDanwei(HandleData.returnTuiJianWeight(TUIJIAN_BMI, height), danwei);
        // danwei itself is passed in here, so the five returned strings are shown as returned,
        // with no toDanwei step.
        String[] kedu = HandleData.returnWeiKedu(height, user.getSex(), user.getAge(), danwei);

        ((TextView) view.findViewById(R.id.tv_canzhao_standard)).setText(getString(R.string.canzhao_standard, standard + "", unit));
        ((TextView) view.findViewById(R.id.tv_canzhao_tuijian)).setText(getString(R.string.canzhao_tuijian, tuijian + "", unit));
        ((TextView) view.findViewById(R.id.tv_canzhao_kedu)).setText(getString(R.string.canzhao_kedu,
                kedu[0], kedu[1], kedu[2], kedu[3], kedu[4], unit));
        return view;
    }

    /**
     * Converts a kilogram value for display. Units other than 1 and 3 return the kg value
     * unchanged, matching the unit label chosen above.
     */
    private float toDanwei(float kg, int danwei) {
        switch (danwei) {
            case 1:
                return UtilsSundry.kg2lb(kg);
            case 3:
                return UtilsSundry.kg2jin(kg);
            default:
                return kg;
        }
    }
}
