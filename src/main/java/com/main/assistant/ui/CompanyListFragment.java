/*
 * Shows a company list on the platform Fragment: the view is inflated, a list of string maps is
 * filled with one fixed entry and handed to a CompanyListAdapter bound to the ListView, and a tap
 * on any row opens the company detail screen. Pause and resume are reported to the Baidu
 * statistics service.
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
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.main.assistant.R;
import com.main.assistant.adapter.CompanyListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi") public class CompanyListFragment extends Fragment implements AdapterView.OnItemClickListener {
	private ListView listView;
	private CompanyListAdapter adapter;
	private List<Map<String, String>> companies;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.it_is_my_company_list, null);
		initList(view);
		return view;
	}
	
	/**
	 * Runs only after inflation, because it looks up the ListView in the given view. The list is
	 * filled before the adapter is built, so the first layout already shows the entry.
	 */
	private void initList(View view) {
		listView = (ListView) view.findViewById(R.id.itIsMy_companyList);
		companies = new ArrayList<Map<String,String>>();
		loadCompanies();
		adapter = new CompanyListAdapter(getActivity(), companies);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}
	
	/**
	 * Adds exactly one row, keyed by company and address.
	 */
	private void loadCompanies() {
		Map<String, String> map = new HashMap<String,String>();
		map.put("company", "示例软件集团");
		map.put("address", "地址：样例城中心街8栋");
		companies.add(map);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked position and id are not put in the intent, so every row opens the same
		// screen with no extras.
		startActivity(new Intent(getActivity(),ItIsMy_CompanyListDetail.class));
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
