/*
 * Shows a property bill screen with five swipeable history pages (car property, fixed fee,
 * half-year fee, water, electric) tied to a horizontal tab strip. onCreate reads five intent
 * extras into fields that the getters expose, then initViews builds the five fragments and feeds
 * them to a ViewPager through the inner adapter. Tapping a tab calls onClick, which highlights
 * that tab's indicator line and moves the pager. Swiping fires onPageSelected, which does the same
 * highlighting and scrolls the strip. Both paths rely on the page index order fixed by the
 * fragments list.
 */
package com.main.assistant.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.ui.fragment.CarPropertyHisFragment;
import com.main.assistant.ui.fragment.ElectricHisFragment;
import com.main.assistant.ui.fragment.FixHisFragment;
import com.main.assistant.ui.fragment.HalveFeeHisFragment;
import com.main.assistant.ui.fragment.WaterHisFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 物业账单列表
 */

public class SQ_Order_list_new extends BaseActivity implements View.OnClickListener {

    LinearLayout backLayout;
    ImageView backButton;
    TextView  titleView;
    private String logTag = "SQ_Order_list_new";
    /**
     * Size of one tab, read once after the first layout pass; both stay 0 until then, so an
     * earlier page change scrolls the strip to x = 0.
     */
    private int   tabWidth;
    private int	  tabHeight;

    /**
     * 底部标签栏
     */
    HorizontalScrollView scrollView;
    /**
     * Tab containers; each is a click target that onClick maps to a fixed page index.
     */
    RelativeLayout       fixedFeeLayout;//固定费用
    RelativeLayout       waterLayout;//水费
    RelativeLayout       electricLayout;//电费
    RelativeLayout       halfFeeLayout;//半年费用
    RelativeLayout       carPropertyLayout;//车辆物业费
    /**
     * Indicator lines under the tabs; the selected one gets main_color and the rest get the
     * gravity color.
     */
    View                 fixedFeeLine;//固定费用
    View                 waterLine;//水费
    View                 electricLine;//电费
    View                 halfFeeLine;//半年费用
    View                 carPropertyLine;//车辆物业费
    /**
     * 滑动Fragment
     */
    FixHisFragment 		 fixedFeeFragment;
    WaterHisFragment     waterFragment;
    ElectricHisFragment  electricFragment;
    HalveFeeHisFragment  halfFeeFragment;
    CarPropertyHisFragment carPropertyFragment;
    ViewPager            viewPager;
    OrderPagerAdapter pagerAdapter;
    /**
     * The order of this list defines page indices 0–4, and onClick and onPageSelected hardcode the
     * same indices, so all three must change together.
     */
    List<Fragment> fragments;

    /**
     * Filled from the intent extras "fid", "sid", "tid", "bid" and "name"; each is null when its
     * extra is absent.
     */
    String mainId;
    String subId;
    String tailId;
    String bizId;
    String orderName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sq_order_list);
        mainId = getIntent().getStringExtra("fid");
        subId = getIntent().getStringExtra("sid");
        tailId = getIntent().getStringExtra("tid");
        bizId = getIntent().getStringExtra("bid");
        orderName = getIntent().getStringExtra("name");
        // Logs the received extras at error level so they show under the default log filter.
        Log.e(logTag, "接收到的fid:" + mainId + "sid:"+subId+"tid:"+tailId+","+bizId+","+orderName);
        initViews();
    }

    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        backButton = (ImageView)findViewById(R.id.topbar_back);
        titleView = (TextView)findViewById(R.id.topbar_title);

        scrollView = (HorizontalScrollView)findViewById(R.id.hsv_sq_order);
        fixedFeeLayout = (RelativeLayout)findViewById(R.id.rl_fixedfee);
        waterLayout = (RelativeLayout)findViewById(R.id.rl_water);
        electricLayout = (RelativeLayout)findViewById(R.id.rl_electric);
        halfFeeLayout = (RelativeLayout)findViewById(R.id.rl_halvefee);
        carPropertyLayout = (RelativeLayout)findViewById(R.id.rl_carproperty);
        fixedFeeLine = findViewById(R.id.v_fixedfee);
        waterLine = findViewById(R.id.v_water);
        electricLine = findViewById(R.id.v_electric);
        halfFeeLine = findViewById(R.id.v_halvefee);
        carPropertyLine = findViewById(R.id.v_carproperty);
        viewPager = (ViewPager)findViewById(R.id.vp_sq_order);

        // All five tabs share this activity as listener, and onClick tells them apart by view id.
        fixedFeeLayout.setOnClickListener(this);
        waterLayout.setOnClickListener(this);
        electricLayout.setOnClickListener(this);
        halfFeeLayout.setOnClickListener(this);
        carPropertyLayout.setOnClickListener(this);

        fixedFeeFragment = new FixHisFragment();
        waterFragment = new WaterHisFragment();
        electricFragment = new ElectricHisFragment();
        halfFeeFragment = new HalveFeeHisFragment();
        carPropertyFragment = new CarPropertyHisFragment();

        /**
         * 关键
         * 在Activity的onCreate中获取布局大小
         */
        fixedFeeLayout.post(new Runnable() {
            @Override
            public void run() {
                // Runs from the message queue after layout, so real sizes are available. The fixed
                // fee tab's width is used as the width of every tab, which assumes equal-width
                // tabs.
                tabWidth = fixedFeeLayout.getWidth();
                tabHeight = carPropertyLayout.getHeight();
            }
        });
        titleView.setText("物业账单列表");
        backLayout.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);

        fragments = new ArrayList<>();
        // Page 0 is car property, then fixed fee, half-year fee, water and electric.
        fragments.add(carPropertyFragment);
        fragments.add(fixedFeeFragment);
        fragments.add(halfFeeFragment);
        fragments.add(waterFragment);
        fragments.add(electricFragment);
        pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager());
        // ViewPager raises any limit below 1 to 1, so the pages next to the current one are still
        // created ahead of time.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setCurrentItem(0);
        // The pager starts on page 0, the car property page.
        viewPager.setAdapter(pagerAdapter);

        /**
         * ViewPager滑动的变化
         * 联动底部标签
         */
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Clears all five indicators before highlighting one, so only the new page's line
                // keeps main_color.
                resetTabColors();
                switch (position) {
                    case 0:
                        scrollView.smoothScrollTo(0,tabHeight);
                        carPropertyLine.setBackgroundColor(getResources().getColor(R.color.main_color));
                        break;
                    case 1:
                        scrollView.smoothScrollTo(tabWidth * 1,tabHeight);
                        fixedFeeLine.setBackgroundColor(getResources().getColor(R.color.main_color));
                        break;
                    case 2:
                        // Scrolls the strip left by whole tab widths; for example, with tabWidth
                        // 180, page 2 scrolls to x = 360 and page 4 to x = 720.
                        scrollView.smoothScrollTo(tabWidth * 2,tabHeight);
                        halfFeeLine.setBackgroundColor(getResources().getColor(R.color.main_color));
                        break;
                    case 3:
                        scrollView.smoothScrollTo(tabWidth * 3,tabHeight);
                        waterLine.setBackgroundColor(getResources().getColor(R.color.main_color));
                        break;
                    case 4:
                        scrollView.smoothScrollTo(tabWidth * 4,tabHeight);
                        electricLine.setBackgroundColor(getResources().getColor(R.color.main_color));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        backLayout.setOnClickListener(this);
    }

    /**
     * ViewPager适配器
     */
    private class OrderPagerAdapter extends FragmentPagerAdapter {
        /**
         * Serves the prebuilt fragments; getItem returns the same instance each time the pager
         * asks for a position.
         */
        public OrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * Left empty, so pages scrolled out of range are not detached by the adapter and stay with
         * the FragmentManager.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public int getCount() {
            // Always 5, the size of the list filled in initViews.
            return fragments.size();
        }
    }

    /**
     * 标签栏点击变化
     */
    @Override
    public void onClick(View v) {
        // setCurrentItem fires onPageSelected only when the page actually changes, and that
        // callback repeats the highlighting and scrolls the strip. Tapping the current tab
        // therefore only recolors.
        switch (v.getId()) {
            case R.id.rl_carproperty:
                resetTabColors();
                carPropertyLine.setBackgroundColor(getResources().getColor(R.color.main_color));
                viewPager.setCurrentItem(0);
                break;
            case R.id.rl_fixedfee:
                resetTabColors();
                fixedFeeLine.setBackgroundColor(getResources().getColor(R.color.main_color));
                viewPager.setCurrentItem(1);
                break;
            case R.id.rl_halvefee:
                resetTabColors();
                halfFeeLine.setBackgroundColor(getResources().getColor(R.color.main_color));
                viewPager.setCurrentItem(2);
                break;
            case R.id.rl_water:
                resetTabColors();
                waterLine.setBackgroundColor(getResources().getColor(R.color.main_color));
                viewPager.setCurrentItem(3);
                break;
            case R.id.rl_electric:
                resetTabColors();
                electricLine.setBackgroundColor(getResources().getColor(R.color.main_color));
                viewPager.setCurrentItem(4);
                break;
            // The top bar's back area closes the screen.
            case R.id.topbar_back_lay:
                finish();
                break;
        }
    }

    /**
     * 标签栏还原颜色
     */
    private void resetTabColors() {
        // 底部标签颜色改变
        fixedFeeLine.setBackgroundColor(getResources().getColor(R.color.gravity));
        // Sets every indicator to the unselected gravity color; callers then highlight exactly
        // one.
        waterLine.setBackgroundColor(getResources().getColor(R.color.gravity));
        electricLine.setBackgroundColor(getResources().getColor(R.color.gravity));
        halfFeeLine.setBackgroundColor(getResources().getColor(R.color.gravity));
        carPropertyLine.setBackgroundColor(getResources().getColor(R.color.gravity));
    }

    /**
     * Public accessors for the extras read in onCreate, so code holding this activity can read
     * them.
     */
    public String getMainId() {
        return mainId;
    }

    public String getSubId() {
        return subId;
    }

    public String getTailId() {
        return tailId;
    }

    public String getBizId() {
        return bizId;
    }

    public String getOrderName() {
        return orderName;
    }
}
