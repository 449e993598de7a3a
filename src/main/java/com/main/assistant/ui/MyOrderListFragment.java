/*
 * Lists the user's own orders under three state tabs and loads more as the user scrolls to the
 * footer. loadOrders fetches a page through OrderApi.findDdList on a background thread, keeps the
 * reply in orderResult and posts message 0. handleMessage appends every node to orders as a string
 * map and sets loadedCount to the new list size. Tab clicks and a result code of 996 clear the
 * list first and restart at page 1. The scroll listener compares the last visible position with
 * loadedCount to decide when to request more.
 */
package com.main.assistant.ui;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.main.assistant.R;
import com.main.assistant.adapter.MyOrderAdapter;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.OrderApi;
import com.main.assistant.tools.AppUtils;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class MyOrderListFragment extends Fragment implements Handler.Callback,
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	private TextView haveNotTab;
	private TextView haveTab;
	private TextView doneTab;
	private View haveNotIndicator;
	private View haveIndicator;
	private View doneIndicator;
	private ListView orderList;
	private MyOrderAdapter adapter;
	private List<Map<String, String>> orders;
	private SoapObject orderResult;
	/**
	 * loadedCount starts at 1 and, after each reply, holds orders.size(); pageSize stays 10.
	 */
	private int loadedCount,pageSize;
	private ProgressDialog progressDialog;
	/**
	 * One past the index of the last visible row, footer included, updated on every scroll
	 * callback.
	 */
	private int lastVisibleItem;
	private View footerView;
	/**
	 * Sent to findDdList as text; the tabs set "0", "1" or "6".
	 */
	private String stateFilter = "0";

	private Handler handler = new Handler(this);
	private String logTag = "MyOrder";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = LayoutInflater.from(getActivity()).inflate(
				R.layout.myorder_list_activity, null);
		haveNotTab = (TextView)rootView.findViewById(R.id.myOrder_list_tv_haveNot);
		haveTab = (TextView)rootView.findViewById(R.id.myOrder_list_tv_have);
		doneTab = (TextView)rootView.findViewById(R.id.myOrder_list_tv_done);
		haveNotIndicator = rootView.findViewById(R.id.myOrder_list_v_haveNot);
		haveIndicator = rootView.findViewById(R.id.myOrder_list_v_have);
		doneIndicator = rootView.findViewById(R.id.myOrder_list_v_done);
		orders = new ArrayList<Map<String,String>>();
		orderList = (ListView)rootView.findViewById(R.id.myOrder_list_lv_addressList);
		footerView = getActivity().getLayoutInflater().inflate(R.layout.load, null);
		// Added before setAdapter, because older ListView versions accept footers only before an
		// adapter is set.
		orderList.addFooterView(footerView);
		adapter = new MyOrderAdapter(getActivity(), orders);
		orderList.setAdapter(adapter);
		orderList.setOnScrollListener(this);
		orderList.setOnItemClickListener(this);
		orderList.setOnScrollListener(this);
		haveNotTab.setOnClickListener(this);
		haveTab.setOnClickListener(this);
		doneTab.setOnClickListener(this);
		loadedCount = 1;
		pageSize = 10;
		// The first request passes "1" as page and "10" as size.
		loadOrders(loadedCount + "", pageSize + "");
		return rootView;
	}

	/**
	 * The dialog is shown before the network check. Offline, it is dismissed straight away;
	 * online, only handleMessage dismisses it.
	 */
	private void loadOrders(final String page, final String size) {
		showProgress();
		// Read on the calling thread, where getActivity is available, then captured by the worker.
		final String userId = SessionPrefs.getId(getActivity());
		if (AppUtils.isNetworkAvailable()) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					OrderApi api = new OrderApi();
					orderResult = api.findDdList(userId, stateFilter, page, size);
					handler.sendEmptyMessage(0);
				}
			}).start();
		}else {
			Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
			hideProgress();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.myOrder_list_tv_haveNot:
			haveNotIndicator.setVisibility(View.VISIBLE);
			haveIndicator.setVisibility(View.GONE);
			doneIndicator.setVisibility(View.GONE);
			// Clearing is needed before the reload because handleMessage only appends.
			orders.clear();
			stateFilter = "0";
			adapter.notifyDataSetChanged();
			loadedCount = 1;
			loadOrders(loadedCount + "", pageSize + "");
			break;
		case R.id.myOrder_list_tv_have:
			haveNotIndicator.setVisibility(View.GONE);
			haveIndicator.setVisibility(View.VISIBLE);
			doneIndicator.setVisibility(View.GONE);
			orders.clear();
			stateFilter = "1";
			adapter.notifyDataSetChanged();
			loadedCount = 1;
			loadOrders(loadedCount + "", pageSize + "");
			break;
		case R.id.myOrder_list_tv_done:
			haveNotIndicator.setVisibility(View.GONE);
			haveIndicator.setVisibility(View.GONE);
			doneIndicator.setVisibility(View.VISIBLE);
			orders.clear();
			stateFilter = "6";
			adapter.notifyDataSetChanged();
			loadedCount = 1;
			loadOrders(loadedCount + "", pageSize + "");
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions at or past orders.size() belong to the footer row, which has no order behind
		// it.
		if (position >= orders.size()) {
			return;
		}
		Intent intent = new Intent(getActivity(), OrderDetail.class);
		intent.putExtra("id", orders.get(position).get("id"));
		intent.putExtra("time", orders.get(position).get("riqi"));
		// Sends the order's id and riqi; request code 404 is not checked on return.
		startActivityForResult(intent, 404);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, so any screen returning 996 triggers a reload from page
		// 1.
		if (resultCode == 996) {
			Log.e(logTag, "接收到了订单取消的结果");
			loadedCount = 1;
			pageSize = 10;
			orders.clear();
			adapter.notifyDataSetChanged();
			loadOrders(loadedCount + "", pageSize + "");
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// With no reply, the footer and dialog are hidden and the current rows stay as they
			// are.
			if (orderResult == null) {
				footerView.setVisibility(View.GONE);
				hideProgress();
				return false;
			}
			for (int i = 0; i < orderResult.getPropertyCount(); i++) {
				SoapObject node = (SoapObject) orderResult.getProperty(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("id",
						AppUtils.valueOrDefault(node.getProperty("id").toString(), ""));
				map.put("b_id",
						AppUtils.valueOrDefault(node.getProperty("gys_id").toString(), ""));
				map.put("state", AppUtils.valueOrDefault(node.getProperty("state")
						.toString(), ""));
				map.put("riqi",
						AppUtils.valueOrDefault(node.getProperty("riqi").toString(), ""));
				map.put("orderid", AppUtils.valueOrDefault(node.getProperty("orderid")
						.toString(), ""));
				map.put("amount",
						AppUtils.valueOrDefault(node.getProperty("amount").toString(), ""));
				orders.add(map);
			}
			// loadedCount becomes the number of rows held, for example 10 after a full first page.
			loadedCount = orders.size();
			adapter.notifyDataSetChanged();
			footerView.setVisibility(View.GONE);
			hideProgress();
			break;
		}
		return false;
	}

	/**
	 * Only creates a dialog when none exists. hideProgress drops the reference after dismissing,
	 * so the next call builds a fresh one.
	 */
	private void showProgress() {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(getActivity(), "", "正在加载...",
					true, false);
		}
	}
	
	private void hideProgress(){
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, with 11 rows visible from position 3, this stores 3 + 11 = 14.
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Load the next page once the footer is reached and scrolling has stopped
		if (lastVisibleItem - 1 == loadedCount) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				footerView.setVisibility(View.VISIBLE);
				// With 10 orders the footer sits at position 10, so lastVisibleItem is 11 and 11 -
				// 1 equals loadedCount. The request then sends page "11" and size "20" (10 + 10).
				loadOrders("" + (loadedCount + 1),"" + (lastVisibleItem -1+ pageSize));
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Paired with StatService.onResume below so the statistics service can track this page's
		// visible time.
		StatService.onPause(this);
	}
	
	@Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }
}
