/*
 * Hosts three fragment pages in a ViewPager and keeps three text tabs in step with it: tapping a
 * tab moves the pager, and a page change recolours the tabs. Red-dot visibility is worked out
 * again on every resume and whenever a registered handler gets message 0 or 2. The dots therefore
 * show whatever PushPrefs and SessionPrefs hold at that moment.
 */
package com.main.assistant.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.adapter.FragmentListAdapter;
import com.main.assistant.app.MyApplication;
import com.main.assistant.prefs.PushPrefs;
import com.main.assistant.prefs.SessionPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 住户端主界面：社区、周边、我的三个标签页。
 * 向 MyApplication 登记主界面Handler和消息Handler：切换社区后（0）和系统消息已读后（2）刷新标签上的红点。
 */
public class C_main extends BaseActivity implements Handler.Callback, View.OnClickListener {

	private ViewPager pager;
	private TextView homeTab, surroundTab, myTab;
	private TextView homeRedDot, myRedDot;
	private List<Fragment> fragments;
	/**
	 * Built with this activity as its callback during field setup, so messages reach handleMessage
	 * on the main thread.
	 */
	private Handler handler = new Handler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_main);
		// The same handler fills both slots, so messages sent to either one arrive here.
		MyApplication.getInstance().setMainHandler(handler);
		MyApplication.getInstance().setMessageHandler(handler);

		pager = (ViewPager) findViewById(R.id.vp_cmain);
		homeTab = (TextView) findViewById(R.id.tv_home_cmain);
		surroundTab = (TextView) findViewById(R.id.tv_surround_cmain);
		myTab = (TextView) findViewById(R.id.tv_my_cmain);
		homeRedDot = (TextView) findViewById(R.id.tv_homeRed_cmain);
		myRedDot = (TextView) findViewById(R.id.tv_myRed_cmain);
		homeTab.setOnClickListener(this);
		surroundTab.setOnClickListener(this);
		myTab.setOnClickListener(this);

		fragments = new ArrayList<Fragment>();
		fragments.add(new SqMainFragment());
		fragments.add(new SurroundMainFragment());
		fragments.add(new MyCenterFragment());
		// A limit of 2 keeps all three pages alive at once, so switching tabs does not rebuild a
		// page's view.
		pager.setOffscreenPageLimit(2);
		pager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragments));
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// onPageSelected does not fire for the initial page, so the first tab is coloured here by
		// hand.
		selectTab(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshRedDots();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_home_cmain:
			// false turns off the scroll animation, and the page listener still recolours the tabs
			// when the page changes.
			pager.setCurrentItem(0, false);
			break;
		case R.id.tv_surround_cmain:
			pager.setCurrentItem(1, false);
			break;
		case R.id.tv_my_cmain:
			pager.setCurrentItem(2, false);
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0: // 切换了社区
		case 2: // 系统消息已读
			refreshRedDots();
			break;
		}
		// Returning false also lets the Handler's own handleMessage run, which does nothing by
		// default.
		return false;
	}

	private void selectTab(int index) {
		TextView[] tabs = new TextView[]{homeTab, surroundTab, myTab};
		for (int i = 0; i < tabs.length; i++) {
			// The selected tab gets the accent colour and the others get grey; both colours are
			// parsed again on each call.
			tabs[i].setTextColor(i == index ? Color.parseColor("#27A6E6") : Color.parseColor("#666666"));
		}
	}

	/**
	 * 社区：公告、分享、投票、头条或其他社区有未读消息；我的：系统消息、商户端任务、好友消息有未读。
	 */
	private void refreshRedDots() {
		// Any positive sum shows the dot. For example, notices 0, shares 2 and all others 0 give a
		// sum of 2, so the dot is visible.
		int communityCount = PushPrefs.getNoticeCount(this) + PushPrefs.getShareCount(this)
				+ PushPrefs.getVoteCount(this) + PushPrefs.getTopNewsCount(this) + PushPrefs.getChangeCount(this);
		homeRedDot.setVisibility(communityCount > 0 ? View.VISIBLE : View.GONE);

		// Short-circuit evaluation stops at the first true term. A null unread list counts as no
		// unread tasks, and each session flag counts only when it equals exactly 1.
		boolean myUnread = PushPrefs.getSystemMessageCount(this) > 0
				|| (PushPrefs.getUnreadList(this) != null && PushPrefs.getUnreadList(this).size() > 0)
				|| SessionPrefs.getNewsMessageVisible(this) == 1 || SessionPrefs.getFriendsMessageVisible(this) == 1;
		myRedDot.setVisibility(myUnread ? View.VISIBLE : View.GONE);
	}
}
