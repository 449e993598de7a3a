/*
 * Shows a company-details layout under a title bar reading 企业详情; the only behaviour is that the
 * back layout and the back icon both finish the activity.
 */
package com.main.assistant.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;

public class ItIsMy_CompanyListDetail extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout backLayout;
	private ImageView backButton;
	private TextView titleView; 
	
	
	
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Everything else on the screen comes from the layout XML; no code here fills it.
		this.setContentView(R.layout.it_is_my_company_list_detail);
		
		backLayout = (LinearLayout)findViewById(R.id.topbar_back_lay);
		backButton = (ImageView)findViewById(R.id.topbar_back);
		titleView = (TextView)findViewById(R.id.topbar_title);
		
		titleView.setText("企业详情");
		
		backLayout.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		
		backLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both back targets share one branch, and any other click is ignored.
		case R.id.topbar_back_lay:
		case R.id.topbar_back:
			finish();
			break;
			default:
			break;
		}
	}

}
