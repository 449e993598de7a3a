/*
 * Shows a fixed list of job titles in a ListView and opens a detail screen for the tapped title.
 * The same array feeds the adapter and the click lookup, so a row position is also an index into
 * works. Pause and resume are reported to StatService for page statistics.
 */
package com.main.assistant.ui;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.main.assistant.R;

/**
 * 非我莫属-职位列表。条目是固定的示例职位；点击打开职位详情，传入职位名称 "name" 和行号 "position"。
 */
@SuppressLint("NewApi") public class WorkFragment extends Fragment implements AdapterView.OnItemClickListener {
	private ListView listView;
	/**
	 * Both the adapter data and the lookup table for clicks; reordering it changes what each row
	 * opens.
	 */
	private String[] works = new String[]{"Android开发工程师", "iOS开发工程师", "Java开发工程师",
			"UI设计师", "测试工程师", "产品经理", "Web前端开发工程师"};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.it_is_my_company_list, null);
		listView = (ListView) view.findViewById(R.id.itIsMy_companyList);
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, works));
		listView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), ItIsMy_WorkListDetail.class);
		// position indexes works directly because the ArrayAdapter was built over this same array.
		intent.putExtra("name", works[position]);
		intent.putExtra("position", position);
		startActivity(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with StatService.onResume so each visible period of the fragment is counted.
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
}
