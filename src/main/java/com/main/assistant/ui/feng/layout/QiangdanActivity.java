/*
 * Presents two tabs, today's and yesterday's missions, each backed by a fragment that is rebuilt
 * and swapped into the content frame on every tab tap. onCreate inflates b_qiangdan, wires the
 * views and opens tab 0; initViews has to come first because switchTab restyles the tab views.
 * Each switch resets both tabs before highlighting one, and the back area finishes the activity.
 */
package com.main.assistant.ui.feng.layout;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.ui.fragment.TodayMissionFragment;
import com.main.assistant.ui.fragment.YestodayMissionFragment;

//抢单 FragmentActivity版
public class QiangdanActivity extends BaseActivity implements View.OnClickListener {
	private TextView titleText;
	private TextView todayTab, yestodayTab;
	private ImageView backIcon;
	/**
	 * Holds the transaction from the latest switchTab call; every switch begins and commits a
	 * fresh one.
	 */
	private FragmentTransaction transaction;
	private FrameLayout contentFrame;
	private LinearLayout actionback;
	
	/**
	 * Null until the matching tab is first opened, then holds the latest instance created for it;
	 * hideFragments skips null entries.
	 */
	private TodayMissionFragment todayFragment;
	private YestodayMissionFragment yestodayFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b_qiangdan);
		initViews();
		switchTab(0);
	}
	
	
	/**
	 * Must follow setContentView, since the lookups search b_qiangdan; unlike the missions screen,
	 * the top bar here has only the back area and the title.
	 */
	private void initViews(){
		titleText = (TextView) findViewById(R.id.topbar_title);
		backIcon = (ImageView) findViewById(R.id.topbar_back);
		actionback = (LinearLayout) findViewById(R.id.topbar_back_lay);
		
		todayTab = (TextView) findViewById(R.id.tv_todaymission);
		yestodayTab = (TextView) findViewById(R.id.tv_yestodaymission);
		contentFrame = (FrameLayout) findViewById(R.id.content);

		todayTab.setOnClickListener(this);
		yestodayTab.setOnClickListener(this); 
		
		actionback.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.VISIBLE);
		
		backIcon.setImageDrawable(getResources()
				.getDrawable((R.drawable.spxq_an_06)));
		titleText.setText(getResources()
				.getString(R.string.mission_qiangdan));

		actionback.setOnClickListener(this);
	}


	/**
	 * Tab ids map to index 0 for today and 1 for yesterday; the back area closes the screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_todaymission:
			switchTab(0);
			break;
		case R.id.tv_yestodaymission:
			switchTab(1);
			break; 
		case R.id.topbar_back_lay: 
			finish(); 
			break;
		}

	}

	/**
	 * Same pattern as the missions screen: hide existing fragments, reset both tabs, highlight the
	 * chosen one, replace the content with a new fragment and commit. With only two tabs, the left
	 * and right drawables are used and there is no middle one.
	 */
	private void switchTab(int index) { 
		transaction = this.getSupportFragmentManager().beginTransaction();
		hideFragments(transaction);
		resetTabs();
		switch (index) {
		case 0:
			todayTab.setTextColor(getResources().getColor(R.color.white));
			todayTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.renwu_left_selected)) ;

			todayFragment = new TodayMissionFragment();
			transaction.replace(R.id.content, todayFragment, "todayMissionFragment");
			
			break;
		case 1:
			yestodayTab.setTextColor(getResources().getColor(R.color.white));
			yestodayTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.renwu_right_selected)) ;
			
			yestodayFragment = new YestodayMissionFragment();
			transaction.replace(R.id.content, yestodayFragment, "yestodayMissionFragment");
			
			break;
		}
		transaction.commit();
	}

	/**
	 * Only queues hides on the caller's transaction; they take effect when switchTab commits.
	 */
	private void hideFragments(FragmentTransaction transaction) { 
		if (todayFragment != null) {
			transaction.hide(todayFragment);
		}
		if (yestodayFragment != null) {
			transaction.hide(yestodayFragment);
		}
	}

	/**
	 * Puts both tabs back to their unselected drawable and title colour so that switchTab
	 * highlights exactly one.
	 */
	private void resetTabs() {
		todayTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.renwu_left_unselected)) ;
		yestodayTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.renwu_right_unselected)) ;
		
		todayTab.setTextColor(getResources().getColor(R.color.titleColor));
		yestodayTab.setTextColor(getResources().getColor(R.color.titleColor));
	}

}
