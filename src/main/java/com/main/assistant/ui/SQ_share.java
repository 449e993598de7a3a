/*
 * Shows a paged grid of shared articles for the board passed in the intent, with a left drawer of
 * categories that filters the grid. Requests run on background threads that store the reply in the
 * shared response field and post message 0 (replace the list) or 1 (append a page) to a Handler,
 * whose handleMessage turns the reply rows into maps for the adapter. Scrolling to rest asks for
 * the next page while the last page was full and hasMore allows it. Tapping a cell opens
 * SQ_share_content with that row's id, read flag, page URL, title and photo.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.adapter.ShareListAdapter;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.MiscApi;
import com.main.assistant.service.ShareApi;
import com.main.assistant.tools.AppUtils;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 分享列表界面
 */

public class SQ_share extends BaseActivity implements
		Handler.Callback, OnClickListener, OnScrollListener,
		OnItemClickListener {

	/**
	 * Board id from the "sq_b_id" extra; it is sent with every page request.
	 */
	private String boardId;
	private ProgressDialog progressDialog;
	private Handler handler;
	private ImageView topbarBackButton;
	private LinearLayout topbarBackLayout;
	private Button topbarFunctionButton;
	private LinearLayout topbarFunctionLayout;
	private TextView titleView;
	/**
	 * Written by a worker thread just before it posts its message and read by handleMessage, so
	 * each message consumes whatever reply was stored last.
	 */
	private SoapObject response;
	private GridView gridView;
	private ArrayList<Map<String, String>> items;
	private ShareListAdapter adapter;
	private String logTag = "SQ_share";
	/**
	 * Row count used both to test whether the last page was full and to compute where the next
	 * page starts; initViews seeds it with pageSize.
	 */
	private int loadedCount;
	private int lastVisibleIndex;
	private DrawerLayout drawerLayout = null;
	private ListView classListView;
	private ArrayList<String> classNames = new ArrayList<String>();
	private ArrayList<Map<String, String>> classItems;
	private ArrayAdapter<String> classAdapter;

	private int pageSize = 8; // 每次加载的条数
	/**
	 * Category sent with every request; an empty string is used for the first drawer entry and for
	 * the initial load.
	 */
	private String currentClass = "";
	private boolean hasMore = true;

	public SQ_share() {
		// The Handler is bound to the looper of the thread that constructs the activity, so the
		// worker threads' messages are processed on the UI thread.
		handler = new Handler(this);
	}

	@Override
	public boolean handleMessage(Message msg) {

		MiscApi misc = new MiscApi();

		switch (msg.what) {

		case 0:

			// Message 0 replaces the list, so rows from a previously selected category never stay
			// mixed with the new ones.
			items.clear();
			if (response != null) {

				for (int i = 0; i < response.getPropertyCount(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					SoapObject data = (SoapObject) response.getProperty(i);
					map.put("id", data.getProperty("id").toString());
					map.put("b_id", data.getProperty("b_id").toString());
					map.put("class_id", data.getProperty("class_id").toString());
					// The title is passed through abbreviate with a limit of 15 before it is
					// stored, and this stored form is what the item click sends as "title".
					map.put("tm", misc.abbreviate(data.getProperty("tm").toString(), 15));
					map.put("nr", data.getProperty("nr").toString());
					map.put("photo", data.getProperty("photo").toString());
					map.put("riqi", data.getProperty("riqi").toString());
					map.put("rownumber", data.getProperty("rownumber").toString());
					map.put("isRead", data.getProperty("isRead").toString());
					map.put("pathurl", data.getProperty("pathurl").toString()); // 网页地址
					Log.e(logTag, "pathurl:update数据：" + data.getProperty("pathurl").toString());
					items.add(map);
				}
				// Only a non-null reply updates the count; after a failed request the previous
				// value stays.
				loadedCount = response.getPropertyCount();
			}

			// A new adapter is built for every full reload; case 1 relies on this adapter already
			// existing.
			adapter = new ShareListAdapter(this, items);
			gridView.setAdapter(adapter);
			hideProgress();
			// Closed here because choosing a category in the drawer ends in this same message.
			drawerLayout.closeDrawers();
			break;

		case 1: // 加载更多！

			if (response != null) {

				for (int i = 0; i < response.getPropertyCount(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					SoapObject data = (SoapObject) response.getProperty(i);
					map.put("id", data.getProperty("id").toString());
					map.put("b_id", data.getProperty("b_id").toString());
					map.put("class_id", data.getProperty("class_id").toString());
					map.put("tm", misc.abbreviate(data.getProperty("tm").toString(), 15));
					map.put("nr", data.getProperty("nr").toString());
					map.put("photo", data.getProperty("photo").toString());
					map.put("riqi", data.getProperty("riqi").toString());
					map.put("rownumber", data.getProperty("rownumber").toString());
					map.put("isRead", data.getProperty("isRead").toString());
					map.put("pathurl", data.getProperty("pathurl").toString()); // 网页地址
					Log.e(logTag, "pathurl:load数据：" + data.getProperty("pathurl").toString());
					items.add(map);
				}
				// Paging resumes after a full page or a failed request. For example, 8 + 8 = 16 re-enables
				// hasMore, while 8 + 5 = 13 leaves it false, so no further load is attempted.
				loadedCount = items.size();
				if (loadedCount % pageSize == 0) {
					hasMore = true;
				}
			} else {
				hasMore = true;
			}

			// Rows were appended to the list the adapter already holds, so a change notification
			// is enough and the scroll position is kept.
			adapter.notifyDataSetChanged();
			break;

		}

		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sq_share);

		showProgress();
		boardId = getIntent().getStringExtra("sq_b_id");
		initViews();

		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
									int position, long rowId) {
				Intent intent = new Intent(SQ_share.this,
						SQ_share_content.class);
				// The position indexes items directly because the grid's adapter was built over
				// this same list.
				Map<String, String> dataset = items.get(position);
				intent.putExtra("id", dataset.get("id"));
				intent.putExtra("isRead", dataset.get("isRead"));
				intent.putExtra("pathurl", dataset.get("pathurl"));
				intent.putExtra("title", dataset.get("tm"));
				intent.putExtra("img", dataset.get("photo"));
				startActivity(intent);
			}
		});

		gridView.setOnScrollListener(this);

		// First load: page 1 with an empty category, answered by message 0.
		loadPage(1, pageSize, "");

		classListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long rowId) {

				showProgress();

				Map<String, String> dataset = classItems.get(position);

				// The first drawer entry sends an empty category, like the initial load; every
				// other entry sends its display text as the category.
				if (position == 0) {
					currentClass = "";
				} else {
					currentClass = dataset.get("class");
				}

				// Re-enabled so paging can resume in the new category even if the previous one had
				// run out.
				hasMore = true;
				loadPage(1, pageSize, currentClass);
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void initViews() {
		topbarBackLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
		topbarBackButton = (ImageView) findViewById(R.id.topbar_back);
		topbarFunctionLayout = (LinearLayout) findViewById(R.id.topbar_function_lay);
		topbarFunctionButton = (Button) findViewById(R.id.topbar_function);
		titleView = (TextView) findViewById(R.id.topbar_title);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		classListView = (ListView) findViewById(R.id.sqShare_ct_list);
		gridView = (GridView) findViewById(R.id.gridview);
		items = new ArrayList<Map<String, String>>(); // 放主页文章的列表

		classItems = new ArrayList<Map<String,String>>(); 	// 方分类的列表

		topbarBackLayout.setVisibility(View.VISIBLE);
		topbarBackButton.setVisibility(View.VISIBLE);
		topbarFunctionLayout.setVisibility(View.VISIBLE);
		topbarFunctionButton.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		topbarFunctionButton.setText(getResources().getString(R.string.fen_lei));
		String titleName = getIntent().getStringExtra("title");
		titleView.setText(titleName);

		// 初始化左侧边栏view
		initClassList();

		topbarBackLayout.setOnClickListener(this);
		topbarBackButton.setOnClickListener(this);
		topbarFunctionLayout.setOnClickListener(this);
		topbarFunctionButton.setOnClickListener(this);

		// Seeding with pageSize makes the full-page test pass (8 % 8 == 0) until message 0
		// replaces it with the real count.
		loadedCount = pageSize;

		//解决GridView拉动的时候发出颜色的问题：解决方法是添加
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * Builds the drawer entries from the share_type string array; classItems and classNames are
	 * filled in the same order, so a clicked position indexes both.
	 */
	private void initClassList() {
		String[] classStrings = getResources().getStringArray(
				R.array.share_type);

		classNames.clear();
		classItems.clear();
		for (int i = 0; i < classStrings.length; i++) {
			Map<String, String> classDataset = new HashMap<String, String>();
			if (i > 1) {
				classDataset.put("id", "" + (i + 1));
			} else {
				classDataset.put("id", "" + i);
			}
			classDataset.put("id", "" + i);
			classDataset.put("class", classStrings[i]);
			classItems.add(classDataset); 				// 方分类的列表
			classNames.add(classStrings[i]);
		}

		classAdapter = new ArrayAdapter<String>(this,
				R.layout.config_item10, R.id.item_t, classNames);
		classListView.setAdapter(classAdapter);
	}

	/**
	 * Runs the request off the UI thread and lets message 0 apply the reply; without network it
	 * shows a toast and hides the progress dialog, since no message will arrive to hide it.
	 */
	private void loadPage(final int currentPage, final int pageSize,
			final String class_id) {
		if (AppUtils.isNetworkAvailable()) {

			new Thread(new Runnable() {

				@Override
				public void run() {
					String id = SessionPrefs.getId(SQ_share.this);
					ShareApi api = new ShareApi();
					response = api.findFlWithCid(String.valueOf(currentPage),
							String.valueOf(pageSize), class_id, boardId, id);

					handler.sendEmptyMessage(0);
				}
			}).start();
		} else {
			Toast.makeText(getApplicationContext(), "当前网络不可用",
					Toast.LENGTH_SHORT).show();
			hideProgress();
		}
	}

	// 加载更多的
	private void loadMore(final int begin, final int end, final String class_id) {
		// Same pattern as loadPage but answered by message 1, which appends; it does not hide the
		// progress dialog when the network is down because none is shown for paging.
		if (AppUtils.isNetworkAvailable()) {

			new Thread(new Runnable() {

				@Override
				public void run() {
					String id = SessionPrefs.getId(SQ_share.this);
					ShareApi api = new ShareApi();

					// begin and end are passed as the first two request arguments where loadPage
					// passes the page number and page size.
					response = api.findFlWithCid(String.valueOf(begin),
							String.valueOf(end), class_id, boardId, id);

					if (response == null) {

					}

					handler.sendEmptyMessage(1); // 加载更多
				}
			}).start();
		} else {
			Toast.makeText(getApplicationContext(), "当前网络不可用",
					Toast.LENGTH_SHORT).show();
			hideProgress();
		}
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Index just past the last visible cell, recomputed on every scroll callback.
		lastVisibleIndex = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {

		// 停止滚动且上一页已满时加载下一页
		if (scrollState == SCROLL_STATE_IDLE && loadedCount % pageSize == 0
				&& hasMore) {

			// hasMore is cleared before the request so that repeated idle events cannot start
			// overlapping loads; message 1 turns it back on after a full page or a failed request.
			hasMore = false;
			// With 16 rows loaded this requests 17 to 24 in the current category.
			loadMore(loadedCount + 1, loadedCount + pageSize, currentClass);
		}
	}


	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {

	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.topbar_back_lay:
		case R.id.topbar_back:
			finish();
			break;

		case R.id.topbar_function_lay:
		case R.id.topbar_function:
			// The function button in the top bar opens the category drawer.
			drawerLayout.openDrawer(Gravity.LEFT);
			break;
		default:
			break;
		}
	}

	private void showProgress() {
		// Reuses an existing dialog so repeated calls never stack dialogs; it is indeterminate and
		// cannot be cancelled by the user.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, "", "正在加载...", true,
					false);
		}
	}

	private void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			// Cleared so that the next showProgress creates a fresh dialog.
			progressDialog = null;
		}
	}

}
