/*
 * Hosts three fragments in a ViewPager whose tab headers are recolored from curFragmentIndex, a
 * field written by the "index" intent extra, tab clicks, onPageSelected and the adapter's
 * setPrimaryItem. onResume, setPrimaryItem and the push receiver use that index to decide the news
 * red-point flag, which changeRedPoint stores in SharedPreferences under
 * "RedPoint_sp_info_newPullMessage". After each write the red-point view is handed to
 * RedPointControl.BaikeControl. The receiver is registered in onCreate and unregistered in
 * onDestroy, and a push broadcast also makes the adapter rebuild every page.
 */
package com.raltazo.iweight.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.fragment.CanZhaoFragment;
import com.raltazo.iweight.fragment.ChangshiFragment;
import com.raltazo.iweight.fragment.NewsFragment;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.RedPointControl;

import java.util.ArrayList;

/**
 * Shows three swipeable tabs, index 0 (news), 1 and 2. Opening page 0, or being on it when a push
 * broadcast arrives, clears the stored news red-point flag.
 */
public class BaikeActivity extends FragmentActivity implements View.OnClickListener {
    private String TAG = "BaikeActivity";
    ViewPager pager;
    View rootView;//总布局
    TextView actionbar_title;
    LinearLayout ll_actionbar_back;
    TextView tv_baike_news;
    View redpoint_baike_news;
    TextView tv_baike_changshi;
    TextView tv_baike_tizhongcanzhao;
    RelativeLayout rl_baike_news;
    NewsFragment newsFragment;
    ChangshiFragment changshiFragment;
    CanZhaoFragment canZhaoFragment;
    /**
     * Created and registered in onCreate and unregistered in onDestroy; both calls must stay
     * paired to this one instance.
     */
    private BaikeBroadcastReceiver myBroadcastReceiver;//注册广播
    /**
     * The order here defines the page indices: 0 is newsFragment, 1 is changshiFragment, 2 is canZhaoFragment.
     * onClick and shuaxinTextItemColor rely on these indices.
     */
    ArrayList<Fragment> frags = new ArrayList<Fragment>();
    /**
     * Shared selected-page index: it decides which tab is highlighted and whether the news flag is
     * cleared or set.
     */
    private int curFragmentIndex = 0;
    SharedPreferences sp;//偏好存储管理者

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏掉标题栏
        sp = getSharedPreferences(StringConstant.SPFILE_NAME, MODE_PRIVATE);
        // The layout is inflated first so initViewsID can look views up through rootView before
        // setContentView, which follows requestWindowFeature as that call requires.
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_baike, null);
        initViewsID();//初始化控件
        setContentView(rootView);//添加主界面
        registerBroadcast();//注册广播
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myBroadcastReceiver);//取消广播
    }

    /*配置ViewPager*/
    private void setViewPagerConfigs() {
        newsFragment = new NewsFragment();
        changshiFragment = new ChangshiFragment();
        canZhaoFragment = new CanZhaoFragment();
        frags.add(newsFragment);
        frags.add(changshiFragment);
        frags.add(canZhaoFragment);
        L.i(TAG, "frags大小=" + frags.size());
        // frags is filled before the adapter is attached, so getCount already returns 3 on the
        // first layout.
        pager.setAdapter(new MyPageAdapter(getSupportFragmentManager()));//配置ViewPager的Adapter
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            	L.i("pushlog", "onPageSelected");
                // Runs on swipes and on setCurrentItem calls that actually change the page,
                // keeping the index and tab colors in step.
                curFragmentIndex = position;
                shuaxinTextItemColor();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initViewsID() {
        rootView.findViewById(R.id.il_baike_title).setBackgroundColor(getResources().getColor(R.color.theme_color));
        ll_actionbar_back = (LinearLayout) rootView.findViewById(R.id.il_baike_title).findViewById(R.id.ll_actionbar_back);
        ll_actionbar_back.setOnClickListener(this);

        actionbar_title = (TextView) rootView.findViewById(R.id.il_baike_title).findViewById(R.id.actionbar_title);
        actionbar_title.setText(getString(R.string.tizhongbaike));

        rl_baike_news = (RelativeLayout) rootView.findViewById(R.id.rl_baike_news);
        rl_baike_news.setOnClickListener(this);
        tv_baike_news = (TextView)rootView.findViewById(R.id.tv_baike_news);

        tv_baike_changshi = (TextView) rootView.findViewById(R.id.tv_baike_changshi);
        tv_baike_changshi.setOnClickListener(this);
        tv_baike_tizhongcanzhao = (TextView) rootView.findViewById(R.id.tv_baike_tizhongcanzhao);
        tv_baike_tizhongcanzhao.setOnClickListener(this);
        pager = (ViewPager) rootView.findViewById(R.id.pager_baike);
        redpoint_baike_news = rootView.findViewById(R.id.redpoint_baike_news);
        RedPointControl.BaikeControl(BaikeActivity.this,redpoint_baike_news);
        /*配置ViewPager*/
        setViewPagerConfigs();
        /*获取要显示的Tab和Fragment*/
        curFragmentIndex = getIntent().getIntExtra("index", 0);
    }

    /*注册一个广播接收者
     */
    private void registerBroadcast() {
        myBroadcastReceiver = new BaikeBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(StringConstant.pullMessage_broad);
        // Only the push-message action reaches the receiver.
        registerReceiver(myBroadcastReceiver, intentFilter);
    }
    
    //处理红点
    private void changeRedPoint(boolean hasNewMessage,String laiyuan) {
    	// commit writes before returning, so the BaikeControl call that follows each use of this
    	// method comes after the write; true means a message arrived while a page other than news
    	// was shown.
    	SharedPreferences.Editor editor = sp.edit();
    	editor.putBoolean("RedPoint_sp_info_newPullMessage", hasNewMessage);
    	editor.commit();
    }


    @Override
    protected void onResume() {
        super.onResume();
       
        // curFragmentIndex comes from the "index" intent extra on first resume. ViewPager clamps
        // out-of-range values to 0..2.
        pager.setCurrentItem(curFragmentIndex);
        // Landing on the news page counts as having seen the new message.
        if (curFragmentIndex == 0) {
			changeRedPoint(false, null);
		}
        RedPointControl.BaikeControl(BaikeActivity.this, redpoint_baike_news);
        shuaxinTextItemColor();
    }

    /**
     * 刷新TextChangeColor
     */
    private void shuaxinTextItemColor() {
        // All three tabs are reset to the unselected look first so the previously selected one
        // does not stay highlighted.
        tv_baike_news.setTextColor(getResources().getColor(R.color.theme_color_30));
        tv_baike_news.setBackground(getResources().getDrawable(R.drawable.bg_white_themecolor));
        tv_baike_changshi.setTextColor(getResources().getColor(R.color.theme_color_30));
        tv_baike_changshi.setBackground(getResources().getDrawable(R.drawable.bg_white_themecolor));
        tv_baike_tizhongcanzhao.setTextColor(getResources().getColor(R.color.theme_color_30));
        tv_baike_tizhongcanzhao.setBackground(getResources().getDrawable(R.drawable.bg_white_themecolor));
        // Any index other than 0, 1 or 2 leaves every tab unselected.
        switch (curFragmentIndex) {
        case 0:
            tv_baike_news.setTextColor(getResources().getColor(R.color.white));
            tv_baike_news.setBackground(getResources().getDrawable(R.drawable.bg_white_themecolor1));
            break;
        case 1:
            tv_baike_changshi.setTextColor(getResources().getColor(R.color.white));
            tv_baike_changshi.setBackground(getResources().getDrawable(R.drawable.bg_white_themecolor1));
            break;
        case 2:
            tv_baike_tizhongcanzhao.setTextColor(getResources().getColor(R.color.white));
            tv_baike_tizhongcanzhao.setBackground(getResources().getDrawable(R.drawable.bg_white_themecolor1));
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(ll_actionbar_back)) {
            finish();
        } else if (v.equals(rl_baike_news)) {
            // Tab clicks set the index, move the pager and recolor at once; onPageSelected
            // recolors again when the page changes.
            curFragmentIndex = 0;
            pager.setCurrentItem(curFragmentIndex);
            shuaxinTextItemColor();
        } else if (v.equals(tv_baike_changshi)) {
            curFragmentIndex = 1;
            pager.setCurrentItem(curFragmentIndex);
            shuaxinTextItemColor();
        } else if (v.equals(tv_baike_tizhongcanzhao)) {
            curFragmentIndex = 2;
            pager.setCurrentItem(curFragmentIndex);
            shuaxinTextItemColor();
        }
    }

    /**
     * FragmentStatePagerAdapter的继承类,适配ViewPager
     *
     */
    private class MyPageAdapter extends FragmentStatePagerAdapter {

        public MyPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances kept in frags, so when FragmentStatePagerAdapter asks for a
            // page again it gets the same fragment object.
            return frags.get(position);
        }

        @Override
        public int getCount() {
            return frags.size();
        }

		@Override
        public Object instantiateItem(ViewGroup container, int position) {
        	return super.instantiateItem(container, position);
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        	System.out.println("position Destory" + position);
        	super.destroyItem(container, position, object);
        }
        
        @Override
        public int getItemPosition(Object object) {
        	// POSITION_NONE marks every page as changed, so notifyDataSetChanged removes and
        	// re-creates all of them instead of keeping the existing ones.
        	return POSITION_NONE;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
        	L.i("pushlog", "setPrimaryItem");
            // ViewPager calls this for the current page on its updates, not only after a finished
            // swipe, so the news flag is cleared whenever page 0 is primary.
            curFragmentIndex = position;
            L.i("pushlog",TAG+"。setPrimaryItem="+curFragmentIndex);
            //滑动完成，处理红点
            if (curFragmentIndex == 0) {
				changeRedPoint(false, null);
			}
        	RedPointControl.BaikeControl(BaikeActivity.this, redpoint_baike_news);
        	super.setPrimaryItem(container, position, object);
        }

        
    }

    private class BaikeBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (StringConstant.pullMessage_broad.equals(action)) {
                L.i("pushlog",TAG+".收到了广播curFragmentIndex="+curFragmentIndex);
                // For example, on page 2 the flag becomes true and the red point shows; swiping to
                // page 0 then clears it through setPrimaryItem.
                if (curFragmentIndex == 0) {
					changeRedPoint(false, null);
				}else {
					changeRedPoint(true, null);
				}
                // The pages are made again, so the news page lists what was just stored.
                pager.getAdapter().notifyDataSetChanged();
            	RedPointControl.BaikeControl(BaikeActivity.this, redpoint_baike_news);
            }
        }
    }

}
