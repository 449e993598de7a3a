/*
 * Menu screen for two kinds of key request. Each of its two rows starts its own list activity with
 * an intent that carries no extras, and the back area closes the screen.
 */
package com.main.assistant.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.main.assistant.R;

/**
 * B端申请钥匙<br>
 * 可申请两种钥匙<br>
 * 1、申请业主钥匙<br>
 * 2、临时钥匙的申请<br>
 */
public class B_AskKey extends Activity implements View.OnClickListener {

	private LinearLayout topbarBackLay;// 顶部导航栏返回键
	private TextView topbarTitle;// 顶部标题

	private LinearLayout proprietorAskKeyLay;// 业主钥匙申请
	private LinearLayout askKeyListLay;// 临时钥匙申请

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_b_askkey);
		initViews();
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		topbarTitle = (TextView) findViewById(R.id.topbar_title);
		topbarTitle.setVisibility(View.VISIBLE);
		// The title is set as literal text here rather than from a string resource.
		topbarTitle.setText("临时钥匙申请");
		topbarBackLay = (LinearLayout) findViewById(R.id.topbar_back_lay);
		topbarBackLay.setVisibility(View.VISIBLE);
		topbarBackLay.setOnClickListener(this);

		proprietorAskKeyLay = (LinearLayout) findViewById(R.id.ll_proprietor_askkey_list);
		proprietorAskKeyLay.setOnClickListener(this);
		askKeyListLay = (LinearLayout) findViewById(R.id.ll_askkey_list);
		askKeyListLay.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Only the three views given this listener in initViews arrive here; each row opens its
		// own screen, and this menu stays on the back stack beneath it.
		switch (view.getId()) {
		case R.id.ll_proprietor_askkey_list:

			Intent intent = new Intent();
			intent.setClass(B_AskKey.this, B_Proprietor_AskKey_list.class);
			startActivity(intent);
			break;

		case R.id.ll_askkey_list:

			Intent intent2 = new Intent();
			intent2.setClass(B_AskKey.this, B_TempKeyList.class);
			startActivity(intent2);
			break;

		case R.id.topbar_back_lay:
			this.finish();
			break;

		default:
			break;
		}

	}

}
