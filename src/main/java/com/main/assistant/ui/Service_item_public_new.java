/*
 * Hosts five fee pages in a ViewPager below a row of tab headers inside a horizontal scroll view.
 * Each header has an indicator bar coloured main_color when its page is current and gravity
 * otherwise. The location ids, merchant id and owner name arrive as intent extras and are kept in
 * fields exposed through public getters. Tab taps and page swipes both go through resetIndicators
 * before colouring one bar. The page order set by the fragments list is assumed by onClick,
 * onPageSelected and onActivityResult alike, and a result code of 1 refreshes only the page being
 * shown.
 */
package com.main.assistant.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.ui.fragment.CarPropertyFragment;
import com.main.assistant.ui.fragment.ElectricFragment;
import com.main.assistant.ui.fragment.FixFragment;
import com.main.assistant.ui.fragment.HalveFeeFragment;
import com.main.assistant.ui.fragment.WaterFeeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共缴费项目
 */
public class Service_item_public_new extends BaseActivity implements View.OnClickListener {

    LinearLayout backLayout;
    TextView titleView;
    HorizontalScrollView scrollView;
    /**
     * Header layouts and indicator views come in matching pairs, one pair per page.
     */
    RelativeLayout fixedFeeLayout, waterLayout, electricLayout, halfFeeLayout, carPropertyLayout;
    View fixedFeeIndicator, waterIndicator, electricIndicator, halfFeeIndicator, carPropertyIndicator;

    /**
     * Single instances created in initViews. The adapter hands out these same objects, so
     * onActivityResult can call their reload or refresh methods directly.
     */
    FixFragment             fixedFeeFragment;
    WaterFeeFragment        waterFragment;
    ElectricFragment        electricFragment;
    HalveFeeFragment        halfFeeFragment;
    CarPropertyFragment     carPropertyFragment;
    ViewPager               pager;
    ServicePagerAdapter     pagerAdapter;
    List<Fragment>          fragments;
    /**
     * Width of one tab header and height of another, measured after layout. Both stay 0 until the
     * posted runnable has run, so a page change before then scrolls the header row to x = 0.
     */
    private int pageWidth;
    private int pageHeight;

    private String logTag = Service_item_public_new.class.getSimpleName();

    private String firstLevelId;
    private String secondLevelId;
    private String thirdLevelId;
    private String billingId;
    private String ownerName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_public_item);
        // These keys match the ones Service_item_project sends on save; an extra that was not sent
        // reads as null.
        firstLevelId = getIntent().getStringExtra("fid");
        secondLevelId = getIntent().getStringExtra("sid");
        thirdLevelId = getIntent().getStringExtra("tid");
        billingId = getIntent().getStringExtra("bid");
        ownerName = getIntent().getStringExtra("name");
        initViews();
    }

    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        titleView = (TextView) findViewById(R.id.topbar_title);
        scrollView = (HorizontalScrollView) findViewById(R.id.hsv_service_public_item);
        fixedFeeLayout = (RelativeLayout) findViewById(R.id.rl_fixedfee);
        waterLayout = (RelativeLayout) findViewById(R.id.rl_water);
        electricLayout = (RelativeLayout) findViewById(R.id.rl_electric);
        halfFeeLayout = (RelativeLayout) findViewById(R.id.rl_halvefee);
        carPropertyLayout = (RelativeLayout) findViewById(R.id.rl_carproperty);

        fixedFeeIndicator = findViewById(R.id.v_fixedfee);
        waterIndicator = findViewById(R.id.v_water);
        electricIndicator = findViewById(R.id.v_electric);
        halfFeeIndicator = findViewById(R.id.v_halvefee);
        carPropertyIndicator = findViewById(R.id.v_carproperty);

        backLayout.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("社区缴费");
        pager = (ViewPager) findViewById(R.id.vp_service_item);

        backLayout.setOnClickListener(this);
        fixedFeeLayout.setOnClickListener(this);
        waterLayout.setOnClickListener(this);
        electricLayout.setOnClickListener(this);
        halfFeeLayout.setOnClickListener(this);
        carPropertyLayout.setOnClickListener(this);

        fixedFeeFragment = new FixFragment();
        waterFragment = new WaterFeeFragment();
        electricFragment = new ElectricFragment();
        halfFeeFragment = new HalveFeeFragment();
        carPropertyFragment = new CarPropertyFragment();
        // Posting to the view defers the read until after layout, when getWidth and getHeight
        // return real sizes rather than 0.
        fixedFeeLayout.post(new Runnable() {

            @Override
            public void run() {
                pageWidth = fixedFeeLayout.getWidth();
                pageHeight = carPropertyLayout.getHeight();
            }
        });
        // The order of this list fixes each fragment's page index: 0 car property, 1 fixed fee, 2
        // half fee, 3 water, 4 electric. Reordering it means changing the case numbers in
        // onPageSelected, onClick and onActivityResult too.
        fragments = new ArrayList<Fragment>();
        fragments.add(carPropertyFragment);
        fragments.add(fixedFeeFragment);
        fragments.add(halfFeeFragment);
        fragments.add(waterFragment);
        fragments.add(electricFragment);
        pagerAdapter = new ServicePagerAdapter(getSupportFragmentManager());
        pager.setOffscreenPageLimit(0);
        pager.setCurrentItem(0);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Scrolls the header row by whole header widths, assuming every header is as wide as
            // the fixed-fee one. For example, with 180 px headers, page 3 scrolls to x = 540. Then
            // only that page's bar is coloured.
            @Override
            public void onPageSelected(int arg0) {
                resetIndicators();
                switch (arg0) {
                    case 0:
                        scrollView.smoothScrollTo(0, pageHeight);
                        carPropertyIndicator.setBackgroundColor(getResources().getColor(R.color.main_color));
                        break;
                    case 1:
                        scrollView.smoothScrollTo(pageWidth*1, pageHeight);
                        fixedFeeIndicator.setBackgroundColor(getResources().getColor(R.color.main_color));
                        break;
                    case 2:
                        scrollView.smoothScrollTo(pageWidth*2, pageHeight);
                        halfFeeIndicator.setBackgroundColor(getResources().getColor(R.color.main_color));
                        break;
                    case 3:
                        scrollView.smoothScrollTo(pageWidth*3, pageHeight);
                        waterIndicator.setBackgroundColor(getResources().getColor(R.color.main_color));
                        break;
                    case 4:
                        scrollView.smoothScrollTo(pageWidth*4, pageHeight);
                        electricIndicator.setBackgroundColor(getResources().getColor(R.color.main_color));
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Colours the bar before asking the pager to move. ViewPager reports no page change when the
     * tapped page is already current, so this keeps the bar right in that case. Otherwise
     * onPageSelected repeats the same colouring.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_carproperty:
                resetIndicators();
                carPropertyIndicator.setBackgroundColor(getResources().getColor(R.color.main_color));
                pager.setCurrentItem(0);
                break;
            case R.id.rl_fixedfee:
                resetIndicators();
                fixedFeeIndicator.setBackgroundColor(getResources().getColor(R.color.main_color));
                pager.setCurrentItem(1);
                break;
            case R.id.rl_halvefee:
                resetIndicators();
                halfFeeIndicator.setBackgroundColor(getResources().getColor(R.color.main_color));
                pager.setCurrentItem(2);
                break;
            case R.id.rl_water:
                resetIndicators();
                waterIndicator.setBackgroundColor(getResources().getColor(R.color.main_color));
                pager.setCurrentItem(3);
                break;
            case R.id.rl_electric:
                resetIndicators();
                electricIndicator.setBackgroundColor(getResources().getColor(R.color.main_color));
                pager.setCurrentItem(4);
                break;
            case R.id.topbar_back_lay:
                finish();
                break;
        }
    }

    /**
     * Only resultCode 1 triggers a refresh, whatever the request code. Only the fragment at the
     * current page index is refreshed here; the other pages are not touched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            int position = pager.getCurrentItem();
            if (position == 0) {
                carPropertyFragment.reload();
            }
            if (position == 1) {
                fixedFeeFragment.reload();
            }
            if (position == 2) {
                halfFeeFragment.refresh();
            }
            if (position == 3) {
                waterFragment.refresh();
            }
            if (position == 4) {
                electricFragment.reload();
            }
        }
    }

    /**
     * Sets all five bars to the gravity colour, so exactly one is highlighted once the caller
     * colours its own.
     */
    private void resetIndicators() {
        fixedFeeIndicator.setBackgroundColor(getResources().getColor(R.color.gravity));
        waterIndicator.setBackgroundColor(getResources().getColor(R.color.gravity));
        electricIndicator.setBackgroundColor(getResources().getColor(R.color.gravity));
        halfFeeIndicator.setBackgroundColor(getResources().getColor(R.color.gravity));
        carPropertyIndicator.setBackgroundColor(getResources().getColor(R.color.gravity));
    }

    /**
     * These getters return the values read from the launching intent in onCreate. They are null
     * before then, or when an extra was not sent.
     */
    public String getFirstLevelId() {
        return firstLevelId;
    }

    public String getSecondLevelId() {
        return secondLevelId;
    }

    public String getThirdLevelId() {
        return thirdLevelId;
    }

    public String getBillingId() {
        return billingId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    /**
     * Serves the prebuilt fragments from the list instead of creating new ones per position, so
     * the page count equals fragments.size().
     */
    private class ServicePagerAdapter extends FragmentPagerAdapter {

        public ServicePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * Left empty so that FragmentPagerAdapter does not detach a page that moves out of the
         * pager's range, keeping that fragment attached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
