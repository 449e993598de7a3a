/*
 * Shows the user's missions in three tabs (not started, in hand, finished) and swaps a newly built
 * fragment into the content frame each time a tab is tapped. onCreate inflates b_mymission, wires
 * the views through initViews and then opens tab 0. initViews must run before switchTab, because
 * switchTab restyles the tab views it looks up. Every switch first resets all three tab styles and
 * then highlights the chosen one. The top bar's right-hand area opens QiangdanActivity and the
 * back area finishes this screen.
 */
package com.main.assistant.ui.feng.layout;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.ui.fragment.FinishedFragment;
import com.main.assistant.ui.fragment.InHandFragment;
import com.main.assistant.ui.fragment.NotStartFragment;

//我的任务 FragmentActivity版
public class MyMissionsActivity extends BaseActivity implements View.OnClickListener {
	private TextView titleText, functionRightText;
	private TextView notStartTab, inHandTab, finishedTab;
	private ImageView backIcon;
	/**
	 * Holds the transaction from the latest switchTab call; each call begins and commits its own,
	 * so one is never reused across switches.
	 */
	private FragmentTransaction transaction;
	private FrameLayout contentFrame;
	private LinearLayout actionback, functionRightLay;
	
	/**
	 * Each of these holds the fragment last created for its tab, or null if that tab has never
	 * been opened, which is why hideFragments checks for null.
	 */
	private NotStartFragment notStartFragment;
	private InHandFragment inHandFragment;
	private FinishedFragment finishedFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b_mymission);
		initViews();
		switchTab(0);
	}
	
	
	/**
	 * Must run after setContentView, since every lookup searches the inflated b_mymission layout;
	 * the top bar's back, title and right-action areas are made visible here and given their icon
	 * and texts.
	 */
	private void initViews(){
		titleText = (TextView) findViewById(R.id.topbar_title);
		backIcon = (ImageView) findViewById(R.id.topbar_back);
		actionback = (LinearLayout) findViewById(R.id.topbar_back_lay);
		functionRightText = (TextView) findViewById(R.id.topbar_functionRightPlus_text);
		functionRightLay = (LinearLayout) findViewById(R.id.topbar_functionRightText_lay);
		
		notStartTab = (TextView) findViewById(R.id.tv_notstart);
		inHandTab = (TextView) findViewById(R.id.tv_inhand);
		finishedTab = (TextView) findViewById(R.id.tv_finished);
		contentFrame = (FrameLayout) findViewById(R.id.content);

		notStartTab.setOnClickListener(this);
		inHandTab.setOnClickListener(this);
		finishedTab.setOnClickListener(this);
		
		actionback.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.VISIBLE);
		functionRightLay.setVisibility(View.VISIBLE);
		
		backIcon.setImageDrawable(getResources()
				.getDrawable((R.drawable.spxq_an_06)));
		
		titleText.setText(getResources().getString(R.string.mission_title));
		functionRightText.setText(getResources().getString(R.string.mission_qiangdan));

		actionback.setOnClickListener(this);
		functionRightLay.setOnClickListener(this);
	}


	/**
	 * Tab ids map to indices 0 not started, 1 in hand and 2 finished; the cases are not listed in
	 * index order, so match them by id rather than by position.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_notstart:
			switchTab(0);
			break;
		case R.id.tv_finished:
			switchTab(2);
			break;
		case R.id.tv_inhand:
			switchTab(1);
			break;
			
		case R.id.topbar_back_lay:
			finish();
			break;

		case R.id.topbar_functionRightText_lay:
			startActivity(new Intent(this, QiangdanActivity.class));
			break;
		}

	}

	/**
	 * Begins one transaction, queues hides for any existing fragments, resets the tab styles, then
	 * highlights the tab and replaces the content with a new fragment for the index before
	 * committing. A new instance is built on every call, so tapping the tab that is already
	 * selected reloads it. An index outside 0 to 2 leaves every tab unselected and commits only
	 * the hides.
	 */
	private void switchTab(int index) {
		transaction = this.getSupportFragmentManager().beginTransaction();
		hideFragments(transaction);
		resetTabs();
		switch (index) {
		case 0:
			notStartTab.setTextColor(getResources().getColor(R.color.white));
			notStartTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.renwu_left_selected)) ;

			notStartFragment = new NotStartFragment();
			transaction.replace(R.id.content, notStartFragment, "notStartFragment");
			break;
		case 1:
			inHandTab.setTextColor(getResources().getColor(R.color.white));
			inHandTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.renwu_mid_selected)) ;
			
			inHandFragment = new InHandFragment();
			transaction.replace(R.id.content, inHandFragment, "inHandFragment");
			break;
		case 2:
			finishedTab.setTextColor(getResources().getColor(R.color.white));
			finishedTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.renwu_right_selected)) ;
			
			
			finishedFragment = new FinishedFragment();
			transaction.replace(R.id.content, finishedFragment, "finishedFragment");
			break;
		}
		transaction.commit();
	}

	/**
	 * Only queues hide operations on the given transaction; nothing takes effect until the caller
	 * commits it.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (notStartFragment != null) {
			transaction.hide(notStartFragment);
		}
		if (inHandFragment != null) {
			transaction.hide(inHandFragment);
		}
		if (finishedFragment != null) {
			transaction.hide(finishedFragment);
		}
	}

	/**
	 * Returns all three tabs to their unselected drawable and title colour so switchTab only has
	 * to highlight one; the left, mid and right drawables match each tab's position.
	 */
	private void resetTabs() {
		notStartTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.renwu_left_unselected)) ;
		inHandTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.renwu_mid_unselected)) ;
		finishedTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.renwu_right_unselected)) ;
		
		notStartTab.setTextColor(getResources().getColor(R.color.titleColor));
		inHandTab.setTextColor(getResources().getColor(R.color.titleColor));
		finishedTab.setTextColor(getResources().getColor(R.color.titleColor));
	}

}
