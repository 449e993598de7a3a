/*
 * Lists notices for the community id passed as sq_b_id, with the title taken from the shopname
 * extra when present. loadItems fetches one page on a worker thread into the shared dataList
 * field, then posts message 0. handleMessage runs on the main thread, turns each SOAP child into a
 * row map, appends it to items and rebinds the list. A tap opens the row's notice with its id and
 * content. The scroll callbacks ask for further pages when the list rests at its end.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.service.CommunityService;
import com.main.assistant.service.MiscApi;
import com.main.assistant.tools.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class New_information extends BaseActivity implements
		Handler.Callback, View.OnClickListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private ListView listView;
	private ArrayList<Map<String, String>> items;
	private ProgressDialog progressDialog;
	/**
	 * Constructing the Handler with this routes its messages to handleMessage on the main thread.
	 */
	private Handler handler = new Handler(this);
	/**
	 * The worker thread writes this field and handleMessage reads it after message 0, so each load
	 * overwrites the previous page's result.
	 */
	private org.ksoap2.serialization.SoapObject dataList;
	private LinearLayout backLayout;
	private ImageView backIcon;
	private TextView titleText;
	private String sqBId;
	private int totalItems;
	private int pageSize;
	private int lastVisibleItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_information_list);
		initViews();
	}

	private void initViews() {
		// The dialog is shown before the first request. It is indeterminate and cannot be
		// cancelled, so only hideProgress removes it.
		showProgress();
		sqBId = this.getIntent().getExtras().getString("sq_b_id");
		backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
		backIcon = (ImageView) findViewById(R.id.topbar_back);
		titleText = (TextView) findViewById(R.id.topbar_title);
		listView = (ListView) findViewById(R.id.new_information_list);
		items = new ArrayList<Map<String, String>>();
		titleText.setVisibility(View.VISIBLE);
		backLayout.setVisibility(View.VISIBLE);
		backIcon.setVisibility(View.VISIBLE);
		String title = getIntent().getStringExtra("shopname");
		if(title==null){
			titleText.setText("最新消息");
		}else{
			titleText.setText(title);
		}
		
		listView.setOnItemClickListener(this);
		backLayout.setOnClickListener(this);
		backIcon.setOnClickListener(this);
		// The first request asks for page "1" with 20 items.
		loadItems("1","20");
	}

	private void loadItems(final String page,final String pageItems) {
		if (AppUtils.isNetworkAvailable()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					CommunityService communityService = new CommunityService();
					dataList = communityService.findNotice(sqBId, page, pageItems);
					handler.sendEmptyMessage(0);
				}
			}).start();
		}else{
			// Offline, no request is made; the dialog is dismissed right away and a toast is
			// shown.
			Toast.makeText(getApplicationContext(),"当前网络不可用", Toast.LENGTH_SHORT).show();
			hideProgress();
		}
		
	}

	@Override
	public boolean handleMessage(Message msg) {
		MiscApi miscApi = new MiscApi();
		switch (msg.what) {
		case 0:
			// A null result only dismisses the dialog and leaves the list as it was.
			if (dataList == null) {
				hideProgress();
				break;
			}
			for (int i = 0; i < dataList.getPropertyCount(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				org.ksoap2.serialization.SoapObject temNode = (org.ksoap2.serialization.SoapObject) dataList.getProperty(i);
				map.put("id", temNode.getProperty("id").toString());
				// The title shown in the list is shortened by MiscApi.abbreviate with a limit of
				// 14. The full content nr is kept for the detail screen.
				map.put("tm", miscApi.abbreviate(temNode.getProperty("tm").toString(), 14));
				map.put("nr", temNode.getProperty("nr").toString());
				String AddTime = temNode.getProperty("riqi").toString();
				//去掉时间戳后面的毫秒后进行处理
				AddTime = AddTime.substring(0,AddTime.length()-8);
				map.put("riqi", AddTime);
				items.add(map);
			}
			// items is never cleared, so each load appends to it and a new adapter is bound over
			// the whole accumulated list.
			SimpleAdapter adapter = new SimpleAdapter(this, items, R.layout.new_information_list_item,
					new String[] { "tm", "riqi" }, new int[] { R.id.newInformation_name,R.id.newInformation_time });
			listView.setAdapter(adapter);
			//记录总条数以便判断下拉到底和加载是否还有更多
			totalItems = items.size();
			hideProgress();
			break;
		default:
			break;
		}
		// Returning false marks the message as not fully handled by this callback.
		return false;
	}

	private void openItem(int position) {
		// The clicked position indexes items directly, which holds because the adapter is built
		// over that same list in the same order.
		Map<String, String> item = items.get(position);
		Intent intent = new Intent(this, SQ_notice_Content.class);
		intent.putExtra("id", item.get("id"));
		intent.putExtra("nr", item.get("nr"));
		intent.putExtra("isRead", "1");
		startActivity(intent);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back_lay:
		case R.id.topbar_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		openItem(arg2);
	}

	private void showProgress() {
		// The dialog is created only when none exists. hideProgress nulls it, so a later call can
		// create a fresh one.
		if (progressDialog == null)
			progressDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
	}

	private void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		// This is the position just past the last visible row. For example, first 10 with 10
		// visible gives 20.
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//滚动停止且最后一项可见时加载更多
		if (lastVisibleItem == totalItems && scrollState == SCROLL_STATE_IDLE) {
				// With 20 rows loaded, page becomes 21 and the second argument 41, and both are
				// passed as strings.
				int page = (totalItems + 1);
				loadItems(page + "", (page + 20) + "");
		}
	}

}
