/*
 * Drives the home screen. It shows the current member's latest measurement and derived body
 * values, manages the member list and the right-hand menu, and turns scale advertisements into
 * stored measurements. refresh is the one place that reloads members and the current member from
 * the database and shared preferences and redraws the views. Most actions end by calling it. While
 * the activity is in the foreground it scans for BLE advertisements; onScaleData filters them, and
 * saveData stores the result and starts an upload. A broadcast receiver and handleIntent react to
 * member changes, push requests to delete a member, and visitor mode.
 */
package com.raltazo.iweight.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.net.aicare.GetMoreFatData;
import cn.net.aicare.MoreFatData;

import com.raltazo.iweight.R;
import com.raltazo.iweight.adapter.MyBaseExpandableListAdapter;
import com.raltazo.iweight.adapter.MyMainListViewAdapter;
import com.raltazo.iweight.adapter.RightSlindingAdapter;
import com.raltazo.iweight.baidupush.MyPushMessageReceiver;
import com.raltazo.iweight.dao.UserDao;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.BodyFatData;
import com.raltazo.iweight.entity.MoreBodyFatData;
import com.raltazo.iweight.entity.MyMainListViewEntity;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.ui.customview.DialogTips;
import com.raltazo.iweight.ui.customview.NewLoadingDialog;
import com.raltazo.iweight.ui.customview.SetGoalJinPopupWindow;
import com.raltazo.iweight.ui.customview.SetGoalLbPopupWindow;
import com.raltazo.iweight.ui.customview.SetGoalPopupWindow;
import com.raltazo.iweight.ui.customview.SetGoalStPopupWindow;
import com.raltazo.iweight.ui.customview.YoukeEditDialog;
import com.raltazo.iweight.utils.AicareBleConfig;
import com.raltazo.iweight.utils.ConnectServer;
import com.raltazo.iweight.utils.FastShare;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.ParseData;
import com.raltazo.iweight.utils.SyncData;
import com.raltazo.iweight.utils.T;
import com.raltazo.iweight.utils.UpdateSystem;
import com.raltazo.iweight.utils.UserInfosNumberComparator;
import com.raltazo.iweight.utils.UtilsSundry;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

/**
 * 主界面：当前用户的头像、名字和最近一次测量；左边成员列表，右边菜单；监听绑定的秤的广播并保存测量数据
 */
public class MainActivity extends Activity implements View.OnClickListener,
        MyBaseExpandableListAdapter.ListAdapterWithActCallBack, DialogTips.OnQueryListener,
        NewLoadingDialog.DeleteUserDialogCallBack, YoukeEditDialog.YoukeEditCallBack,
        SetGoalPopupWindow.OnGoalChangedListener, SetGoalLbPopupWindow.OnGoalLbChangedListener,
        SetGoalStPopupWindow.OnGoalStChangedListener, SetGoalJinPopupWindow.OnGoalJinChangedListener {
    public static String TAG = "MainActivity";
    private static final String BROADCAST_USERCHANGE = "com.raltazo.iweight.BROADCAST_USERCHANGE";
    // 主界面列表里测得的各项（BodyFatData的键）及其显示名，顺序即列表顺序
    private static final String[] BF_KEYS = {BodyFatData.ROM, BodyFatData.VWC, BodyFatData.BM, BodyFatData.BMR,
            BodyFatData.UVI, BodyFatData.SFR, BodyFatData.PP, BodyFatData.BODYAGE};
    /**
     * Must stay index-aligned with BF_KEYS, since openAnalysis maps a key's index in BF_KEYS to
     * the name at the same index here.
     */
    private static final int[] BF_NAMES = {R.string.ROM, R.string.VWC, R.string.BM, R.string.BMR,
            R.string.UVI, R.string.SFR, R.string.PP, R.string.BODYAGE};

    private SharedPreferences sp;
    private UserInfosSQLiteDAO userInfosSQLiteDAO;
    private String loginAddress;
    /**
     * The member whose values are shown; null when the account has no members.
     */
    private UserInfos curUser;
    /**
     * Refilled in place by refresh and sorted by member number; the member list adapter holds this
     * same list.
     */
    private ArrayList<UserInfos> userList = new ArrayList<>();
    /**
     * Rows of the main list in display order; openAnalysis relies on this order to build its name
     * list.
     */
    private ArrayList<MyMainListViewEntity> mainList = new ArrayList<>();
    private MyBaseExpandableListAdapter userAdapter;
    private MyMainListViewAdapter mainAdapter;
    private RightSlindingAdapter rightAdapter;
    private View rootView, ll_main_members, ll_main_menu, v_main_redpoint, tv_main_keep;
    private ImageView civ_main_head;
    private TextView tv_main_name, tv_main_weight, tv_main_bmi, tv_main_bfr;
    private ExpandableListView elv_main_users;

    /**
     * Changed only by handleIntent when the intent carries a mode, so an intent without those
     * extras keeps the previous mode.
     */
    private boolean isYouke = false;
    private BodyFatData youkeData;      // 游客最近一次测量，可保存为新成员
    private String delName;             // 要删除的成员
    private String lastFrame;           // 秤重复广播同一次测量，只处理一次
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it also receives broadcasts while
     * the activity is paused.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            L.i(TAG, "onReceive=" + intent.getAction());
            // A push asking to delete a member goes through the same confirmation as a long press
            // on that member.
            if (MyPushMessageReceiver.Push_Msg_DeleteUser.equals(intent.getAction())) {
                askDelete(intent.getStringExtra("deleteuser"));
            } else {
                refresh();
                if (BROADCAST_USERCHANGE.equals(intent.getAction())) {
                    upload();//成员新增或修改后上传
                }
            }
        }
    };

    /**
     * BLE scan callbacks are not delivered on the UI thread, so the data is passed through
     * runOnUiThread before fields and views are touched.
     */
    private BluetoothAdapter.LeScanCallback mLEScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, final byte[] scanRecord) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onScaleData(device.getAddress(), scanRecord);
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        sp = getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
        userInfosSQLiteDAO = new UserInfosSQLiteDAO();
        initViews();
        // Listens for member changes, push delete requests and the red-dot action; the red-dot
        // action only triggers a refresh.
        IntentFilter filter = new IntentFilter(BROADCAST_USERCHANGE);
        filter.addAction(MyPushMessageReceiver.Push_Msg_DeleteUser);
        filter.addAction(StringConstant.RedPoint_BroadcastAction);
        registerReceiver(receiver, filter);
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // Null on devices without Bluetooth; onResume and onPause then skip scanning.
        mBluetoothAdapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
        // The starting intent is handled here once; later intents arrive through onNewIntent.
        handleIntent(getIntent());
        new UpdateSystem(this, false).checkversion();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return the newest extras.
        setIntent(intent);
        handleIntent(intent);
    }

    /** 来自各页面的参数：游客（带或不带身高等资料）、绑定结果、推送的删除成员 */
    private void handleIntent(Intent intent) {
        // Read again on every intent, because the login may have changed since the activity was
        // created.
        loginAddress = sp.getString(StringConstant.SP_Login_ADDRESS, "");
        // Either extra counts as a mode request. Visitor mode is on when the type is the visitor
        // type or hasinfo is true, and off otherwise. Any mode request also drops the previous
        // visitor measurement.
        boolean hasMode = intent.hasExtra(StringConstant.IT_ACTSkip_Type) || intent.hasExtra("hasinfo");
        if (hasMode) {
            isYouke = StringConstant.IT_Type_fangke.equals(intent.getStringExtra(StringConstant.IT_ACTSkip_Type))
                    || intent.getBooleanExtra("hasinfo", false);
            youkeData = null;
        }
        if (hasMode && isYouke) {
            // When profile data came with the intent, the visitor member is built directly;
            // otherwise the dialog collects it and calls returnYoukeEditCallBack.
            if (intent.hasExtra("height")) {
                String name = HandleData.returnYoukeName(loginAddress, new UserDao(this));
                String birthday = intent.getStringExtra("birthday");
                if (birthday == null) { // 只有年龄时按年龄算出生年份
                    // Example: an age extra of 30 in calendar year Y gives the birthday (Y -
                    // 30)-01-01; a missing age defaults to 25.
                    birthday = (Calendar.getInstance().get(Calendar.YEAR) - (int) intent.getFloatExtra("age", 25)) + "-01-01";
                }
                // The visitor's data table is created before the member row that refers to it.
                userInfosSQLiteDAO.creatNewTable(name);
                // Missing sex and height default to 1 and 170; the member gets the visitor number
                // and starts with weight 0.
                returnYoukeEditCallBack(new UserInfos(0, name, intent.getIntExtra("sex", 1),
                        HandleData.returnUserAge(birthday), birthday,
                        BitmapFactory.decodeResource(getResources(), R.mipmap.edituser_camera_user),
                        intent.getFloatExtra("height", 170), 0f, 0f, 0, 0, name, loginAddress, "0", 0f, 0, 0,
                        0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, StringConstant.YouKeNumber, 0f, null, null));
            } else {
                new YoukeEditDialog(this, R.style.MyDialog, this).show();
            }
        }
        // Coming back from device binding shows a success toast.
        if ("hasbind".equals(intent.getStringExtra(StringConstant.IT_ACTSkip_includeData))) {
            T.showShort(this, R.string.bind_success);
        }
        // When launched from a delete push, the activity asks about that member right away.
        if ("baidu_push".equals(intent.getStringExtra(StringConstant.IT_ACTSkip_FaQiZhe))) {
            askDelete(intent.getStringExtra("deleteuser"));
        }
    }

    private void initViews() {
        rootView = findViewById(R.id.fl_main_root);
        ll_main_members = findViewById(R.id.ll_main_members);
        ll_main_menu = findViewById(R.id.ll_main_menu);
        v_main_redpoint = findViewById(R.id.v_main_redpoint);
        tv_main_keep = findViewById(R.id.tv_main_keep);
        civ_main_head = (ImageView) findViewById(R.id.civ_main_head);
        tv_main_name = (TextView) findViewById(R.id.tv_main_name);
        tv_main_weight = (TextView) findViewById(R.id.tv_main_weight);
        tv_main_bmi = (TextView) findViewById(R.id.tv_main_bmi);
        tv_main_bfr = (TextView) findViewById(R.id.tv_main_bfr);
        for (int id : new int[]{R.id.tv_main_members, R.id.tv_main_menu, R.id.tv_main_share, R.id.tv_main_fastshare,
                R.id.tv_main_adduser, R.id.tv_main_logout, R.id.tv_main_keep, R.id.tv_main_weight,
                R.id.tv_main_bmi, R.id.tv_main_bfr}) {
            findViewById(id).setOnClickListener(this);
        }

        ListView lv_main = (ListView) findViewById(R.id.lv_main);
        mainAdapter = new MyMainListViewAdapter(mainList, this);
        lv_main.setAdapter(mainAdapter);
        lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is passed unchanged; openAnalysis explains how it maps to a
                // page.
                openAnalysis(position);
            }
        });

        elv_main_users = (ExpandableListView) findViewById(R.id.elv_main_users);
        // The adapter reports taps back to this activity through changeUser, modifyUser and
        // deleteUser.
        userAdapter = new MyBaseExpandableListAdapter(userList, this, this);
        elv_main_users.setAdapter(userAdapter);
        // 长按成员删除
        elv_main_users.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The flat position of the long-clicked row is converted to a packed group/child
                // position, so member rows can be told apart from their child rows.
                long packed = elv_main_users.getExpandableListPosition(position);
                if (ExpandableListView.getPackedPositionType(packed) != ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                    // Child rows are never deleted; returning false leaves their long press
                    // unhandled.
                    return false;
                }
                deleteUser(ExpandableListView.getPackedPositionGroup(packed));
                return true;
            }
        });

        ListView lv_main_menu = (ListView) findViewById(R.id.lv_main_menu);
        // The toggle row's label starts from the stored isBaoyin flag.
        rightAdapter = new RightSlindingAdapter(this, isBaoyin() ? R.string.baoyin_open : R.string.baoyin_close);
        lv_main_menu.setAdapter(rightAdapter);
        lv_main_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onMenuItem(position);
            }
        });
    }

    private boolean isBaoyin() {
        return sp.getBoolean(StringConstant.IT_Type_baoyin, false);
    }

    /** 重新读取成员和当前成员，刷新界面 */
    private void refresh() {
        loginAddress = sp.getString(StringConstant.SP_Login_ADDRESS, "");
        // initusers refills userList for this login address, and the sort orders members by number
        // before the adapter is notified.
        userInfosSQLiteDAO.initusers(userList, loginAddress);
        Collections.sort(userList, new UserInfosNumberComparator());
        userAdapter.notifyDataSetChanged();
        // Looks up the stored current name. If that member no longer exists, the first member in
        // sorted order becomes current and is saved, so the stored name stays valid.
        curUser = userInfosSQLiteDAO.fillCurrentUser(sp.getString(StringConstant.SP_CurrentUserName, ""), loginAddress);
        if (curUser == null && userList.size() > 0) {
            curUser = userList.get(0);
            sp.edit().putString(StringConstant.SP_CurrentUserName, curUser.getName()).commit();
        }
        // The red dot shows when either a new version or a new pushed message is flagged.
        v_main_redpoint.setVisibility(sp.getBoolean(StringConstant.RedPoint_sp_setting_newVersion, false)
                || sp.getBoolean(StringConstant.RedPoint_sp_info_newPullMessage, false) ? View.VISIBLE : View.GONE);
        // The keep button appears only in visitor mode after a measurement, letting the visitor
        // save that measurement as a member.
        tv_main_keep.setVisibility(isYouke && youkeData != null ? View.VISIBLE : View.GONE);
        mainList.clear();
        // Without a member, all text is cleared and the list is emptied; the head image is left as
        // it was.
        if (curUser == null) {
            tv_main_name.setText("");
            tv_main_weight.setText(R.string.zanwu);
            tv_main_bmi.setText("");
            tv_main_bfr.setText("");
            mainAdapter.notifyDataSetChanged();
            return;
        }
        UserInfos u = curUser;
        civ_main_head.setImageBitmap(u.getHeadion());
        tv_main_name.setText(u.getName());
        tv_main_weight.setText(UtilsSundry.unitConversion(this, u.getWeidanwei(), u.getWeight()));
        tv_main_bmi.setText(getString(R.string.BMI) + " " + (u.getBmi() > 0 ? u.getBmi() + "" : getString(R.string.zanwu)));
        tv_main_bfr.setText(getString(R.string.BFR) + " " + (u.getBfr() > 0 ? u.getBfr() + "%" : getString(R.string.zanwu)));
        // No derived rows are built without a weight. With a weight but no body fat rate, only the
        // standard and control weight rows are listed.
        if (u.getWeight() > 0) {
            int sex = u.getSex();
            // The rows added here are exactly the BF_KEYS items in BF_KEYS order, which
            // openAnalysis depends on.
            if (u.getBfr() > 0) {
                row(BodyFatData.ROM, u.getRom() + "%", R.array.rom_hint, HandleData.getRomStatus(sex, u.getRom()));
                row(BodyFatData.VWC, u.getVwc() + "%", R.array.vwc_hint, HandleData.getVwcStatus(u.getAge(), sex, u.getVwc()));
                row(BodyFatData.BM, UtilsSundry.unitConversion(this, u.getWeidanwei(), u.getBm()), R.array.bm_hint,
                        HandleData.getBmStatus(sex, u.getWeight(), u.getBm()));
                row(BodyFatData.BMR, (int) u.getBmr() + "kcal", R.array.bmr_hint, HandleData.getBmrStatus(u.getAge(), sex, u.getWeight(), u.getBmr()));
                row(BodyFatData.UVI, u.getUvi() + "", R.array.uvi_hint, HandleData.getUviStatus(u.getUvi()));
                row(BodyFatData.SFR, u.getSfr() + "%", R.array.sfr_hint, HandleData.getSfrStatus(sex, u.getSfr()));
                row(BodyFatData.PP, u.getPp() + "%", R.array.pp_hint, HandleData.getPpStatus(sex, u.getPp()));
                row(BodyFatData.BODYAGE, (int) u.getBodyage() + "", R.array.pa_hint, HandleData.getBodyAgeStatus(u.getAge(), u.getBodyage()));
            }
            // 体脂秤库算出的各项，顺序与AnalysisDataActivity追加的页面一致，与它一样没有体脂时各项为0
            MoreFatData fat = u.getBfr() <= 0 ? GetMoreFatData.getMoreFatData(0, 0, 0, 0, 0, 0)
                    : GetMoreFatData.getMoreFatData(sex, (int) u.getHeight(), u.getWeight(), u.getBfr(), u.getRom(), u.getPp());
            // Listed whenever a weight exists, whether or not there is a body fat rate.
            mainList.add(new MyMainListViewEntity(MoreBodyFatData.SW, UtilsSundry.unitConversion(this, u.getWeidanwei(), (float) fat.getStandardWeight()), ""));
            mainList.add(new MyMainListViewEntity(MoreBodyFatData.CW, UtilsSundry.unitConversion_cw(this, u.getWeidanwei(), (float) fat.getControlWeight()), ""));
            if (u.getBfr() > 0) {
                // Each hint uses a status value as an index into a string array, so every status
                // function must return an index within that array.
                int bfrStatus = HandleData.getBfrStatus(u.getAge(), sex, u.getBfr());
                mainList.add(new MyMainListViewEntity(MoreBodyFatData.FAT, UtilsSundry.unitConversion(this, u.getWeidanwei(), (float) fat.getFat()),
                        getResources().getStringArray(R.array.bfr_hint)[bfrStatus]));
                mainList.add(new MyMainListViewEntity(MoreBodyFatData.RFW, UtilsSundry.unitConversion(this, u.getWeidanwei(), (float) fat.getRemoveFatWeight()), ""));
                mainList.add(new MyMainListViewEntity(MoreBodyFatData.MM, UtilsSundry.unitConversion(this, u.getWeidanwei(), (float) fat.getMuscleMass()),
                        getResources().getStringArray(R.array.rom_hint)[HandleData.getRomStatus(sex, u.getRom())]));
                mainList.add(new MyMainListViewEntity(MoreBodyFatData.PRO, UtilsSundry.unitConversion(this, u.getWeidanwei(), (float) fat.getProtein()),
                        getResources().getStringArray(R.array.pp_hint)[HandleData.getPpStatus(sex, u.getPp())]));
                mainList.add(new MyMainListViewEntity(MoreBodyFatData.FL, "",
                        getResources().getStringArray(R.array.fatLevel_hint)[HandleData.getFatLevel(fat.getFatLevel())]));
            }
        }
        // Notified once, after mainList has been fully rebuilt.
        mainAdapter.notifyDataSetChanged();
    }

    /**
     * Adds one row whose hint is the entry at index status in the hintArray string array; for
     * example, status 2 picks the third hint.
     */
    private void row(String key, String value, int hintArray, int status) {
        mainList.add(new MyMainListViewEntity(key, value, getResources().getStringArray(hintArray)[status]));
    }

    /**
     * 数据分析页：nameList为体重、BMI、体脂率加上列表中测得各项的显示名，
     * AnalysisDataActivity把currentItem加3，所以列表第position行传position（体重为-3）
     */
    private void openAnalysis(int currentItem) {
        // There is nothing to analyse without a member.
        if (curUser == null) {
            return;
        }
        ArrayList<String> nameList = new ArrayList<>();
        nameList.add(getString(R.string.weight));
        nameList.add(getString(R.string.BMI));
        nameList.add(getString(R.string.BFR));
        for (MyMainListViewEntity entity : mainList) {
            // Only rows whose key is in BF_KEYS add a name. For example, with all eight body fat
            // rows present, eight names follow the three header names.
            int i = Arrays.asList(BF_KEYS).indexOf(entity.getName());
            if (i >= 0) {
                nameList.add(getString(BF_NAMES[i]));
            }
        }
        Intent intent = new Intent(this, AnalysisDataActivity.class);
        intent.putStringArrayListExtra("nameList", nameList);
        // The BMI and body fat rate headers pass -2 and -1, which become indexes 1 and 2 of
        // nameList after the receiver adds 3.
        intent.putExtra("currentItem", currentItem);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_main_members:
                ll_main_menu.setVisibility(View.GONE);
                // Opening one side panel hides the other, and a second tap on the same button
                // closes it.
                ll_main_members.setVisibility(ll_main_members.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.tv_main_menu:
                ll_main_members.setVisibility(View.GONE);
                ll_main_menu.setVisibility(ll_main_menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.tv_main_share: {
                Intent intent = new Intent(this, ShareActivity.class);
                intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
                startActivity(intent);
                break;
            }
            case R.id.tv_main_fastshare:
                FastShare.share(this);
                break;
            case R.id.tv_main_adduser:
                // New members are refused once MaxUserNumber is reached.
                if (userList.size() >= StringConstant.MaxUserNumber) {
                    T.showShort(this, R.string.main_max_user);
                } else {
                    Intent intent = new Intent(this, EditNewUserActivity.class);
                    intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
                    intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_edituser);
                    startActivity(intent);
                }
                break;
            case R.id.tv_main_logout:
                logout();
                break;
            case R.id.tv_main_keep: {
                // 游客的测量数据保存为新成员
                Intent intent = new Intent(this, EditNewUserActivity.class);
                intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
                intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_edituser);
                intent.putExtra(StringConstant.IT_ACTSkip_includeData, "bodyfat");
                // The last visitor measurement travels with the intent, so the new member starts
                // with it.
                intent.putExtra("bodyfat", youkeData);
                startActivity(intent);
                break;
            }
            case R.id.tv_main_weight:
                openAnalysis(-3);
                break;
            case R.id.tv_main_bmi:
                openAnalysis(-2);
                break;
            case R.id.tv_main_bfr:
                openAnalysis(-1);
                break;
        }
    }

    /** 右边菜单，顺序见RightSlindingAdapter */
    private void onMenuItem(int position) {
        switch (position) {
            case 0:
                openAbout(AboutInfoNewActivity.EXTRA_HTML_INTRODUCE);
                break;
            case 1:
                startActivity(new Intent(this, BaikeActivity.class));
                break;
            case 2:
                openAbout(AboutInfoNewActivity.EXTRA_HTML_VIDEO);
                break;
            case 3:
                openAbout(AboutInfoNewActivity.EXTRA_HTML_TEAM);
                break;
            case 4: // 报音模式开关
                // The flag is flipped and committed first, so isBaoyin on the next line reads the
                // new value for the label.
                sp.edit().putBoolean(StringConstant.IT_Type_baoyin, !isBaoyin()).commit();
                rightAdapter.setBymsString(isBaoyin() ? R.string.baoyin_open : R.string.baoyin_close);
                break;
            case 5:
                showGoalPop();
                break;
            case 6:
                // The dialog preselects the member's unit index and stores the chosen index
                // directly; refresh then redraws every weight in that unit.
                if (curUser != null) {
                    new AlertDialog.Builder(this).setTitle(R.string.danweiqiehuan)
                            .setSingleChoiceItems(R.array.main_units, curUser.getWeidanwei(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    userInfosSQLiteDAO.updateOneUserWeiDanWei(loginAddress, curUser.getName(), which);
                                    dialog.dismiss();
                                    refresh();
                                }
                            }).show();
                }
                break;
            case 7: {
                Intent intent = new Intent(this, BindDeviceActivity.class);
                intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
                startActivity(intent);
                break;
            }
            case 8:
                showFeedback();
                break;
            case 9:
                openAbout(AboutInfoNewActivity.EXTRA_HTML_US);
                break;
        }
    }

    private void openAbout(int html) {
        Intent intent = new Intent(this, AboutInfoNewActivity.class);
        intent.putExtra(AboutInfoNewActivity.EXTRA_HTML, html);
        startActivity(intent);
    }

    /** 目标体重：按当前用户的体重单位弹出对应的选择框，没有目标时从标准体重开始 */
    private void showGoalPop() {
        if (curUser == null) {
            return;
        }
        // Goals are stored in kilograms. With no goal set, the standard weight for the member's
        // height, sex and age seeds the picker.
        float target = curUser.getMubiao() > 0 ? curUser.getMubiao()
                : HandleData.returnWeiStandard(curUser.getHeight(), curUser.getSex(), curUser.getAge());
        PopupWindow pop;
        // Unit index 1 uses pounds, 2 uses stones and pounds, 3 uses jin, and any other value uses
        // whole kilograms, truncated.
        switch (curUser.getWeidanwei()) {
            case 1:
                pop = new SetGoalLbPopupWindow(this, Math.round(UtilsSundry.kg2lb(target)), this);
                break;
            case 2:
                // Example: if kg2lb gives 150.6, the stones are (int) 150.6 = 150, then 150 / 14 =
                // 10. The pounds are Math.round(150.6 % 14) = Math.round(10.6) = 11.
                pop = new SetGoalStPopupWindow(this, (int) UtilsSundry.kg2lb(target) / 14, Math.round(UtilsSundry.kg2lb(target) % 14), this);
                break;
            case 3:
                pop = new SetGoalJinPopupWindow(this, Math.round(UtilsSundry.kg2jin(target)), this);
                break;
            default:
                pop = new SetGoalPopupWindow(this, (int) target, this);
                break;
        }
        // Anchored to the root view at the bottom centre.
        pop.showAtLocation(rootView, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
    }

    /**
     * Every goal callback converts its value to kilograms and ends here. The goal is saved for the
     * current member, then the screen is refreshed and the account uploaded.
     */
    private void saveGoal(float kg) {
        userInfosSQLiteDAO.updateOneUserMubiao(loginAddress, curUser.getName(), kg, 0);
        T.showShort(this, R.string.main_goal_saved);
        refresh();
        upload();
    }

    @Override
    public void onGoalListener(int goal) {
        saveGoal(goal);
    }

    @Override
    public void onGoalLbListener(int lb) {
        saveGoal(UtilsSundry.lb2kg(lb));
    }

    @Override
    public void onGoalStChanged(int st, int lb) {
        // Stones and pounds are first summed to pounds, e.g. 10 st 11 lb = 151 lb, and then
        // converted.
        saveGoal(UtilsSundry.lb2kg(st * 14 + lb));
    }

    @Override
    public void onGoalJinListener(int jin) {
        // Two jin make one kilogram and the result is rounded to one decimal. For example, 121 jin
        // gives 60.5, times 10 is 605, rounded stays 605, so 60.5 kg; 3 jin gives 1.5 kg.
        saveGoal((float) Math.round((float) jin / 2 * 10) / 10);
    }

    /** 意见反馈：文字存到feedbackDirPath下，再上传到serverLogAddress */
    private void showFeedback() {
        final EditText et = new EditText(this);
        et.setHint(R.string.main_feedback_hint);
        new AlertDialog.Builder(this).setTitle(R.string.yijianfankui).setView(et)
                .setNegativeButton(R.string.main_cancel, null)
                .setPositiveButton(R.string.main_feedback_send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = et.getText().toString().trim();
                        if (!TextUtils.isEmpty(text)) {
                            // The login address on the first line identifies whose feedback it is;
                            // blank text is not sent.
                            sendFeedback(loginAddress + "\n" + text);
                        }
                    }
                }).show();
    }

    private void sendFeedback(String text) {
        // The millisecond timestamp in the name keeps each feedback in its own file.
        final File file = new File(StringConstant.feedbackDirPath, "feedback_" + System.currentTimeMillis() + ".txt");
        try {
            // An error while writing is only logged, and the upload below is attempted anyway.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            out.write(text.getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            L.e(TAG, "feedback: " + e);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    HttpPost post = new HttpPost(StringConstant.serverLogAddress);
                    post.setEntity(new FileEntity(file, "text/plain; charset=UTF-8"));
                    HttpResponse response = ConnectServer.getHttpClient().execute(post);
                    // Only HTTP 200 counts as sent; any other status or an exception leads to the
                    // failure toast.
                    ok = response.getStatusLine().getStatusCode() == 200;
                } catch (Exception e) {
                    L.e(TAG, "feedback: " + e);
                }
                final int msg = ok ? R.string.main_feedback_done : R.string.main_feedback_fail;
                // Toasts need the UI thread, so the outcome is posted back from the worker.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        T.showShort(MainActivity.this, msg);
                    }
                });
            }
        }).start();
    }

    /** 退出登录：解除服务器上的推送绑定，清除登录信息，回到登录页 */
    private void logout() {
        // Captured before the preferences are cleared below, so the background unbind still has
        // the address.
        final String email = loginAddress;
        new Thread(new Runnable() {
            @Override
            public void run() {
                ConnectServer.unbindEmailWithUserId(email);
            }
        }).start();
        // Clearing both values makes later starts treat the user as logged out with no current
        // member.
        sp.edit().putString(StringConstant.SP_Login_ADDRESS, "").putString(StringConstant.SP_CurrentUserName, "").commit();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
        intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_denglu);
        startActivity(intent);
        finish();
    }

    private void upload() {
        final String email = loginAddress;
        // Nothing is uploaded in visitor mode or without a login.
        if (TextUtils.isEmpty(email) || isYouke) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                SyncData.upload(MainActivity.this, email);
            }
        }).start();
    }

    // ============================ 成员列表的回调
    @Override
    public void changeUser(int postion) {
        // postion indexes the sorted userList, the same list the member adapter shows.
        sp.edit().putString(StringConstant.SP_CurrentUserName, userList.get(postion).getName()).commit();
        ll_main_members.setVisibility(View.GONE);
        refresh();
    }

    @Override
    public void modifyUser(int postion) {
        // Editing happens in EditUserNewActivity, and the changes appear on return because
        // onResume calls refresh.
        Intent intent = new Intent(this, EditUserNewActivity.class);
        intent.putExtra("name", userList.get(postion).getName());
        startActivity(intent);
    }

    @Override
    public void deleteUser(int postion) {
        askDelete(userList.get(postion).getName());
    }

    /** 确认后与EditUserNewActivity一样先删服务器上的成员，成功再删本地 */
    private void askDelete(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // Kept in a field because query and deleteResult need the name later, after confirmation
        // and the server call.
        delName = name;
        new DialogTips(this, this, 0).show();
    }

    @Override
    public void query() {
        // Shows a progress dialog while delName is deleted on the server for this login address;
        // the outcome arrives in deleteResult.
        new NewLoadingDialog(this, R.style.MyDialog, R.string.zhengzaishanchu, 5, loginAddress, delName).show();
    }

    @Override
    public void deleteResult(String result, NewLoadingDialog loadingDialog) {
        loadingDialog.dismiss();
        // Any result other than success shows a message: timeout, error and disconnect get their
        // own, everything else a generic failure. Local data is left untouched.
        if (!"success".equals(result)) {
            T.showShort(this, "timeout".equals(result) ? R.string.time_out : "error".equals(result) ? R.string.server_error
                    : "disconnect".equals(result) ? R.string.network_disconnect : R.string.shanchushibai);
            return;
        }
        // The local member is looked up by name; if it is already gone, nothing more is done.
        UserInfos del = userInfosSQLiteDAO.fillCurrentUser(delName, loginAddress);
        if (del == null) {
            return;
        }
        T.showShort(this, userInfosSQLiteDAO.deleteUser(del.getId(), del.getDataChartName()) ? R.string.shanchuchenggong : R.string.shanchushibai);
        userInfosSQLiteDAO.updateUsersNumber(loginAddress, del.getNumber());
        // If the deleted member was current, the name is cleared so refresh picks the first
        // remaining member.
        if (delName.equals(sp.getString(StringConstant.SP_CurrentUserName, ""))) {
            sp.edit().putString(StringConstant.SP_CurrentUserName, "").commit();
        }
        refresh();
        // refresh has just reloaded userList, so an empty list means the last member was deleted.
        if (userList.size() <= 0) {
            // 没有成员了，去创建成员
            Intent intent = new Intent(this, EditNewUserActivity.class);
            intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
            intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_edituser);
            startActivity(intent);
            finish();
        }
    }

    /** 游客：保存游客成员并设为当前成员 */
    @Override
    public void returnYoukeEditCallBack(UserInfos u) {
        // The member is added only if that name is not yet stored for the address, so a repeated
        // visitor start reuses the row; either way it becomes current.
        if (!userInfosSQLiteDAO.queryUserExist(u.getName(), u.getEmail())) {
            userInfosSQLiteDAO.adduser(u.getName(), u.getHeadion(), u.getSex(), u.getBirthday(), u.getHeight() + "", "0",
                    u.getDataChartName(), u.getEmail(), "0", 0f, 0, 0, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f,
                    u.getNumber(), 0f, null, null);
        }
        sp.edit().putString(StringConstant.SP_CurrentUserName, u.getName()).commit();
        refresh();
    }

    // ============================ 测量
    @Override
    protected void onResume() {
        super.onResume();
        // 回到前台：显示现在存储的成员和红点，上传其他页面的修改
        refresh();
        upload();
        if (mBluetoothAdapter != null) {
            // Scanning runs only between onResume and onPause, so advertisements are ignored while
            // another screen is in front.
            mBluetoothAdapter.startLeScan(mLEScanCallback);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.stopLeScan(mLEScanCallback);
        }
    }

    /**
     * 只处理绑定的秤（没有绑定时游客可用任意秤）的、校验通过、体重大于0的数据；
     * 报音模式下与上次相差太大或隔了太久的数据先问是谁的
     */
    private void onScaleData(String address, byte[] scanRecord) {
        String bound = sp.getString(StringConstant.SP_BindDevice_Address, "");
        // With no bound scale, only visitor mode accepts data, and from any scale; with a bound
        // scale, the address must match.
        if (TextUtils.isEmpty(bound) ? !isYouke : !bound.equals(address)) {
            return;
        }
        int deviceType = ParseData.getDeviceType(scanRecord);
        // A negative type is rejected. With a bound scale the stored type must also match, and a
        // missing stored type defaults to the seen one and passes.
        if (deviceType < 0 || (!TextUtils.isEmpty(bound) && deviceType != sp.getInt(StringConstant.SP_BindDevice_DeviceType, deviceType))) {
            return;
        }
        // Takes 8 bytes, starting 4 bytes after the index that returnBLEdataIndex finds in the
        // advertisement.
        byte[] data = ParseData.subBytes(scanRecord, HandleData.returnBLEdataIndex(scanRecord) + 4, 8);
        // The string form is compared with lastFrame, so a frame repeated in back-to-back
        // advertisements is handled once; any different frame in between resets the check.
        String frame = Arrays.toString(data);
        if (!AicareBleConfig.checkData(data) || frame.equals(lastFrame)) {
            return;
        }
        lastFrame = frame;
        final BodyFatData bfd = AicareBleConfig.getBodyFatData(data);
        L.i(TAG, "onScaleData weight=" + bfd.getWeight() + ",adc=" + bfd.getAdc());
        // Zero weights are dropped, and so is any data when there is no member to attach it to.
        if (bfd.getWeight() <= 0 || curUser == null) {
            return;
        }
        if (isYouke) {
            // Visitor data always goes to the current visitor member and is also kept so it can be
            // saved as a new member.
            youkeData = bfd;
            saveData(curUser, bfd);
        } else if (isBaoyin() && isFar(curUser, bfd)) {
            // The copy keeps the dialog's indexes tied to this list even if refresh refills
            // userList before the user picks.
            final ArrayList<UserInfos> users = new ArrayList<>(userList);
            String[] names = new String[users.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = users.get(i).getName();
            }
            new AlertDialog.Builder(this).setTitle(R.string.main_whose_data).setItems(names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    saveData(users.get(which), bfd);
                }
            }).show();
        } else {
            saveData(curUser, bfd);
        }
    }

    /** 与该成员上次的体重（或阻抗）相差超过Judge_Value（Judge_Value_ADC），或上次称重在Limit_Baoyin天以前 */
    private boolean isFar(UserInfos u, BodyFatData bfd) {
        // A member with no previous weight has nothing to compare against, so the data goes to
        // that member directly.
        if (u.getWeight() <= 0) {
            return false;
        }
        boolean old = false;
        try {
            // Counts whole days since the last measurement date, truncated; for example, 3 days
            // and 20 hours count as 3.
            long days = (System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd").parse(u.getDate()).getTime()) / (24 * 3600 * 1000L);
            old = days > StringConstant.Limit_Baoyin;
        } catch (Exception e) {
            L.i(TAG, "isFar: no date");
        }
        // The impedance test applies only when both the new value and the stored value are
        // positive.
        return old || Math.abs(bfd.getWeight() - u.getWeight()) > StringConstant.Judge_Value
                || (bfd.getAdc() > 0 && u.getAdc() > 0 && Math.abs(bfd.getAdc() - u.getAdc()) > StringConstant.Judge_Value_ADC);
    }

    /** 算出各项，存入该成员的数据表和成员表，设为当前成员并上传 */
    private void saveData(UserInfos u, BodyFatData bfd) {
        // Fills the derived fields of bfd from the member's height, age and sex, so it must run
        // before those values are read below.
        AicareBleConfig.countBodyFat(bfd, u.getHeight(), u.getAge(), u.getSex());
        Date now = new Date();
        // Both stamps come from one Date, so the date and time belong to the same instant.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(now);
        String time = new SimpleDateFormat("HH:mm:ss").format(now);
        userInfosSQLiteDAO.addDataIntoDataTable(u.getDataChartName(), date, time, HandleData.returnDay2WeekName(date),
                HandleData.returnDay2WeekSerial(date), u.getHeight(), bfd.getWeight(), bfd.getBmi(), 0, u.getAge(), u.getSex(),
                bfd.getBfr(), bfd.getSfr(), bfd.getUvi(), bfd.getRom(), bfd.getBmr(), bfd.getBm(), bfd.getVwc(),
                bfd.getBodyage(), bfd.getPp(), bfd.getAdc());
        // The member row keeps its profile fields and takes the new measurement values, date and
        // time, so refresh shows this as the latest measurement.
        userInfosSQLiteDAO.updateOneUserInfos(new UserInfos(u.getId(), u.getName(), u.getSex(), u.getAge(), u.getBirthday(),
                u.getHeadion(), u.getHeight(), bfd.getWeight(), bfd.getBmi(), 0, 0, u.getDataChartName(), u.getEmail(),
                u.getSyncflag(), u.getMubiao(), u.getWeidanwei(), u.getTdanwei(), bfd.getBfr(), bfd.getSfr(), bfd.getUvi(),
                bfd.getRom(), bfd.getBmr(), bfd.getBm(), bfd.getVwc(), bfd.getBodyage(), bfd.getPp(), u.getNumber(),
                bfd.getAdc(), date, time));
        // The member who received the data becomes current, which matters when a different member
        // was chosen in the dialog.
        sp.edit().putString(StringConstant.SP_CurrentUserName, u.getName()).commit();
        refresh();
        upload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(receiver);
    }
}
