/*
 * Shows a user's weighing history grouped by day, week, month or year: the four tab TextViews set
 * code_period, a Gallery lists that period's records, and a GridView of metric cards describes the
 * selected record. On resume, queryRecRunnable is posted to mHandler. It rebuilds the sorted date
 * labels, derives week, month and year labels from them, then asks UserInfosSQLiteDAO to fill one
 * record list per period. checkRecThreadRunnable waits on the initRecThreadFinished flag before
 * changeUIRunnable picks the list for code_period. Selecting a Gallery item fills the grid through
 * changeGridShow, clicking one drills down a period or opens DayHistoryActivity, and the
 * action-bar image opens ShareActivity with the selected values.
 */
package com.raltazo.iweight.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.aicare.GetMoreFatData;
import cn.net.aicare.MoreFatData;

import com.raltazo.iweight.R;
import com.raltazo.iweight.adapter.HistoryTwoAdapter;
import com.raltazo.iweight.dao.UserDao;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserCodes;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.entity.WeekNewTimes;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.UtilsSundry;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

public class HistoryTwoActivity extends Activity implements GestureDetector.OnGestureListener, View.OnClickListener {
	/**
	 * Besides logging, passed as the StringConstant.IT_ACTSkip_FaQiZhe extra whenever
	 * ShareActivity is started from here.
	 */
	public static String TAG = "HistoryTwoActivity";
	private Intent hisIntent = null;
	private String Login_address;
	private String name;
	private View rootView;
	private int width_screen = 0, height_screen = 0;

	private TextView tv_ht_day, tv_ht_week, tv_ht_month, tv_ht_year;
	private FrameLayout fl_ht_recordshow_container;

	private SharedPreferences sp;

	private int code_period = 0;// 0:day  1:week  2:month  3:year
	/**
	 * Index the next showDataUI should select in the Gallery; -1 means none is pending. The
	 * drill-down click handler sets it and showDataUI resets it to -1 after one use, so later
	 * refreshes fall back to the last item.
	 */
	private Integer selectionPosition = -1;

	private boolean isYouke = false;
	private UserInfos userInfos_current = new UserInfos();

	private boolean initRecThreadFinished = false;// true:查询历史记录线程结束标识

	private LinearLayout ll_actionbar_back;
	private TextView tv_actionbar_title;
	private GestureDetector mGestureDetector;

	private LinearLayout ll_actionbar_img_his;
	private ImageView actionbar_img_his;
	private TextView tv_ht_loading_hint;

	private GridView grid_ht_show_params;
	MyGridAdapter myGridAdapter;

	private String DataChartName;
	private UserInfosSQLiteDAO usersSQLiteDAO;

	/**
	 * Points at one of the four per-period lists below (the same list object, not a copy), chosen
	 * by changeUIRunnable; the Gallery adapter, changeGridShow and the share button all read
	 * through it, so its positions are Gallery positions.
	 */
	private ArrayList<UserCodes> cur_Codes = new ArrayList<UserCodes>();
	/**
	 * Per-period records filled by the get*Record methods; each is cleared first so the query
	 * repeated on every resume does not append duplicates.
	 */
	private ArrayList<UserCodes> days_Codes = new ArrayList<UserCodes>();
	private ArrayList<UserCodes> weeks_Codes = new ArrayList<UserCodes>();
	private ArrayList<UserCodes> months_Codes = new ArrayList<UserCodes>();
	private ArrayList<UserCodes> years_Codes = new ArrayList<UserCodes>();

	/**
	 * Sorted record dates, one label per day; the week, month and year label lists are all derived
	 * from it, and the click handler looks labels up by Gallery position, which needs the i-th
	 * label to match the i-th record of the same period.
	 */
	private ArrayList<String> recDates_string = new ArrayList<String>();//day
	private ArrayList<WeekNewTimes> recWeeks = new ArrayList<WeekNewTimes>();
	private ArrayList<String> recMonths = new ArrayList<String>();
	private ArrayList<String> recYears = new ArrayList<String>();

	/**
	 * Rows shown by MyGridAdapter; rebuilt from scratch by changeGridShow on every Gallery
	 * selection.
	 */
	private ArrayList<EntyForGrid> entyForGrids = new ArrayList<EntyForGrid>();

	private QueryRecThread queryRecThread;
	/**
	 * Full reload. Labels come first because recWeeks, recMonths and recYears are built from
	 * recDates_string and each label list is passed to the DAO with its period's query. Posted to
	 * mHandler, it runs on the UI thread's message queue rather than in the background;
	 * initRecThreadFinished is cleared at the start and set only after all eight steps.
	 */
	private Runnable queryRecRunnable = new Runnable() {
		public void run() {
			initRecThreadFinished = false;

			queryRecDates();
			queryRecWeeks();
			queryRecMonths();
			queryYears();

			getDayRecord();
			getWeekRecord();
			getMonthRecord();
			getYearRecord();

			initRecThreadFinished = true;
		}
	};

	/**
	 * Used only as a queue for this class's runnables; no messages are sent, so handleMessage is
	 * empty.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

		}
	};

	/**
	 * Polls initRecThreadFinished every 500 ms. When loading is done it drops any pending copies
	 * of itself and of changeUIRunnable before posting one changeUIRunnable, so several refreshUI
	 * calls in a row still lead to a single Gallery rebuild.
	 */
	private Runnable checkRecThreadRunnable = new Runnable() {

		@Override
		public void run() {
			if (initRecThreadFinished) {
				mHandler.removeCallbacks(checkRecThreadRunnable);
				mHandler.removeCallbacks(changeUIRunnable);
				mHandler.post(changeUIRunnable);
			} else {
				mHandler.postDelayed(checkRecThreadRunnable, 500);
			}
		}
	};

	/**
	 * For example, with code_period 2 it shows months_Codes. An empty or null list shows the
	 * no-data message instead of a Gallery, and an out-of-range code_period leaves cur_Codes as it
	 * was.
	 */
	private Runnable changeUIRunnable = new Runnable() {

		@Override
		public void run() {
			switch (code_period) {
			case 0:
				cur_Codes = days_Codes;
				break;
			case 1:
				cur_Codes = weeks_Codes;
				break;
			case 2:
				cur_Codes = months_Codes;
				break;
			case 3:
				cur_Codes = years_Codes;
				break;

			default:
				break;
			}
			if (cur_Codes != null && cur_Codes.size() > 0) {
				L.i(TAG, "changeUIRunnable.cur_Codes.size=" + cur_Codes.size());
				showDataUI();
			} else {
				L.i(TAG, "changeUIRunnable.cur_Codes==null");
				showNoDataUI();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// initParams runs before the layout because it resolves the current user and DataChartName
		// used by every later query; it may call finish(), which does not stop the rest of
		// onCreate.
		initParams();
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_history_two, null);
		setContentView(rootView);

		initViewsId();
	}

	/**
	 * Reloads on every resume. The query runnable is posted before refreshUI posts
	 * checkRecThreadRunnable, and the handler runs posts in order, so the first check normally
	 * finds initRecThreadFinished already true; the loading view is shown in the meantime.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mHandler.post(queryRecRunnable);
		showProgressUI();

		refreshUI();
	}

	/**
	 * Removes a query that has been posted but has not yet run.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacks(queryRecRunnable);
	}

	/**
	 * Hides the grid and replaces the container content with a centered white message; the grid
	 * keeps its old rows but is not visible.
	 */
	protected void showNoDataUI() {
		tv_ht_loading_hint.setVisibility(View.VISIBLE);
		tv_ht_loading_hint.setText(R.string.meiyoufaxianshuju);
		grid_ht_show_params.setVisibility(View.INVISIBLE);

		fl_ht_recordshow_container.removeAllViews();
		TextView tv = new TextView(this);
		tv.setText(R.string.meiyoufaxianshuju);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(getResources().getColor(R.color.white));
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		fl_ht_recordshow_container.addView(tv, lp);
	}

	/**
	 * Builds a new Gallery over cur_Codes on every call and replaces the container content with
	 * it, so adapter and listeners belong to a single refresh.
	 */
	protected void showDataUI() {
		tv_ht_loading_hint.setVisibility(View.INVISIBLE);
		grid_ht_show_params.setVisibility(View.VISIBLE);

		fl_ht_recordshow_container.removeAllViews();

		// Container height is read before the Gallery is added and is handed to HistoryTwoAdapter.
		int height = fl_ht_recordshow_container.getHeight();
		Gallery gallery = new Gallery(this);
		Gallery.LayoutParams lp = new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT);
		gallery.setLayoutParams(lp);
		gallery.setSpacing(5);
		HistoryTwoAdapter historyTwoAdapter = new HistoryTwoAdapter(cur_Codes, this, height, userInfos_current);
		gallery.setAdapter(historyTwoAdapter);

		// A pending drill-down target is used once; otherwise the last record is selected, e.g.
		// position 4 for 5 records.
		if (selectionPosition >= 0) {
			gallery.setSelection(selectionPosition);
			selectionPosition = -1;
		} else {
			gallery.setSelection(cur_Codes.size() - 1);
		}

		// Each selection change rebuilds the grid for that record.
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				changeGridShow(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Clicking drills into the next finer period: a day opens DayHistoryActivity for that
		// date, while a week, month or year moves code_period down one level, stores the matching
		// position in selectionPosition and calls refreshUI, which reuses the lists already loaded
		// instead of querying again.
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				switch (code_period) {
				case 0:
					// The Gallery position indexes the label list of the same period, so both
					// lists must share order and size.
					String specdate = recDates_string.get(position);

					Intent intent1 = new Intent(HistoryTwoActivity.this, DayHistoryActivity.class);
					intent1.putExtra("specdate", specdate);
					intent1.putExtra("DataChartName", DataChartName);
					startActivity(intent1);
					break;

				case 1:
					code_period = 0;
					WeekNewTimes week = recWeeks.get(position);
					// Scans from the newest day backwards and takes the first day whose week start
					// equals the clicked week's start, i.e. the last recorded day of that week. If
					// none matches, selectionPosition stays -1 and the newest day is shown.
					for (int i = recDates_string.size() - 1; i >= 0; i--) {
						String[] week_Fir2End = getFirAndLastDate(recDates_string.get(i));
						if (week_Fir2End[0].equals(week.getBeginDate())) {
							selectionPosition = i;
							break;
						}
					}

					refreshUI();
					break;

				case 2:
					code_period = 1;
					String month = recMonths.get(position);
					// A week matches a yyyy-MM month label when either of its end dates contains
					// it, so a week spanning two months matches both; the backwards scan takes the
					// latest such week.
					for (int i = recWeeks.size() - 1; i >= 0; i--) {
						if (recWeeks.get(i).getBeginDate().contains(month)
								|| recWeeks.get(i).getEndDate().contains(month)) {
							selectionPosition = i;
							break;
						}
					}

					refreshUI();
					break;

				case 3:
					code_period = 2;
					String year = recYears.get(position);
					// Month labels start with their year, so contains(year) finds the latest month
					// of the clicked year.
					for (int i = recMonths.size() - 1; i >= 0; i--) {
						if (recMonths.get(i).contains(year)) {
							selectionPosition = i;
							break;
						}
					}

					refreshUI();
					break;

				default:
					break;
				}
			}
		});

		fl_ht_recordshow_container.addView(gallery);

	}

	/**
	 * Body-composition result for the record last shown in the grid; replaced on each
	 * changeGridShow.
	 */
	private MoreFatData fatData;
	/**
	 * Record last selected in the Gallery; null until the first selection, and read by the share
	 * button.
	 */
	UserCodes sel_userCodes = null;

	/**
	 * Fills entyForGrids for the record at a Gallery position and keeps it in sel_userCodes for
	 * sharing. Weight, BMI and body-fat cards are always added, the next eight only when their
	 * value is above zero, and the seven cards built from fatData always come last. The grid
	 * therefore holds 10 to 18 cards, in add order rather than getNameOfGridItem index order.
	 */
	private void changeGridShow(int position) {
		entyForGrids.clear();
		UserCodes userCodes = cur_Codes.get(position);
		sel_userCodes = userCodes;
		// The aicare library derives the figures for the last seven cards from the record's sex,
		// weight, getBfr, getRom and getPp values and the user's height truncated to int.
		fatData = GetMoreFatData.getMoreFatData(userCodes.getSex(), (int) userInfos_current.getHeight(), userCodes.getWeight(),
				userCodes.getBfr(), userCodes.getRom(), userCodes.getPp());

		String n_wei, s_wei, v_wei;
		n_wei = getNameOfGridItem(userCodes.getCode_type(), 0);
		// Weight is rounded once through baoLiuYiWei, and that rounded value is both converted for
		// display and used for the status lookup.
		float weight = UtilsSundry.baoLiuYiWei(userCodes.getWeight());
		// getWeidanwei picks the unit: 0 kg, 1 lb, 2 st, 3 the R.string.jin unit; any other value
		// leaves the value text empty.
		switch (userInfos_current.getWeidanwei()) {
		case 0:
			// 公斤
			v_wei = weight + "kg";
			break;

		case 1:
			// 磅
			v_wei = UtilsSundry.kg2lb(weight) + "lb";
			break;

		case 2:
			// 英石
			v_wei = UtilsSundry.kg2st(weight) + "st";
			break;

		case 3:
			// 斤
			v_wei = UtilsSundry.kg2jin(weight) + getString(R.string.jin);
			break;

		default:
			v_wei = "";
			break;
		}
		// When getAge() is below StringConstant.Limit_Bmishow, or the weight is not positive, the
		// status shows the R.string.zanwu text; otherwise HandleData returns an index into the
		// wei_hint array.
		if (userInfos_current.getAge() < StringConstant.Limit_Bmishow) {
			s_wei = getString(R.string.zanwu);
		} else if (weight <= 0) {
			s_wei = getString(R.string.zanwu);
		} else {
			s_wei = getResources().getStringArray(R.array.wei_hint)[HandleData.returnWeiStatus(userInfos_current.getHeight(),
					weight, userInfos_current.getSex(), userInfos_current.getAge())];
		}
		EntyForGrid entyForGrid = new EntyForGrid(n_wei, v_wei, s_wei);
		entyForGrids.add(entyForGrid);

		String n_bmi, s_bmi, v_bmi;
		n_bmi = getNameOfGridItem(userCodes.getCode_type(), 1);
		L.i(TAG, "n_bmi=" + n_bmi);
		if (userInfos_current.getAge() < StringConstant.Limit_Bmishow) {
			s_bmi = getString(R.string.zanwu);
			v_bmi = getString(R.string.zanwu);
		} else if (userCodes.getBmi() <= 0) {
			if (userCodes.getWeight() <= 0) {
				s_bmi = getString(R.string.zanwu);
				v_bmi = getString(R.string.zanwu);
			} else {
				s_bmi = getResources().getStringArray(R.array.bmi_hint)[HandleData.returnBmiStatus(userInfos_current.getSex(),
						userInfos_current.getAge(),
						HandleData.returnBmiValue(userInfos_current.getAge(), userInfos_current.getHeight(), userCodes.getWeight()))];
				v_bmi = UtilsSundry.baoLiuYiWei(
						HandleData.returnBmiValue(userInfos_current.getAge(), userInfos_current.getHeight(), userCodes.getWeight())) + "";
			}
		} else {
			s_bmi = getResources().getStringArray(R.array.bmi_hint)[HandleData.returnBmiStatus(userInfos_current.getSex(),
					userInfos_current.getAge(), userCodes.getBmi())];
			v_bmi = UtilsSundry.baoLiuYiWei(userCodes.getBmi()) + "";
		}
		EntyForGrid entyForGrid2 = new EntyForGrid(n_bmi, v_bmi, s_bmi);
		entyForGrids.add(entyForGrid2);

		String n_bfr, s_bfr, v_bfr;
		n_bfr = getNameOfGridItem(userCodes.getCode_type(), 2);
		// A body-fat value of zero or below puts the R.string.zanwu text in both value and status.
		if (userCodes.getBfr() <= 0) {
			v_bfr = getString(R.string.zanwu);
		} else {
			v_bfr = UtilsSundry.baoLiuYiWei(userCodes.getBfr()) + "%";
		}
		if (userCodes.getBfr() <= 0) {
			s_bfr = getResources().getString(R.string.zanwu);
		} else {
			s_bfr = getResources().getStringArray(R.array.bfr_hint)[HandleData.getBfrStatus(userInfos_current.getAge(),
					userInfos_current.getSex(), userCodes.getBfr())];
		}
		EntyForGrid entyForGrid3 = new EntyForGrid(n_bfr, v_bfr, s_bfr);
		entyForGrids.add(entyForGrid3);

		// Each optional card below is added only when its value is above zero, so a record without
		// that measurement shows no card at all rather than a placeholder.
		if (userCodes.getRom() > 0) {
			String n_rom, s_rom, v_rom;
			n_rom = getNameOfGridItem(userCodes.getCode_type(), 3);
			if (userCodes.getRom() <= 0) {
				v_rom = getString(R.string.zanwu);
			} else {
				v_rom = UtilsSundry.baoLiuYiWei(userCodes.getRom()) + "%";
			}
			if (userCodes.getRom() <= 0) {
				s_rom = getResources().getString(R.string.zanwu);
			} else {
				s_rom = getResources().getStringArray(R.array.rom_hint)[HandleData.getRomStatus(userInfos_current.getSex(), userCodes.getRom())];
			}
			EntyForGrid entyForGrid4 = new EntyForGrid(n_rom, v_rom, s_rom);
			entyForGrids.add(entyForGrid4);
		}

		if (userCodes.getVwc() > 0) {
			String n_vwc, s_vwc, v_vwc;
			n_vwc = getNameOfGridItem(userCodes.getCode_type(), 4);
			if (userCodes.getVwc() <= 0) {
				v_vwc = getString(R.string.zanwu);
			} else {
				v_vwc = UtilsSundry.baoLiuYiWei(userCodes.getVwc()) + "%";
			}
			if (userCodes.getVwc() <= 0) {
				s_vwc = getResources().getString(R.string.zanwu);
			} else {
				s_vwc = getResources().getStringArray(R.array.vwc_hint)[HandleData.getVwcStatus(userInfos_current.getAge(),
						userInfos_current.getSex(), userCodes.getVwc())];
			}
			EntyForGrid entyForGrid5 = new EntyForGrid(n_vwc, v_vwc, s_vwc);
			entyForGrids.add(entyForGrid5);
		}

		if (userCodes.getBm() > 0) {
			String n_bm, s_bm, v_bm;
			n_bm = getNameOfGridItem(userCodes.getCode_type(), 5);
			s_bm = getString(R.string.zanwu);
			if (userCodes.getBm() <= 0) {
				v_bm = getString(R.string.zanwu);
			} else {
				switch (userInfos_current.getWeidanwei()) {
				case 0:
					// 公斤
					v_bm = UtilsSundry.baoLiuYiWei(userCodes.getBm()) + "kg";
					break;

				case 1:
					// 磅
					v_bm = UtilsSundry.kg2lb(userCodes.getBm()) + "lb";
					break;

				case 2:
					// 英石，不足1st时以磅显示
					int st = (int) (UtilsSundry.kg2lb(userCodes.getBm()) / 14);
					if (st > 0) {
						v_bm = UtilsSundry.kg2st(userCodes.getBm()) + "st";
					} else {
						v_bm = UtilsSundry.kg2lb(userCodes.getBm()) + "lb";
					}
					break;

				case 3:
					// 斤
					v_bm = UtilsSundry.kg2jin(userCodes.getBm()) + getString(R.string.jin);
					break;
				default:
					v_bm = UtilsSundry.baoLiuYiWei(userCodes.getBm()) + "kg";
					break;
				}
			}
			// HandleData.getBmStatus takes both bone mass and body weight, so the status needs
			// both to be positive.
			if (userCodes.getBm() <= 0 || userCodes.getWeight() <= 0) {
				s_bm = getResources().getString(R.string.zanwu);
			} else {
				s_bm = getResources().getStringArray(R.array.bm_hint)[HandleData.getBmStatus(userInfos_current.getSex(), userCodes.getWeight(),
						userCodes.getBm())];
			}
			EntyForGrid entyForGrid6 = new EntyForGrid(n_bm, v_bm, s_bm);
			entyForGrids.add(entyForGrid6);
		}

		if (userCodes.getBmr() > 0) {
			String n_bmr, s_bmr, v_bmr;
			n_bmr = getNameOfGridItem(userCodes.getCode_type(), 7);
			if (userCodes.getBmr() <= 0) {
				v_bmr = getString(R.string.zanwu);
			} else {
				v_bmr = (int) userCodes.getBmr() + "kcal";
			}
			if (userCodes.getBmr() <= 0) {
				s_bmr = getResources().getString(R.string.zanwu);
			} else {
				s_bmr = getResources().getStringArray(R.array.bmr_hint)[HandleData.getBmrStatus(userInfos_current.getAge(),
						userInfos_current.getSex(), userCodes.getWeight(), userCodes.getBmr())];
			}
			EntyForGrid entyForGrid8 = new EntyForGrid(n_bmr, v_bmr, s_bmr);
			entyForGrids.add(entyForGrid8);
		}

		if (userCodes.getUvi() > 0) {
			String n_uvi, s_uvi, v_uvi;
			n_uvi = getNameOfGridItem(userCodes.getCode_type(), 9);
			if (userCodes.getUvi() <= 0) {
				v_uvi = getString(R.string.zanwu);
			} else {
				v_uvi = UtilsSundry.baoLiuYiWei(userCodes.getUvi()) + "";
			}
			if (userCodes.getUvi() <= 0) {
				s_uvi = getResources().getString(R.string.zanwu);
			} else {
				s_uvi = getResources().getStringArray(R.array.uvi_hint)[HandleData.getUviStatus(userCodes.getUvi())];
			}
			EntyForGrid entyForGrid10 = new EntyForGrid(n_uvi, v_uvi, s_uvi);
			entyForGrids.add(entyForGrid10);
		}

		if (userCodes.getSfr() > 0) {
			String n_sfr, s_sfr, v_sfr;
			n_sfr = getNameOfGridItem(userCodes.getCode_type(), 6);
			if (userCodes.getSfr() <= 0) {
				v_sfr = getString(R.string.zanwu);
			} else {
				v_sfr = UtilsSundry.baoLiuYiWei(userCodes.getSfr()) + "%";
			}
			if (userCodes.getSfr() <= 0) {
				s_sfr = getResources().getString(R.string.zanwu);
			} else {
				s_sfr = getResources().getStringArray(R.array.sfr_hint)[HandleData.getSfrStatus(userInfos_current.getSex(), userCodes.getSfr())];
			}
			EntyForGrid entyForGrid7 = new EntyForGrid(n_sfr, v_sfr, s_sfr);
			entyForGrids.add(entyForGrid7);
		}

		if (userCodes.getPp() > 0) {
			String n_pp, s_pp, v_pp;
			n_pp = getNameOfGridItem(userCodes.getCode_type(), 8);
			if (userCodes.getPp() <= 0) {
				v_pp = getString(R.string.zanwu);
			} else {
				v_pp = UtilsSundry.baoLiuYiWei(userCodes.getPp()) + "%";
			}
			if (userCodes.getPp() <= 0) {
				s_pp = getResources().getString(R.string.zanwu);
			} else {
				s_pp = getResources().getStringArray(R.array.pp_hint)[HandleData.getPpStatus(userInfos_current.getSex(), userCodes.getPp())];
			}
			EntyForGrid entyForGrid9 = new EntyForGrid(n_pp, v_pp, s_pp);
			entyForGrids.add(entyForGrid9);
		}

		if (userCodes.getBodyage() > 0) {
			String n_bodyage, s_bodyage, v_bodyage;
			n_bodyage = getNameOfGridItem(userCodes.getCode_type(), 10);
			if (userCodes.getBodyage() <= 0) {
				v_bodyage = getString(R.string.zanwu);
			} else {
				v_bodyage = (int) userCodes.getBodyage() + "";
			}
			if (userCodes.getPp() <= 0) {
				s_bodyage = getResources().getString(R.string.zanwu);
			} else {
				s_bodyage = getResources().getStringArray(R.array.pa_hint)[HandleData.getBodyAgeStatus(userInfos_current.getAge(),
						userCodes.getBodyage())];
			}
			EntyForGrid entyForGrid11 = new EntyForGrid(n_bodyage, v_bodyage, s_bodyage);
			entyForGrids.add(entyForGrid11);
		}

		// These cards are always added, with values converted to the user's unit through
		// UtilsSundry. The getStandardWeight, getControlWeight and getRemoveFatWeight cards carry
		// an empty status, while the getFat, getMuscleMass and getProtein cards reuse the
		// bfr_hint, rom_hint and pp_hint lookups used above.
		EntyForGrid entyForGrid12 = new EntyForGrid(getNameOfGridItem(userCodes.getCode_type(), 11),
				UtilsSundry.unitConversion(this, userInfos_current.getWeidanwei(), (float) fatData.getStandardWeight()), "");
		EntyForGrid entyForGrid13 = new EntyForGrid(getNameOfGridItem(userCodes.getCode_type(), 12),
				UtilsSundry.unitConversion_cw(this, userInfos_current.getWeidanwei(), (float) fatData.getControlWeight()), "");
		EntyForGrid entyForGrid14 = new EntyForGrid(getNameOfGridItem(userCodes.getCode_type(), 13),
				UtilsSundry.unitConversion(this, userInfos_current.getWeidanwei(), (float) fatData.getFat()),
				userCodes.getBfr() <= 0
						? getResources().getString(R.string.zanwu)
						: getResources().getStringArray(R.array.bfr_hint)[HandleData.getBfrStatus(userInfos_current.getAge(),
								userInfos_current.getSex(), userCodes.getBfr())]);
		EntyForGrid entyForGrid15 = new EntyForGrid(getNameOfGridItem(userCodes.getCode_type(), 14),
				UtilsSundry.unitConversion(this, userInfos_current.getWeidanwei(), (float) fatData.getRemoveFatWeight()), "");
		EntyForGrid entyForGrid16 = new EntyForGrid(getNameOfGridItem(userCodes.getCode_type(), 15),
				UtilsSundry.unitConversion(this, userInfos_current.getWeidanwei(), (float) fatData.getMuscleMass()),
				userCodes.getRom() <= 0
						? getResources().getString(R.string.zanwu)
						: getResources().getStringArray(R.array.rom_hint)[HandleData.getRomStatus(userInfos_current.getSex(), userCodes.getRom())]);
		EntyForGrid entyForGrid17 = new EntyForGrid(getNameOfGridItem(userCodes.getCode_type(), 16),
				UtilsSundry.unitConversion(this, userInfos_current.getWeidanwei(), (float) fatData.getProtein()),
				userCodes.getPp() <= 0
						? getResources().getString(R.string.zanwu)
						: getResources().getStringArray(R.array.pp_hint)[HandleData.getPpStatus(userInfos_current.getSex(), userCodes.getPp())]);
		// The fat-level card has no value text; its status is fatData.getFatLevel mapped through
		// HandleData.getFatLevel, unless the record has no weight.
		EntyForGrid entyForGrid18 = new EntyForGrid(getNameOfGridItem(userCodes.getCode_type(), 17), "",
				userCodes.getWeight() <= 0
						? getResources().getString(R.string.zanwu)
						: getResources().getStringArray(R.array.fatLevel_hint)[HandleData.getFatLevel(fatData.getFatLevel())]);

		entyForGrids.add(entyForGrid12);
		entyForGrids.add(entyForGrid13);
		entyForGrids.add(entyForGrid14);
		entyForGrids.add(entyForGrid15);
		entyForGrids.add(entyForGrid16);
		entyForGrids.add(entyForGrid17);
		entyForGrids.add(entyForGrid18);

		// Redraws the grid from the rebuilt list; without it the GridView keeps the previous
		// record's cards.
		myGridAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds a card label as period prefix plus metric name. code_type 0 to 3 adds the day, week,
	 * month or year text with R.string.average, joined without spaces when UtilsSundry.isInChina
	 * is true and with spaces otherwise. Any other code_type adds no prefix, and an unknown index
	 * adds no metric name, so the result can be empty.
	 */
	private String getNameOfGridItem(int code_type, int index) {
		String name = "";
		switch (code_type) {
		case 0:
			if (UtilsSundry.isInChina(this)) {
				name += getString(R.string.history_date_day) + getString(R.string.average);
			} else {
				name += getString(R.string.history_date_day) + " " + getString(R.string.average) + " ";
			}
			break;

		case 1:
			if (UtilsSundry.isInChina(this)) {
				name += getString(R.string.history_date_week) + getString(R.string.average);
			} else {
				name += getString(R.string.history_date_week) + " " + getString(R.string.average) + " ";
			}
			break;

		case 2:
			if (UtilsSundry.isInChina(this)) {
				name += getString(R.string.history_date_month) + getString(R.string.average);
			} else {
				name += getString(R.string.history_date_month) + " " + getString(R.string.average) + " ";
			}
			break;

		case 3:
			if (UtilsSundry.isInChina(this)) {
				name += getString(R.string.history_date_year) + getString(R.string.average);
			} else {
				name += getString(R.string.history_date_year) + " " + getString(R.string.average) + " ";
			}
			break;

		default:
			break;
		}

		// Index 0 to 17 selects the metric; changeGridShow passes them in its own order, e.g. 7
		// for BMR before 9 for UVI and 6 for SFR.
		switch (index) {
		case 0:
			// 体重
			name += getString(R.string.weight);
			break;

		case 1:
			// BMI
			name += getString(R.string.BMI);
			break;

		case 2:
			// 体脂率
			name += getString(R.string.BFR);
			break;

		case 3:
			// 肌肉率
			name += getString(R.string.ROM);
			break;

		case 4:
			// 总体水分
			name += getString(R.string.VWC);
			break;

		case 5:
			// 骨量
			name += getString(R.string.BM);
			break;

		case 6:
			// 皮下脂肪
			name += getString(R.string.SFR);
			break;

		case 7:
			// 基础代谢
			name += getString(R.string.BMR);
			break;

		case 8:
			// 蛋白质
			name += getString(R.string.PP);
			break;

		case 9:
			name += getString(R.string.UVI);
			break;

		case 10:
			// 体龄
			name += getString(R.string.BODYAGE);
			break;

		case 11:
			// 标准体重
			name += getString(R.string.SW);
			break;

		case 12:
			// 控制体重
			name += getString(R.string.CW);
			break;

		case 13:
			// 脂肪重量
			name += getString(R.string.FAT);
			break;

		case 14:
			// 去脂体重
			name += getString(R.string.RFW);
			break;

		case 15:
			// 肌肉量
			name += getString(R.string.MM);
			break;

		case 16:
			// 蛋白质量
			name += getString(R.string.PRO);
			break;

		case 17:
			name += getString(R.string.FL);
			break;

		default:
			break;
		}
		L.i(TAG, "name=" + name);
		return name;
	}

	/**
	 * Dims all four tabs and then highlights only the one for code_period. It then queues
	 * checkRecThreadRunnable, which waits for loading and rebuilds the Gallery. No data is
	 * reloaded here, so tab switches and drill-downs reuse the lists filled on resume.
	 */
	private void refreshUI() {
		tv_ht_day.setTextColor(getResources().getColor(R.color.theme_color_50));
		tv_ht_week.setTextColor(getResources().getColor(R.color.theme_color_50));
		tv_ht_month.setTextColor(getResources().getColor(R.color.theme_color_50));
		tv_ht_year.setTextColor(getResources().getColor(R.color.theme_color_50));
		switch (code_period) {
		case 0:
			tv_ht_day.setTextColor(getResources().getColor(R.color.theme_color));
			break;

		case 1:
			tv_ht_week.setTextColor(getResources().getColor(R.color.theme_color));
			break;

		case 2:
			tv_ht_month.setTextColor(getResources().getColor(R.color.theme_color));
			break;

		case 3:
			tv_ht_year.setTextColor(getResources().getColor(R.color.theme_color));
			break;

		default:
			break;
		}

		mHandler.post(checkRecThreadRunnable);
	}

	/**
	 * Each get*Record clears its list and lets the DAO fill it for period code 0 to 3, passing
	 * that period's label list built by the query* methods, which is why those run first.
	 */
	private void getYearRecord() {
		years_Codes.clear();
		usersSQLiteDAO.queryDatas_ofYear_HT(DataChartName, 3, years_Codes, recYears);
	}

	private void getMonthRecord() {
		months_Codes.clear();
		usersSQLiteDAO.queryDatas_ofMonth_HT(DataChartName, 2, months_Codes, recMonths);
	}

	private void getWeekRecord() {
		weeks_Codes.clear();
		usersSQLiteDAO.queryDatas_ofWeek_HT(DataChartName, 1, weeks_Codes, recWeeks);
	}

	private void getDayRecord() {
		days_Codes.clear();
		usersSQLiteDAO.queryDatas_ofDay_HT(DataChartName, 0, days_Codes, recDates_string);
	}

	// 查询全部有记录的日期
	private void queryRecDates() {
		// Clearing matters because the reload runs on every resume.
		recDates_string.clear();

		usersSQLiteDAO.getAllRecDate_String(DataChartName, recDates_string);
		// Assuming zero-padded yyyy-MM-dd text, as the substring and parse calls below expect,
		// string order is date order. The derived lists are then oldest first, and the Gallery's
		// last item is the newest.
		Collections.sort(recDates_string);// 從小到大排序
	}

	// 由记录日期得出所在的各周（不重复）
	private void queryRecWeeks() {
		recWeeks.clear();

		String[] week_Fir2End;
		ArrayList<String> temp_WeekName = new ArrayList<String>();
		// Each day maps to its Sunday-to-Saturday week through getFirAndLastDate. temp_WeekName
		// holds the Sundays already seen, so each week is added once, in ascending order because
		// the days are sorted; three days in the same week add one WeekNewTimes.
		for (int i = 0; i < recDates_string.size(); i++) {
			week_Fir2End = getFirAndLastDate(recDates_string.get(i));

			if (!temp_WeekName.contains(week_Fir2End[0])) {
				temp_WeekName.add(week_Fir2End[0]);

				recWeeks.add(new WeekNewTimes(week_Fir2End[0], week_Fir2End[1]));
			}
		}
		if (L.isDebug) {
			for (WeekNewTimes weekNewTimes2 : recWeeks) {
				L.i(TAG, "weekNewTimes2.begin=" + weekNewTimes2.getBeginDate() + ",end=" + weekNewTimes2.getEndDate());
			}
		}
	}

	private void queryRecMonths() {
		recMonths.clear();
		String month;
		for (int i = 0; i < recDates_string.size(); i++) {
			// The first seven characters of yyyy-MM-dd are the yyyy-MM month; contains keeps each
			// month once, in first-seen order.
			month = recDates_string.get(i).substring(0, 7);
			if (!recMonths.contains(month)) {
				recMonths.add(month);
			}
		}
		if (L.isDebug) {
			for (int i = 0; i < recMonths.size(); i++) {
				L.i(TAG, "recMonths=" + recMonths.get(i));
			}
		}
	}

	private void queryYears() {
		recYears.clear();
		for (int i = 0; i < recMonths.size(); i++) {
			// Years are the first four characters of each month label, deduplicated the same way.
			if (!recYears.contains(recMonths.get(i).substring(0, 4))) {
				recYears.add(recMonths.get(i).substring(0, 4));
			}
		}
		if (L.isDebug) {
			for (int i = 0; i < recYears.size(); i++) {
				L.i(TAG, "recYears=" + recYears.get(i));
			}
		}
	}

	/**
	 * Shows the loading hint and an animated loading layout in the container until
	 * changeUIRunnable replaces it.
	 */
	private void showProgressUI() {
		tv_ht_loading_hint.setVisibility(View.VISIBLE);

		fl_ht_recordshow_container.removeAllViews();
		LinearLayout lin = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.history_record_loadingdialog, null);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		ImageView im = (ImageView) lin.findViewById(R.id.loading_img);
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.loading_animation);
		im.setAnimation(anim);
		fl_ht_recordshow_container.addView(lin, lp);
	}

	/**
	 * Binds the layout views and routes tab, back and share clicks to onClick. The grid adapter is
	 * created once here; changeGridShow later changes its backing list.
	 */
	private void initViewsId() {
		tv_ht_day = (TextView) rootView.findViewById(R.id.tv_ht_day);
		tv_ht_week = (TextView) rootView.findViewById(R.id.tv_ht_week);
		tv_ht_month = (TextView) rootView.findViewById(R.id.tv_ht_month);
		tv_ht_year = (TextView) rootView.findViewById(R.id.tv_ht_year);
		tv_ht_day.setOnClickListener(this);
		tv_ht_week.setOnClickListener(this);
		tv_ht_month.setOnClickListener(this);
		tv_ht_year.setOnClickListener(this);

		fl_ht_recordshow_container = (FrameLayout) rootView.findViewById(R.id.fl_ht_recordshow_container);

		// The action-bar views sit inside the il_ht_actionbar include, so they are looked up
		// through it.
		ll_actionbar_back = (LinearLayout) rootView.findViewById(R.id.il_ht_actionbar).findViewById(R.id.ll_actionbar_back_his);
		ll_actionbar_back.setOnClickListener(this);

		tv_actionbar_title = (TextView) rootView.findViewById(R.id.il_ht_actionbar).findViewById(R.id.actionbar_title_his);
		tv_actionbar_title.setText(getString(R.string.history));

		//actionbarRight
		ll_actionbar_img_his = (LinearLayout) rootView.findViewById(R.id.il_ht_actionbar).findViewById(R.id.ll_actionbar_img_his);
		ll_actionbar_img_his.setOnClickListener(this);

		actionbar_img_his = (ImageView) rootView.findViewById(R.id.il_ht_actionbar).findViewById(R.id.actionbar_img_his);
		actionbar_img_his.setImageResource(R.mipmap.icon_toshare_activity);

		grid_ht_show_params = (GridView) rootView.findViewById(R.id.grid_ht_show_params);
		myGridAdapter = new MyGridAdapter();
		grid_ht_show_params.setAdapter(myGridAdapter);
		grid_ht_show_params.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				L.i(TAG, "onScrollStateChanged.scrollState=" + scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				L.i(TAG, "onScrollStateChanged.firstVisibleItem=" + firstVisibleItem);
			}
		});

		tv_ht_loading_hint = (TextView) rootView.findViewById(R.id.tv_ht_loading_hint);
	}

	/**
	 * Resolves whose history is shown. The login address and user name come from
	 * SharedPreferences, and the activity is finished if either is empty. A name equal to the
	 * guest name from HandleData.returnYoukeName marks a guest, whose profile is rebuilt from
	 * intent extras; any other user is loaded by UserInfosSQLiteDAO.fillCurrentUser.
	 */
	private void initParams() {
		hisIntent = getIntent();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width_screen = dm.widthPixels;
		height_screen = dm.heightPixels;

		mGestureDetector = new GestureDetector(this, this);
		sp = getSharedPreferences(StringConstant.SPFILE_NAME, MODE_PRIVATE);
		usersSQLiteDAO = new UserInfosSQLiteDAO();

		code_period = 0;
		Login_address = sp.getString(StringConstant.SP_Login_ADDRESS, "");
		name = sp.getString(StringConstant.SP_Query_CurrentUserName, "");
		isYouke = false;

		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(Login_address)) {
			finish();
		}

		if (name.equals(HandleData.returnYoukeName(Login_address, new UserDao(this)))) {
			isYouke = true;
			huoquIntentNeiRong();
		} else {
			userInfos_current = usersSQLiteDAO.fillCurrentUser(name, Login_address);
		}
		// DataChartName selects this user's records in every DAO query and is passed on to
		// DayHistoryActivity.
		DataChartName = userInfos_current.getDataChartName();
	}

	/**
	 * Builds the guest profile from intent extras, defaulting to sex 1, height 0 and unit codes 0
	 * when an extra is missing; age is derived from the birthday string by
	 * HandleData.returnUserAge, and the remaining body fields are zero or null.
	 */
	private void huoquIntentNeiRong() {
		String birthday = hisIntent.getStringExtra("birthday");
		int sex = hisIntent.getIntExtra("sex", 1);
		float height = hisIntent.getFloatExtra("height", 0);

		int weidanwei = hisIntent.getIntExtra("weidanwei", 0);
		int tdanwei = hisIntent.getIntExtra("tdanwei", 0);
		userInfos_current = new UserInfos(0, HandleData.returnYoukeName(Login_address, new UserDao(this)), sex, HandleData.returnUserAge(birthday),
				birthday, null, height, 0.00f, 0.00f, 0, 0, HandleData.returnYoukeName(Login_address, new UserDao(this)), Login_address, "0", 0.00f,
				weidanwei, tdanwei, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, StringConstant.YouKeNumber, 0.00f, null, null);
	}

	// 返回该日期所在周的星期日和星期六的日期
	private static String[] getFirAndLastDate(String date) {
		SimpleDateFormat sdf;
		String imptimeBegin, imptimeEnd;
		String[] ss;
		try {
			ss = new String[2];
			// The date is parsed as yyyy-MM-dd; text that does not parse makes the method return
			// null, so callers need a parseable date before indexing the result.
			Date D_date = new SimpleDateFormat("yyyy-MM-dd").parse(date);
			sdf = new SimpleDateFormat("yyyy-MM-dd");
			Calendar cal = Calendar.getInstance();
			cal.setTime(D_date);
			System.out.println("要计算日期为:" + sdf.format(cal.getTime())); // 输出要计算日期
			// 判断要计算的日期是星期几
			int day = cal.get(Calendar.DAY_OF_WEEK); // 1表示星期日
			cal.setFirstDayOfWeek(Calendar.SUNDAY); // 设置星期日为一周的第一天
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so adding 1 - day steps back
			// to Sunday: a Wednesday (4) moves back 3 days, while a Sunday (1) stays put. Adding 6
			// more days then gives Saturday.
			cal.add(Calendar.DATE, cal.getFirstDayOfWeek() - day); // 获得星期日的日期
			imptimeBegin = sdf.format(cal.getTime());
			System.out.println("所在周星期日的日期：" + imptimeBegin);
			cal.add(Calendar.DATE, 6);
			imptimeEnd = sdf.format(cal.getTime());
			System.out.println("所在周星期六的日期：" + imptimeEnd);
			ss[0] = imptimeBegin;
			ss[1] = imptimeEnd;
		} catch (ParseException e) {
			ss = null;
			e.printStackTrace();
		}

		return ss;
	}

	/**
	 * Every gesture callback does nothing and returns false, so no gesture is reported as
	 * consumed.
	 */
	@Override
	public boolean onDown(MotionEvent e) {

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		return false;
	}

	/**
	 * Tab clicks set code_period and refresh from the loaded lists; back finishes the activity;
	 * the share image does nothing until loading has finished.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(tv_ht_day)) {
			code_period = 0;
			refreshUI();
		} else if (v.equals(tv_ht_week)) {
			code_period = 1;
			refreshUI();
		} else if (v.equals(tv_ht_month)) {
			code_period = 2;
			refreshUI();
		} else if (v.equals(tv_ht_year)) {
			code_period = 3;
			refreshUI();
		} else if (v.equals(ll_actionbar_back)) {
			finish();
		} else if (v.equals(ll_actionbar_img_his)) {

			if (initRecThreadFinished) {
				// When records are shown, the selected record's weight, bmi, bfr and date go to
				// ShareActivity; if nothing has been selected yet, nothing starts.
				if (cur_Codes != null && cur_Codes.size() > 0) {
					if (sel_userCodes != null) {
						Intent intent = new Intent(HistoryTwoActivity.this, ShareActivity.class);
						intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
						intent.putExtra("weight", sel_userCodes.getWeight());
						intent.putExtra("bmi", sel_userCodes.getBmi());
						intent.putExtra("bfr", sel_userCodes.getBfr());
						intent.putExtra("period", code_period);
						intent.putExtra("date", sel_userCodes.getDate());
						L.i(TAG, "date0=" + sel_userCodes.getDate());
						startActivity(intent);
					}
				} else {
					// Without records, zeros are sent together with a date label built from the
					// current time for the period.
					Intent intent = new Intent(HistoryTwoActivity.this, ShareActivity.class);
					intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
					intent.putExtra("weight", 0);
					intent.putExtra("bmi", 0);
					intent.putExtra("bfr", 0);
					intent.putExtra("period", code_period);
					String date = new SimpleDateFormat("MM-dd").format(new Date());
					switch (code_period) {
					case 0:
						date = new SimpleDateFormat("MM-dd").format(new Date());
						break;

					case 1:
						// The week label is the current week's Sunday and Saturday without the
						// year, with slashes instead of dashes: each MM-dd becomes MM/dd, joined
						// as MM/dd-MM/dd.
						String[] week_Fir2End = getFirAndLastDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
						date = week_Fir2End[0].substring(5).replace("-", "/") + "-"
								+ week_Fir2End[1].substring(5).replace("-", "/");
						break;

					case 2:
						date = new SimpleDateFormat("yyyy-MM").format(new Date());
						break;

					case 3:
						date = new SimpleDateFormat("yyyy").format(new Date());
						break;

					default:
						break;
					}
					intent.putExtra("date", date);
					L.i(TAG, "date1=" + date);
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * Adapter over entyForGrids that holds no data of its own and reuses item views through a
	 * ViewHolder stored as the view tag.
	 */
	private class MyGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return entyForGrids.size();
		}

		@Override
		public Object getItem(int position) {
			return entyForGrids.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A view is inflated and its three TextViews cached only when no recycled view is
			// offered; recycled views keep their holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_two_grid_item, null);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.tv_ht_gi_type = (TextView) convertView.findViewById(R.id.tv_ht_gi_type);
				viewHolder.tv_ht_gi_value = (TextView) convertView.findViewById(R.id.tv_ht_gi_value);
				viewHolder.tv_ht_gi_status = (TextView) convertView.findViewById(R.id.tv_ht_gi_status);
				convertView.setTag(viewHolder);
			}

			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.tv_ht_gi_type.setText(entyForGrids.get(position).getName());
			viewHolder.tv_ht_gi_value.setText(entyForGrids.get(position).getValue());
			viewHolder.tv_ht_gi_status.setText(entyForGrids.get(position).getStatus());

			return convertView;
		}

		class ViewHolder {
			public TextView tv_ht_gi_type;
			public TextView tv_ht_gi_value;
			public TextView tv_ht_gi_status;
		}
	}

	/**
	 * One grid card: label, formatted value and status text, any of which can be empty.
	 */
	private class EntyForGrid {

		String name;
		String value;
		String status;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public EntyForGrid(String name, String value, String status) {
			this.name = name;
			this.value = value;
			this.status = status;
		}
	}

	/**
	 * When started, runs the same reload steps as queryRecRunnable on its own thread, setting
	 * initRecThreadFinished the same way so checkRecThreadRunnable can poll it.
	 */
	private class QueryRecThread extends Thread {
		@Override
		public void run() {
			initRecThreadFinished = false;

			queryRecDates();
			queryRecWeeks();
			queryRecMonths();
			queryYears();

			getDayRecord();
			getWeekRecord();
			getMonthRecord();
			getYearRecord();

			initRecThreadFinished = true;
			L.i(TAG, "QueryRecThread.run.isAlive=" + isAlive());
		}
	}
}
