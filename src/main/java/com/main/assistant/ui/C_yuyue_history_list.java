/*
 * Shows the signed-in user's appointment history as a list that grows page by page. onCreate shows
 * a progress dialog and requests the first page. loadRecords calls getHistoryList on a worker
 * thread, stores the SOAP reply in result and posts message 0. handleMessage turns each node into
 * a map appended to records, the list the adapter draws. Scrolling that stops with the last
 * visible index equal to page asks for more, and page is reset after each load to the record
 * count.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.adapter.ReservationHistoryAdapter;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.ScheduleService;
import com.main.assistant.tools.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class C_yuyue_history_list extends BaseActivity implements
		android.os.Handler.Callback, View.OnClickListener, AbsListView.OnScrollListener {
	private LinearLayout backLayout;
	private ImageView backButton;
	private TextView titleView;

	private ListView listView;
	private List<Map<String, String>> records;
	/**
	 * Written by the worker thread in loadRecords and read in handleMessage after message 0
	 * arrives.
	 */
	private org.ksoap2.serialization.SoapObject result;
	private ReservationHistoryAdapter historyAdapter;

	private Handler handler = new Handler(this);
	private String userId;

	private ProgressDialog progressDialog;
	private View footerView;

	/**
	 * Index of the last visible row, updated on every scroll callback; the footer row counts.
	 */
	private int lastVisible;

	/**
	 * Starts at 1 for the first request, then holds the number of records loaded.
	 */
	private int page = 1;
	private int pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_yuyue_history_list);
		// Shown before the first request and closed by dismissProgress on a reply or when offline.
		progressDialog = ProgressDialog.show(C_yuyue_history_list.this, "",
				"\u6b63\u5728\u52a0\u8f7d...", true,
				false);
		userId = SessionPrefs.getId(this);
		initViews();
		loadRecords("" + page, "" + pageSize);
	}

	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
		backButton = (ImageView) findViewById(R.id.topbar_back);
		titleView = (TextView) findViewById(R.id.topbar_title);
		titleView.setText(getResources().getString(
				R.string.yu_yue_li_shi));
		titleView.setVisibility(View.VISIBLE);

		backLayout.setVisibility(View.VISIBLE);
		records = new ArrayList<Map<String, String>>();
		historyAdapter = new ReservationHistoryAdapter(C_yuyue_history_list.this,
				records);
		listView = (ListView) findViewById(R.id.c_yuyue_lv);
		// The loading footer is added before setAdapter; handleMessage hides it when a reply comes
		// in, and a scroll-triggered load shows it again.
		footerView = getLayoutInflater().inflate(R.layout.load, null);
		listView.addFooterView(footerView);
		listView.setAdapter(historyAdapter);
		listView.setOnScrollListener(this);

		backLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);

	}

	private void loadRecords(final String page, final String pageSize) {
		if (AppUtils.isNetworkAvailable()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ScheduleService api = new ScheduleService();
					// userId was read from SessionPrefs in onCreate; the strings are sent as
					// given.
					result = api.getHistoryList(userId, page, pageSize);
					handler.sendEmptyMessage(0);
				}
			}).start();
		} else {
			dismissProgress();
			Toast.makeText(getApplicationContext(),
					"\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back_lay:
			finish();
			break;
		case R.id.topbar_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// The footer is hidden whether or not the reply has data.
			footerView.setVisibility(View.GONE);
			if (null != result) {
				for (int i = 0; i < result.getPropertyCount(); i++) {
					Map<String, String> m = new HashMap<String, String>();
					org.ksoap2.serialization.SoapObject node = (org.ksoap2.serialization.SoapObject) result.getProperty(i);
					// Each field goes through valueOrDefault with "" as the fallback and is stored
					// under the same key as the SOAP property.
					String id = AppUtils.valueOrDefault(
							node.getProperty("id").toString(), "");
					String hymc = AppUtils.valueOrDefault(node.getProperty("hymc")
							.toString(), "");
					String phone = AppUtils.valueOrDefault(node.getProperty("phone")
							.toString(), "");
					String xfxm = AppUtils.valueOrDefault(node.getProperty("xfxm")
							.toString(), "");
					String bz = AppUtils.valueOrDefault(node.getProperty("bz").toString(),
							"");
					String shopname = AppUtils.valueOrDefault(node
							.getProperty("shopname").toString(), "");
					String status = AppUtils.valueOrDefault(node.getProperty("status")
							.toString(), "");
					String fl = AppUtils.valueOrDefault(node.getProperty("fl").toString(),
							"");
					String yysj = AppUtils.valueOrDefault(node.getProperty("yysj")
							.toString(), "");
					String photo = AppUtils.valueOrDefault(node.getProperty("photo")
							.toString(), "");
					m.put("id", id);
					m.put("hymc", hymc);
					m.put("phone", phone);
					m.put("xfxm", xfxm);
					m.put("bz", bz);
					m.put("shopname", shopname);
					m.put("status", status);
					m.put("fl", fl);
					m.put("yysj", yysj);
					m.put("photo", photo);
					records.add(m);

				}
				// After a first reply of 10 rows, page becomes 10, which onScrollStateChanged
				// compares with lastVisible.
				page = records.size();
				historyAdapter.notifyDataSetChanged();
				dismissProgress();
			} else {
				dismissProgress();
			}
			break;
		}
		return false;
	}

	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Ten records plus the footer give indices 0–10, so seeing the footer makes lastVisible
		// 10.
		lastVisible = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads more only when scrolling stops with the last visible index equal to page. The
		// request asks for the next pageSize records after the page already loaded.
		if (lastVisible == page && scrollState == SCROLL_STATE_IDLE) {
			footerView.setVisibility(View.VISIBLE);
			// With page 10, the request asks for page "11" and page size "20".
			loadRecords("" + (page + 1), "" + (page + pageSize));
		}
	}

}
