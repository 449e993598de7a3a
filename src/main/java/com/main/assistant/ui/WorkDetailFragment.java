/*
 * Fills a job detail page from fragment arguments. The name comes from the "name" string, and the
 * experience and class texts are chosen from the "position" int, with position 6 also getting its
 * own requirements text. Pause and resume are reported to the Baidu statistics service.
 */
package com.main.assistant.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.main.assistant.R;

public class WorkDetailFragment extends Fragment {
	private TextView nameView;
	private TextView experienceView;
	private TextView classView;
	private TextView positionRequestView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.it_is_my_work_list_detail_work, null);
		populateViews(view);
		return view;
	}
	/**
	 * getArguments() must return a bundle here. A missing "position" key reads as 0 through
	 * Bundle.getInt, which takes the even branch.
	 */
	private void populateViews(View view) {
		Bundle bundle = getArguments();
		String name = bundle.getString("name");
		int position = bundle.getInt("position");
		nameView = (TextView) view.findViewById(R.id.IIWorkeDet_name);
		if(name != null){
			nameView.setText(name);
		}
		experienceView = (TextView) view.findViewById(R.id.IIWorkeDet_experence);
		classView = (TextView) view.findViewById(R.id.IIWorkeDet_class);
		positionRequestView = (TextView) view.findViewById(R.id.IIWorkeDet_positionRequst);
		// Parity picks the texts: position 4 gives 不限 for both, and position 3 gives 2-5年 and 全职.
		if(position%2 == 0){
			experienceView.setText("不限");
			classView.setText("不限");
		}else{
			experienceView.setText("2-5年");
			classView.setText("全职");
		}
		// Runs after the parity branch, so for 6, which is even, it overwrites the 不限 values. It
		// also sets the requirements text, which no other position gets.
		if(position == 6){
			experienceView.setText("2-5年");
			classView.setText("全职");
			positionRequestView.setText("1.熟练掌握HTML5、CSS3、JavaScript开发;\n"+
					"2.熟悉W3C标准与ES规范，熟悉Web语义化;\n"+
					"3.熟练使用至少一种JS框架，掌握其原理，并能够对框架进行深度的应用 ，"
					+ "能独立开发常用组件;\n"
					+ "4..熟练掌握前端调试技巧，能够有效的定位、"
					+ "分析和解决BUG 及问题。");
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
}
