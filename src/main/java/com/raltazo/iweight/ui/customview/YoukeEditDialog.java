/*
 * Collects sex, birthday and height in a dialog and turns them into a new UserInfos record handed
 * back through YoukeEditCallBack. Every row and button click goes to onClick, which toggles sex,
 * opens a DatePickerDialog for the birthday or a HeightPopWindowTwo for the height, and writes the
 * picked values into fields. The height popup reports back through setHeight, and the date picker
 * through its own listener, which also recomputes age. On OK, checkInfo validates the fields, a
 * table named by HandleData.returnYoukeName is created, the record is passed to the callback, and
 * the dialog closes.
 */
package com.raltazo.iweight.ui.customview;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserDao;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.ShowToast;

import java.util.Calendar;
import java.util.Date;

/**
 * The three constructors only pass their arguments to Dialog and keep the context and callback;
 * views are bound later in onCreate.
 */
public class YoukeEditDialog extends Dialog implements View.OnClickListener, HeightPopWindowTwo.HeightPopCallBackTwo {

    public Context mContext;
    public LinearLayout ll_dl_edituser_item_sex, ll_dl_edituser_item_age;
    public RelativeLayout rl_dl_edituser_item_hei;
    public Button bt_bl_edituser_ok, bt_bl_edituser_cancel;
    /**
     * Starts at 1 and the sex row only switches it between 1 and 2, so one tap selects 2, which
     * shows the R.string.girl label.
     */
    private int sex = 1;
    /**
     * Stays null until a date is picked, then holds an unpadded year-month-day text with a 1-based
     * month, which showDateDialog parses back.
     */
    private String birthday = null;
    /**
     * Zero means no height chosen yet, which checkInfo rejects.
     */
    private int height = 0;
    private float age = 0.0f;
    public String TABLENAME = "";
    /**
     * Must be non-null, because a successful OK calls it without a check.
     */
    private YoukeEditCallBack youkeEditCallBack = null;
    View rootView;

    private TextView tv_dl_edituser_sex, tv_dl_edituser_age, tv_dl_edituser_hei;

    public YoukeEditDialog(Context context, int theme, YoukeEditCallBack youkeEditCallBack) {
        super(context, theme);
        mContext = context;
        this.youkeEditCallBack = youkeEditCallBack;
    }

    public YoukeEditDialog(Context context, YoukeEditCallBack youkeEditCallBack) {
        super(context);
        mContext = context;
        this.youkeEditCallBack = youkeEditCallBack;
    }

    public YoukeEditDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, YoukeEditCallBack youkeEditCallBack) {
        super(context, cancelable, cancelListener);
        mContext = context;
        this.youkeEditCallBack = youkeEditCallBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every clickable view is looked up in this inflated root, and the height popup is
        // anchored to it.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_youke_edit, null);
        setContentView(rootView);

        rl_dl_edituser_item_hei = (RelativeLayout) rootView.findViewById(R.id.rl_dl_edituser_item_hei);
        rl_dl_edituser_item_hei.setOnClickListener(this);
        ll_dl_edituser_item_sex = (LinearLayout) rootView.findViewById(R.id.ll_dl_edituser_item_sex);
        ll_dl_edituser_item_sex.setOnClickListener(this);
        ll_dl_edituser_item_age = (LinearLayout) rootView.findViewById(R.id.ll_dl_edituser_item_age);
        ll_dl_edituser_item_age.setOnClickListener(this);
        bt_bl_edituser_cancel = (Button) rootView.findViewById(R.id.bt_bl_edituser_cancel);
        bt_bl_edituser_cancel.setOnClickListener(this);
        bt_bl_edituser_ok = (Button) rootView.findViewById(R.id.bt_bl_edituser_ok);
        bt_bl_edituser_ok.setOnClickListener(this);

        tv_dl_edituser_sex = (TextView) rootView.findViewById(R.id.tv_dl_edituser_sex);
        tv_dl_edituser_age = (TextView) rootView.findViewById(R.id.tv_dl_edituser_age);
        tv_dl_edituser_hei = (TextView) rootView.findViewById(R.id.tv_dl_edituser_hei);
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by comparing against the stored view references, so those
        // references must be bound in onCreate first.
        if (v.equals(rl_dl_edituser_item_hei)) {
            // Only seeds height when no height has been shown yet, to give the popup a starting
            // value: 80 if the computed age is under 15, otherwise 160 for sex 2 and 170 for other
            // values. The seed stays in height even if no value comes back through setHeight, so
            // the zero check in checkInfo then passes.
            if (TextUtils.isEmpty(tv_dl_edituser_hei.getText().toString().trim())) {
                if (birthday == null) {
                    if (sex == -1 || sex == 2) {
                        height = 160;
                    } else {
                        height = 170;
                    }
                } else {
                    age = HandleData.returnUserAge(birthday);
                    if (age < 15) {
                        height = 80;
                    } else {
                        if (sex == -1 || sex == 2) {
                            height = 160;
                        } else {
                            height = 170;
                        }
                    }
                }
            }
            showHeiPop();
        } else if (v.equals(ll_dl_edituser_item_sex)) {
            if (sex == -1 || sex == 1) {
                sex = 2;
                tv_dl_edituser_sex.setText(mContext.getString(R.string.girl));
            } else {
                sex = 1;
                tv_dl_edituser_sex.setText(mContext.getString(R.string.boy));
            }
        } else if (v.equals(ll_dl_edituser_item_age)) {
            showDateDialog();
        } else if (v.equals(bt_bl_edituser_cancel)) {
            dismiss();
        } else if (v.equals(bt_bl_edituser_ok)) {
            if (checkInfo()) {
                // The login address is read with an empty-string default and is used both for the
                // record and for deriving the name and table name.
                SharedPreferences sp = mContext.getSharedPreferences(StringConstant.SPFILE_NAME, mContext.MODE_PRIVATE);
                String emailaddress = sp.getString(StringConstant.SP_Login_ADDRESS, "");
                Bitmap headion = null;
                if (sex == 2) {
                    headion = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.edituser_camera_user);
                } else {
                    headion = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.edituser_camera_user);
                }
                UserInfos newUserInfos = new UserInfos(0, HandleData.returnYoukeName(emailaddress, new UserDao(mContext)), sex, age, birthday,
                     headion, height, 0f, 0f, 0, 0, HandleData.returnYoukeName(emailaddress, new UserDao(mContext)), emailaddress, "0",
                     0f, 0, 0, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, StringConstant.YouKeNumber, 0f, null, null);
                UserInfosSQLiteDAO userInfosSQLiteDAO = new UserInfosSQLiteDAO();
                UserDao mUserDao = new UserDao(mContext);
                String TableName = HandleData.returnYoukeName(emailaddress, mUserDao);
                // The table is created before the callback fires, so the receiver gets the record
                // only after its table exists.
                userInfosSQLiteDAO.creatNewTable(TableName);
                youkeEditCallBack.returnYoukeEditCallBack(newUserInfos);
                dismiss();
            }
        }
    }

    /**
     * The first failing check wins and shows its own message; the last one rejects heights of 100
     * or less once age is above StringConstant.qingnian_age.
     */
    private boolean checkInfo() {
        if (sex == -1) {
            Toast.makeText(mContext, mContext.getString(R.string.shuruxingbie), Toast.LENGTH_SHORT).show();
            return false;
        } else if (birthday == null) {
            Toast.makeText(mContext, mContext.getString(R.string.agecuowu), Toast.LENGTH_SHORT).show();
            return false;
        } else if (height == 0) {
            Toast.makeText(mContext, mContext.getString(R.string.zhengqueshengao), Toast.LENGTH_SHORT).show();
            return false;
        } else if (age > StringConstant.qingnian_age && height <= 100) {
            ShowToast.showToast(mContext, R.string.shengaobuzhunque);
            return false;
        } else {
            return true;
        }
    }

    private void showHeiPop() {
        // The current height is passed as the popup's initial value, and this dialog receives the
        // choice through setHeight.
        HeightPopWindowTwo heightPopWindow = new HeightPopWindowTwo(mContext, this, height);
        heightPopWindow.showAsDropDown(rootView);
    }

    private void showDateDialog() {

        Calendar calendar = Calendar.getInstance();
        // A picked date updates the field, the label and age together, so age always matches the
        // latest birthday.
        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are 0-based, so March arrives as 2 and is stored as 3.
                birthday = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                tv_dl_edituser_age.setText(birthday);
                age = HandleData.returnUserAge(birthday);
            }
        };
        int year = calendar.get(calendar.YEAR);
        int monthOfYear = calendar.get(calendar.MONTH);
        int dayOfMonth = calendar.get(calendar.DAY_OF_MONTH);
        // An empty label means nothing has been picked, so a fixed default date opens the picker.
        // Otherwise birthday is parsed, and it is non-null here because only onDateSet fills the
        // label.
        if (TextUtils.isEmpty(tv_dl_edituser_age.getText().toString().trim())) {
            String[] date = "1990-5-1".split("-");
            year = Integer.valueOf(date[0]);
            monthOfYear = Integer.valueOf(date[1]) - 1;
            dayOfMonth = Integer.valueOf(date[2]);

        } else {
            String[] date = birthday.split("-");
            year = Integer.valueOf(date[0]);
            monthOfYear = Integer.valueOf(date[1]) - 1;
            dayOfMonth = Integer.valueOf(date[2]);
        }
        DatePickerDialog dialog = new DatePickerDialog(mContext, dateListener, year, monthOfYear, dayOfMonth);
        dialog.setCanceledOnTouchOutside(false);
        DatePicker datePicker = dialog.getDatePicker();
        // Capping the picker at the current time blocks birthdays in the future.
        datePicker.setMaxDate(new Date().getTime());
        dialog.show();
    }

    @Override
    public void setHeight(int oldValue, int newValue) {
        // Storing the value lets checkInfo and the OK record see the popup's choice, and the label
        // shows it as plain digits.
        height = newValue;
        tv_dl_edituser_hei.setText(newValue + "");
    }

    /**
     * The implementer receives the finished UserInfos after its table has been created and just
     * before this dialog dismisses itself.
     */
    public interface YoukeEditCallBack {
        void returnYoukeEditCallBack(UserInfos newuserinfo);
    }

}
