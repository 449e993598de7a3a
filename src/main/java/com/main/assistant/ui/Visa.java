/*
 * Visa menu screen: the back bar finishes the activity, and its two entries open Visa_Handle and
 * Visa_Trace.
 */
package com.main.assistant.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.main.assistant.R;

public class Visa extends Activity implements View.OnClickListener {

	private LinearLayout handleLayout;
	private LinearLayout traceLayout;
	private LinearLayout backLayout;
	private TextView titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visa);
		initViews();
	}

	private void initViews() {
		handleLayout = (LinearLayout)findViewById(R.id.ll_visa_handle);
		traceLayout = (LinearLayout)findViewById(R.id.ll_visa_trace);
		backLayout = (LinearLayout)findViewById(R.id.topbar_back_lay);
		titleText = (TextView)findViewById(R.id.topbar_title);
		// The top-bar back area and title are made visible. No title text is set here, so the
		// title keeps what the layout gives it.
		backLayout.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.VISIBLE);
		
		handleLayout.setOnClickListener(this);
		traceLayout.setOnClickListener(this);
		backLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back_lay:
			this.finish();
			break;
		case R.id.ll_visa_handle:
			// Each entry starts a new activity on top, so back returns to this menu.
			startActivity(new Intent(Visa.this,Visa_Handle.class));
			break;
		case R.id.ll_visa_trace:
			startActivity(new Intent(Visa.this,Visa_Trace.class));
			break;
		}
		
	}

}
