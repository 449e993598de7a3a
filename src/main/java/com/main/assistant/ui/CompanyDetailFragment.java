/*
 * Shows a static layout in a framework Fragment and reports its pause and resume to the
 * StatService statistics library.
 */
package com.main.assistant.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.main.assistant.R;

/**
 * 职位详情-企业信息页，显示固定的企业名称、地址和简介。
 */
public class CompanyDetailFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null root, so the XML root's layout parameters are not resolved against
		// the container and attaching is left to the fragment manager.
		return inflater.inflate(R.layout.screens_company_detail, null);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with the onResume call so that each visit is both opened and closed in the
		// statistics.
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
}
