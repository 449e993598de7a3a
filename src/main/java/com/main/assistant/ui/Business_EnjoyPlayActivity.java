/*
 * Shows a paged list of nearby leisure shops fetched over SOAP, with area and category filters in
 * a side drawer and a keyword search dialog. Loading starts from the first usable location fix:
 * onLocation stores the coordinates and calls loadInitialData, which issues requestData for the
 * shop list, the areas, the categories and the fixed smart-filter list. Each requestData case runs
 * on a new thread, stores its reply in a field and posts a message number that handleMessage reads
 * on the UI thread to fill a list. Filter picks, scrolling to the footer and the search dialog all
 * set the paging and filter fields and then render through message 0.
 */
package com.main.assistant.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.main.assistant.adapter.ImageListAdapter;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.BusinessService;
import com.main.assistant.service.MiscApi;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.tools.LocationHelper;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Business_EnjoyPlayActivity extends BaseActivity
		implements Handler.Callback, View.OnClickListener, LocationHelper.LocationCallback {

	/**
	 * Sent to the server as the big category of every shop query, and used to keep only matching
	 * rows when the category list is built.
	 */
	private static final String LEISURE_CATEGORY = "休闲娱乐";
	private static final int PAGE_SIZE = 10;

	private LocationHelper locationHelper;
	private double latitude, longitude;
	private ProgressDialog loadingDialog;
	private ListView shopListView;
	/**
	 * Entry count of the latest shop reply only, not a running total; the scroll listener reads it
	 * to tell whether the last reply was a full page.
	 */
	private int totalCount;
	/**
	 * Adapter position of the last visible row, set by onScroll; the footer row sits at position
	 * shopItems.size().
	 */
	private int lastVisibleItem;
	private LinearLayout loadMoreLayout;
	private LinearLayout showAllLayout;
	private View footerView;
	private String cityName, cityCode;
	private MiscApi shopDataService;
	private String[] tabTitles;
	private ArrayList<Map<String, String>> pendingShopItems;
	private Handler messageHandler;

	private ArrayAdapter<String> areaAdapter;
	private ArrayList<String> areaNames;
	private ListView areaListView;
	private ArrayList<String> capacityNames;
	private ListView capacityListView;
	private ArrayAdapter<String> capacityAdapter;
	private String searchKeyword;
	private SoapObject searchResult;
	private HashMap<String, String> shopItem;
	private ArrayList<Map<String, String>> shopItems;
	private String selectedArea;
	/**
	 * Written by the worker threads of requestData cases 0 and 5 and read by handleMessage case 0
	 * on the UI thread.
	 */
	private SoapObject shopResult;
	private String selectedPlay;
	private ArrayList<String> playNames;
	private ListView playListView;
	private ArrayAdapter<String> playAdapter;
	private String searchRadius;
	private int pageIndex;
	private int pageSize;
	private ImageListAdapter shopAdapter;
	/**
	 * True makes message 0 clear the list before adding the reply; false appends, which is how
	 * scroll paging grows the list.
	 */
	private boolean replaceList;
	private TextView areaFilterLabel;
	private TextView playFilterLabel;
	private TextView capacityFilterLabel;
	private LinearLayout capacityFilterLayout;
	private LinearLayout playFilterLayout;
	private LinearLayout areaFilterLayout;
	private LinearLayout topbarFunctionLayout;
	private Button topbarFunctionButton;
	private LinearLayout topbarBackLayout;
	private SoapObject categoryResult;
	private ImageView topbarBackIcon;
	private TextView topbarTitle;
	private DrawerLayout drawerLayout;
	private SoapObject areaResult;
	private String userCityCode;
	private String regionCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.b_enjoy_play_activity);
		// Created on the UI thread in onCreate, so messages posted from worker threads are handled
		// on that thread.
		messageHandler = new Handler(this);
		searchRadius = "3000";
		pageIndex = 1;
		pageSize = PAGE_SIZE;
		selectedArea = "和平区"; // 选择的区域名称，默认为"和平区"
		selectedPlay = "全部"; // 选择的"休闲娱乐"分类名称，默认为"全部"休闲娱乐
		shopDataService = new MiscApi();
		replaceList = true;
		// cityCode comes from getLocationCityName and is sent with shop queries; cityName comes
		// from getLocationCityId and is later passed to loadAreas as the area id.
		cityCode = SessionPrefs.getLocationCityName(this);
		cityName = SessionPrefs.getLocationCityId(this);

		// No data is requested here; the first request waits for onLocation.
		initViews();
	}

	/**
	 * Called from onLocation once a first fix arrives; flag 4 makes no network call but still
	 * needs the network check to pass.
	 */
	private void loadInitialData() {
		requestData(0, null);
		loadAreas(cityName);
		requestData(3, null);
		requestData(4, null);
	}

	/**
	 * 初始化界面元素
	 */
	private void initViews() {
		userCityCode = SessionPrefs.getId(this);

		drawerLayout = (DrawerLayout) findViewById(R.id.enjoy_play_drawer_layout);
		areaListView = (ListView) findViewById(R.id.lv_p_area);
		playListView = (ListView) findViewById(R.id.lv_p_play);
		capacityListView = (ListView) findViewById(R.id.lv_p_capa);

		// 实例化该过滤列表
		areaNames = new ArrayList<String>();
		playNames = new ArrayList<String>();
		capacityNames = new ArrayList<String>();

		// 定位附近商户
		locationHelper = new LocationHelper(this, null);
		locationHelper.initClient(0, 1000, true);
		locationHelper.start();
		locationHelper.setCallback(this);

		// Stays up until the first shop reply is handled or a request finds no network.
		loadingDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
		shopListView = (ListView) findViewById(R.id.lv_enjoy_food);
		shopItems = new ArrayList<Map<String, String>>();

		// 初始化页头,显示topbar
		topbarBackLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
		topbarBackIcon = (ImageView) findViewById(R.id.topbar_back);
		topbarBackLayout.setVisibility(View.VISIBLE);
		topbarTitle = (TextView) findViewById(R.id.topbar_title);
		topbarTitle.setVisibility(View.VISIBLE);
		topbarTitle.setText(getResources().getString(R.string.xiu_xian_yu_le));
		topbarFunctionLayout = (LinearLayout) findViewById(R.id.topbar_function_lay);
		topbarFunctionLayout.setVisibility(View.VISIBLE);
		topbarFunctionButton = (Button) findViewById(R.id.topbar_function);
		topbarFunctionButton.setText(getResources().getString(R.string.search_header));

		areaFilterLayout = (LinearLayout) findViewById(R.id.fj_b);
		areaFilterLabel = (TextView) findViewById(R.id.fj_l);
		playFilterLayout = (LinearLayout) findViewById(R.id.fl_b);
		playFilterLabel = (TextView) findViewById(R.id.fl_l);
		capacityFilterLayout = (LinearLayout) findViewById(R.id.zn_b);
		capacityFilterLabel = (TextView) findViewById(R.id.zn_l);

		// 試圖加載一個加載提示視圖
		footerView = getLayoutInflater().inflate(R.layout.load, null);
		loadMoreLayout = (LinearLayout) footerView.findViewById(R.id.ll_moreView_load);
		loadMoreLayout.setVisibility(View.VISIBLE);
		showAllLayout = (LinearLayout) footerView.findViewById(R.id.ll_moreView_showAll);
		showAllLayout.setVisibility(View.GONE);
		// The footer is added before setAdapter, which older Android versions require, and it
		// occupies the position just after the last shop.
		shopListView.addFooterView(footerView);
		shopAdapter = new ImageListAdapter(this, shopItems);
		shopListView.setAdapter(shopAdapter);

		// ListView滚动监听器
		shopListView.setOnScrollListener(new ScrollLoadListener());

		// 设置监听
		shopListView.setOnItemClickListener(new ItemClickListener(0));
		areaListView.setOnItemClickListener(new ItemClickListener(2));
		playListView.setOnItemClickListener(new ItemClickListener(3));

		topbarBackLayout.setOnClickListener(this);
		topbarBackIcon.setOnClickListener(this);
		topbarFunctionLayout.setOnClickListener(this);
		topbarFunctionButton.setOnClickListener(this);
		areaFilterLayout.setOnClickListener(this);
		playFilterLabel.setOnClickListener(this);
		playFilterLayout.setOnClickListener(this);
		playFilterLabel.setOnClickListener(this);
		capacityFilterLayout.setOnClickListener(this);
		capacityFilterLabel.setOnClickListener(this);
	}

	/**
	 * 打开筛选抽屉并隐藏所有筛选列表
	 */
	private void showFilterDrawer() {
		// All three lists are hidden first so the caller can make exactly one of them visible.
		drawerLayout.openDrawer(Gravity.LEFT);

		areaListView.setVisibility(View.GONE);
		playListView.setVisibility(View.GONE);
		capacityListView.setVisibility(View.GONE);
	}

	/**
	 * The flag picks the request: 0 shop page, 2 areas, 3 categories, 4 smart list, 5 keyword
	 * search; areaId is read only by case 2.
	 */
	private void requestData(final int flag, final String areaId) {
		switch (flag) {
		case 0:
			if (AppUtils.isNetworkAvailable()) {
				if (loadingDialog == null) {
					loadingDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						BusinessService shopdatas = new BusinessService();
						// Sends the paging fields, selected area and category, coordinates, the
						// radius set in onCreate and cityCode, all as strings.
						shopResult = shopdatas.findPlayRecommendations(String.valueOf(pageIndex),
								String.valueOf(pageSize), selectedArea, LEISURE_CATEGORY, selectedPlay,
								String.valueOf(latitude), String.valueOf(longitude), searchRadius, cityCode);
						// Posted even when the reply is null; handleMessage case 0 handles that.
						messageHandler.sendEmptyMessage(0);
					}
				}).start();
			} else {
				Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
				dismissProgress();
			}
			break;
		case 2:// 下载商户列表的商圈名字
			if (AppUtils.isNetworkAvailable()) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// areaId arrives as cityName through loadAreas.
						areaResult = shopDataService.findAreaList(areaId);
						messageHandler.sendEmptyMessage(2);
					}
				}).start();
			} else {
				Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
				dismissProgress();
			}
			break;
		// 下载商户列表的"休闲娱乐"分类名字
		case 3:
			if (AppUtils.isNetworkAvailable()) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						categoryResult = shopDataService.findAllCateList();
						messageHandler.sendEmptyMessage(3);
					}
				}).start();
			} else {
				Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
				dismissProgress();
			}
			break;
		// 初始化智能筛选列表
		case 4:
			if (AppUtils.isNetworkAvailable()) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// No service call; the message only makes handleMessage fill the fixed
						// smart-filter entries.
						messageHandler.sendEmptyMessage(4);
					}
				}).start();
			} else {
				Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
				dismissProgress();
			}
			break;
		// 模糊搜索
		case 5:
			if (AppUtils.isNetworkAvailable()) {
				if (loadingDialog == null) {
					loadingDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						BusinessService shopdatas = new BusinessService();
						// 获取模糊查询的商户信息
						shopResult = shopdatas.findPlayBlur("1", "20", searchKeyword, String.valueOf(latitude),
								String.valueOf(longitude), "0", cityCode);
						// Reuses message 0 so search results are rendered like the shop list; the
						// dialog has already set replaceList to true.
						messageHandler.sendEmptyMessage(0);
					}
				}).start();
			} else {
				Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
				dismissProgress();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Each filter is reachable through both its layout and its label id; showFilterDrawer
		// hides all lists before the chosen one is shown.
		switch (v.getId()) {
		case R.id.fj_b:
		case R.id.fj_l:// 附近
			showFilterDrawer();
			areaListView.setVisibility(View.VISIBLE);
			break;
		case R.id.fl_b:
		case R.id.fl_l:// 分类
			showFilterDrawer();
			playListView.setVisibility(View.VISIBLE);
			break;
		case R.id.zn_b:
		case R.id.zn_l:// 智能
			showFilterDrawer();
			capacityListView.setVisibility(View.VISIBLE);
			break;
		case R.id.topbar_back_lay:
		case R.id.topbar_back:// 返回
			finish();
			break;
		case R.id.topbar_function_lay:
		case R.id.topbar_function:
			SearchDialog searchDialog = new SearchDialog(this, R.style.selectorDialog);
			searchDialog.show();
			break;
		}
	}

	/**
	 * Setting the field to null lets requestData cases 0 and 5 create a fresh dialog on the next
	 * request.
	 */
	private void dismissProgress() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:// 商品列表集合
			// A null reply leaves the current list unchanged and only closes the drawer and the
			// dialog.
			if (shopResult == null) {
				drawerLayout.closeDrawers();
				dismissProgress();
				return false;
			}
			if (replaceList) {
				shopItems.clear();
			}
			// For example a reply of 10 entries equals PAGE_SIZE and allows the next scroll load;
			// a reply of 7 stops further loads.
			totalCount = shopResult.getPropertyCount();
			for (int i = 0; i < shopResult.getPropertyCount(); i++) {
				shopItem = new HashMap<String, String>();
				SoapObject node = (SoapObject) shopResult.getProperty(i);
				String shopname = node.getProperty("shopname").toString();
				shopItem.put("b_id", node.getProperty("b_id").toString());
				shopItem.put("photo", node.getProperty("photo").toString());
				// The name is shortened to 14 characters, and this shortened text is what the
				// detail screen later receives.
				shopItem.put("shopname", shopDataService.abbreviate(node.getProperty("shopname").toString(), 14));
				shopItem.put("area", node.getProperty("area").toString());
				shopItem.put("small_cate", node.getProperty("small_cate").toString());
				// The distance is parsed as a float and cut to whole meters, for example "123.7"
				// gives "123米". Text that is not a number is shown as empty.
				try {
					shopItem.put("distance", (int) Float.parseFloat(node.getProperty("distance").toString()) + "米");
				} catch (NumberFormatException e) {
					shopItem.put("distance", "");
				}
				shopItems.add(shopItem);
			}
			shopAdapter.notifyDataSetChanged();
			// Hidden after every reply; the scroll listener shows it again when it starts the next
			// page.
			footerView.setVisibility(View.GONE);
			dismissProgress();
			drawerLayout.closeDrawers();
			break;
		case 2:// 地区过滤条件集合
		{
			// The list is rebuilt on every reply with a fixed first entry ahead of the server's
			// names, so a click position maps straight to an index in areaNames.
			areaNames.clear();
			if (areaResult == null) {
				dismissProgress();
				return false;
			}
			areaNames.add("附近（智能范围）");
			for (int i = 0; i < areaResult.getPropertyCount(); i++) {
				SoapObject node = (SoapObject) areaResult.getProperty(i);
				String areaname = node.getProperty("name").toString();
				areaNames.add(areaname);
			}
			areaAdapter = new ArrayAdapter<String>(this, R.layout.config_item10, R.id.item_t, areaNames);
			areaListView.setAdapter(areaAdapter);
		}
			break;
		case 3:// 分类过滤条件集合
		{
			playNames.clear();
			if (categoryResult == null) {
				dismissProgress();
				return false;
			}
			playNames.add("全部休闲娱乐");
			// “小分类”的名字组成一个列表，为右边的过滤栏提供列表加载
			for (int i = 0; i < categoryResult.getPropertyCount(); i++) {
				SoapObject node = (SoapObject) categoryResult.getProperty(i);
				// Only rows whose big category equals LEISURE_CATEGORY contribute their small
				// category name.
				if (node.getProperty("big").toString().equals(LEISURE_CATEGORY)) {
					String plaayname = node.getProperty("small").toString();
					playNames.add(plaayname);
				}
			}
			playAdapter = new ArrayAdapter<String>(this, R.layout.config_item10, R.id.item_t, playNames);
			playListView.setAdapter(playAdapter);
		}
			break;
		case 4:// 智能筛选
		{
			// Two fixed entries are appended to whatever the list already holds.
			capacityNames.add("已订阅");
			capacityNames.add("优惠券");
			capacityAdapter = new ArrayAdapter<String>(this, R.layout.config_item10, R.id.item_t, capacityNames);
			capacityListView.setAdapter(capacityAdapter);
		}
			break;
		}
		return false;
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {
		/**
		 * 0 is the shop list, 2 the area list, 3 the category list.
		 */
		private int listType;// 列表类型

		private ItemClickListener(int listType) {
			this.listType = listType;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (listType) {
			case 0:
				Intent intent = new Intent(Business_EnjoyPlayActivity.this, Business_EnjoyPlayD_Activity.class);
				// Clicking the footer gives a position equal to shopItems.size(), so this guard
				// skips it.
				if (position >= shopItems.size()) {
					break;
				}
				String b_id = shopItems.get(position).get("b_id").toString();
				String shopname = shopItems.get(position).get("shopname").toString();
				intent.putExtra("b_id", b_id);
				intent.putExtra("shopname", shopname);
				startActivity(intent);
				break;
			case 2:
				// The name is sent as is, so position 0 sends the fixed first entry's text as the
				// area.
				selectedArea = areaNames.get(position).toString();
				pageIndex = 1;
				pageSize = PAGE_SIZE;
				// Clearing the keyword leaves search mode, so scroll paging works again.
				searchKeyword = null;
				replaceList = true;
				requestData(0, null);
				break;
			case 3:
				// Position 0 is the fixed header entry and maps to the same default value set in
				// onCreate.
				selectedPlay = position == 0 ? "全部" : playNames.get(position).toString();
				pageIndex = 1;
				pageSize = PAGE_SIZE;
				searchKeyword = null;
				replaceList = true;
				requestData(0, null);
				break;
			}
		}
	}

	private class ScrollLoadListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads more only when scrolling stops, the last reply was a full page, the list is not
			// showing search results and the last visible position is the footer row.
			if (searchKeyword == null && totalCount >= PAGE_SIZE && lastVisibleItem == shopItems.size()
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				footerView.setVisibility(View.VISIBLE);
				// Starting from pageIndex 1 and pageSize 10, the first load-more sends 11 and 20,
				// the next 21 and 30.
				pageIndex += PAGE_SIZE;
				pageSize += PAGE_SIZE;
				replaceList = false;
				requestData(0, null);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// For example first 5 with 6 visible gives 10, which with 10 shops loaded is the
			// footer position the load check waits for.
			lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
		}
	}

	private class SearchDialog extends Dialog {

		private Context context;

		public SearchDialog(Context context, int theme) {
			super(context, theme);
			this.context = context;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			View search_dialog = LayoutInflater.from(context).inflate(R.layout.business_list_search_dialog, null);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// The field is screen width minus 80 pixels wide and 80 pixels tall; a 1080-pixel
			// screen gives 1000.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dm.widthPixels - 80, 80);
			params.leftMargin = 10;
			params.rightMargin = 10;
			params.topMargin = 10;
			setContentView(search_dialog);
			final EditText editText = (EditText) search_dialog
					.findViewById(R.id.business_list_research_dialog_edittext);
			editText.setLayoutParams(params);
			Button sure = (Button) search_dialog.findViewById(R.id.business_list_research_dialog_sure);
			Button cancel = (Button) search_dialog.findViewById(R.id.business_list_research_dialog_cancle);
			sure.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String searchTag = editText.getText().toString();
					// Text made only of spaces is rejected; accepted text is kept untrimmed as the
					// keyword.
					if (searchTag == null || searchTag.trim().isEmpty()) {
						Toast.makeText(Business_EnjoyPlayActivity.this, "请填入搜索信息", Toast.LENGTH_SHORT).show();
						return;
					}
					// A non-null keyword blocks scroll loading until an area or category pick sets
					// it back to null.
					searchKeyword = searchTag;
					replaceList = true;
					requestData(5, null);
					dismiss();
				}
			});
			cancel.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}

	}

	private void loadAreas(String areaId) {
		requestData(2, areaId);
	}

	@Override
	public void onLocation(BDLocation location) {
		// A fix with latitude exactly 0 is ignored and the helper keeps running.
		if (location != null && location.getLatitude() != 0) {
			// The field starts at 0, so only the first usable fix is stored and later ones are
			// dropped.
			if (latitude <= 0) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				// A fix with negative latitude is stored but does not choose a city or start
				// loading; the helper is still stopped below.
				if (latitude >= 0) {
					// The location city name is preferred, and the changed city name is used when
					// it is null.
					if (SessionPrefs.getLocationCityName(this) != null) {
						cityCode = SessionPrefs.getLocationCityName(this);
					} else {
						cityCode = SessionPrefs.getChangedCityName(this);
					}

					// Only filled from the changed city id when onCreate found no location city
					// id.
					if (cityName == null) {
						cityName = SessionPrefs.getChangedCityId(this);
					}
					loadInitialData();
				}
			}
			// Stopped after the first fix with nonzero latitude, so later movement does not
			// refresh the list.
			locationHelper.stop();// 停止定位的工作
		}
	}

	@Override
	protected void onDestroy() {
		// Stops location updates so the callback does not reach a destroyed activity.
		locationHelper.stop();
		super.onDestroy();
	}
}
