/*
 * Collects a new user's profile (name, sex, birthday, height, goal weight and an optional head
 * photo) and stores it as a new user under the logged-in account's address. Popup pickers call
 * back into this activity, which keeps the chosen values in fields and posts targeAdvice to
 * refresh the suggested goal whenever sex or height changes. On finish, checkInfos validates the
 * fields, finishEdit rejects a name that already exists, and insertNewUserToDB creates the user's
 * own data table and adds the user row. When the main screen passed a measurement, that
 * measurement is written into the new table, and the screen then moves on to the main or
 * device-binding screen. Head photos come from the gallery or the camera and pass through a crop
 * step that writes to a fixed head-icon file.
 */
package com.raltazo.iweight.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserDao;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.BodyFatData;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.ui.customview.CircleImageView;
import com.raltazo.iweight.ui.customview.HeightPopWindowTwo;
import com.raltazo.iweight.ui.customview.SetBirthPopupWindow;
import com.raltazo.iweight.ui.customview.SetGoalLbPopupWindow;
import com.raltazo.iweight.ui.customview.SetGoalPopupWindow;
import com.raltazo.iweight.ui.customview.SetHeightInchPopupWindow;
import com.raltazo.iweight.ui.customview.SetHeightPopupWindow;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.ShowToast;
import com.raltazo.iweight.utils.T;
import com.raltazo.iweight.utils.UtilsSundry;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Implements each picker popup's callback interface, so every picker reports its value straight
 * back into the fields below.
 */
public class EditNewUserActivity extends Activity implements View.OnClickListener, HeightPopWindowTwo.HeightPopCallBackTwo
,SetBirthPopupWindow.OnBirthChangeListener, SetHeightPopupWindow.OnHeightChangedListener, SetGoalPopupWindow.OnGoalChangedListener, SetHeightInchPopupWindow.OnInchChangedListener, SetGoalLbPopupWindow.OnGoalLbChangedListener{
	private static String TAG = EditNewUserActivity.class.getSimpleName();
	
	private LinearLayout ll_edituser_actionbar_back;
	private TextView tv_edituser_action_delete;
	private LinearLayout ll_edituser_item_name;
	private TextView tv_edituser_title;
	private EditText et_edituser_name;
	private LinearLayout ll_edituser_item_age;
	private TextView tv_edituser_age;
	LinearLayout ll_edituser_item_hei;
	private TextView tv_edituser_hei;
	private LinearLayout ll_edituser_item_mubiao;
	private TextView tv_edituser_target;
	
	//edituser_sex
	private TextView tv_male,tv_female;
	
	private Button btn_edituser_ok;
	CircleImageView iv_edituser_camera;
	private ImageView iv_edituser_fangkehead;
	
	/**
	 * Weight unit for showing the goal: 0 is kilograms, 1 is pounds, as set by initUnit and read
	 * by targetSetText.
	 */
	private int weidanwei = 0;//单位
	private String birthday = null;
	/**
	 * -1 means no sex chosen yet, 1 is male, 2 is female; checkInfos refuses to save while it is
	 * still -1.
	 */
	public int sex = -1;
	/**
	 * Height in centimetres. The feet/inch picker converts its value to centimetres before storing
	 * it here; 0 means not set.
	 */
	private float height = 0;
	/**
	 * Age derived from the chosen birthday by onBirthChanged; used by the height check in
	 * checkInfos and the BMI rule on insert.
	 */
	private float age = 0;
	/**
	 * Goal weight the user picked, always kept in kilograms; 0 means no goal picked yet.
	 */
	private float target = 0;
	/**
	 * Suggested goal weight computed by targeAdvice from sex and height, used as the picker's
	 * start value while target is 0.
	 */
	private float target1 = 0;
	private String name = "";
	/**
	 * Address of the logged-in account; every user lookup and insert is scoped by it.
	 */
	private String login_Address = "";
	
	/**
	 * Photo read back from the crop step; while null, the default head image is shown and saved.
	 */
	Bitmap photo = null;
	//判断来自哪里
	private String FaQizhe = "";
	private boolean isZh = true;
	/**
	 * Measurement handed over by the main screen, set only when initConfigs finds all three
	 * matching extras; otherwise null.
	 */
	private BodyFatData bfMainData = null;
	LinearLayout rootView;
	
	SharedPreferences sp;
	UserInfos tmpUserInfos = null;
	UserInfosSQLiteDAO userInfosSQLiteDAO;
	Intent intent;
	private ArrayList<UserInfos> userInfosList = new ArrayList<UserInfos>();
	UserDao userDao;
	
	@SuppressLint({ "NewApi", "SdCardPath" }) @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		L.i("actzhouqi", TAG + ".onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		
		// Must run before initConfigs, which reads the launch extras from this field.
		intent = getIntent();
		// Runs before initHeightData because initHeightData reads preferences through sp, which
		// initConfigs creates.
		initConfigs();
		initHeightData();
		setContentView(R.layout.activity_edit_user_new);
		rootView = (LinearLayout) findViewById(R.id.rootView_edituser);
		ll_edituser_actionbar_back = (LinearLayout) findViewById(R.id.ll_edituser_actionbar_back);
		ll_edituser_actionbar_back.setOnClickListener(this);
		tv_edituser_action_delete = (TextView) findViewById(R.id.tv_edituser_action_delete);
		tv_edituser_action_delete.setVisibility(View.GONE);
		iv_edituser_camera = (CircleImageView) findViewById(R.id.iv_edituser_camera);
		iv_edituser_camera.setOnClickListener(this);
		ll_edituser_item_name = (LinearLayout) findViewById(R.id.ll_edituser_item_name);
		ll_edituser_item_name.setOnClickListener(this);
		ll_edituser_item_age = (LinearLayout) findViewById(R.id.ll_edituser_item_age);
		ll_edituser_item_age.setOnClickListener(this);
		ll_edituser_item_hei = (LinearLayout) findViewById(R.id.ll_edituser_item_hei);
		ll_edituser_item_hei.setOnClickListener(this);
		ll_edituser_item_mubiao = (LinearLayout) findViewById(R.id.ll_edituser_item_mubiao);
		ll_edituser_item_mubiao.setOnClickListener(this);
		tv_edituser_title = (TextView) findViewById(R.id.tv_edituser_title);
		et_edituser_name = (EditText) findViewById(R.id.et_edituser_name);
		et_edituser_name.setOnClickListener(this);
		tv_male = (TextView) findViewById(R.id.tv_male);
		tv_female = (TextView) findViewById(R.id.tv_female);
		tv_male.setOnClickListener(this);
		tv_female.setOnClickListener(this);
		tv_edituser_age = (TextView) findViewById(R.id.tv_edituser_age);
		tv_edituser_hei = (TextView) findViewById(R.id.tv_edituser_hei);
		tv_edituser_target = (TextView) findViewById(R.id.tv_edituser_target);
		btn_edituser_ok = (Button) findViewById(R.id.btn_edituser_finish);
		btn_edituser_ok.setOnClickListener(this);
		iv_edituser_fangkehead = (ImageView) findViewById(R.id.iv_edituser_fangkehead);
		iv_edituser_fangkehead.setVisibility(View.GONE);
		// isZh was set in initConfigs; it picks the Chinese or English images for the two sex
		// buttons.
		if (isZh) {
			tv_male.setBackground(getResources().getDrawable(R.mipmap.tv_male));
			tv_female.setBackground(getResources().getDrawable(R.mipmap.tv_female));
		}else {//英文
			tv_male.setBackground(getResources().getDrawable(R.mipmap.tv_male_eng));
			tv_female.setBackground(getResources().getDrawable(R.mipmap.tv_female_eng));
		}
		// Nothing has set height yet at this point, so the hint branch runs and shows 170 cm (or
		// its feet/inch form) as a placeholder.
		if (height > 0) {
			setHeightText(UtilsSundry.getFeet((int)height), UtilsSundry.getInch((int)height));
		} else {
			setHintHeightText(UtilsSundry.getFeet(170), UtilsSundry.getInch(170));
		}
		
		// Decides the goal-weight unit after the views exist; targeAdvice and the goal picker read
		// it later.
		initUnit();
	}
	
	private int heightUnit = 0;
	/**
	 * Reads the saved height unit (0 centimetres, 1 feet/inch). With no saved value it defaults to
	 * 1 on an English system and 0 otherwise.
	 */
	private void initHeightData() {
		if (UtilsSundry.isEN(this)) {
			heightUnit = sp.getInt("USER_HEIGHT_UNIT", 1);
		} else {
			heightUnit = sp.getInt("USER_HEIGHT_UNIT", 0);
		}
	}
	
	/**
	 * Shows the current height in the active unit. In centimetres it reads the height field and
	 * ignores both arguments; in feet/inch a zero inch part is left out, so for example "5 ft" is
	 * shown instead of "5 ft 0 in".
	 */
	private void setHeightText(int feet, int inch) {
		if (heightUnit == 0) {
			tv_edituser_hei.setText((int)height + " " + getResources().getString(R.string.limi));
		} else if (heightUnit == 1) {
			if (inch == 0) {
				tv_edituser_hei.setText(feet + " " + getResources().getString(R.string.height_unit_foot));
			} else {
				tv_edituser_hei.setText(feet + " " + getResources().getString(R.string.height_unit_foot)
						+ " " + inch + " " + getResources().getString(R.string.height_unit_inch));
			}
		}
	}
	
	/**
	 * Same layout as setHeightText but sets the hint; in centimetres the hint is always the fixed
	 * 170, whatever is passed in.
	 */
	private void setHintHeightText(int feet, int inch) {
		if (heightUnit == 0) {
			tv_edituser_hei.setHint("170 " + getResources().getString(R.string.limi));
		} else if (heightUnit == 1) {
			if (inch == 0) {
				tv_edituser_hei.setHint(feet + " " + getResources().getString(R.string.height_unit_foot));
			} else {
				tv_edituser_hei.setHint(feet + " " + getResources().getString(R.string.height_unit_foot)
						+ " " + inch + " " + getResources().getString(R.string.height_unit_inch));
			}
		}
	}
	
	/**
	 * Opens the centimetre picker at the current height truncated to an int; with height 0 it
	 * starts at 0.
	 */
	private void showHeiPop() {
		SetHeightPopupWindow popupWindow = new SetHeightPopupWindow(this, (int)height, this);
		popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
	}
	
	private void showInchHeiPop() {
		SetHeightInchPopupWindow popupWindow = new SetHeightInchPopupWindow(this, (int)height, this);
		popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Picks the goal picker's start value in kilograms: the chosen goal if any, else 65 when no
	 * suggestion exists either, else the suggestion. For example, with target 0 and target1 67,
	 * the picker opens at 67.
	 */
	private void showTagPop() {
		if (target > 0) {
			SetGoalPopupWindow popupWindow = new SetGoalPopupWindow(this, Math.round(target), this);
			popupWindow.showAtLocation(rootView, Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM, 0, 0);
		} else {
			if (target == 0 && target1 == 0) {
				SetGoalPopupWindow popupWindow = new SetGoalPopupWindow(this, 65, this);
				popupWindow.showAtLocation(rootView, Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM, 0, 0);
			} else {
				SetGoalPopupWindow popupWindow = new SetGoalPopupWindow(this, Math.round(target1), this);
				popupWindow.showAtLocation(rootView, Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM, 0, 0);
			}
		}
	}
	
	/**
	 * Pound version of showTagPop: the same three cases, with kilogram values converted to pounds
	 * and rounded, and 143 used when no goal or suggestion exists.
	 */
	private void showTagLbPop() {
		if (target > 0) {
			SetGoalLbPopupWindow popupWindow = new SetGoalLbPopupWindow(this, Math.round(UtilsSundry.kg2lb(target)), this);
			popupWindow.showAtLocation(rootView, Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM, 0, 0);
		} else {
			if (target == 0 && target1 == 0) {
				SetGoalLbPopupWindow popupWindow = new SetGoalLbPopupWindow(this, 143, this);
				popupWindow.showAtLocation(rootView, Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM, 0, 0);
			} else {
				SetGoalLbPopupWindow popupWindow = new SetGoalLbPopupWindow(this, Math.round(UtilsSundry.kg2lb(target1)), this);
				popupWindow.showAtLocation(rootView, Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM, 0, 0);
			}
		}
	}

	@Override 
	public void setHeight(int oldValue, int newValue) {
		// Unlike onHeightChanged, this sets the text with no space between the number and the
		// unit.
		tv_edituser_hei.setText(newValue + getResources().getString(R.string.limi));
		height = newValue;
		// Posting, rather than calling, runs the goal suggestion after this callback returns, on
		// the thread that created the handler.
		handler.post(targeAdvice);
	}
	
	/**初始化*/
	private void initConfigs() {
		// The language check and the preferences must be ready before onCreate picks images and
		// initHeightData reads the height unit.
		isZh = isZh();//判断当前是否为中文
		sp = getSharedPreferences(StringConstant.SPFILE_NAME, Activity.MODE_PRIVATE);//获取sp
		// Fixed file that both the camera and the crop step write the head photo to; its uri is
		// kept in img_headUri.
		file_user_headicon = new File(StringConstant.img_HeadIcon);//获取uri
		img_headUri = Uri.fromFile(file_user_headicon);
		userInfosSQLiteDAO = new UserInfosSQLiteDAO();
		login_Address = sp.getString(StringConstant.SP_Login_ADDRESS, "");
		userDao = new UserDao(this);
		FaQizhe = intent.getStringExtra(StringConstant.IT_ACTSkip_FaQiZhe); //获取来自哪里
		// The main-screen measurement is taken only when the caller, the screen type and the
		// included-data marker all match; any other launch leaves bfMainData null.
		if ("MainActivity".equals(intent.getStringExtra(StringConstant.IT_ACTSkip_FaQiZhe))
				&& StringConstant.IT_Type_edituser.equals(intent.getStringExtra(StringConstant.IT_ACTSkip_Type))
				&& "bodyfat".equals(intent.getStringExtra(StringConstant.IT_ACTSkip_includeData))) {
			//有来自主界面体验测量得来的数据
			bfMainData = (BodyFatData) intent.getSerializableExtra("bodyfat");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		L.i("actzhouqi", TAG + "onResume=" + this.toString());
	}
	
	/**
	 * Writes the goal label from a kilogram value: unit 1 converts to pounds, and 0 or any other
	 * value shows kilograms, both rounded. For example, 67 kg with unit 0 reads as the best-weight
	 * text followed by "67" and the kilogram unit.
	 */
	private void targetSetText(int dan, float weight) {
		switch (dan) {
		case 0:
			tv_edituser_target.setText(getString(R.string.best_wei) + " " + Math.round(weight) + getString(R.string.kg));
			break;
		case 1:
			tv_edituser_target.setText(getString(R.string.best_wei) + " " + Math.round(UtilsSundry.kg2lb(weight)) + getString(R.string.lb));
			break;
		default:
			tv_edituser_target.setText(getString(R.string.best_wei) + " " + Math.round(weight) + getString(R.string.kg));
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (ll_edituser_actionbar_back.equals(v)) {
			goBack();
		} else if (iv_edituser_camera.equals(v)) {
			showChoosePICdialog();
		} else if (v.equals(ll_edituser_item_name) || v.equals(et_edituser_name)) {
		
		} else if (v.equals(tv_female)) {
			// Choosing a sex highlights its button and resets the other, then recomputes the
			// suggested goal, which depends on sex.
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
		} else if (v.equals(tv_male)) {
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
		} else if (v.equals(ll_edituser_item_age)) {
			showBirthPop();
		} else if (v.equals(ll_edituser_item_hei)) {
			if (TextUtils.isEmpty(tv_edituser_hei.getText().toString().replaceAll("[^0-9]", "").trim())) {
			} 
			// The picker is chosen by heightUnit: the centimetre picker for 0, the feet/inch
			// picker otherwise.
			if (heightUnit == 0) {
				showHeiPop();
			} else {
				showInchHeiPop();
			}
		} else if (v.equals(ll_edituser_item_mubiao)) {
			Log.e("testLog", "" + weidanwei);
			// Unit 1 opens the pound picker; 0 and any other value open the kilogram picker.
			switch (weidanwei) {
			case 0:
				showTagPop();
				break;
			case 1:
				showTagLbPop();
				break;
			default:
				showTagPop();
				break;
			}
		} else if (v.equals(btn_edituser_ok)) {
			// target is always held in kg, since the lb listener converts it, so the unit passed
			// is 0. finishEdit finishes this screen only once the new member is stored.
			finishEdit();
			if (target > 0 && isFinishing()){
				// The update uses the name that checkInfos stored during finishEdit.
				updateUserInfosTable_mubiao_danwei(target, 0);
			}
		}
	}
	
	/**生日*/
	private void showBirthPop() {
		// Starts the picker at the shown birthday, or at a fixed default date when none has been
		// chosen yet.
		String birth = tv_edituser_age.getText().toString().trim();
		if (TextUtils.isEmpty(birth)) {
			birth = "1990-05-01";
		}
		SetBirthPopupWindow birthPopup = new SetBirthPopupWindow(this, birth, this);
		birthPopup.showAtLocation((View) findViewById(R.id.rootView_edituser), Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM, 0, 0);
	}
	
	/**判断是否为中文系统*/
	private boolean isZh() {
		// True only when the system language code ends in "zh".
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		if (language.endsWith("zh")) {
			return true;
		} else {
			return false;
		}
	}
	
	/** 完成编辑 */
	@SuppressLint("SimpleDateFormat") 
	private void finishEdit() {
		// checkInfos shows its own message on failure, so nothing more is needed when it returns
		// false.
		boolean infoIntegrity = checkInfos();//检测输入的信息是否完整
		if (infoIntegrity) {
			//检测要插入的用户是否已经存在，如果已经存在，就不插入或者要换一个名字
			if (userInfosSQLiteDAO.queryUserExist(name, login_Address)) {
				ShowToast.showToast(EditNewUserActivity.this, R.string.yonghuyicunzai);
			} else {
				//用户不存在，插入一条新的数据库记录
				insertNewUserToDB();
			}
		}
	}
	
	/**监听返回键*/
	private void goBack() {
		// From the first-run welcome screen, going back returns to the login screen; in every case
		// this screen then closes.
		if ("FirstWelcome".equals(FaQizhe)) {
			//来自于首次登陆欢迎界面
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
			startActivity(intent);
		}
		finish();
	}
	
	private void updateUserInfosTable_mubiao_danwei(float mubiao, int danwei) {
		userInfosSQLiteDAO.updateOneUserMubiao(login_Address, name,mubiao, danwei);
	}
	
	private String dataChartName = "";
	@SuppressLint("SimpleDateFormat") 
	private void insertNewUserToDB() {
		try {
			/**步骤一： 获取id， 昵称， bitmap*/
			int id = userInfosSQLiteDAO.getAIdForAddNewUser();
			// Keeps only ASCII letters and digits so the name can be part of a table name. For
			// example, "Ann Lee" with id 5 gives "userAnnLee5", and a name with no ASCII letters
			// or digits, such as "李雷" with id 3, gives "user3".
			String saveName = name.replaceAll("[^a-z^A-Z^0-9]", "");
			L.i(TAG, "insertNewUserToDB.saveName=" + saveName);
			
			dataChartName = "user" + saveName + id;
			L.i(TAG, "insertNewUserToDB.dataChartName=" + dataChartName);
			
			Bitmap bitmap;
			if (photo == null) {
				 bitmap = getDrawbleByInfos();
			} else {
				bitmap = photo;
			}
			
			//创建对应”名字” 的 表格
			boolean isCreatNewTable = userInfosSQLiteDAO.creatNewTable(this.dataChartName);
			L.i(TAG, "insertNewUserToDB.isCreatNewTable=" + isCreatNewTable);
			if (!isCreatNewTable) {
				ShowToast.mustShowToast(EditNewUserActivity.this, R.string.existed_or_illegal);
			} else if (isCreatNewTable) {
				/**步骤二： 添加一条记录至用户里面去了*/
				String wei = "0";
				if (bfMainData != null) {
					wei = bfMainData.getWeight() + "";
				}
				L.i("0625", "选择对话框传过来的体重wei=" + wei);
				
				boolean isAddUserSuccess;
				// The two calls differ only in the body-composition values: they are taken from
				// the measurement when one exists and are all zero otherwise.
				if (bfMainData != null) {
					isAddUserSuccess = userInfosSQLiteDAO.adduser(name, bitmap,
										sex, birthday, height + "", wei, dataChartName,
										login_Address, "", 0,
										weidanwei, 0, bfMainData.getBfr(),
										bfMainData.getSfr(), bfMainData.getUvi(),
										bfMainData.getRom(), bfMainData.getBmr(),
										bfMainData.getBm(), bfMainData.getVwc(),
										bfMainData.getBodyage(), bfMainData.getPp(),
										userInfosSQLiteDAO.getUserNumberLimit8(login_Address),
										0, null, null);
				} else {
					isAddUserSuccess = userInfosSQLiteDAO.adduser(name, bitmap,
							sex, birthday, height + "", wei, dataChartName,
							login_Address, "", 0,
							weidanwei, 0, 0,
							0, 0,
							0, 0,
							0, 0,
							0, 0, 
							userInfosSQLiteDAO.getUserNumberLimit8(login_Address),
							0, null, null);
				}
				if (!isAddUserSuccess) {
					//添加用户失败，提示并删除刚创建的表
					ShowToast.mustShowToast(EditNewUserActivity.this, R.string.existed_or_illegal);
					if (isCreatNewTable) {
						userInfosSQLiteDAO.deleteTable(dataChartName);
					}
				} else {
					
					/**步骤三： 添加一条数据至dataChartName*/
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
					String date = df.format(new Date());
					SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm:ss");
					String time = sDateFormat.format(new Date());

					Calendar c = Calendar.getInstance();
			        c.setTimeZone(TimeZone.getDefault());
			        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so this gives 0 for Sunday up to 6
			        // for Saturday.
			        int weekName = c.get(Calendar.DAY_OF_WEEK) -1;
			        int weekSerial = c.get(Calendar.WEEK_OF_MONTH);

			        // Only a launch that carried a measurement seeds the new table with a first
			        // record.
			        if (bfMainData != null) {
			        	float bmi = 0;
			        	// BMI stays 0 below the minimum BMI-display age, and also when the
			        	// measurement has no positive weight.
			        	if (age < StringConstant.Limit_Bmishow) {
							bmi = 0f;
						} else if (bfMainData.getWeight() > 0){
							bmi = HandleData.returnBmiValue(age, height, bfMainData.getWeight());
						} 
			        	
						if (bfMainData != null) {
							userInfosSQLiteDAO.addDataIntoDataTable(dataChartName, date, time, weekName,
									weekSerial, height, bfMainData.getWeight(), bmi, 0, age,
									sex, bfMainData.getBfr(), bfMainData.getSfr(), bfMainData.getUvi(), bfMainData.getRom(),
									bfMainData.getBmr(), bfMainData.getBm(), bfMainData.getVwc(), bfMainData.getBodyage(),
									bfMainData.getPp(), bfMainData.getAdc());
						}
					}
					
					/**步骤四：其他操作**/
					SharedPreferences.Editor editor = sp.edit();
					// Makes the new user the current one before the broadcast is sent and the next
					// screen opens.
					editor.putString(StringConstant.SP_CurrentUserName, name);
					editor.commit();
					
					Intent userChangeIntent = new Intent("com.raltazo.iweight.BROADCAST_USERCHANGE");
					// State 2 in the user-change broadcast accompanies the addition of this new
					// user.
					userChangeIntent.putExtra("com.raltazo.iweight.BROADCAST_USERCHANGE_STATE", 2);
					sendBroadcast(userChangeIntent);
					
					// Reads the field holding this screen's launch intent; the local Intent
					// declared below shadows it only inside each branch.
					if ("MainActivity".equals(intent.getStringExtra(StringConstant.IT_ACTSkip_FaQiZhe))) {//来自主界面体验界面
						Intent intent = new Intent(EditNewUserActivity.this, MainActivity.class);
						intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
						intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_yonghumode);
						finish();
						startActivity(intent);
					} else {
						// No saved scale address sends the user to bind a device first; otherwise
						// the user goes straight to the main screen.
						if (TextUtils.isEmpty(sp.getString(StringConstant.SP_BindDevice_Address, ""))) {
							//没有绑定过体重秤，跳转到选择体重秤的界面
							Intent intent = new Intent(EditNewUserActivity.this, BindDeviceActivity.class);
							intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
							intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_yonghumode);
							intent.putExtra("hasinfo", false);
							finish();
							startActivity(intent);
						} else {//已绑定，进入主界面
							Intent intent = new Intent(EditNewUserActivity.this, MainActivity.class);
							intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
							intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_yonghumode);
							finish();
							startActivity(intent);
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure during the insert is only logged; the screen stays open and no message
			// is shown.
			e.printStackTrace();
		}
	}
	
	/**初始状态设置*/
	private void initUnit() {
		// Chinese and Korean systems get kilograms (0); every other language gets pounds (1).
		if (isZh || UtilsSundry.isKo(EditNewUserActivity.this)) {
			weidanwei = 0;
		} else {
			weidanwei = 1;
		}
	}
	
	/**---------------------------------获取图片---------------------------------------*/
	
	private void showChoosePICdialog() {
		new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.qingshezhitouxiang))
		.setItems(new String[] { getResources().getString(R.string.xuanzhebendizhaopian), getResources().getString(R.string.paizhao) }, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 picks from the gallery and item 1 opens the camera, in the same
						// order as the labels above.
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
	
	File file_user_headicon;
	public static final int REQUEST_PIC = 2;
	/**
	 * The REQUEST_* values tell the picker, camera and crop results apart in forResultACT.
	 */
	public static int REQUEST_START_CAMERA = 3;
	private Uri uri;
	public static final int REQUEST_PIC_EDIT = 4;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		forResultACT(this, requestCode, resultCode, data);
	}
	
	/**
	 * The camera photo or the picked gallery image goes to the crop screen, which writes to the
	 * preset head-icon uri. REQUEST_PIC_EDIT then reads the bitmap from the uri field, which the
	 * camera branch and the gallery branch both set to that uri.
	 */
	private void forResultACT(Activity context, int request, int result, Intent data) {
		if (request == REQUEST_START_CAMERA && result == RESULT_OK) {
			// The camera has already written to the head-icon file, so the crop reads that file
			// and writes over it.
			uri = this.img_headUri;
			openZoomAct(context, uri);
		}
		if (request == REQUEST_PIC_EDIT && result == RESULT_OK) {
			// If reading the bitmap fails, photo keeps its previous value, which may still be
			// null.
			if (uri != null) {
				try {
					photo = MediaStore.Images.Media.getBitmap(
							context.getContentResolver(), uri);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (photo != null) {
				// The preview is drawn round, while the square photo is what gets saved with the
				// user.
				iv_edituser_camera.setImageBitmap(HandleData.toRoundBitmap(photo));
			}
		}
		if (request == REQUEST_PIC && result == RESULT_OK) {
			uri = this.img_headUri;
			// The crop source is the picked image, while uri points at the head-icon file where
			// the crop output lands.
			openZoomAct(context, data.getData());
		}
	}
	
	/**
	 * Square 1:1 crop scaled to 300x300 pixels. The output is written to the head-icon uri.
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
		intent.putExtra("output", img_headUri);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		// Asks the crop screen to return its data in the result as well, although the bitmap is
		// read from the output uri.
		intent.putExtra("return-data", true);
		context.startActivityForResult(intent, REQUEST_PIC_EDIT);
	}
	
	Uri img_headUri;
	//从相册选择图片
	private void startPicture() {
		// Lets the user pick an image from external media storage; the choice comes back as
		// REQUEST_PIC.
		Intent i = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, REQUEST_PIC);
	}

	//照相机
	private void startCamera() {
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes its full image to the head-icon file instead of returning a thumbnail.
		camera.putExtra(MediaStore.EXTRA_OUTPUT, img_headUri);
		startActivityForResult(camera, REQUEST_START_CAMERA);
	}

	/**
	 * Decodes the same default head image on every call, whatever sex or birthday is set.
	 */
	private Bitmap getDrawbleByInfos() {
		//这里是设置默认头像！！！
		return BitmapFactory.decodeResource(getResources(),R.mipmap.iv_default_man);
	}
	
	/**
	 * Checks the fields in a fixed order and shows a message only for the first problem it finds.
	 * As a side effect it stores the trimmed name in the name field, which finishEdit and the
	 * insert then use.
	 */
	private boolean checkInfos() {
		boolean checkResult = false;
		if (TextUtils.isEmpty(et_edituser_name.getText().toString().trim())) {
			T.showShort(this, R.string.shurumingzi);
		} else {
			//监测是否存在重名的情况
			name = et_edituser_name.getText().toString().trim();
			L.i(TAG, "checkInfos.name=" + name);
			// "alarms" and the account's guest-user name are refused, just like a duplicate.
			if (  "alarms".equals(name)
					|| HandleData.returnYoukeName(login_Address, userDao).equals(name) ) {
				//名字重复
				T.showShort(this, R.string.yonghuyicunzai);
			} else {
				if (sex == -1) {
					T.showShort(this, R.string.shuruxingbie);
				} else if(birthday == null){
					T.showShort(this, R.string.agecuowu);
				} else if (height == 0) {
					T.showShort(this, R.string.zhengqueshengao);
				} else if (age > StringConstant.qingnian_age && height <= 100) {
					T.showShort(this, R.string.shengaobuzhunque);
				} else {
					checkResult = true;
				}
			}
		}
		return checkResult;
	}

	

	@SuppressWarnings("deprecation") @SuppressLint("SimpleDateFormat") 
	private void showDateDialog() {
		Calendar calendar = Calendar.getInstance();
		DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// DatePicker months are zero-based, so one is added before storing: June is
				// reported as 5 and saved as "-6-".
				birthday = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
				L.i(TAG,"onDateSet.birthday=" + birthday);
				tv_edituser_age.setText(birthday);
				if (photo == null) {
					iv_edituser_camera.setImageBitmap(getDrawbleByInfos());
				}
			}
		};
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		if (!TextUtils.isEmpty(tv_edituser_age.getText().toString().trim())) {
			L.i(TAG,"isEmpty.birthday=" + birthday);
			// Parses the birthday field rather than the label, so this depends on birthday holding
			// a "year-month-day" string; "1990-5-1" becomes year 1990, month 4, day 1.
			String[] d = birthday.split("-");
			year = Integer.valueOf(d[0]);
			month = Integer.valueOf(d[1]) - 1;
			day = Integer.valueOf(d[2]);
		} else {
			String[] d = "1990-5-1".split("-");
			year = Integer.valueOf(d[0]);
			month = Integer.valueOf(d[1]) - 1;
			day = Integer.valueOf(d[2]);
		}
		DatePickerDialog dialog = new DatePickerDialog(this, dateListener,
				year, month, day);
		dialog.setCanceledOnTouchOutside(false);
		DatePicker datePicker = dialog.getDatePicker();
		datePicker.setMaxDate(new Date().getTime());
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
		// Called when the activity is destroyed, after the superclass teardown.
		UtilsSundry.deleteimg();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through goBack so the welcome-screen path is kept, and it is consumed
		// by returning true; other keys use the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	/**
	 * Created while the activity is constructed, so posted runnables run on that thread's message
	 * queue.
	 */
	private Handler handler = new Handler();
	private Runnable targeAdvice = new Runnable() {
		@Override 
		public void run() {
			// Needs both sex and height; until both are set, the goal label is left as it is.
			if (sex >= 0 && height > 0) {
				// With no chosen goal, the suggestion is a BMI of 22 for men and 20 otherwise:
				// height² × BMI / 10000, rounded. For example, 175 cm male gives 30625 × 22 /
				// 10000 = 67.375, which rounds to 67; 160 cm female gives 51.2, which rounds to
				// 51.
				if (target == 0) {//默认
					if (sex == 1) {//男
						target1 = ((height * height) * 22) / 10000;
						target1 = Math.round(target1);
						targetSetText(weidanwei, target1);
					} else {
						target1 = ((height * height) * 20) / 10000;
						target1 = Math.round(target1);
						targetSetText(weidanwei, target1);
					}
				} else {
					// A goal the user picked takes priority over the computed suggestion.
					targetSetText(weidanwei, target);
				}
			}
		}
	};

	@Override
	public void onBirthChanged(String birth) {
		birthday = birth;
		// Age is recomputed from the new birthday so checkInfos and the BMI rule see the current
		// value.
		age = HandleData.returnUserAge(birth);
		tv_edituser_age.setText(birth);
		if (photo == null) {
			iv_edituser_camera.setImageBitmap(getDrawbleByInfos());
		}
	}

	@Override
	public void onHeightChanged(int height) {
		// height is in cm.
		this.height = height;
		tv_edituser_hei.setText(height + getResources().getString(R.string.limi));
		handler.post(targeAdvice);
	}

	@Override
	public void onGoalListener(int goal) {
		// Stored in kilograms; the label uses a literal "kg" instead of the unit string.
		target = goal;
		tv_edituser_target.setText(goal + " kg");
	}

	@Override
	public void onInchChanged(int feet, int inch) {
		// Converted to centimetres so height keeps one unit for validation, the goal suggestion
		// and storage.
		height = UtilsSundry.getHeight(feet, inch);
		setHeightText(feet, inch);
		handler.post(targeAdvice);
	}

	@Override
	public void onGoalLbListener(int lb) {
		// Converted to kilograms so target stays in one unit; the label still shows the pounds the
		// user picked.
		target = UtilsSundry.lb2kg(lb);
		tv_edituser_target.setText(lb + " " + getResources().getString(R.string.lb));
	}
}
