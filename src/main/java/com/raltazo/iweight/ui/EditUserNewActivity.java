/*
 * Lets a user change an existing account's profile (sex, birthday, height, target weight and head
 * photo) and delete that account. onCreate loads the named user through UserInfosSQLiteDAO into
 * fields such as sex, birthday, height, target, photo and weidanwei. Each picker popup then writes
 * back into those same fields through the listener interfaces this class implements. The finish
 * button stays inert until an edit calls buttonStatus; pressing it validates with checkInfos,
 * writes the fields to the database and opens MainActivity. Deletion runs from DialogTips to
 * query, NewLoadingDialog, deleteResult and deleteUser, which removes the user and either picks
 * another current user or opens account creation.
 */
package com.raltazo.iweight.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserDao;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.ui.customview.CircleImageView;
import com.raltazo.iweight.ui.customview.DialogTips;
import com.raltazo.iweight.ui.customview.HeightPopWindowTwo;
import com.raltazo.iweight.ui.customview.NewLoadingDialog;
import com.raltazo.iweight.ui.customview.SetBirthPopupWindow;
import com.raltazo.iweight.ui.customview.SetGoalJinPopupWindow;
import com.raltazo.iweight.ui.customview.SetGoalLbPopupWindow;
import com.raltazo.iweight.ui.customview.SetGoalPopupWindow;
import com.raltazo.iweight.ui.customview.SetGoalStPopupWindow;
import com.raltazo.iweight.ui.customview.SetHeightInchPopupWindow;
import com.raltazo.iweight.ui.customview.SetHeightPopupWindow;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.ShowToast;
import com.raltazo.iweight.utils.T;
import com.raltazo.iweight.utils.UtilsSundry;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EditUserNewActivity extends Activity implements View.OnClickListener,
        HeightPopWindowTwo.HeightPopCallBackTwo, NewLoadingDialog.DeleteUserDialogCallBack,
        SetBirthPopupWindow.OnBirthChangeListener, SetHeightPopupWindow.OnHeightChangedListener,
        SetGoalPopupWindow.OnGoalChangedListener, DialogTips.OnQueryListener,
        SetHeightInchPopupWindow.OnInchChangedListener, SetGoalLbPopupWindow.OnGoalLbChangedListener,
        SetGoalJinPopupWindow.OnGoalJinChangedListener, SetGoalStPopupWindow.OnGoalStChangedListener {
    /**
     * Used as a log prefix and as the IT_ACTSkip_FaQiZhe extra value in every intent this screen
     * starts.
     */
    private static String TAG = "EditUserActivity";
    private LinearLayout ll_edituser_actionbar_back;
    private TextView tv_edituser_action_delete;
    CircleImageView iv_edituser_camera;
    private LinearLayout ll_edituser_item_name;
    private LinearLayout ll_edituser_item_age;
    private LinearLayout ll_edituser_item_mubiao;
    /**
     * onClick sets 1 for the male button and 2 for the female button; the default of 1 is replaced
     * by the stored value in onCreate.
     */
    public int sex = 1;
    private EditText et_edituser_name;
    private TextView tv_male;
    private TextView tv_female;
    private TextView tv_edituser_age;
    private TextView tv_edituser_hei;
    private TextView tv_edituser_target;
    private Button btn_edituser_ok;
    /**
     * forResultACT dispatches on these codes. REQUEST_PIC is the gallery pick,
     * REQUEST_START_CAMERA is the camera shot and REQUEST_PIC_EDIT is the crop whose result
     * becomes the new photo.
     */
    public static int REQUEST_START_CAMERA = 3;
    public static final int REQUEST_PIC = 2;
    public static final int REQUEST_PIC_EDIT = 4;
    /**
     * The image read back when REQUEST_PIC_EDIT returns; forResultACT sets it to img_headUri
     * before starting either crop.
     */
    private Uri uri;
    SharedPreferences sp;
    File file_user_headicon;// 存储头像的文件
    Bitmap photo = null;// 头像Bitmap对象
    private ImageView iv_edituser_fangkehead;
    /**
     * Record loaded in onCreate; it is only read there, to seed the editable fields.
     */
    UserInfos tmpUserInfos = null;
    /**
     * File URI built from StringConstant.img_HeadIcon in initConfigs; both the camera and the crop
     * write their output to it.
     */
    Uri img_headUri;
    Intent intent;
    UserInfosSQLiteDAO userInfosSQLiteDAO;
    UserDao userDao;
    LinearLayout rootView;
    /**
     * Chooses between the Chinese and the "_eng" drawable sets for the two sex buttons;
     * initConfigs sets it before any drawable is picked.
     */
    private boolean isZh = true;
    private String birthday = null;
    private String name = "";
    /**
     * Selects how the target weight is shown and which picker opens. 0 uses kg, 1 lb, 2 stone and
     * 3 jin, and any other value falls back to kg.
     */
    private int weidanwei = 0;
    private String login_Address = "";
    private float height = 0;
    /**
     * Filled by initusers at the end of onCreate; deleteUser looks up the user to remove in it by
     * name.
     */
    private ArrayList<UserInfos> userInfosList = new ArrayList<UserInfos>();
    private LinearLayout ll_edituser_item_hei;
    /**
     * Goal weight kept in kg. A value of 0 means no goal is saved, which makes targeAdvice show a
     * suggestion instead.
     */
    private float target;
    /**
     * With 0, height is shown as a plain number with the R.string.limi unit and
     * SetHeightPopupWindow opens; with 1, it is shown as feet and inches and
     * SetHeightInchPopupWindow opens.
     */
    private int heightUnit = 0;
    private TextView tv_edituser_title;
    private Handler handler = new Handler();
    /**
     * Suggested goal computed by targeAdvice; the goal pickers start from it whenever target is
     * not positive.
     */
    private float target1;
    private float age = 0;
    /**
     * Rebuilds the target line. It is posted through handler after every sex or height change, so
     * it runs on the main thread once the current event has finished.
     */
    private Runnable targeAdvice = new Runnable() {

        @Override
        public void run() {
            // Nothing is shown until height is positive. With target 0, the suggestion is height
            // squared times 22 for sex 1 (20 otherwise) divided by 10000, rounded into target1 and
            // prefixed with R.string.best_wei. For height 170 and sex 1 that is 28900*22/10000 =
            // 63.58, shown as 64; for sex 2 it is 57.8, shown as 58.
            if (sex >= 0) {
                if (height > 0) {
                    if (target == 0) {
                        if (sex == 1) {
                            target1 = height * height * 22 / 10000;
                            target1 = Math.round(target1);
                            tv_edituser_target.setText(getString(R.string.best_wei) + " " + targetSetText(weidanwei, target1));
                        } else {
                            target1 = height * height * 20 / 10000;
                            target1 = Math.round(target1);
                            tv_edituser_target.setText(getString(R.string.best_wei) + " " + targetSetText(weidanwei, target1));
                        }
                    } else {
                        // A saved goal takes the place of the suggestion and is shown in the
                        // weidanwei unit without the prefix.
                        tv_edituser_target.setText(targetSetText(weidanwei, target));
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.i("actzhouqi", TAG + ".onCreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置数据模块
        initConfigs();
        initHeightData();
        // 设置UI
        setContentView(R.layout.activity_edit_user_new);
        rootView = (LinearLayout) findViewById(R.id.rootView_edituser);

        ll_edituser_actionbar_back = (LinearLayout) this.findViewById(R.id.ll_edituser_actionbar_back);
        ll_edituser_actionbar_back.setOnClickListener(this);
        tv_edituser_action_delete = (TextView) this.findViewById(R.id.tv_edituser_action_delete);
        tv_edituser_action_delete.setOnClickListener(this);
        iv_edituser_camera = (CircleImageView) this.findViewById(R.id.iv_edituser_camera);
        iv_edituser_camera.setOnClickListener(this);
        ll_edituser_item_name = (LinearLayout) this.findViewById(R.id.ll_edituser_item_name);
        ll_edituser_item_name.setOnClickListener(this);
        ll_edituser_item_age = (LinearLayout) this.findViewById(R.id.ll_edituser_item_age);
        ll_edituser_item_age.setOnClickListener(this);
        ll_edituser_item_hei = (LinearLayout) this.findViewById(R.id.ll_edituser_item_hei);
        ll_edituser_item_hei.setOnClickListener(this);
        ll_edituser_item_mubiao = (LinearLayout) this.findViewById(R.id.ll_edituser_item_mubiao);
        ll_edituser_item_mubiao.setOnClickListener(this);
        tv_edituser_title = (TextView) this.findViewById(R.id.tv_edituser_title);
        et_edituser_name = (EditText) this.findViewById(R.id.et_edituser_name);
        et_edituser_name.setOnClickListener(this);
        tv_male = (TextView) this.findViewById(R.id.tv_male);
        tv_female = (TextView) this.findViewById(R.id.tv_female);
        tv_male.setOnClickListener(this);
        tv_female.setOnClickListener(this);
        tv_edituser_age = (TextView) this.findViewById(R.id.tv_edituser_age);
        tv_edituser_hei = (TextView) this.findViewById(R.id.tv_edituser_hei);
        tv_edituser_target = (TextView) this.findViewById(R.id.tv_edituser_target);
        btn_edituser_ok = (Button) this.findViewById(R.id.btn_edituser_finish);
        // The finish button starts unclickable, dimmed and without a listener; buttonStatus
        // enables it the first time the user touches an editable item.
        btn_edituser_ok.setClickable(false);
        btn_edituser_ok.setBackgroundColor(getResources().getColor(R.color.white_30));
        btn_edituser_ok.setTextColor(getResources().getColor(R.color.white_60));
        iv_edituser_fangkehead = (ImageView) this.findViewById(R.id.iv_edituser_fangkehead);
        iv_edituser_fangkehead.setVisibility(View.GONE);
        intent = getIntent();
        // The user to edit is identified only by the "name" extra together with login_Address, and
        // the loaded values seed every editable field.
        name = intent.getStringExtra("name");
        tmpUserInfos = userInfosSQLiteDAO.fillCurrentUser(name, login_Address);
        sex = tmpUserInfos.getSex();
        birthday = tmpUserInfos.getBirthday();
        weidanwei = tmpUserInfos.getWeidanwei();
        photo = tmpUserInfos.getHeadion();
        height = tmpUserInfos.getHeight();
        target = tmpUserInfos.getMubiao();
        iv_edituser_camera.setImageBitmap(photo);
        // Highlights the stored sex, taking the Chinese or "_eng" images according to isZh.
        if (sex == 1) {
            if (isZh) {
                tv_male.setBackground(getResources().getDrawable(R.mipmap.tv_male_press));
                tv_female.setBackground(getResources().getDrawable(R.mipmap.tv_female));
            } else {
                tv_male.setBackground(getResources().getDrawable(R.mipmap.tv_male_press_eng));
                tv_female.setBackground(getResources().getDrawable(R.mipmap.tv_female_eng));
            }
        } else {
            if (isZh) {
                tv_female.setBackground(getResources().getDrawable(R.mipmap.tv_female_press));
                tv_male.setBackground(getResources().getDrawable(R.mipmap.tv_male));
            } else {
                tv_female.setBackground(getResources().getDrawable(R.mipmap.tv_female_press_eng));
                tv_male.setBackground(getResources().getDrawable(R.mipmap.tv_male_eng));
            }
        }
        // Feet and inches are derived from the stored height even in metric mode; setHeightText
        // ignores them when heightUnit is 0.
        setHeightText(UtilsSundry.getFeet((int) height), UtilsSundry.getInch((int) height));
        et_edituser_name.setText(name);
        // This age is only a starting value; checkInfos recomputes it from birthday before
        // validating.
        age = HandleData.returnUserAge(birthday);
        tv_edituser_age.setText(birthday);
        // Fills the target line with the saved goal or, when none is saved, a suggestion.
        handler.post(targeAdvice);
        // The name field is made non-focusable so it cannot be typed into; a click on it or on its
        // row only shows a toast.
        et_edituser_name.setCursorVisible(false);
        et_edituser_name.setFocusable(false);
        et_edituser_name.setFocusableInTouchMode(false);
        // Loads every user of this login into userInfosList, which deleteUser relies on.
        userInfosSQLiteDAO.initusers(userInfosList, login_Address);
    }

    /**
     * 获取公制还是英制
     */
    private void initHeightData() {
        // A saved USER_HEIGHT_UNIT always wins. Without one, English locales default to 1 (feet
        // and inches) and others to 0. This reads sp, so it has to follow initConfigs.
        if (UtilsSundry.isEN(this)) {
            heightUnit = sp.getInt("USER_HEIGHT_UNIT", 1);
        } else {
            heightUnit = sp.getInt("USER_HEIGHT_UNIT", 0);
        }
    }

    /**
     * 设置显示的身高显示
     *
     * @param feet
     * @param inch
     */
    private void setHeightText(int feet, int inch) {
        // Unit 0 shows the integer part of height, so 170.6 becomes "170". Unit 1 omits the inch
        // part when inch is 0, so 6 feet 0 inches shows only the feet. Any other heightUnit leaves
        // the text unchanged.
        if (heightUnit == 0) {
            tv_edituser_hei.setText(((int) height) + " " + getResources().getString(R.string.limi));
        } else if (heightUnit == 1) {
            if (inch == 0) {
                tv_edituser_hei.setText(feet + " " + getResources().getString(R.string.height_unit_foot));
            } else {
                tv_edituser_hei.setText(feet + " " + getResources().getString(R.string.height_unit_foot) + " " + inch + " " + getResources().getString(R.string.height_unit_inch));
            }
        }
    }

    /**
     * 是否中文
     *
     * @return true/false
     */
    private boolean isZh() {
        // Returns true when the locale's language code ends with "zh", as it does for Chinese
        // locales.
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }

    /**
     * Enables and brightens the finish button and attaches this activity as its click listener.
     * Every editing action calls it first, and repeated calls only reapply the same state.
     */
    private void buttonStatus() {
        btn_edituser_ok.setClickable(true);
        btn_edituser_ok.setBackgroundColor(getResources().getColor(R.color.white_60));
        btn_edituser_ok.setTextColor(getResources().getColor(R.color.white));
        btn_edituser_ok.setOnClickListener(this);
    }

    /**
     * Opens the metric height picker at the bottom of rootView, starting from height truncated to
     * int; the chosen value comes back through onHeightChanged.
     */
    private void showHeiPop() {
        SetHeightPopupWindow popupWindow = new SetHeightPopupWindow(this, (int) height, this);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Opens the feet/inch picker starting from height truncated to int; the choice comes back
     * through onInchChanged.
     */
    private void showInchHeiPop() {
        SetHeightInchPopupWindow popupWindow = new SetHeightInchPopupWindow(this, (int) height, this);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * The picker starts from the saved target when it is positive, otherwise from the suggested
     * target1, truncated to int in both cases; the result arrives in onGoalListener.
     */
    private void showTagPop() {
        if (target > 0) {
            SetGoalPopupWindow popupWindow = new SetGoalPopupWindow(this, (int) target, this);
            popupWindow.showAtLocation(rootView, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
        } else {
            SetGoalPopupWindow popupWindow = new SetGoalPopupWindow(this, (int) target1, this);
            popupWindow.showAtLocation(rootView, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Converts the start value to pounds and rounds it; the result arrives in onGoalLbListener.
     */
    private void showTagLbPop() {
        if (target > 0) {
            SetGoalLbPopupWindow popupWindow = new SetGoalLbPopupWindow(this, Math.round(UtilsSundry.kg2lb(target)), this);
            popupWindow.showAtLocation(rootView, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
        } else {
            SetGoalLbPopupWindow popupWindow = new SetGoalLbPopupWindow(this, Math.round(UtilsSundry.kg2lb(target1)), this);
            popupWindow.showAtLocation(rootView, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * The start value is split into whole stones and the remaining pounds. The cast applies before
     * the division, so if kg2lb returns 154.3 the picker gets 154/14 = 11 stones and round(154.3 %
     * 14) = round(0.3) = 0 pounds.
     */
    private void showTagStPop() {
        if (target > 0) {
            SetGoalStPopupWindow popupWindow = new SetGoalStPopupWindow(this, (int) UtilsSundry.kg2lb(target) / 14, Math.round(UtilsSundry.kg2lb(target) % 14), this);
            popupWindow.showAtLocation(rootView, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
        } else {
            SetGoalStPopupWindow popupWindow = new SetGoalStPopupWindow(this, (int) UtilsSundry.kg2lb(target1) / 14, Math.round(UtilsSundry.kg2lb(target1) % 14), this);
            popupWindow.showAtLocation(rootView, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Converts the start value to jin and rounds it; the result arrives in onGoalJinListener.
     */
    private void showTagJinPop() {
        if (target > 0) {
            SetGoalJinPopupWindow popupWindow = new SetGoalJinPopupWindow(this, Math.round(UtilsSundry.kg2jin(target)), this);
            popupWindow.showAtLocation(rootView, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
        } else {
            SetGoalJinPopupWindow popupWindow = new SetGoalJinPopupWindow(this, Math.round(UtilsSundry.kg2jin(target1)), this);
            popupWindow.showAtLocation(rootView, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Callback from HeightPopWindowTwo; oldValue is ignored. The new height is shown with the
     * R.string.limi unit but no separating space, unlike setHeightText, and the suggestion is
     * refreshed.
     */
    @Override
    public void setHeight(int oldValue, int newValue) {
        tv_edituser_hei.setText(newValue + getResources().getString(R.string.limi));
        height = newValue;
        handler.post(targeAdvice);
    }

    /**
     * 设置数据模块
     */
    private void initConfigs() {
        // Must be set before onCreate chooses the sex button drawables.
        isZh = isZh();
        sp = getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
        file_user_headicon = new File(StringConstant.img_HeadIcon);
        img_headUri = Uri.fromFile(file_user_headicon);
        userInfosSQLiteDAO = new UserInfosSQLiteDAO();
        login_Address = sp.getString(StringConstant.SP_Login_ADDRESS, "");
        userDao = new UserDao(this);

    }

    /**
     * Formats a kg value in unit danwei. The kg, lb and jin cases round to a whole number and
     * append a string resource, so danwei 1 with kg2lb returning 143.3 gives "143" plus the lb
     * string. An unknown danwei falls back to kg.
     */
    private String targetSetText(int danwei, float fvalue) {
        String showWei = "";
        switch (danwei) {
            case 0:
                showWei = Math.round(fvalue) + getString(R.string.kg);
                break;
            case 1:
                showWei = Math.round(UtilsSundry.kg2lb(fvalue)) + getString(R.string.lb);
                break;
            case 2:
                // For the stone unit, a value under 14 lb (st == 0) is shown in pounds.
                // Otherwise it is shown through kg2st.
                int st = (int) (UtilsSundry.kg2lb(fvalue) / 14);
                // Unlike the other cases, these values are not rounded and carry literal "st" or
                // "lb" suffixes. If kg2lb returns 13.2, st is 0 and the pounds text is used.
                if (st > 0) {
                    showWei = UtilsSundry.kg2st(fvalue) + "st";
                } else {
                    showWei = UtilsSundry.kg2lb(fvalue) + "lb";
                }
                break;
            case 3:
                showWei = Math.round(UtilsSundry.kg2jin(fvalue)) + getString(R.string.jin);
                break;
            default:
                showWei = Math.round(fvalue) + getString(R.string.kg);
                break;
        }
        return showWei;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only logs.
        L.i("actzhouqi", TAG + "onResume=" + this.toString());


    }

    /**
     * Dispatches on which view was clicked, and each item that changes data calls buttonStatus
     * first. The back row finishes without saving or asking.
     */
    @Override
    public void onClick(View v) {
        if (ll_edituser_actionbar_back.equals(v)) {// 返回主界面
            finish();// 返回不提示
        } else if (iv_edituser_camera.equals(v)) {
            buttonStatus();
            showChoosePICdialog();
        } else if (v.equals(ll_edituser_item_name) || v.equals(et_edituser_name)) {// 用户名不能修改
            T.showShort(this, R.string.yonghumingbunengxiugai);
        } else if (v.equals(tv_female)) {// 设置女
            buttonStatus();
            // Only a user without a photo gets a placeholder avatar. targeAdvice is reposted
            // because the suggestion factor depends on sex.
            sex = 2;
            if (isZh) {
                tv_female.setBackground(getResources().getDrawable(R.mipmap.tv_female_press));
                tv_male.setBackground(getResources().getDrawable(R.mipmap.tv_male));
            } else {
                tv_female.setBackground(getResources().getDrawable(R.mipmap.tv_female_press_eng));
                tv_male.setBackground(getResources().getDrawable(R.mipmap.tv_male_eng));
            }
            if (photo == null) {
                iv_edituser_camera.setImageBitmap(getDrawbleByInfos());
            }
            handler.post(targeAdvice);
        } else if (v.equals(tv_male)) {// 设置男
            buttonStatus();
            sex = 1;
            if (isZh) {
                tv_male.setBackground(getResources().getDrawable(R.mipmap.tv_male_press));
                tv_female.setBackground(getResources().getDrawable(R.mipmap.tv_female));
            } else {
                tv_male.setBackground(getResources().getDrawable(R.mipmap.tv_male_press_eng));
                tv_female.setBackground(getResources().getDrawable(R.mipmap.tv_female_eng));
            }
            if (photo == null) {
                iv_edituser_camera.setImageBitmap(getDrawbleByInfos());
            }
            handler.post(targeAdvice);
        } else if (v.equals(ll_edituser_item_age)) {// 出生日期条目
            buttonStatus();
            showBirthPop();
        } else if (v.equals(ll_edituser_item_hei)) {
            buttonStatus();
            // Strips every non-digit from the shown height. If nothing remains (no height yet),
            // height is set to 170 so the picker opens there.
            String hei = tv_edituser_hei.getText().toString().replaceAll("[^0-9]", "").trim();
            if (TextUtils.isEmpty(hei)) {
                height = 170;
            }
            if (heightUnit == 0) {
                showHeiPop();
            } else {
                showInchHeiPop();
            }
        } else if (v.equals(ll_edituser_item_mubiao)) {
            buttonStatus();
            // weidanwei picks the goal picker that matches the display unit.
            switch (weidanwei) {
                case 0:
                    showTagPop();
                    break;
                case 1:
                    showTagLbPop();
                    break;
                case 2:
                    showTagStPop();
                    break;
                case 3:
                    showTagJinPop();
                    break;
                default:
                    showTagPop();
                    break;
            }
        } else if (v.equals(btn_edituser_ok)) {
            goBack();
        } else if (v.equals(tv_edituser_action_delete)) {
            showDeleteDialog();
        }
    }

    private void showDeleteDialog() {
        // This activity is passed as the DialogTips listener, so a confirmation arrives in query.
        DialogTips dialogTips = new DialogTips(this, this, 0);// 删除当前用户
        dialogTips.show();
    }

    @Override
    public void deleteResult(String result, NewLoadingDialog loadingDialog) {
        L.i("yy", "deleteResult=" + result);
        if ("success".equals(result)) {
            deleteUser();
        } else if ("timeout".equals(result)) {
            T.showShort(this, R.string.time_out);
        } else if ("error".equals(result)) {
            T.showShort(this, R.string.server_error);
        } else if ("disconnect".equals(result)) {
            T.showShort(this, R.string.network_disconnect);
        } else {
            T.showShort(this, R.string.shanchushibai);
        }
        loadingDialog.dismiss();
    }

    private void deleteUser() {
        boolean userAllInfosRes;// 用户个人资料表删除结果标志
        int delNum = -1;// 要删除的用户在集合的位置
        // Finds the index of the edited user by exact name match.
        for (int i = 0; i < userInfosList.size(); i++) {
            if (name.equals(userInfosList.get(i).getName())) {
                delNum = i;
                break;
            }
        }
        // Deletes by the entry's id and its data chart name. The toast reflects the database
        // result, but the list update and navigation below run either way.
        userAllInfosRes = userInfosSQLiteDAO.deleteUser(userInfosList.get(delNum).getId(), userInfosList.get(delNum).getDataChartName());
        if (userAllInfosRes) {
            T.showShort(this, R.string.shanchuchenggong);
        } else {
            T.showShort(this, R.string.shanchushibai);
        }

        // number is read before remove, because the entry is gone afterwards.
        int number = userInfosList.get(delNum).getNumber();
        userInfosList.remove(delNum);
        // With no users left, the current user name is cleared and EditNewUserActivity opens with
        // the edituser type.
        if (userInfosList.size() <= 0) {
            // 跳转到用户创建界面
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(StringConstant.SP_CurrentUserName, "");
            editor.commit();
            Intent intent = new Intent(EditUserNewActivity.this, EditNewUserActivity.class);
            intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
            intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_edituser);
            EditUserNewActivity.this.finish();
            startActivity(intent);
        } else {
            // Otherwise the remaining users are renumbered from the removed number, the last list
            // entry becomes the current user, state 2 is broadcast and MainActivity opens.
            userInfosSQLiteDAO.updateUsersNumber(login_Address, number);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(StringConstant.SP_CurrentUserName, userInfosList.get(userInfosList.size() - 1).getName());
            editor.commit();
            // 发送用户修改了广播
            Intent intent1 = new Intent("com.raltazo.iweight.BROADCAST_USERCHANGE");
            intent1.putExtra("com.raltazo.iweight.BROADCAST_USERCHANGE_STATE", 2);
            EditUserNewActivity.this.sendBroadcast(intent1);

            Intent intent = new Intent(EditUserNewActivity.this, MainActivity.class);
            intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
            EditUserNewActivity.this.finish();
            startActivity(intent);
        }
    }

    private boolean goBack() {
        // The goal write sits outside the success check, so even a failed save stores target with
        // danwei 0. Only a successful save leaves this screen, and the method returns true only
        // then.
        boolean finish = false;
        // 1 ---------- 存入数据库
        boolean result = saveNewUserInfoToDB();// 存入数据库 True 或者 false
        // 2 ---------- 目标体重总是存入 而不需要判断
        updateUserInfosTable_mubiao_danwei(target, 0);
        // 3 ---------- 如果存储成功 跳转到主界面
        if (result) {
            Intent intent = new Intent(EditUserNewActivity.this, MainActivity.class);
            intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
            intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_yonghumode);
            EditUserNewActivity.this.finish();
            startActivity(intent);
            finish = true;
        }
        return finish;
    }

    private void updateUserInfosTable_mubiao_danwei(float mubiao, int danwei) {
        // The row is addressed by login_Address together with the user name.
        userInfosSQLiteDAO.updateOneUserMubiao(login_Address, name, mubiao, danwei);
    }

    /**
     * 存入数据库 True 或者 false
     */
    private boolean saveNewUserInfoToDB() {
        // Validation runs first, and any failure returns false after checkInfos has shown its own
        // toast. A DAO count above 0 counts as success; 0 or less shows the failure toast.
        boolean isValid = checkInfos();
        if (isValid) {
            int result = updateUserInfoInEditACTUI();
            if (result > 0) {
                String curUserName = sp.getString(StringConstant.SP_CurrentUserName, "");
                // The state 1 broadcast is sent only when the edited user matches
                // SP_CurrentUserName.
                if (curUserName.equals(name)) {
                    /**
                     * 发送用户修改了广播
                     */
                    Intent intent1 = new Intent("com.raltazo.iweight.BROADCAST_USERCHANGE");
                    intent1.putExtra("com.raltazo.iweight.BROADCAST_USERCHANGE_STATE", 1);
                    EditUserNewActivity.this.sendBroadcast(intent1);
                }
                T.showShort(this, R.string.xiu_gai_success);
                return true;
            } else {
                T.showShort(this, R.string.xiugaishibai);
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 弹框 选择照片
     */
    private void showChoosePICdialog() {
        // Item 0 starts the gallery and item 1 the camera. The cancel button and a touch outside
        // the dialog both just close it.
        new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.qingshezhitouxiang)).setItems(new String[]{getResources().getString(R.string.xuanzhebendizhaopian), getResources().getString(R.string.paizhao)}, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        startPicture();
                        break;
                    case 1:
                        startCamera();
                        break;
                }

            }
        }).setNegativeButton(getResources().getString(R.string.ssdk_oks_cancel), null).show().setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        forResultACT(this, requestCode, resultCode, data);
    }

    /**
     * 回调选择头像结果
     *
     * @param context     当前ACT
     * @param requestCode 请求号
     * @param resultCode  结果号
     * @param data
     */
    private void forResultACT(Activity context, int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored in every branch. For the camera, the shot has
        // already been written to img_headUri, so that file becomes the crop input.
        if (requestCode == REQUEST_START_CAMERA && resultCode == RESULT_OK) {
            uri = img_headUri;
            // 裁剪
            openZoomAct(this, uri);
        }
        if (requestCode == REQUEST_PIC_EDIT && resultCode == RESULT_OK) {
            // The crop result is read from uri. If reading throws, photo keeps its earlier bitmap,
            // which is shown again. The display gets a rounded copy, while the unrounded photo is
            // what gets saved.
            if (uri != null) {
                try {
                    photo = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (photo != null) {
                iv_edituser_camera.setImageBitmap(HandleData.toRoundBitmap(photo));
            }
        }
        if (requestCode == REQUEST_PIC && resultCode == RESULT_OK) {
            // The crop output is written to img_headUri through EXTRA_OUTPUT.
            uri = img_headUri;
            // The gallery item from data.getData() is the crop input, and the crop writes its
            // output to img_headUri.
            openZoomAct(context, data.getData());
        }
    }

    /**
     * The uri parameter shadows the field, which this method leaves unchanged. It asks for a 1:1
     * crop scaled to 300x300 JPEG, written to img_headUri, with the result arriving as
     * REQUEST_PIC_EDIT.
     */
    private void openZoomAct(Activity context, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, img_headUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", true);
        context.startActivityForResult(intent, REQUEST_PIC_EDIT);
    }

    private void startPicture() {
        // Picks from the external images collection; the result arrives as REQUEST_PIC.
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, REQUEST_PIC);
    }

    private void startCamera() {
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full image to img_headUri instead of returning it in the result
        // intent.
        camera.putExtra(MediaStore.EXTRA_OUTPUT, img_headUri);
        startActivityForResult(camera, REQUEST_START_CAMERA);
    }

    /**
     * 在用户编辑界面 点击了修改按钮 更新用户信息
     */
    private int updateUserInfoInEditACTUI() {
        // Writes sex, birthday, height and photo under login_Address and name, and returns the
        // DAO's count. The goal is not part of this write; goBack stores it separately.
        return userInfosSQLiteDAO.updateUserInfoInEditACTUI(this.login_Address, this.name, this.sex, this.birthday, this.height, this.photo);
    }

    /**
     * 如果没有照片就给头像一张图
     */
    private Bitmap getDrawbleByInfos() {
        // Decodes a bundled default avatar for display only; photo stays null, so nothing from
        // here is saved.
        Bitmap res = null;
        if (sex == 1) {
            res = BitmapFactory.decodeResource(getResources(), R.mipmap.iv_default_man);
        } else {
            res = BitmapFactory.decodeResource(getResources(), R.mipmap.iv_default_man);
        }
        return res;
    }

    private boolean checkInfos() {
        // The checks run in this order, and the first failure shows its toast and returns false:
        // empty name, reserved name, empty birthday text, negative age, no digits in the height
        // text, height at or below 0, then a short height at an older age. It also reassigns name
        // from the trimmed text and recomputes age.
        boolean action = false;
        if (TextUtils.isEmpty(et_edituser_name.getText().toString().trim())) {
            ShowToast.showToast(this, R.string.shurumingzi);
            action = false;
            return action;
        } else {
            this.name = et_edituser_name.getText().toString().trim();
            // "alarms" and the name returned by HandleData.returnYoukeName for this login are both
            // refused as user names.
            if ("alarms".equals(this.name) || HandleData.returnYoukeName(login_Address, userDao).equals(this.name)) {
                ShowToast.showToast(this, R.string.yonghuyicunzai);
                action = false;
                return action;
            } else {
                if (TextUtils.isEmpty(tv_edituser_age.getText().toString())) {
                    ShowToast.showToast(this, R.string.agecuowu);
                    action = false;
                    return action;
                } else {
                    age = HandleData.returnUserAge(birthday);
                    if (age < 0) {
                        ShowToast.showToast(this, R.string.agecuowu);
                        action = false;
                        return action;
                    } else {
                        if (TextUtils.isEmpty(tv_edituser_hei.getText().toString().replaceAll("[^0-9]", "").trim())) {
                            ShowToast.showToast(this, R.string.zhengqueshengao);
                            action = false;
                            return action;
                        } else {
                            if (height <= 0) {
                                ShowToast.showToast(this, R.string.zhengqueshengao);
                                action = false;
                                return action;
                            } else {
                                // A height of 95 with age above StringConstant.qingnian_age is
                                // refused, while the same height at or below that age passes.
                                if (age > StringConstant.qingnian_age && height <= 100 && height > 0) {
                                    // 1----------- 身高不足三位数 而且 年龄较大
                                    ShowToast.showToast(this, R.string.shengaobuzhunque);
                                    action = false;
                                    return action;
                                } else {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * 输入框获得焦点
     *
     * @param et
     */
    private void editTextSetting(EditText et) {
        // 1 ----- 让输入框获取焦点
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        // 2 ----- 让光标显示在最后
        et.setSelection(et.getText().toString().length());
        // 3 ----- 打开软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

    }

    private void showBirthPop() {
        // The popup starts from the shown birthday, or from 1990-05-01 when none is shown; the
        // choice arrives in onBirthChanged.
        String birth = tv_edituser_age.getText().toString().trim();
        if (TextUtils.isEmpty(birth)) {
            birth = "1990-05-01";
        }
        SetBirthPopupWindow birthPopup = new SetBirthPopupWindow(this, birth, this);
        birthPopup.showAtLocation(rootView, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
    }

    /**
     * 出生日期
     */
    private void showDateDialog() {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // The 0-based month is shifted up by 1 and nothing is zero-padded, so year 1990,
                // month 4 and day 1 give "1990-5-1".
                birthday = year + "-" + (month + 1) + "-" + day;
                L.i(TAG, "onDateSet.birthday=" + birthday);
                tv_edituser_age.setText(birthday);
                if (photo == null) {
                    iv_edituser_camera.setImageBitmap(getDrawbleByInfos()); //默认图片
                }
            }
        };
        int year = calendar.get(Calendar.YEAR);
        int monthOfYear = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        if (!TextUtils.isEmpty(tv_edituser_age.getText().toString().trim())) {
            L.i(TAG, "isEmpty.birthday=" + birthday);
            // Expects three dash-separated parts and subtracts 1 from the month to get back the
            // 0-based value the picker needs.
            String[] date = birthday.split("-");
            year = Integer.valueOf(date[0]);
            monthOfYear = Integer.valueOf(date[1]) - 1;
            dayOfMonth = Integer.valueOf(date[2]);
        } else {
            String[] date = "1990-5-1".split("-");
            year = Integer.valueOf(date[0]);
            monthOfYear = Integer.valueOf(date[1]) - 1;
            dayOfMonth = Integer.valueOf(date[2]);
        }
        DatePickerDialog dialog = new DatePickerDialog(this, listener, year, monthOfYear, dayOfMonth);
        dialog.setCanceledOnTouchOutside(false);

        DatePicker datePicker = dialog.getDatePicker();
        long maxDate = new Date().getTime();
        // Dates after the current moment cannot be picked.
        datePicker.setMaxDate(maxDate);

        dialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        L.i("actzhouqi", TAG + ".onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls UtilsSundry.deleteimg after the framework teardown.
        UtilsSundry.deleteimg();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下键盘上返回按钮
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBirthChanged(String birthday) {
        // Only stores and shows the string; age is recomputed from it in checkInfos.
        this.birthday = birthday;
        tv_edituser_age.setText(birthday);
        if (photo == null) {
            iv_edituser_camera.setImageBitmap(getDrawbleByInfos());
        }
    }

    @Override
    public void onHeightChanged(int height) {
        // Stores the metric value from SetHeightPopupWindow, shows it with the R.string.limi unit
        // and reposts targeAdvice, because the suggestion depends on height.
        this.height = height;
        tv_edituser_hei.setText(height + getResources().getString(R.string.limi));
        handler.post(targeAdvice);
    }

    @Override
    public void onGoalListener(int goal) {
        // goal is already in kg and is stored unchanged.
        target = goal;
        tv_edituser_target.setText(goal + " kg");
    }

    @Override
    public void query() {
        // Runs once DialogTips is confirmed. It carries login_Address and name for the user being
        // deleted, and the outcome is handled by deleteResult, the DeleteUserDialogCallBack this
        // activity implements.
        NewLoadingDialog loadingDialog = new NewLoadingDialog(this, R.style.MyDialog, R.string.zhengzaishanchu, 5, login_Address, name);
        loadingDialog.show();
    }

    /**
     * 设置身高回调
     *
     * @param feet
     * @param inch
     */
    @Override
    public void onInchChanged(int feet, int inch) {
        // UtilsSundry.getHeight turns feet and inches into the stored height, while the text is
        // built straight from feet and inch, so no rounding from the reverse conversion shows.
        height = UtilsSundry.getHeight(feet, inch);
        setHeightText(feet, inch);
        handler.post(targeAdvice);
    }

    /**
     * 设置目标体重
     *
     * @param jin
     */
    @Override
    public void onGoalJinListener(int jin) {
        // Halves jin and rounds to one decimal: 121 jin gives 60.5, times 10 is 605, and dividing
        // by 10 gives 60.5 kg.
        target = (float) Math.round((float) jin / 2 * 10) / 10;
        tv_edituser_target.setText(jin + " " + getResources().getString(R.string.jin));
    }

    /**
     * 设置目标体重
     *
     * @param lb
     */
    @Override
    public void onGoalLbListener(int lb) {
        // Converts through UtilsSundry.lb2kg, while the text keeps the whole pounds that were
        // picked.
        target = UtilsSundry.lb2kg(lb);
        tv_edituser_target.setText(lb + " " + getResources().getString(R.string.lb));
    }

    /**
     * 设置目标体重
     *
     * @param st
     * @param lb
     */
    @Override
    public void onGoalStChanged(int st, int lb) {
        // Stones and pounds are combined into total pounds first, so 10 st 5 lb passes 145 lb to
        // lb2kg and is shown as "10:5" followed by the st string.
        target = UtilsSundry.lb2kg(st * 14 + lb);
        tv_edituser_target.setText(st + ":" + lb + " " + getResources().getString(R.string.st));
    }
}
