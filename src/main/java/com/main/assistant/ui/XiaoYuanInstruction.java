/*
 * Static about-us screen: it inflates its layout, shows the shared top bar with the about title,
 * and closes when either the back container or the back icon is tapped.
 */
package com.main.assistant.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;

//关于我们
public class XiaoYuanInstruction extends BaseActivity implements View.OnClickListener {
	private LinearLayout topbarBackLay;
	private ImageView topbarBack;
	private TextView topbarTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiao_yuan_instruction);
		topbarBackLay = (LinearLayout)findViewById(R.id.topbar_back_lay);
		topbarBackLay.setVisibility(View.VISIBLE);
		topbarBack = (ImageView) findViewById(R.id.topbar_back);
		topbarBack.setVisibility(View.VISIBLE);
		topbarTitle = (TextView) findViewById(R.id.topbar_title);
		topbarTitle.setVisibility(View.VISIBLE);
		topbarTitle.setText(getResources().getString(R.string.guan_yu_wo_men_biaoti));
		topbarBackLay.setOnClickListener(this);
		topbarBack.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Both top-bar ids fall through to the same finish(); they are the only views registered
		// with this listener.
		switch (v.getId()) {
		case R.id.topbar_back_lay:
		case R.id.topbar_back:
			finish();
			break;

		}
	}

}
