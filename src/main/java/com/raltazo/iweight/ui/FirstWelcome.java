/*
 * Runs a paged introduction whose page count and texts come from the PAGES table, with one
 * indicator dot per page. The pager adapter inflates each page on demand and shows the start
 * button only on the last one. A page-change listener moves the highlighted dot. Pressing start
 * stores the current version name and clears the application's first-run flag. It then picks the
 * next screen from the stored login address and current member name.
 */
package com.raltazo.iweight.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.UtilsSundry;

/**
 * 首次启动（或升级后首次启动）的引导页：几页介绍加底部的小圆点，最后一页的按钮保存版本名，
 * 下次启动就不再是首次运行，然后按WelcomeActivity的路线继续。
 */
public class FirstWelcome extends Activity {
    private static final String TAG = "FirstWelcome";
    /**
     * Each row is one page: a title string id followed by a text string id. Adding a row adds both
     * a page and a dot.
     */
    private static final int[][] PAGES = {
            {R.string.firstwelcome_title1, R.string.firstwelcome_text1},
            {R.string.firstwelcome_title2, R.string.firstwelcome_text2},
            {R.string.firstwelcome_title3, R.string.firstwelcome_text3}};
    /**
     * Sized from PAGES, so setPoints can index the dots with the pager position.
     */
    private ImageView[] points = new ImageView[PAGES.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.i("actzhouqi", TAG + ".onCreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_firstwelcome);

        LinearLayout ll_points = (LinearLayout) findViewById(R.id.ll_firstwelcome_points);
        for (int i = 0; i < points.length; i++) {
            points[i] = new ImageView(this);
            // setPadding takes pixels here, spacing the dots horizontally.
            points[i].setPadding(8, 0, 8, 0);
            ll_points.addView(points[i]);
        }
        // Highlights the first dot up front, because the listener added below only reacts to later
        // page changes.
        setPoints(0);

        ViewPager vp = (ViewPager) findViewById(R.id.vp_firstwelcome);
        vp.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = LayoutInflater.from(FirstWelcome.this).inflate(R.layout.item_firstwelcome, container, false);
                ((TextView) page.findViewById(R.id.tv_firstwelcome_title)).setText(PAGES[position][0]);
                ((TextView) page.findViewById(R.id.tv_firstwelcome_text)).setText(PAGES[position][1]);
                if (position == PAGES.length - 1) {//最后一页：开始
                    // Only the last page gets the start button made visible and wired to
                    // finishGuide.
                    View start = page.findViewById(R.id.btn_firstwelcome_start);
                    start.setVisibility(View.VISIBLE);
                    start.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finishGuide();
                        }
                    });
                }
                // The pager expects instantiateItem to add the view to the container itself;
                // destroyItem removes the same view object.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setPoints(position);
            }
        });
    }

    /**
     * Exactly one dot, the one at index current, gets the focused image; all others get the
     * unfocused one.
     */
    private void setPoints(int current) {
        for (int i = 0; i < points.length; i++) {
            points[i].setImageResource(i == current ? R.drawable.firstwelcome_points_focused
                    : R.drawable.firstwelcome_points_unfocused);
        }
    }

    /**
     * 保存版本名（WelcomeActivity据此判断不是首次运行），再像WelcomeActivity一样选择去处：
     * 未登录 -> 登录；已登录没有成员 -> 创建成员；否则主界面
     */
    private void finishGuide() {
        SharedPreferences sp = getSharedPreferences(StringConstant.SPFILE_NAME, MODE_PRIVATE);
        // commit writes synchronously, so the stored version name is in place before the next
        // screen starts.
        sp.edit().putString(StringConstant.SP_CONFIG_VERSIONNAME, UtilsSundry.getVerName(this)).commit();
        ((MyApplication) getApplication()).setFirst(false);

        String loginAddress = sp.getString(StringConstant.SP_Login_ADDRESS, "");
        Intent intent;
        // An empty or missing login address means nobody is logged in, so the guide leads to
        // login.
        if (TextUtils.isEmpty(loginAddress)) {
            intent = new Intent(this, LoginActivity.class);
            intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_denglu);
        } else {
            // A logged-in account with no saved current member falls back to its last member from
            // the database, if there is one.
            if (TextUtils.isEmpty(sp.getString(StringConstant.SP_CurrentUserName, ""))) {
                UserInfos last = new UserInfosSQLiteDAO().getLastUser(loginAddress);
                if (last != null) {//取出最后一个成员作为当前成员
                    sp.edit().putString(StringConstant.SP_CurrentUserName, last.getName()).commit();
                }
            }
            // Read again because the block above may have just stored a name; if it is still
            // empty, the account has no members yet.
            if (TextUtils.isEmpty(sp.getString(StringConstant.SP_CurrentUserName, ""))) {
                intent = new Intent(this, EditNewUserActivity.class);   //至创建成员页面
                intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_edituser);
            } else {
                intent = new Intent(this, MainActivity.class);
                intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_yonghumode);
            }
        }
        // Tells the next screen which page launched it.
        intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
        startActivity(intent);
        // Finishing removes the guide from the back stack, so pressing back on the next screen
        // does not return here.
        finish();
    }
}
