/*
 * Visa handling screen with a search field, a grid of icons and links to other screens. The grid
 * gets its cells from iconIds through VisaHandleAdapter. The top-bar "mine" area opens Visa_Mine,
 * the more-countries text opens VisaMoreCountry, and back finishes the activity. Tapping the main
 * layout hides the soft keyboard, and the search button shows a toast.
 */
package com.main.assistant.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.adapter.VisaHandleAdapter;
import com.main.assistant.data.model.Visa_Handle_Bean;
import com.main.assistant.ui.view.MyGridView;
import com.main.assistant.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class Visa_Handle extends Activity implements View.OnClickListener{
	
	private Context context;
	private MyGridView gridView;
	private VisaHandleAdapter gridAdapter;
	private LinearLayout backLayout;
	private LinearLayout functionLayout;
	private Button mineButton;
	private TextView titleText;
	private EditText searchInput;
	private TextView searchButton;
	private TextView moreCountryText;
	private LinearLayout mainLayout;
	
	/**
	 * The drawable ids given to the grid adapter, in display order.
	 */
	private Integer[] iconIds = new Integer[]{
			R.drawable.activity,R.drawable.activity2,
			R.drawable.activity3,R.drawable.activity};
	
	private List<Visa_Handle_Bean> handleBeans; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visa_handle);
		initViews();
	}

	

	private void initViews() {
		gridView = (MyGridView)findViewById(R.id.gv_visa_handle);
		functionLayout = (LinearLayout)findViewById(R.id.topbar_function_lay);
		functionLayout.setVisibility(View.VISIBLE);
		mineButton = (Button)findViewById(R.id.topbar_function);
		mineButton.setText("我的");
		functionLayout.setOnClickListener(this);
		backLayout = (LinearLayout)findViewById(R.id.topbar_back_lay);
		backLayout.setVisibility(View.VISIBLE);
		
		mainLayout = (LinearLayout)findViewById(R.id.ll_visa_hadle_main);
		// The outer layout is clickable, so a tap outside the input reaches onClick and hides the
		// keyboard.
		mainLayout.setOnClickListener(this);
		
		titleText = (TextView)findViewById(R.id.topbar_title);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText("签证办理");
		backLayout.setOnClickListener(this);
		
		searchInput = (EditText)findViewById(R.id.et_search);
		searchButton = (TextView)findViewById(R.id.tv_search);
		moreCountryText = (TextView)findViewById(R.id.tv_more_country);
		moreCountryText.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		handleBeans = new ArrayList<Visa_Handle_Bean>();
		
		gridAdapter = new VisaHandleAdapter(Visa_Handle.this,iconIds);
		gridView.setAdapter(gridAdapter);
		gridAdapter.notifyDataSetChanged();
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_visa_hadle_main:
			// The keyboard is hidden using the window token of the tapped view, with flags 0.
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
			//隐藏软键盘
			im.hideSoftInputFromWindow(v.getWindowToken(), 0);
			
			break;
		case R.id.topbar_function_lay:
		case R.id.topbar_function:
			// Both the top-bar layout and its button id lead to the Visa_Mine screen.
			startActivity(new Intent(Visa_Handle.this,Visa_Mine.class));
			break;
		case R.id.topbar_back_lay:
			this.finish();
			break;
		case R.id.tv_search:
			// The search button only shows a toast. The text typed in searchInput is not read.
			ToastUtils.postShort("搜索");
			break;
		case R.id.tv_more_country:
			Intent intent = new Intent();
			intent.setClass(Visa_Handle.this, VisaMoreCountry.class);
			startActivity(intent);
			break;
		}
		
	}
}
