/*
 * Entry screen that chooses between the guide pages and the start screen. When the first-set flag
 * in SessionPrefs reads "false", it forwards to StartActivity and finishes at once. Otherwise it
 * shows a CustomViewPager that holds three guide fragments followed by IntroFragment, supplied
 * through FragmentListAdapter.
 */
package com.main.assistant.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.main.assistant.R;
import com.main.assistant.adapter.FragmentListAdapter;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.ui.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class InFrontOfStart extends FragmentActivity{
	

	private CustomViewPager vp;// viewPager组件
	
	private List<Fragment> fg;// 存放要显示的fragmnet的视图
	
	private FragmentManager fm;// 管理fragment
	
	private FragmentListAdapter adapter; // 视图适配器
	
	private String logTag="InFrontOfStart";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Logs the JPush registration id at error level on every launch.
		Log.e(logTag, "rid"+JPushInterface.getRegistrationID(this));
		String firstSet = SessionPrefs.getFirstSet(this);
		// Only the exact string "false" skips the guide; a null or any other value, as on a first
		// run with nothing saved, shows it.
		if (firstSet!=null&&firstSet.equals("false")) {
			
			Intent intent = new Intent(InFrontOfStart.this,
					StartActivity.class);
			startActivity(intent);
			// finish runs before any content view is set, so this path displays nothing.
			finish();
		}else{
			setContentView(R.layout.in_front_of_start);
			//实例化fragmnetManger
			fm = getSupportFragmentManager();

			//实例化fragmnet存放list
			fg = new ArrayList<Fragment>();
			
			fg.add(new GuideFragmentOne());
			fg.add(new GuideFragmentTwo());
			fg.add(new GuideFragmentThree());
			fg.add(new IntroFragment());
			
			adapter = new FragmentListAdapter(fm, fg);
			
			vp = (CustomViewPager)this.findViewById(R.id.infrontof_fragment_container);
			
			vp.setOffscreenPageLimit(0);
			vp.setAdapter(adapter);
			
			// Opens on the first guide page.
			vp.setCurrentItem(0); 
		}

		

	}

}
