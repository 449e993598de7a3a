/*
 * Lists scenic spots near the device's position, with keyword search and scroll-to-load paging.
 * initViews starts a location client, and the first onLocation fix records latitude and longitude,
 * stops the client, and starts both the category load and the first page request. Each load runs a
 * SOAP call on a new thread, stores the SoapObject in resultData or categoryData, then sends an
 * empty message. Its what code picks the branch in handleMessage, which runs on the main thread: 0
 * replaces the list, 1 appends a page and 3 rebuilds the category list. totalCount, loadingMore
 * and the footer row together decide when the scroll listener asks for the next page.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.adapter.ShopListAdapter;
import com.main.assistant.service.MiscApi;
import com.main.assistant.service.ScenicService;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.tools.LocationHelper;
import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Every background request reports back through handleMessage, so list and view changes happen on
 * the main thread.
 */
public class Scenic extends BaseActivity implements Handler.Callback, View.OnClickListener, LocationHelper.LocationCallback {
	/**
	 * Used from a worker thread in loadCategories to fetch the category list.
	 */
	private MiscApi apiHelper = new MiscApi();
	private EditText searchEdit;
	private Button searchButton;
	private ListView listView;
	//列表数据
    private ArrayList<Map<String, String>> items;
    /**
     * Wraps the items list directly, so handleMessage changes items and then calls
     * notifyDataSetChanged.
     */
    private ShopListAdapter listAdapter;
    //下拉栏
    private ListView categoryListView;

    private ArrayAdapter<String> categoryAdapter;
    // 数据回调
 	private Handler handler = new Handler(this);
    /**
     * Written by the worker threads of loadPageRange, loadPageByKeyword and searchScenic, and read
     * in cases 0 and 1 of handleMessage; there is one slot, so a later request replaces an earlier
     * value before its message is handled.
     */
    private SoapObject resultData;
    /**
     * Filled by loadCategories and read in case 3 of handleMessage.
     */
    private SoapObject categoryData;

    /**
     * Backing list for categoryAdapter; case 3 clears and refills it.
     */
    private ArrayList<String> categoryNames = new ArrayList<String>();

	/**
	 * Shared by searchScenic and loadCategories; whichever ran last owns the reference that
	 * dismissProgress closes.
	 */
	private ProgressDialog progressDialog;
	// 纬度
	private double latitude = 0;
	// 经度
	private double longitude = 0;

	// 页面大小
	private int pageSize = 10;
	// 总记录数
	private int totalCount;
	//底部加载更多
	private View footerView;
	/**
	 * Footer rows: the load-more row starts visible and the show-all row starts hidden.
	 */
	private LinearLayout loadMoreLayout;
	//底部显示全部
	private LinearLayout showAllLayout;
	// 最后一个可见条目
	private int lastVisiblePosition;
	// 是否正在加载下一页
	private boolean loadingMore;
	// 标题返回区域
	private LinearLayout topbarBackLayout;
	// 标题返回
	private ImageView topbarBack;
	// 标题文字
	private TextView topbarTitle;

	/**
	 * The scroll listener loads the next page only while this is null or the empty literal.
	 */
	String searchKeyword;

	String cachedText;

	/**
	 * The list stays empty until the first location fix, because the first page request is started
	 * from onLocation, not from here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenic);
		initViews();

		listView.setOnItemClickListener(
				//点击进入详情页面
				new AdapterView.OnItemClickListener(){
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						//获得选中项的HashMap对象
						openDetail(position);
					}
				});
		// Scroll-to-load: onScroll records the last visible row, and the idle-state check below
		// compares it with totalCount.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			/**
			 * 滚动状态改变时调用
			 */
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (searchKeyword == null || searchKeyword == "" ) {
					// The footer row sits at index items.size(), so this fires when the footer is
					// the last visible row. Example: after a first page of 10, totalCount is 10,
					// the footer is row 10, and rows 11 to 20 are requested.
					if (lastVisiblePosition == totalCount
							&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !loadingMore) {
						footerView.setVisibility(View.VISIBLE);
						// Passes searchText so paging continues the last search; before any search
						// it is the empty string.
						loadPageByKeyword(totalCount + 1, totalCount + pageSize,searchText);
					}
				}
			}
			/**
			 * 滚动时一直回调，直到停止滚动时才停止回调。
			 */
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 计算最后可见条目的索引
				lastVisiblePosition = firstVisibleItem + visibleItemCount - 1;
			}
		});
	}
	/**
	 * Sets totalCount to pageSize, so the first request from onLocation asks for rows 1 to 10.
	 */
	void initViews(){
		categoryListView = (ListView)findViewById(R.id.ct_list);
		items = new ArrayList<Map<String,String>>();
		totalCount = pageSize;
		// 找到列表视图
		listView = (ListView) findViewById(android.R.id.list);

		// Inflated with no parent; the footer's layout params come from the ListView once it is
		// added.
		footerView = getLayoutInflater().inflate(R.layout.load, null);
		loadMoreLayout = (LinearLayout) footerView.findViewById(R.id.ll_moreView_load);
		// 默认显示加载更多
		loadMoreLayout.setVisibility(View.VISIBLE);
		showAllLayout = (LinearLayout) footerView.findViewById(R.id.ll_moreView_showAll);
		// 默认隐藏显示全部
		showAllLayout.setVisibility(View.GONE);
		// The footer is added before setAdapter, an order that older Android versions require for
		// footers to show.
		listView.addFooterView(footerView);
		// 将数据适配到列表视图上
		listAdapter = new ShopListAdapter(this, items);
		listView.setAdapter(listAdapter);
		searchButton = (Button) findViewById(R.id.btn_scenic_search);
		searchEdit = (EditText) findViewById(R.id.et_scenic_name);
		topbarBackLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
		topbarBackLayout.setVisibility(View.VISIBLE);
		topbarBack = (ImageView) findViewById(R.id.topbar_back);
		topbarBack.setVisibility(View.VISIBLE);
		topbarTitle = (TextView) findViewById(R.id.topbar_title);
		topbarTitle.setVisibility(View.VISIBLE);
		topbarTitle.setText(getResources().getString(R.string.lv_you_ji_yi));

		topbarBackLayout.setOnClickListener(this);
		topbarBack.setOnClickListener(this);

		searchButton.setOnClickListener(this);
		//开启定位
		locationClient = new LocationHelper(this, null);
		locationClient.initClient(0, 1000, true);
		locationClient.start();
		locationClient.setCallback(this);
	}

	/**
	 * Opens the detail screen with the row's id and its shortened name. Taps on the footer row,
	 * whose position equals items.size(), are ignored by the size check.
	 */
	private void openDetail(int position)
	{
    	Intent intent = new Intent(this, Scenic_detailed.class);
    	Bundle bundle = new Bundle();
    	if (position >= items.size()) {
    		return;
    	}
    	Map<String, String> map = items.get(position);
    	bundle.putString("id", map.get("id").toString());
    	bundle.putString("shopname", map.get("shopname").toString());
    	intent.putExtras(bundle);
    	startActivity(intent);
	}
	/**
	 * 加载景点列表
	 * @param start
	 * @param end
	 */
	private void loadPageRange(final int start, final int end) {
		if (AppUtils.isNetworkAvailable()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 加载景点
					ScenicService scenicService = new ScenicService();
					resultData = scenicService.findBlur(
							String.valueOf(start),
							String.valueOf(end), "",
							String.valueOf(latitude),
							String.valueOf(longitude), "5000");
					handler.sendEmptyMessage(0);
				}
			}).start();
		} else {
			Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	private void loadPageByKeyword(final int start, final int end, final String keyword) {
		// Reloads with an empty keyword and the current coordinates; message 0 makes handleMessage
		// replace the whole list.
		if (AppUtils.isNetworkAvailable()) {
			// Set only when a request really starts, so an offline attempt leaves loadingMore
			// false and a later idle scroll can try again.
			loadingMore = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 加载景点
					ScenicService scenicService = new ScenicService();
					resultData = scenicService.findBlur(
							String.valueOf(start),
							String.valueOf(end),
							keyword,
							String.valueOf(latitude),
							String.valueOf(longitude), "5000");
					// Message 1 appends to the list instead of replacing it.
					handler.sendEmptyMessage(1);
				}
			}).start();
		} else {
			Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Last non-blank query from the search box; it is used as the keyword for scroll paging.
	 */
	private String searchText = "";
	/**
	 * Shows a non-cancelable dialog and asks for rows start to end with the keyword and a last
	 * argument of "0", where the other loaders pass "5000"; message 0 replaces the list and closes
	 * the dialog.
	 */
	private void searchScenic(final int start, final int end, final String keyword) {
		// 按关键字搜索
		if (AppUtils.isNetworkAvailable()) {
			progressDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 加载景点
					ScenicService scenicService = new ScenicService();
					resultData = scenicService.findBlur(
							String.valueOf(start),
			   				String.valueOf(end),
			   				keyword,
			   				String.valueOf(latitude),
			   				String.valueOf(longitude),
			   				"0");
					handler.sendEmptyMessage(0);
				}
			}).start();
		} else {
			Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获得景点大类集合
	 */
	private void loadCategories() {
		// The dialog opens before the network check, so the offline branch must close it. Case 3
		// does not close it; when called from onLocation, it is closed by dismissProgress in case
		// 0 after the first page arrives.
		progressDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
		if (AppUtils.isNetworkAvailable()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 加载大类
					// 调用接口
					categoryData = apiHelper.findBigCateList();
					handler.sendEmptyMessage(3);
				}
			}).start();
		} else {
			Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
			dismissProgress();
		}
	}

	/**
	 * Checks isShowing first, so calling it again after the dialog has closed does nothing; the
	 * field is not cleared.
	 */
	private void dismissProgress() {
		// 关闭进度框
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
    private LocationHelper locationClient;
	/**
	 * The handler was created on the main thread with this callback, so every case here runs on
	 * the UI thread after the worker has written its result field.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		MiscApi miscHelper = new MiscApi();

		switch (msg.what) {
		case 0:
			// The list is cleared before the null check, so a failed request leaves it empty.
			// totalCount becomes the number of returned rows: with 7 results the footer is row 7
			// and the next scroll load asks for rows 8 to 17.
			items.clear();
			if (resultData != null) {
				totalCount = resultData.getPropertyCount();
				for (int i = 0; i < resultData.getPropertyCount(); i++) {
					Map<String, String> map =new HashMap<String, String>();
    				SoapObject map_obj = (SoapObject) resultData.getProperty(i);
        			map.put("id", map_obj.getProperty("id").toString());
        			map.put("photo",map_obj.getProperty("photo").toString());
        			map.put("phone", AppUtils.valueOrDefault(map_obj.getProperty("phone").toString(), null));
					// 缩略景点名称
					map.put("shopname", miscHelper.abbreviate(
							AppUtils.valueOrDefault(map_obj
									.getProperty("vname").toString(), null), 14));
					// Opening hours are cut to 12 characters; the name above is cut to 14 here and
					// to 15 in case 1.
					map.put("OpenHours",  miscHelper.abbreviate(
							AppUtils.valueOrDefault(map_obj
									.getProperty("OpenHours").toString(), null), 12));
					map.put("address", AppUtils.valueOrDefault(map_obj.getProperty("address").toString(), null));
					map.put("city", AppUtils.valueOrDefault(map_obj.getProperty("city").toString(), null));
					map.put("price", AppUtils.valueOrDefault(map_obj.getProperty("price").toString(), null));
					// 将获得的距离单位设置成米
					map.put("distance",
							(AppUtils
									.valueOrDefault(map_obj.getProperty("distance")
											.toString(), null)) + "米");
        			items.add(map);
				}
			}
			listAdapter.notifyDataSetChanged();
			dismissProgress();
			break;
		// Appends the next page. totalCount is updated only when data arrived, but the footer is
		// hidden and loadingMore cleared either way.
		case 1: // 上拉加载更多时
			if (resultData != null) {
				for (int i = 0; i < resultData.getPropertyCount(); i++) {
					// 构造数据
					Map<String, String> map = new HashMap<String, String>();
					SoapObject map_obj = (SoapObject) resultData.getProperty(i);
					map.put("id", miscHelper.abbreviate(map_obj.getProperty("id").toString(), 15));
					map.put("photo", map_obj.getProperty("photo").toString());
					map.put("phone", miscHelper.abbreviate(AppUtils.valueOrDefault(map_obj
							.getProperty("phone").toString(), null), 15));
					// 缩略景点名称
					map.put("shopname", miscHelper.abbreviate(AppUtils
							.valueOrDefault(map_obj.getProperty("vname").toString(),
									null), 15));
					map.put("OpenHours",  miscHelper.abbreviate(
							AppUtils.valueOrDefault(map_obj
									.getProperty("OpenHours").toString(), null), 12));
					map.put("address", AppUtils.valueOrDefault(map_obj
							.getProperty("address").toString(), null));
					map.put("city", AppUtils.valueOrDefault(map_obj
							.getProperty("city").toString(), null));
					map.put("price", AppUtils.valueOrDefault(map_obj
							.getProperty("price").toString(), null));
					map.put("distance", AppUtils.valueOrDefault(map_obj
							.getProperty("distance").toString(), null)
							+ "米");
					// 添加到列表数据集
					items.add(map);
				}
				// Example: 10 existing rows plus 10 new gives 20, so the next trigger at footer
				// row 20 requests rows 21 to 30.
				totalCount = items.size();
			}
			listAdapter.notifyDataSetChanged();
			// 去除数据加载中
			footerView.setVisibility(View.GONE);
			// Clearing the flag lets the next idle scroll at the footer start another page.
			loadingMore = false;
			break;
		case 3:
			// 清空列表
			categoryNames.clear();
			if (categoryData != null) {
				for (int i = 0; i < categoryData.getPropertyCount(); i++) {
					// 添加到列表数据集
					String categoryName = ((SoapObject) categoryData.getProperty(i))
							.getProperty("cname").toString();
					categoryNames.add(categoryName);
				}
			}
			// A new adapter is built on each category load, over the shared categoryNames list.
			categoryAdapter = new ArrayAdapter<String>(this, com.main.assistant.R.layout.config_item2, R.id.item_t, categoryNames);
			categoryListView.setAdapter(categoryAdapter);
			break;
		}
		return false;
	}
	/**
	 * The back layout and back image fall through to the same finish() call.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_scenic_search:
			String sn = searchEdit.getText().toString();
			// Only non-blank input starts a search; the untrimmed text is both stored and sent.
			if (sn != null && !sn.trim().isEmpty()) {
				searchText = sn;
				// Asks for rows 1 to 20, twice the page size; totalCount then follows the number
				// of rows returned.
				searchScenic(1, 20, sn);
			} else {
				// The toast shows the entered text, which here is empty or only whitespace.
				Toast.makeText(getApplicationContext(), sn, Toast.LENGTH_SHORT).show();
			}
			break;
		//标题返回区域
		case R.id.topbar_back_lay:
			//标题返回
		case R.id.topbar_back:
	finish();
			break;
		}
	}
	/**
	 * Handles the first fix: stores coordinates for all later requests, starts both loads, then
	 * stops the client. totalCount is still pageSize here, so rows 1 to 10 are requested.
	 */
	@Override
	public void onLocation(BDLocation location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		//加载大类
		loadCategories();
		// 调用接口
		loadPageRange(1, totalCount);
		locationClient.stop();
	}

	/**
	 * Drops messages already queued on the handler and closes any open dialog before stopping
	 * location updates.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 注销消息回调
		handler.removeCallbacksAndMessages(null);
		// 关闭进度框
		dismissProgress();
		locationClient.stop();
	}
}
