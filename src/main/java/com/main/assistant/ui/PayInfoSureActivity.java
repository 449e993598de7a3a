/*
 * Shows a read-only confirmation of payment details taken from the pipe-separated "resultStr"
 * extra, filled in by fillData once initViews has found the views; back closes the screen.
 */
package com.main.assistant.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;

public class PayInfoSureActivity extends BaseActivity implements
		OnClickListener {
	private LinearLayout backLayout;
	private ImageView backButton;
	private TextView titleText;

	private TextView nameView;
	private TextView numView;
	private TextView addressView;
	private TextView statusView;
	private TextView userView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_info_sure);
		initViews();
	}

	private void initViews() {
		nameView = (TextView) findViewById(R.id.tv_pay_name);
		numView = (TextView) findViewById(R.id.tv_pay_num);
		addressView = (TextView) findViewById(R.id.tv_pay_address);
		statusView = (TextView) findViewById(R.id.tv_pay_status);
		userView = (TextView) findViewById(R.id.tv_pay_user);
		titleText = (TextView) findViewById(R.id.topbar_title);
		titleText.setText(getResources().getString(R.string.xin_xi_que_ren));
		backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
		backButton = (ImageView) findViewById(R.id.topbar_back);
		backLayout.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.VISIBLE);

		backLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);

		fillData();
	}

	private void fillData() {
		Intent intent = getIntent();
		String resultStr = intent.getStringExtra("resultStr");
		// The bar is escaped because split takes a regular expression. Fields 0, 3, 5, 8 and 9 are
		// read, so fewer than ten pieces throws ArrayIndexOutOfBoundsException; split also drops
		// trailing empty fields, which shortens the array.
		String[] str = resultStr.split("\\|");
		nameView.setText(str[0]);
		String gon = str[3];
		if (null != gon) {
			// Field 3 must parse as a number and is divided by 100: "1250" becomes 12.5 and is
			// shown as 12.5元.
			Double qw = Double.parseDouble(gon) / 100;
			numView.setText(qw + "元");
		}
		addressView.setText(str[5]);
		statusView.setText(str[8]);
		userView.setText(str[9]);
	}

	@Override
	public void onClick(View v) {
		// Both back views finish the activity.
		switch (v.getId()) {
		case R.id.topbar_back_lay:
		case R.id.topbar_back:
			finish();
			break;
		}

	}
}
