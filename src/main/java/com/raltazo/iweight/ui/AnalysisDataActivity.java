/*
 * Shows a swipeable set of body-composition pages for the current user, one per metric name from
 * the launching intent plus derived pages added here. onCreate loads the user record from the DAO,
 * using the login address and user name stored in shared preferences, and computes fatData from
 * it. It then extends the name list and builds one child view and one indicator dot per page
 * before opening the pager at the requested page. ADPagerAdapter fills each page on demand from
 * currentUserInfo and fatData, picking the value text, status, advice, icon and SubsectionView
 * ranges by page name. ADPageChangeListener keeps the dots and the action bar title in step with
 * the selected page, and pageViews, pagesName and imageViews must stay the same length because all
 * three are indexed by page position.
 */
package com.raltazo.iweight.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.net.aicare.GetMoreFatData;
import cn.net.aicare.MoreFatData;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.MoreBodyFatData;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.ui.customview.SubsectionView;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.UtilsSundry;

import java.util.ArrayList;

/**
 * 数据分析页面
 */
public class AnalysisDataActivity extends Activity {

    /**
     * Derived fat figures used by the SW, CW, FAT, RFW, MM, PRO and FL pages. Built once in
     * onCreate, from all-zero inputs when the user has no body-fat rate.
     */
    private MoreFatData fatData;
    private UserInfos currentUserInfo;//当前用户信息
    // 底部小点图片
    private ImageView[] imageViews = null;
    // 小点图片
    private ImageView imageView = null;
    /**
     * One inflated child view per page, in pagesName order. The adapter adds and removes these
     * same objects instead of inflating new ones, so a page keeps its view for the life of the
     * activity.
     */
    private ArrayList<View> pageViews = new ArrayList<>();
    private LinearLayout viewPoints_ad;
    private ViewPager viewpager_ad;
    /**
     * Pager position opened first: the intent's currentItem plus 3.
     */
    private int defaultShowIndex = 0; // 默认展示第几页
    private String name; // 默认展示第几页名称
    private SharedPreferences sp;
    private TextView tv_actionbar;

    private UserInfosSQLiteDAO userInfosSQLiteDAO;
    /**
     * Page names in pager order, copied from nameList after the derived entries are appended. Used
     * for the action bar title and the child name label.
     */
    private ArrayList<String> pagesName = new ArrayList<>(); // 展示的页面名称
    /**
     * Names from the launching intent, extended in onCreate. instantiateItem compares the entry at
     * each position with localized labels and MoreBodyFatData keys to choose what the page shows.
     */
    private ArrayList<String> nameList = new ArrayList<>(); // 展示的页面名称
    /**
     * Kept so onCreate can read the page list, default name and start index from the same intent.
     */
    Intent launcherIntent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.launcherIntent = this.getIntent();
        // Window features must be requested before content is set, so this call has to stay ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_analysisdata);
        //获取当前用户名和设备名
        sp = getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
        // Both values default to an empty string and are trimmed. Together they select the user
        // row loaded by fillCurrentUser.
        String SP_Login_Address = sp.getString(StringConstant.SP_Login_ADDRESS, "").trim();
        String SP_User_name = sp.getString(StringConstant.SP_CurrentUserName, "").trim();
        //查询当前设备用户的信息
        userInfosSQLiteDAO = new UserInfosSQLiteDAO();
        // Every page reads from this record. It is loaded only here, so pages show the values as
        // they were when the screen opened.
        currentUserInfo = userInfosSQLiteDAO.fillCurrentUser(SP_User_name, SP_Login_Address);
        //用于体脂肪指标
        if (currentUserInfo.getBfr() <= 0) {
            fatData = GetMoreFatData.getMoreFatData(0, 0, 0, 0, 0, 0);
        } else {
            fatData = GetMoreFatData.getMoreFatData(currentUserInfo.getSex(), (int) currentUserInfo.getHeight(), currentUserInfo.getWeight(), currentUserInfo.getBfr(), currentUserInfo.getRom(), currentUserInfo.getPp());
        }
        // Must run before the dot loop and adapter setup below, which use viewPoints_ad,
        // viewpager_ad and tv_actionbar.
        initViewsID();

        // The caller's names come first and keep their positions. Derived pages are appended after
        // them in a fixed order.
        nameList = this.launcherIntent.getStringArrayListExtra("nameList");
        // The SW and CW pages are added whatever the caller sent.
        nameList.add(MoreBodyFatData.SW);
        nameList.add(MoreBodyFatData.CW);
        // Example: a caller list of the weight, BMI and BFR labels gains SW, CW, FAT, RFW and FL,
        // giving eight pages. If ROM and PP are also present, MM and PRO come before FL.
        if (nameList.contains(getString(R.string.BFR))) {
            nameList.add(MoreBodyFatData.FAT);
            nameList.add(MoreBodyFatData.RFW);
        }
        if (nameList.contains(getString(R.string.ROM))) {
            nameList.add(MoreBodyFatData.MM);
        }
        if (nameList.contains(getString(R.string.PP))) {
            nameList.add(MoreBodyFatData.PRO);
        }
        // Checked a second time so that FL is appended after MM and PRO.
        if (nameList.contains(getString(R.string.BFR))) {
            nameList.add(MoreBodyFatData.FL);
        }

        // pagesName receives the same entries in the same order, so one position indexes both
        // lists alike.
        for (int i = 0; i < nameList.size(); i++) {
            pagesName.add(nameList.get(i));
        }
        // 初始化各页面视图
        pageViews = new ArrayList<>();
        // Inflated with no parent. The ViewPager attaches each view when instantiateItem adds it.
        for (int i = 0; i < pagesName.size(); i++) {
            View v = LayoutInflater.from(this).inflate(R.layout.analysisdata_child_layout, null);
            pageViews.add(v);
        }
        // 初始化 底部的小点
        imageViews = new ImageView[pagesName.size()];
        // One dot per page, 20 by 20 pixels with 5 pixels of side padding. Only the first dot
        // starts with the focused image.
        for (int i = 0; i < pageViews.size(); i++) {
            imageView = new ImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
            imageView.setPadding(5, 0, 5, 0);
            imageViews[i] = imageView;
            if (i == 0) {
                imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.firstwelcome_points_focused));
            } else {
                imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.firstwelcome_points_unfocused));
            }
            viewPoints_ad.addView(imageViews[i]);
        }
        // The adapter reads pageViews and pagesName, so both must be filled before it is set.
        viewpager_ad.setAdapter(new ADPagerAdapter(this));
        viewpager_ad.setOnPageChangeListener(new ADPageChangeListener());

        name = this.launcherIntent.getStringExtra("AD_defaultShowName");
        // The caller's index is shifted by 3. For example, currentItem 0 (or no extra) opens page
        // 3, and currentItem 2 opens page 5. The shifted index must be below pagesName.size() for
        // the get below to succeed.
        defaultShowIndex = this.launcherIntent.getIntExtra("currentItem", 0) + 3;
        viewpager_ad.setCurrentItem(defaultShowIndex);
        // The title comes from the page name at the start index, passed through getName so that
        // derived keys show their localized label.
        String name = pagesName.get(defaultShowIndex);
        name = getName(name);

        tv_actionbar.setText(name);
    }

    /**
     * Maps a MoreBodyFatData key (SW, CW, FAT, RFW, MM, PRO or FL) to its string resource. Any
     * other name, such as a label the caller already localized, is returned unchanged.
     */
    private String getName(String name) {
        if (MoreBodyFatData.SW.equals(name)) {
            name = getString(R.string.SW);
        } else if (MoreBodyFatData.CW.equals(name)) {
            name = getString(R.string.CW);
        } else if (MoreBodyFatData.FAT.equals(name)) {
            name = getString(R.string.FAT);
        } else if (MoreBodyFatData.RFW.equals(name)) {
            name = getString(R.string.RFW);
        } else if (MoreBodyFatData.MM.equals(name)) {
            name = getString(R.string.MM);
        } else if (MoreBodyFatData.PRO.equals(name)) {
            name = getString(R.string.PRO);
        } else if (MoreBodyFatData.FL.equals(name)) {
            name = getString(R.string.FL);
        }
        return name;
    }

    /**
     * Binds the pager, the dot row, and the back button and title inside the included action bar.
     * The back button only finishes the activity.
     */
    private void initViewsID() {
        viewpager_ad = (ViewPager) findViewById(R.id.viewpager_ad);
        viewPoints_ad = (LinearLayout) findViewById(R.id.viewPoints_ad);
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.il_ad_aciontbar).findViewById(R.id.ll_actionbar_back);
        ll_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AnalysisDataActivity.this.finish();
            }
        });
        tv_actionbar = (TextView) findViewById(R.id.il_ad_aciontbar).findViewById(R.id.actionbar_title);

    }

    /**
     * Only page selection is handled. The scroll callbacks are left empty.
     */
    private class ADPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Each dot is first set focused, then reverted unless it is the selected one, so
            // exactly one dot ends focused. imageViews has one entry per page, so position is
            // always in range.
            for (int i = 0; i < imageViews.length; i++) {
                imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.firstwelcome_points_focused));
                if (position != i) {
                    imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.firstwelcome_points_unfocused));
                }
            }
            // Uses the same position as imageViews, so the title always names the page whose dot
            // is focused.
            String name = pagesName.get(position);
            name = getName(name);
            tv_actionbar.setText(name);
        }

    }

    /**
     * Serves the prebuilt views in pageViews. Each instantiateItem call refills its view from
     * currentUserInfo and fatData, so a page that is destroyed and created again shows the same
     * data.
     */
    private class ADPagerAdapter extends PagerAdapter {
        Context context;

        public ADPagerAdapter(Context ctx) {
            this.context = ctx;
        }

        @Override
        public int getCount() {
            // One page per inflated view, which equals the number of names.
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return view == object;
        }

        /**
         * Detaches the view but keeps it in pageViews, so the same object can be added again
         * later.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        /**
         * Attaches the stored view for the position, then fills it. The page name picks one
         * branch, which sets texts, icon and range data into locals; the shared tail below writes
         * them all to the views.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(pageViews.get(position));
            View v = pageViews.get(position);

            TextView tv_name = (TextView) v.findViewById(R.id.tv_ad_child_name);
            tv_name.setText(pagesName.get(position));

            ImageView iv_logo = (ImageView) v.findViewById(R.id.iv_ad_child_logo);
            TextView tv_value = (TextView) v.findViewById(R.id.tv_ad_child_value);
            TextView tv_status = (TextView) v.findViewById(R.id.tv_ad_child_status);
            TextView tv_explain = (TextView) v.findViewById(R.id.tv_ad_child_explain);
            TextView tv_suggest = (TextView) v.findViewById(R.id.tv_ad_child_suggest);
            ScrollView sv_suggest = (ScrollView) v.findViewById(R.id.sv_suggest);
            // Reset before the branches because the BODYAGE, SW, CW, RFW and FL branches make
            // tv_suggest invisible, while the others rely on these being visible.
            tv_value.setVisibility(View.VISIBLE);
            tv_explain.setVisibility(View.VISIBLE);
            tv_suggest.setVisibility(View.VISIBLE);

            SubsectionView subsectionView = (SubsectionView) v.findViewById(R.id.subsection_view);

            // Defaults for any value a branch does not set. The arr, label and text defaults reach
            // a visible bar only for names that match no branch, since every branch that keeps
            // them hides subsectionView.
            int iconRes = 0;
            String unit = "";
            float value = 0;
            int resLogo = 0;
            String show_value = "";
            String show_status = "";
            String show_explain = "";
            String show_suggest = "";
            boolean showInteger = false;
            // Handed unchanged to SubsectionView. Each branch may replace them with its own pair.
            float maxMultiple = 1.5f;
            float minMultiple = 0.0f;

            float[] arr = new float[]{1445f};// 分段数组
            String[] dividerLabelArr = new String[]{"111"};
            String[] textArr = new String[]{"偏低", "优"};// 分段数组对应的文本数组
            // Derived-key branches replace this with the localized label. Other pages keep the
            // name as passed in, and that name is printed before the value text.
            String name = pagesName.get(position);

            // Caller pages are matched against localized labels and derived pages against
            // MoreBodyFatData keys. At most one branch runs per page.
            if (getString(R.string.weight).equals(nameList.get(position))) {
                resLogo = R.mipmap.iv_circle_wei_white;
                if (currentUserInfo.getWeight() <= 0) {
                    show_value = getString(R.string.zanwu);
                } else {
                    show_value = currentUserInfo.getWeight() + "kg";
                }

                // This second block decides the weight text. A positive weight is rounded by
                // baoLiuYiWei and formatted by ShowValue, which keeps the plain kg string built
                // above only for a unit key outside 0 to 3.
                if (currentUserInfo.getWeight() <= 0) {
                    show_value = getString(R.string.zanwu);
                } else {
                    value = UtilsSundry.baoLiuYiWei(currentUserInfo.getWeight());
                    show_value = new ShowValue(value, show_value).invoke().getShow_value();
                }
                if (currentUserInfo.getWeight() <= 0) {
                    show_status = getString(R.string.zanwu);
                    show_suggest = getString(R.string.NODATA_SUG);
                } else {
                    // The status index selects both the hint and the advice string, so it must be
                    // within the bounds of wei_hint and wei_hint_sug. Statuses 0, 2 and 3 get the
                    // low icon and 1 gets the normal icon; any other value leaves iconRes at 0.
                    int mStatus = HandleData.returnWeiStatus(currentUserInfo.getHeight(),
                            currentUserInfo.getWeight(), currentUserInfo.getSex(), currentUserInfo.getAge());
                    show_status = getResources().getStringArray(R.array.wei_hint)[mStatus];
                    show_suggest = getResources().getStringArray(R.array.wei_hint_sug)[mStatus];
                    switch (mStatus) {
                        case 0:
                        case 2:
                        case 3:
                            iconRes = R.mipmap.low;
                            break;
                        case 1:
                            iconRes = R.mipmap.normal;
                            break;
                    }
                }
                show_explain = getString(R.string.WEI_exp);
                textArr = getResources().getStringArray(R.array.wei_hint);
                // Dividers depend on height only. Labels and unit follow the user's weight-unit
                // key, and for stones the unit is chosen from the first divider.
                arr = HandleData.getWeightDivider(currentUserInfo.getHeight());
                dividerLabelArr = HandleData.getLabel(currentUserInfo.getWeidanwei(), arr);
                unit = setUnit(currentUserInfo.getWeidanwei(), arr[0]);
                maxMultiple = 1.2f;
                minMultiple = 0.7f;
            } else if (getString(R.string.BMI).equals(nameList.get(position))) {
                resLogo = R.mipmap.iv_circle_bmi_white;
                if (currentUserInfo.getBmi() <= 0) {
                    show_value = getString(R.string.zanwu);
                    show_status = getString(R.string.zanwu);
                    show_suggest = getString(R.string.NODATA_SUG);
                } else {
                    // Status depends on sex, age, height and weight, not on the stored BMI, while
                    // the value shown is the stored BMI.
                    int bmiStatus = HandleData.returnBmiStatus(currentUserInfo.getSex(), currentUserInfo.getAge(),
                            currentUserInfo.getHeight(), currentUserInfo.getWeight());
                    show_value = String.valueOf(currentUserInfo.getBmi());
                    show_status = getResources().getStringArray(R.array.bmi_hint)[bmiStatus];
                    show_suggest = getResources().getStringArray(R.array.bmi_hint_sug)[bmiStatus];
                    switch (bmiStatus) {
                        case 0:
                        case 2:
                        case 3:
                            iconRes = R.mipmap.low;
                            break;
                        case 1:
                            iconRes = R.mipmap.normal;
                            break;
                    }
                    value = currentUserInfo.getBmi();
                }
                show_explain = getString(R.string.BMI_exp);
                textArr = getResources().getStringArray(R.array.bmi_hint);
                arr = HandleData.getBmiDivider(currentUserInfo.getSex(), currentUserInfo.getAge());
                dividerLabelArr = HandleData.getLabel(0, arr);
                maxMultiple = 1.2f;
                minMultiple = 0.6f;
            } else if (getString(R.string.BFR).equals(nameList.get(position))) {
                resLogo = R.mipmap.iv_circle_bfr_white;
                unit = "%";
                if (currentUserInfo.getBfr() <= 0) {
                    show_value = getString(R.string.zanwu);
                    show_status = getResources().getString(R.string.zanwu);
                    show_suggest = getString(R.string.NODATA_SUG);
                } else {
                    int bfrStatus = HandleData.getBfrStatus(currentUserInfo.getAge(), currentUserInfo.getSex(), currentUserInfo.getBfr());
                    show_value = currentUserInfo.getBfr() + unit;
                    show_status = getResources().getStringArray(R.array.bfr_hint)[bfrStatus];
                    show_suggest = getResources().getStringArray(R.array.bfr_hint_sug)[bfrStatus];
                    switch (bfrStatus) {
                        case 0:
                        case 2:
                        case 3:
                            iconRes = R.mipmap.low;
                            break;
                        case 1:
                            iconRes = R.mipmap.normal;
                            break;
                    }
                    value = currentUserInfo.getBfr();
                }
                show_explain = getString(R.string.BFR_exp);
                textArr = getResources().getStringArray(R.array.bfr_hint);
                arr = HandleData.getBfrDivider(currentUserInfo.getAge(), currentUserInfo.getSex());
                dividerLabelArr = HandleData.getLabel(0, arr);
                maxMultiple = 1.3f;
                minMultiple = 0.2f;
                showInteger = true;
            } else if (getString(R.string.ROM).equals(nameList.get(position))) {
                resLogo = R.mipmap.iv_circle_rom_white;
                unit = "%";
                if (currentUserInfo.getRom() <= 0) {
                    show_value = getString(R.string.zanwu);
                    show_status = getResources().getString(R.string.zanwu);
                    show_suggest = getString(R.string.NODATA_SUG);
                } else {
                    int romStatus = HandleData.getRomStatus(currentUserInfo.getSex(), currentUserInfo.getRom());
                    show_value = currentUserInfo.getRom() + unit;
                    show_status = getResources().getStringArray(R.array.rom_hint)[romStatus];
                    show_suggest = getResources().getStringArray(R.array.rom_hint_sug)[romStatus];
                    switch (romStatus) {
                        case 0:
                            iconRes = R.mipmap.low;
                            break;
                        case 1:
                            iconRes = R.mipmap.normal;
                            break;
                        case 2:
                            iconRes = R.mipmap.best;
                            break;
                    }
                    value = currentUserInfo.getRom();
                }
                show_explain = getString(R.string.ROM_exp);
                textArr = getResources().getStringArray(R.array.rom_hint);
                arr = HandleData.getRomDivider(currentUserInfo.getSex());
                dividerLabelArr = HandleData.getLabel(0, arr);
                showInteger = true;
            } else if (getString(R.string.VWC).equals(nameList.get(position))) {
                resLogo = R.mipmap.iv_circle_vwc_white;
                unit = "%";
                if (currentUserInfo.getVwc() <= 0) {
                    show_value = getString(R.string.zanwu);
                    show_status = getResources().getString(R.string.zanwu);
                    show_suggest = getString(R.string.NODATA_SUG);
                } else {
                    int vwcStatus = HandleData.getVwcStatus(currentUserInfo.getAge(), currentUserInfo.getSex(), currentUserInfo.getVwc());
                    show_value = currentUserInfo.getVwc() + unit;
                    show_status = getResources().getStringArray(R.array.vwc_hint)[vwcStatus];
                    show_suggest = getResources().getStringArray(R.array.vwc_hint_sug)[vwcStatus];
                    switch (vwcStatus) {
                        case 0:
                            iconRes = R.mipmap.low;
                            break;
                        case 1:
                            iconRes = R.mipmap.normal;
                            break;
                        case 2:
                            iconRes = R.mipmap.best;
                            break;
                    }
                    value = currentUserInfo.getVwc();
                }
                show_explain = getString(R.string.VWC_exp);
                textArr = getResources().getStringArray(R.array.vwc_hint);
                arr = HandleData.getVwcDivider(currentUserInfo.getSex());
                dividerLabelArr = HandleData.getLabel(0, arr);
                showInteger = true;
                minMultiple = 0.5f;
            } else if (getString(R.string.BM).equals(nameList.get(position))) {
                resLogo = R.mipmap.iv_circle_bm_white;
                if (currentUserInfo.getBm() <= 0) {
                    show_value = getString(R.string.zanwu);
                    show_status = getResources().getString(R.string.zanwu);
                    show_suggest = getString(R.string.NODATA_SUG);
                } else {
                    value = currentUserInfo.getBm();
                    show_value = new ShowValue(value, show_value).invoke().getShow_value();

                    int bmStatus = HandleData.getBmStatus(currentUserInfo.getSex(), currentUserInfo.getWeight(), currentUserInfo.getBm());
                    show_status = getResources().getStringArray(R.array.bm_hint)[bmStatus];
                    show_suggest = getResources().getStringArray(R.array.bm_hint_sug)[bmStatus];
                    switch (bmStatus) {
                        case 0:
                            iconRes = R.mipmap.low;
                            break;
                        case 1:
                            iconRes = R.mipmap.normal;
                            break;
                        case 2:
                            iconRes = R.mipmap.best;
                            break;
                    }
                }
                show_explain = getString(R.string.BM_exp);
                textArr = getResources().getStringArray(R.array.bm_hint);
                arr = HandleData.getBmDivider(currentUserInfo.getSex(), currentUserInfo.getWeight());
                dividerLabelArr = HandleData.getLabel(currentUserInfo.getWeidanwei(), arr);
                unit = setUnit(currentUserInfo.getWeidanwei(), arr[0]);
                minMultiple = 0.8f;
                maxMultiple = 1.2f;
            } else if (getString(R.string.BMR).equals(nameList.get(position))) {
                resLogo = R.mipmap.iv_circle_bmr_white;
                unit = "kcal";
                if (currentUserInfo.getBmr() <= 0) {
                    show_value = getString(R.string.zanwu);
                    show_status = getResources().getString(R.string.zanwu);
                    show_suggest = getString(R.string.NODATA_SUG);
                } else {
                    int bmrStatus = HandleData.getBmrStatus(currentUserInfo.getAge(), currentUserInfo.getSex(), currentUserInfo.getWeight(), currentUserInfo.getBmr());
                    show_value = (int) currentUserInfo.getBmr() + unit;
                    show_status = getResources().getStringArray(R.array.bmr_hint)[bmrStatus];
                    show_suggest = getResources().getStringArray(R.array.bmr_hint_sug)[bmrStatus];
                    switch (bmrStatus) {
                        case 0:
                            iconRes = R.mipmap.low;
                            break;
                        case 1:
                            iconRes = R.mipmap.best;
                            break;
                    }
                    value = currentUserInfo.getBmr();
                }
                show_explain = getString(R.string.BMR_exp);
                showInteger = true;
                textArr = getResources().getStringArray(R.array.bmr_hint);
                arr = HandleData.getBmrDivider(currentUserInfo.getAge(), currentUserInfo.getSex(), currentUserInfo.getWeight());
                dividerLabelArr = HandleData.getLabel(0, arr);
                minMultiple = 0.2f;
            } else if (getString(R.string.UVI).equals(nameList.get(position))) {
                resLogo = R.mipmap.iv_circle_uvi_white;
                if (currentUserInfo.getUvi() <= 0) {
                    show_value = getString(R.string.zanwu);
                    show_status = getResources().getString(R.string.zanwu);
                    show_suggest = getString(R.string.NODATA_SUG);
                } else {
                    int uviStatus = HandleData.getUviStatus(currentUserInfo.getUvi());
                    show_value = String.valueOf(currentUserInfo.getUvi());
                    show_status = getResources().getStringArray(R.array.uvi_hint)[uviStatus];
                    show_suggest = getResources().getStringArray(R.array.uvi_hint_sug)[uviStatus];
                    value = currentUserInfo.getUvi();
                    switch (uviStatus) {
                        case 0:
                            iconRes = R.mipmap.normal;
                            break;
                        case 1:
                        case 2:
                            iconRes = R.mipmap.low;
                            break;
                    }
                }
                show_explain = getString(R.string.UVI_exp);
                showInteger = true;
                textArr = getResources().getStringArray(R.array.uvi_hint);
                arr = HandleData.getUviDivider();
                dividerLabelArr = HandleData.getLabel(0, arr);
            } else if (getString(R.string.SFR).equals(nameList.get(position))) {
                resLogo = R.mipmap.iv_circle_sfr_white;
                unit = "%";
                if (currentUserInfo.getSfr() <= 0) {
                    show_value = getString(R.string.zanwu);
                    show_status = getResources().getString(R.string.zanwu);
                } else {
                    int sfrStatus = HandleData.getSfrStatus(currentUserInfo.getSex(), currentUserInfo.getSfr());
                    show_value = currentUserInfo.getSfr() + unit;
                    show_status = getResources().getStringArray(R.array.sfr_hint)[sfrStatus];
                    value = currentUserInfo.getSfr();
                    switch (sfrStatus) {
                        case 0:
                        case 2:
                            iconRes = R.mipmap.low;
                            break;
                        case 1:
                            iconRes = R.mipmap.normal;
                            break;
                    }
                    show_suggest = getResources().getStringArray(R.array.sfr_hint_sug)[sfrStatus];
                }
                show_explain = getString(R.string.SFR_exp);
                showInteger = true;
                textArr = getResources().getStringArray(R.array.sfr_hint);
                arr = HandleData.getSfrDivider(currentUserInfo.getSex());
                dividerLabelArr = HandleData.getLabel(0, arr);
            } else if (getString(R.string.PP).equals(nameList.get(position))) {
                resLogo = R.mipmap.iv_circle_pp_white;
                unit = "%";
                if (currentUserInfo.getPp() <= 0) {
                    show_value = getString(R.string.zanwu);
                    show_status = getResources().getString(R.string.zanwu);
                    show_suggest = getString(R.string.NODATA_SUG);
                } else {
                    int ppStatus = HandleData.getPpStatus(currentUserInfo.getSex(), currentUserInfo.getPp());
                    show_value = currentUserInfo.getPp() + unit;
                    show_status = getResources().getStringArray(R.array.pp_hint)[ppStatus];
                    show_suggest = getResources().getStringArray(R.array.pp_hint_sug)[ppStatus];
                    value = currentUserInfo.getPp();
                    switch (ppStatus) {
                        case 0:
                            iconRes = R.mipmap.low;
                            break;
                        case 2:
                            iconRes = R.mipmap.best;
                            break;
                        case 1:
                            iconRes = R.mipmap.normal;
                            break;
                    }
                }
                show_explain = getString(R.string.PP_exp);
                showInteger = true;
                textArr = getResources().getStringArray(R.array.pp_hint);
                arr = HandleData.getPPDivider(currentUserInfo.getSex());
                dividerLabelArr = HandleData.getLabel(0, arr);
                minMultiple = 0.7f;
                maxMultiple = 1.3f;
            } else if (getString(R.string.BODYAGE).equals(nameList.get(position))) {
                resLogo = R.mipmap.iv_circle_bodyage_white;
                if (currentUserInfo.getBodyage() <= 0) {
                    show_value = getString(R.string.zanwu);
                } else {
                    show_value = (int) currentUserInfo.getBodyage() + "";
                }

                if (currentUserInfo.getBodyage() <= 0) {
                    show_status = getResources().getString(R.string.zanwu);
                } else {
                    int hint = HandleData.getBodyAgeStatus(currentUserInfo.getAge(), currentUserInfo.getBodyage());
                    show_status = getResources().getStringArray(R.array.pa_hint)[hint];
                }
                show_explain = getString(R.string.BODYAGE_exp);
                show_suggest = "";
                tv_suggest.setVisibility(View.INVISIBLE);
                subsectionView.setVisibility(View.GONE);
            } else if (MoreBodyFatData.SW.equals(nameList.get(position))) {
                name = getString(R.string.SW);
                tv_name.setText(R.string.SW);
                resLogo = R.mipmap.iv_circle_sw_white;
                show_value = UtilsSundry.unitConversion(AnalysisDataActivity.this, currentUserInfo.getWeidanwei(), (float) fatData.getStandardWeight());

                show_status = "";

                show_explain = getString(R.string.standardWeight_exp);
                show_suggest = "";
                tv_suggest.setVisibility(View.INVISIBLE);
                subsectionView.setVisibility(View.GONE);
            } else if (MoreBodyFatData.CW.equals(nameList.get(position))) {
                name = getString(R.string.CW);
                tv_name.setText(R.string.CW);
                resLogo = R.mipmap.iv_circle_cw_white;
                show_value = UtilsSundry.unitConversion_cw(AnalysisDataActivity.this, currentUserInfo.getWeidanwei(), (float) fatData.getControlWeight());

                show_status = "";

                show_explain = getString(R.string.controlWeight_exp);
                show_suggest = "";
                tv_suggest.setVisibility(View.INVISIBLE);
                subsectionView.setVisibility(View.GONE);
            } else if (MoreBodyFatData.FAT.equals(nameList.get(position))) {
                name = getString(R.string.FAT);
                tv_name.setText(R.string.FAT);
                resLogo = R.mipmap.iv_circle_fat_white;
                if (currentUserInfo.getBfr() <= 0) {
                    show_value = getResources().getString(R.string.zanwu);
                    show_status = getResources().getString(R.string.zanwu);
                    show_suggest = getString(R.string.NODATA_SUG);
                } else {
                    int fatStatus = HandleData.getBfrStatus(currentUserInfo.getAge(), currentUserInfo.getSex(), currentUserInfo.getBfr());
                    show_status = getResources().getStringArray(R.array.bfr_hint)[fatStatus];
                    show_suggest = getResources().getStringArray(R.array.fat_hint_sug)[fatStatus];
                    value = (float) fatData.getFat();

                    show_value = new ShowValue(value, show_value).invoke().getShow_value();

                    switch (fatStatus) {
                        case 0:
                        case 2:
                        case 3:
                            iconRes = R.mipmap.low;
                            break;
                        case 1:
                            iconRes = R.mipmap.normal;
                            break;
                    }
                }
                show_explain = getString(R.string.fat_exp);
                textArr = getResources().getStringArray(R.array.bfr_hint);
                // Dividers depend on weight, age and sex. The unit is chosen from the first
                // divider, as on the other weight-valued pages.
                arr = HandleData.getFatDivider(currentUserInfo.getWeight(), currentUserInfo.getAge(),
                        currentUserInfo.getSex());
                dividerLabelArr = HandleData.getLabel(currentUserInfo.getWeidanwei(), arr);
                unit = setUnit(currentUserInfo.getWeidanwei(), arr[0]);
                maxMultiple = 1.2f;
                minMultiple = 0.4f;
            } else if (MoreBodyFatData.RFW.equals(nameList.get(position))) {
                name = getString(R.string.RFW);
                tv_name.setText(R.string.RFW);
                resLogo = R.mipmap.iv_circle_rfw_white;

                show_value = UtilsSundry.unitConversion(AnalysisDataActivity.this, currentUserInfo.getWeidanwei(), (float) fatData.getRemoveFatWeight());

                show_status = "";

                show_explain = getString(R.string.removeFatWeight_exp);
                show_suggest = "";
                tv_suggest.setVisibility(View.INVISIBLE);
                subsectionView.setVisibility(View.GONE);
            } else if (MoreBodyFatData.MM.equals(nameList.get(position))) {
                name = getString(R.string.MM);
                tv_name.setText(R.string.MM);
                resLogo = R.mipmap.iv_circle_mm_white;
                if (currentUserInfo.getRom() <= 0) {
                    show_value = getString(R.string.zanwu);
                    show_status = getResources().getString(R.string.zanwu);
                    show_suggest = getString(R.string.NODATA_SUG);
                } else {
                    value = (float) fatData.getMuscleMass();
                    show_value = new ShowValue(value, show_value).invoke().getShow_value();
                    int muscleMassStatus = HandleData.getRomStatus(currentUserInfo.getSex(), currentUserInfo.getRom());
                    show_status = getResources().getStringArray(R.array.rom_hint)[muscleMassStatus];
                    show_suggest = getResources().getStringArray(R.array.muscleMass_hint_sug)[muscleMassStatus];
                    switch (muscleMassStatus) {
                        case 0:
                            iconRes = R.mipmap.low;
                            break;
                        case 1:
                            iconRes = R.mipmap.normal;
                            break;
                        case 2:
                            iconRes = R.mipmap.best;
                            break;
                    }
                }
                show_explain = getString(R.string.muscleMass_exp);
                textArr = getResources().getStringArray(R.array.rom_hint);
                arr = HandleData.getMuscleMassDivider(currentUserInfo.getSex(), currentUserInfo.getWeight());
                dividerLabelArr = HandleData.getLabel(currentUserInfo.getWeidanwei(), arr);
                unit = setUnit(currentUserInfo.getWeidanwei(), arr[0]);
                minMultiple = 0.4f;
                maxMultiple = 1.2f;
            } else if (MoreBodyFatData.PRO.equals(nameList.get(position))) {
                name = getString(R.string.PRO);
                tv_name.setText(R.string.PRO);
                resLogo = R.mipmap.iv_circle_pro_white;
                if (currentUserInfo.getPp() <= 0) {
                    show_value = getString(R.string.zanwu);
                    show_status = getResources().getString(R.string.zanwu);
                    show_suggest = getString(R.string.NODATA_SUG);
                } else {
                    value = (float) fatData.getProtein();
                    show_value = new ShowValue(value, show_value).invoke().getShow_value();
                    int proStatus = HandleData.getPpStatus(currentUserInfo.getSex(), currentUserInfo.getPp());
                    show_status = getResources().getStringArray(R.array.pp_hint)[proStatus];
                    show_suggest = getResources().getStringArray(R.array.protein_hint_sug)[proStatus];
                    switch (proStatus) {
                        case 0:
                            iconRes = R.mipmap.low;
                            break;
                        case 2:
                            iconRes = R.mipmap.best;
                            break;
                        case 1:
                            iconRes = R.mipmap.normal;
                            break;
                    }
                }
                show_explain = getString(R.string.protein_exp);
                textArr = getResources().getStringArray(R.array.pp_hint);
                arr = HandleData.getProDivider(currentUserInfo.getSex(), currentUserInfo.getWeight());
                dividerLabelArr = HandleData.getLabel(currentUserInfo.getWeidanwei(), arr);
                unit = setUnit(currentUserInfo.getWeidanwei(), arr[0]);
                minMultiple = 0.8f;
                maxMultiple = 1.2f;
            } else if (MoreBodyFatData.FL.equals(nameList.get(position))) {
                name = getString(R.string.FL);
                tv_name.setText(R.string.FL);
                resLogo = R.mipmap.iv_circle_fl_white;

                show_status = "";

                if (fatData.getStandardWeight() <= 0) {
                    show_value = getResources().getString(R.string.zanwu);
                } else {
                    int fatLevelStatus = HandleData.getFatLevel(fatData.getFatLevel());
                    show_value = getResources().getStringArray(R.array.fatLevel_hint)[fatLevelStatus] + "";
                }

                show_explain = getString(R.string.fatLevel_exp);
                show_suggest = "";
                tv_suggest.setVisibility(View.INVISIBLE);
                subsectionView.setVisibility(View.GONE);
            }

            iv_logo.setImageResource(resLogo);

            // Name and value share one line, so a name "X" with show_value "62.5kg" displays as "X
            // 62.5kg".
            tv_value.setText(name + " " + show_value);
            tv_status.setText(show_status);
            tv_explain.setText(show_explain);
            // When UtilsSundry.isInChina reports false, the explanation is drawn at 12sp.
            if (!UtilsSundry.isInChina(context)) {
                tv_explain.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }
            // The advice box is hidden whenever no advice text was set: on the SW, CW, RFW, FL and
            // BODYAGE pages, and on SFR without data.
            sv_suggest.setVisibility(TextUtils.isEmpty(show_suggest) ? View.GONE : View.VISIBLE);
            tv_suggest.setText(show_suggest);
            // Every setting is pushed on each bind, even when the bar is hidden, so the bar always
            // reflects the latest bind.
            subsectionView.setIcon(iconRes);
            subsectionView.setValue(value);
            subsectionView.setUnit(unit);
            subsectionView.setSubsectionArr(arr);
            subsectionView.setTextArr(textArr);
            subsectionView.setMaxMultiple(maxMultiple);
            subsectionView.setMinMultiple(minMultiple);
            subsectionView.setShowInteger(showInteger);
            subsectionView.setDividerLabelArr(dividerLabelArr);
            // The returned view is also the key that isViewFromObject compares against.
            return pageViews.get(position);
        }

        /**
         * Formats a kilogram value in the user's weight unit. invoke rewrites show_value and
         * returns this, so callers chain straight into getShow_value.
         */
        private class ShowValue {
            private float value;
            private String show_value;

            public ShowValue(float value, String show_value) {
                this.value = value;
                this.show_value = show_value;
            }

            public String getShow_value() {
                return show_value;
            }

            /**
             * Key 0 gives rounded kg, 1 gives pounds, 2 gives stones when the pound figure reaches
             * 14 and pounds otherwise, and 3 gives jin with the localized suffix. Any other key
             * keeps the string passed to the constructor.
             */
            public ShowValue invoke() {
                switch (currentUserInfo.getWeidanwei()) {
                    case 0:
                        show_value = UtilsSundry.baoLiuYiWei(value) + "kg";
                        break;
                    case 1:
                        show_value = UtilsSundry.kg2lb(value) + "lb";
                        break;
                    case 2:
                        // Whole stones are taken from pounds. For example, 20 lb gives 1, so
                        // stones are shown; 10 lb gives 0, so pounds are kept.
                        int st = (int) (UtilsSundry.kg2lb(value) / 14.0F);
                        if (st > 0) {
                            show_value = UtilsSundry.kg2st(value) + "st";
                        } else {
                            show_value = UtilsSundry.kg2lb(value) + "lb";
                        }
                        break;
                    case 3:
                        show_value = UtilsSundry.kg2jin(value) + getString(R.string.jin);
                        break;
                }
                return this;
            }
        }

        /**
         * Returns the unit suffix for a weight-unit key, matching ShowValue's choices. For key 2
         * the given value, which callers pass as arr[0], picks st or lb by the same 14-pound rule.
         * Unknown keys give kg, and the divider array must not be empty.
         */
        private String setUnit(int WeidanweiKey, float value) {
            String unit = "kg";
            switch (WeidanweiKey) {
                case 0:
                    unit = "kg";
                    break;
                case 1:
                    unit = "lb";
                    break;
                case 2:
                    // Same truncation as in ShowValue, so a first divider under 14 lb yields lb
                    // and a larger one yields st.
                    int st = (int) (UtilsSundry.kg2lb(value) / 14.0F);
                    if (st > 0) {
                        unit = "st";
                    } else {
                        unit = "lb";
                    }
                    break;
                case 3:
                    unit = getString(R.string.jin);
                    break;
            }
            return unit;

        }
    }
}
