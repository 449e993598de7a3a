/*
 * Shows a paged list of items fetched with PericarpApi.findFl: ten rows first, then more each time
 * scrolling stops at the bottom. Each fetch runs on its own thread, stores the reply in the shared
 * dataArray field and posts message 0 for the first page or 1 for a later one. On the main thread,
 * handleMessage turns each SoapObject child into a string map; it replaces the items list on 0 and
 * appends to it on 1. The canLoadMore flag allows only one later-page request at a time, and
 * tapping a row opens Pericarp_content with that row's pathurl.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.adapter.PericarpAdapter;
import com.main.assistant.service.MiscApi;
import com.main.assistant.service.PericarpApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Pericarp_list extends BaseActivity implements Callback,
		OnClickListener {
	private LinearLayout backLayout;
	private ImageView backButton;
	private TextView titleText;
	private ProgressDialog loadingDialog;
	private Handler handler = new Handler(this);
	private ListView listView;
	/**
	 * Written by worker threads and read by handleMessage after the matching message arrives.
	 */
	private org.ksoap2.serialization.SoapObject dataArray;
	private PericarpAdapter adapter;
	/**
	 * Despite its name, this holds the number of loaded rows: the first reply's child count, then
	 * items.size() after each append.
	 */
	private int currentPage = 1;
	private int lastVisibleIndex;
	/**
	 * Cleared when a next-page request starts and set again only when a non-null next-page reply
	 * arrives, so a null reply stops further paging.
	 */
	private boolean canLoadMore = true;
	private int pageSize = 10;
	private String extraParam = "0";
	private ArrayList<Map<String, String>> items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pericarp_list);
		initViews();

		// 列表点击和滑动监听
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(Pericarp_list.this,
						Pericarp_content.class);
				Bundle bundle = new Bundle();
				// The clicked position indexes items directly, the same list handed to the
				// adapter.
				bundle.putString("pathurl", items.get(position).get("pathurl")
						.toString());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Paging starts only when the list is idle and the bottom row is showing. Example:
				// with 10 rows loaded and rows 4 to 9 visible, lastVisibleIndex is 4 + 6 = 10,
				// which matches currentPage.
				if (lastVisibleIndex == currentPage
						&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					if (canLoadMore) {
						canLoadMore = false;
						// With currentPage 10 and pageSize 10, this passes "11" and "20", the same
						// form as the first call's 1 and 10.
						fetchNextPage(currentPage + 1, currentPage + pageSize,
								extraParam);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 保存最后一个可见Item号
				lastVisibleIndex = firstVisibleItem + visibleItemCount;
			}
		});

		// Asks for the first ten rows with extra parameter "0"; the dialog from initViews stays
		// until handleMessage handles that reply.
		fetchPage(1, pageSize, "0");
	}

	private void initViews() {
		loadingDialog = ProgressDialog
				.show(this, "", "正在加载...", true, false);

		backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
		backButton = (ImageView) findViewById(R.id.topbar_back);
		titleText = (TextView) findViewById(R.id.topbar_title);

		backLayout.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(getResources().getString(R.string.xiao_yuan_tou_tiao));

		listView = (ListView) findViewById(R.id.pericarp_list_lv);
		items = new ArrayList<Map<String, String>>();
		adapter = new PericarpAdapter(this, items);
		listView.setAdapter(adapter);

		backLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);

		// 设置透明的列表选择器
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * fetchPage and fetchNextPage differ only in the message code they post, and that code decides
	 * whether handleMessage replaces or appends.
	 */
	private void fetchPage(final int page, final int pageSize,
			final String extraParam) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				PericarpApi pericarpApi = new PericarpApi();
				dataArray = pericarpApi.findFl(String.valueOf(page),
						String.valueOf(pageSize), extraParam);
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	private void fetchNextPage(final int page, final int pageSize,
			final String extraParam) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				PericarpApi pericarpApi = new PericarpApi();
				dataArray = pericarpApi.findFl(String.valueOf(page),
						String.valueOf(pageSize), extraParam);
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

	@Override
	public boolean handleMessage(Message msg) {
		Map<String, String> item = null;
		MiscApi tool = new MiscApi();
		switch (msg.what) {
		case 0: // 初始化加载
			// The list is cleared even when the reply is null, so a null first reply shows an
			// empty list.
			items.clear();
			if (dataArray != null) {
				for (int i = 0; i < dataArray.getPropertyCount(); i++) {
					item = new HashMap<String, String>();
					org.ksoap2.serialization.SoapObject jsonNode = (org.ksoap2.serialization.SoapObject) dataArray.getProperty(i);
					item.put("id", jsonNode.getProperty("id").toString());
					item.put("class_name", jsonNode.getProperty("class_name").toString());
					// Only the first page shortens tm to 15 with abbreviate; later pages keep the
					// full text.
					item.put("tm", tool.abbreviate(jsonNode.getProperty("tm").toString(), 15));
					item.put("photo", jsonNode.getProperty("photo").toString());
					item.put("pathurl", jsonNode.getProperty("pathurl").toString());
					item.put("riqi", jsonNode.getProperty("riqi").toString());
					items.add(item);
				}
				// The reply's child count equals items.size() here because the list was cleared
				// just before.
				currentPage = dataArray.getPropertyCount();
			}
			adapter.notifyDataSetChanged();
			// Only this case closes the dialog; a later page shows none.
			loadingDialog.dismiss();
			break;
		case 1: // 加载下一页
			if (dataArray != null) {
				for (int i = 0; i < dataArray.getPropertyCount(); i++) {
					item = new HashMap<String, String>();
					org.ksoap2.serialization.SoapObject jsonNode = (org.ksoap2.serialization.SoapObject) dataArray.getProperty(i);
					item.put("id", jsonNode.getProperty("id").toString());
					item.put("class_name", jsonNode.getProperty("class_name").toString());
					item.put("tm", jsonNode.getProperty("tm").toString());
					item.put("photo", jsonNode.getProperty("photo").toString());
					item.put("pathurl", jsonNode.getProperty("pathurl").toString());
					item.put("riqi", jsonNode.getProperty("riqi").toString());
					items.add(item);
				}
				canLoadMore = true;
				currentPage = items.size();
				adapter.notifyDataSetChanged();
			}
		// Case 1 has no break and falls into default, which only breaks.
		default:
			break;
		}
		// Returning false also runs the plain Handler's empty handleMessage.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back_lay:
		case R.id.topbar_back:
			finish();
			break;
		}
	}
}
