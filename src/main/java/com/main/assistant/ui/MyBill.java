/*
 * Holds two order lists in one container and switches between them with two tabs. Both fragments
 * are created once in onCreate and swapped with replace transactions, so each switch puts the kept
 * instance back into the container. The range list is shown first. The community tab opens only
 * when SessionPrefs reports that a community is set; otherwise the user is told to reset it or is
 * sent to address selection.
 */
package com.main.assistant.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.util.ToastUtils;

public class MyBill extends BaseActivity implements View.OnClickListener{
	private LinearLayout backLayout;
	private ImageView backButton;
	// 切换左右功能按钮控件
	private TextView communityTab, rangeTab;
	// Fragment及管理器
	private MyOrderListFragment rangeFragment;
	private SqOrderFragment communityFragment;
	private FragmentManager fragmentManager;
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_bill_activity);
		
		backLayout = (LinearLayout) findViewById(R.id.myBill_backLay);
		backButton = (ImageView) findViewById(R.id.myBill_back);
		communityTab = (TextView) findViewById(R.id.myBill_SQ);
		rangeTab = (TextView) findViewById(R.id.myBill_Range);
		
		rangeFragment = new MyOrderListFragment();
		communityFragment = new SqOrderFragment();
		
		fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// The range list is shown on start, though neither tab's background is changed here.
		transaction.replace(R.id.myBill_container, rangeFragment);
		transaction.commit();
		
		backLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		communityTab.setOnClickListener(this);
		rangeTab.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myBill_backLay:
		case R.id.myBill_back:
			finish();
			break;
		case R.id.myBill_SQ:
			// 社区状态：-1 需重新设置，0 未设置，1 已设置
			if (SessionPrefs.getChangedCommunityZhonglian(this) == -1) {
				ToastUtils.postShort("请您重新设置社区后再试");
			} else if (SessionPrefs.getChangedCommunityZhonglian(this) == 0) {
				Intent intent = new Intent(this, YRAddressSelectActivity.class);
				intent.putExtra("type", "2");
				startActivity(intent);
				// This screen closes after starting address selection, so returning from there
				// does not come back here.
				finish();
			} else if (SessionPrefs.getChangedCommunityZhonglian(this) == 1) {
				// Tabs are highlighted by hand: the other tab becomes transparent and the chosen
				// one gets my_bill_top_selected.
				rangeTab.setBackgroundColor(Color.TRANSPARENT);
				communityTab.setBackgroundColor(getResources().getColor(R.color.my_bill_top_selected));
				
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				transaction.replace(R.id.myBill_container, communityFragment);
				transaction.commit();
			}
			break;
		case R.id.myBill_Range:
			communityTab.setBackgroundColor(Color.TRANSPARENT);
			rangeTab.setBackgroundColor(getResources().getColor(R.color.my_bill_top_selected));
			
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.myBill_container, rangeFragment);
			transaction.commit();
			break;
		default:
			break;
		}
	}
}
