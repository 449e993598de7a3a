/*
 * Shows a paged list of food shops near the device's location, with drawer lists for district,
 * sub-category and two fixed filters, plus a keyword search dialog. Loading starts only after the
 * first location fix with a positive latitude, which fires the nearby shop search and the
 * district, category and fixed-filter requests. Each request runs on a new thread, stores its
 * reply in a field and posts a message whose what code names the request. handleMessage then
 * rebuilds the matching list on the main thread. Filter picks and searches reset paging and
 * replace the list, while scrolling to the footer appends the next page.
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

/**
 * Acts as its own Handler callback, click listener and location callback, so handleMessage,
 * onClick and onLocation are the entry points for replies, taps and location fixes.
 */
public class Business_EnjoyFoodActivity extends BaseActivity implements Handler.Callback, View.OnClickListener, LocationHelper.LocationCallback {

	/** 分页起始位置 */
	private int pageIndex = 1;
	/**
	 * Grows by DEFAULT_PAGE_SIZE together with pageIndex for each extra page, so requests go 1/10,
	 * 11/20, 21/30. The scroll listener compares it with totalCount to tell whether the last reply
	 * filled its page.
	 */
	private int pageSize = 10;
	// 列表中已显示的商家条目数
	private int totalCount;
	/**
	 * Set by onScroll and read by onScrollStateChanged to find out whether the footer row is on
	 * screen.
	 */
	private int lastVisibleItem;
	/**
	 * Sent as the district until a row in the area list is picked.
	 */
	private String districtName = "和平区";
	private String areaId;
	private String userId;
	/**
	 * Matches the first row that handleMessage adds to the category list.
	 */
	private String categoryFilter = "全部";
	private String searchKeyword;
	private String cityId;
	private String radius = "3000";
	/**
	 * While true, the scroll listener does not load more pages.
	 */
	private boolean keywordSearch;

	private ListView shopListView;
	private ListView categoryListView;
	private ListView capacityListView;
	private ListView areaListView;
	private ArrayAdapter<String> categoryAdapter;
	private ArrayAdapter<String> areaAdapter;
	private ArrayAdapter<String> capacityAdapter;

	private ArrayList<String> areaNames;
	private ArrayList<String> capacityNames;
	private ArrayList<String> categoryNames;

	private double latitude;
	private double longitude;

	private LinearLayout backLayout, functionLayout;
	private LinearLayout areaButtonLayout;
	private TextView areaLabel;

	/** 底部加载更多布局 */
	private LinearLayout loadMoreLayout;
	/** 底部显示所有信息布局 */
	private LinearLayout showAllLayout;

	private LinearLayout categoryButtonLayout;
	private TextView categoryLabel;

	private LinearLayout capacityButtonLayout;
	private TextView capacityLabel;

	private LocationHelper locationClientHelper;

	/**
	 * Backing list shared with shopAdapter. It is changed only in handleMessage and the item click
	 * reads from it by position.
	 */
	private ArrayList<Map<String, String>> shopItems;

	private HashMap<String, String> shopItem;

	private ImageListAdapter shopAdapter;
	private Button functionButton;
	private ImageView backButton;
	private TextView titleView;

	/**
	 * Written by the worker thread of loadData types 0 and 5 and read in handleMessage case 0, so
	 * both searches share this one slot.
	 */
	private SoapObject shopResult;
	private SoapObject areaList;
	private SoapObject placeholderList;
	private SoapObject categoryList;
	private DrawerLayout drawerLayout;
	private View footerView;

	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there and
	 * may touch views.
	 */
	private Handler handler = new Handler(this);

	private ProgressDialog loadingDialog;
	// 默认加载每页条数
	private static final int DEFAULT_PAGE_SIZE = 10;
	private MiscApi dataSource = new MiscApi();

	/** 是否刷新标识 true:刷新 false:加载更多 */
	private boolean refreshFlag = true;

	/** 美食分类 **/
	private static final String FOOD_CATEGORY = "美食";

	private String label;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b_enjoy_food_activity);
		// userId is seeded from the location city name. onLocation falls back to the changed-city
		// values only when these are null.
		userId = SessionPrefs.getLocationCityName(this);
		cityId = SessionPrefs.getLocationCityId(this);
		initViews();

	}

	/**
	 * 加载初始数据
	 */
	private void loadInitialData() {
		// The calling order does not fix the order of replies: each call runs on its own thread,
		// and handleMessage processes whichever message arrives first.
		loadData(0, null);// 周边检索
		loadAreas(cityId);//区域列表
		loadData(3, null);// 子分类列表
		loadData(4, null);// 附属条件列表
	}

	private void initViews() {
		// 获得Id
		areaId = SessionPrefs.getId(this);
		drawerLayout = (DrawerLayout) findViewById(R.id.enjoy_drawer_layout);
		areaListView = (ListView) findViewById(R.id.lv_area);
		categoryListView = (ListView) findViewById(R.id.lv_food);
		capacityListView = (ListView) findViewById(R.id.lv_capa);
		areaNames = new ArrayList<String>();
		categoryNames = new ArrayList<String>();
		capacityNames = new ArrayList<String>();

		// 启动百度定位
		locationClientHelper = new LocationHelper(this, null);
		locationClientHelper.initClient(0, 1000, true);
		locationClientHelper.start();
		locationClientHelper.setCallback(this);

		// Stays up until the first shop reply or a failed network check. dismissLoading then nulls
		// the field so loadData can create a new one.
		loadingDialog = ProgressDialog.show(this, "", "正在加载...", true, false);

		shopListView = (ListView) findViewById(R.id.lv_enjoy_food);
		shopItems = new ArrayList<Map<String, String>>();

		backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
		backButton = (ImageView) findViewById(R.id.topbar_back);
		backLayout.setVisibility(View.VISIBLE);

		titleView = (TextView) findViewById(R.id.topbar_title);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(getResources().getString(R.string.zun_xiang_mei_shi));

		functionLayout = (LinearLayout) findViewById(R.id.topbar_function_lay);
		functionLayout.setVisibility(View.VISIBLE);
		functionButton = (Button) findViewById(R.id.topbar_function);

		functionButton.setText(getResources().getString(R.string.search_header));
		areaButtonLayout = (LinearLayout) findViewById(R.id.fj_b);
		areaLabel = (TextView) findViewById(R.id.fj_l);

		categoryButtonLayout = (LinearLayout) findViewById(R.id.fl_b);
		categoryLabel = (TextView) findViewById(R.id.fl_l);

		capacityButtonLayout = (LinearLayout) findViewById(R.id.zn_b);
		capacityLabel = (TextView) findViewById(R.id.zn_l);

		footerView = getLayoutInflater().inflate(R.layout.load, null);

		loadMoreLayout = (LinearLayout) footerView.findViewById(R.id.ll_moreView_load);
		loadMoreLayout.setVisibility(View.VISIBLE);

		showAllLayout = (LinearLayout) footerView.findViewById(R.id.ll_moreView_showAll);
		showAllLayout.setVisibility(View.GONE);

		// Added before setAdapter. The footer occupies position shopItems.size(), which both the
		// click guard and the scroll check rely on.
		shopListView.addFooterView(footerView);
		shopAdapter = new ImageListAdapter(Business_EnjoyFoodActivity.this, shopItems);
		shopListView.setAdapter(shopAdapter);
		shopListView.setOnScrollListener(new LoadMoreScrollListener());
		// The type values 0, 2 and 3 select the branches in onItemClick.
		shopListView.setOnItemClickListener(new ItemClickListener(0));

		// 区域
		areaListView.setOnItemClickListener(new ItemClickListener(2));
		categoryListView.setOnItemClickListener(new ItemClickListener(3));

		backLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);

		functionLayout.setOnClickListener(this);
		functionButton.setOnClickListener(this);

		areaButtonLayout.setOnClickListener(this);
		categoryLabel.setOnClickListener(this);

		categoryButtonLayout.setOnClickListener(this);
		categoryLabel.setOnClickListener(this);

		capacityButtonLayout.setOnClickListener(this);
		capacityLabel.setOnClickListener(this);
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {

		/**
		 * 0 是点击商家条目，其他是选择条件
		 */
		private int clickType;

		private ItemClickListener(int type) {
			this.clickType = type;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (clickType) {
				case 0:
					// A position at or past the end of shopItems is the footer row, so tapping it
					// does nothing.
					if (position >= shopItems.size()) {
						break;
					}
					Intent in = new Intent(Business_EnjoyFoodActivity.this, Business_EnjoyFoodD_Activity.class);
					// These keys are filled in handleMessage case 0. shopname holds the
					// abbreviated name, not the full one.
					Object b_id = shopItems.get(position).get("b_id");
					String b_id_s = b_id.toString();
					Object shopname = shopItems.get(position).get("shopname");
					String shopname_ss = shopname.toString();
					in.putExtra("b_id", b_id_s);
					in.putExtra("shopname", shopname_ss);
					startActivity(in);
					break;
				case 2:
					// Row 0 is the smart-range entry added in handleMessage, so picking it sends
					// that text as the district.
					districtName = areaNames.get(position).toString();
					keywordSearch = false;
					refreshFlag = true;
					// Going back to the first page with refreshFlag true makes the next reply
					// replace the list instead of appending to it.
					pageIndex = 1;
					pageSize = DEFAULT_PAGE_SIZE;
					loadData(0, null);
					break;
				case 3:
					categoryFilter = categoryNames.get(position).toString();
					keywordSearch = false;
					refreshFlag = true;
					pageIndex = 1;
					pageSize = DEFAULT_PAGE_SIZE;
					loadData(0, null);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 加载更多滚动监听事件
	 */
	private class LoadMoreScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Scroll positions run 0 to count-1 and the footer sits after the shop rows. So when
			// the list holds exactly totalCount rows, the footer is at position totalCount, and
			// reaching it while idle triggers the next page, if the last reply filled its page.
			if (!keywordSearch && totalCount >= pageSize && lastVisibleItem == totalCount && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

				footerView.setVisibility(View.VISIBLE);
				// Example: a full first page 1/10 gives totalCount 10, so this step moves to
				// 11/20. With refreshFlag false, the reply is then appended after the ten existing
				// rows.
				pageIndex += DEFAULT_PAGE_SIZE;
				pageSize += DEFAULT_PAGE_SIZE;
				refreshFlag = false;
				loadData(0, null);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Index of the last visible row, footer included. For example, firstVisibleItem 5 with
			// 6 rows visible gives 10, which is the footer position after ten shops.
			lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
		}
	}

	private void openFilterDrawer() {
		// All three lists are hidden first, and onClick then shows only the one that was tapped.
		drawerLayout.openDrawer(Gravity.LEFT);

		areaListView.setVisibility(View.GONE);
		categoryListView.setVisibility(View.GONE);
		capacityListView.setVisibility(View.GONE);
	}

	/**
	 * 加载数据
	 * 
	 * @param type
	 *            根据此变量的值加载相应的数据
	 */
	private void loadData(final int type, final String parentId) {
		// Types 0 and 5 share shopResult and message 0. Types 2, 3 and 4 each fill one drawer
		// list, and any other value does nothing.
		switch (type) {
			case 0:// 周边检索
				// With no network, a toast is shown and the dialog is closed; no request is made
				// and no message is posted.
				if(AppUtils.isNetworkAvailable()){
					if (loadingDialog == null) {
						loadingDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
					}
					new Thread(new Runnable() {

						@Override
						public void run() {
							// The paging, district, category and coordinate fields are read when
							// this thread runs, not when loadData is called.
							BusinessService bs = new BusinessService();
							// 美食
							shopResult = bs.findFoodRecommendations(String.valueOf(pageIndex), String.valueOf(pageSize),
									districtName, FOOD_CATEGORY, categoryFilter, String.valueOf(latitude), String.valueOf(longitude), radius,userId);
							// Message 0 carries no data. handleMessage reads shopResult, which
							// this thread assigned just before.
							handler.sendEmptyMessage(0);
						}
					}).start();
				}else{
					Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
					dismissLoading();//关闭对话框
				}
				break;
			case 2:// 区域检索
				if(AppUtils.isNetworkAvailable()){
					new Thread(new Runnable() {
						@Override
						public void run() {
							areaList = dataSource.findAreaList(parentId);
							handler.sendEmptyMessage(2);
						}
					}).start();
				}else{
					Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
					dismissLoading();//关闭对话框
				}
				break;
			case 3:// 子分类列表
				if(AppUtils.isNetworkAvailable()){
					new Thread(new Runnable() {
						@Override
						public void run() {
							categoryList = dataSource.findAllCateList();
							handler.sendEmptyMessage(3);
						}
					}).start();
				}else{
					Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
					dismissLoading();//关闭对话框
				}
				break;
			case 4:// 附属条件列表
				if(AppUtils.isNetworkAvailable()){
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Posts message 4 without fetching anything, because the fixed list is
							// built in handleMessage.
							handler.sendEmptyMessage(4);
						}
					}).start();;
				}else{
					Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
					dismissLoading();//关闭对话框
				}
				break;
			case 5:// 关键字检索
				if(AppUtils.isNetworkAvailable()){
					// Reuses an existing dialog and shows it again if it is hidden.
					if (loadingDialog == null) {
						loadingDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
					} else {
						if (!loadingDialog.isShowing()) {
							loadingDialog.show();
						}
					}
					new Thread(new Runnable() {
	
						@Override
						public void run() {
							// Keyword search always sends the fixed values "1", "20" and "0"
							// whatever the paging fields hold. keywordSearch then stops the scroll
							// listener from paging.
							BusinessService bs = new BusinessService();
							// 按关键字搜索响应商家
							shopResult = bs.findFoodBlur("1", "20", searchKeyword, String.valueOf(latitude), String.valueOf(longitude), "0",userId);
							// 返回数据
							handler.sendEmptyMessage(0);
						}
					}).start();
				}else{
					Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
					dismissLoading();//关闭对话框
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// A label and its layout share a case, so tapping either one opens the same drawer list.
		switch (v.getId()) {
			// 选择附近的
			case R.id.fj_b:
			case R.id.fj_l:
				openFilterDrawer();
				areaListView.setVisibility(View.VISIBLE);
				break;
			// 选择类别的
			case R.id.fl_b:
			case R.id.fl_l:
				openFilterDrawer();
				categoryListView.setVisibility(View.VISIBLE);
				break;
			// 选择筛选条件的
			case R.id.zn_b:
			case R.id.zn_l:
				openFilterDrawer();
				capacityListView.setVisibility(View.VISIBLE);
				break;
			// 返回
			case R.id.topbar_back_lay:
			case R.id.topbar_back:
				finish();
				break;
			// 搜索
			case R.id.topbar_function_lay:
			case R.id.topbar_function:
				SearchDialog searchDialog = new SearchDialog(this, R.style.selectorDialog);
				searchDialog.show();
				break;
			default:
				break;
		}
	}

	/**
	 * 关闭对话框
	 */
	private void dismissLoading() {
		// Does nothing when no dialog is showing. Nulling the field lets the next shop request
		// create a fresh dialog.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false lets the Handler's own handleMessage run as well, and that method does
		// nothing here.
		switch (msg.what) {
			// 周边检索
			case 0:
				// A failed shop request clears the list even while paging, and still closes the
				// drawer and the dialog.
				if(shopResult == null){
					shopItems.clear();// 清除已有数据
					shopAdapter.notifyDataSetChanged();// 数据更新通知
					drawerLayout.closeDrawers();
					dismissLoading();// 关闭对话框
					break;
				}
				// When loading more, the existing rows are kept and the reply is appended after
				// them.
				if (refreshFlag) {
					shopItems.clear();// 清除已有数据
				}
				// 获取条目的总数
				totalCount = shopItems.size() + this.shopResult.getPropertyCount();
				// totalCount above counts the rows kept plus the rows in the reply. For example,
				// 10 kept plus 7 new gives 17, which is below pageSize 20, so paging stops.
				for (int i = 0; i < this.shopResult.getPropertyCount(); i++) {
					shopItem = new HashMap<String, String>();
					// Each property is one shop node. Its fields are read by name and stored as
					// strings under the keys that the item click reads back.
					SoapObject node = (SoapObject) this.shopResult.getProperty(i);
					String shopName = node.getProperty("shopname").toString();
					// 商家ID
					shopItem.put("b_id", node.getProperty("b_id").toString());
					shopItem.put("photo", node.getProperty("photo").toString());
					// 商家名称
					shopItem.put("shopname", dataSource.abbreviate(node.getProperty("shopname").toString(), 14));
					// 商家地址
					shopItem.put("area", node.getProperty("area").toString());
					shopItem.put("small_cate", node.getProperty("small_cate").toString());
					// 与定位位置相差距离
					String distance = node.getProperty("distance").toString();
					// The distance arrives as text and is truncated to whole metres, e.g. "152.7"
					// becomes "152米". Text that is not a number is shown as empty.
					try {
						shopItem.put("distance", (int) Float.parseFloat(distance) + "米");
					} catch (NumberFormatException e) {
						shopItem.put("distance", "");
					}
					shopItems.add(shopItem);
				}
				shopAdapter.notifyDataSetChanged();// 数据更新通知
				// Hides the footer until the scroll listener shows it again for the next page.
				footerView.setVisibility(View.GONE);
				dismissLoading();// 关闭对话框
				drawerLayout.closeDrawers();
				break;
			// 区域检索
			case 2:
				// Cleared before the null check, so a failed request leaves the district names
				// empty.
				areaNames.clear();
				if (areaList == null) {
					dismissLoading();// 关闭对话框
					break;
				}
				// This entry takes index 0 and the server names follow it, so each list position
				// maps straight to areaNames.
				areaNames.add("附近（智能范围）");
				for (int i = 0; i < areaList.getPropertyCount(); i++) {
					SoapObject n = (SoapObject) areaList.getProperty(i);
					String areaName = n.getProperty("name").toString();
					areaNames.add(areaName);
				}
				 // A new adapter is set on each reply, so the list shows the rebuilt names.
				 areaAdapter = new ArrayAdapter<String>(this, R.layout.config_item10, R.id.item_t, areaNames);
				areaListView.setAdapter(areaAdapter);
				break;
			// 子分类列表
			case 3:
				categoryNames.clear();
				if (categoryList == null) {
					dismissLoading();// 关闭对话框
					break;
				}
				categoryNames.add("全部");
				for (int i = 0; i < categoryList.getPropertyCount(); i++) {
					SoapObject n = (SoapObject) categoryList.getProperty(i);
					String big_cate = n.getProperty("big").toString();
					// Only rows whose big category equals FOOD_CATEGORY are kept. For example,
					// three 美食 rows and two others give "全部" plus three names.
					if (big_cate.equals(FOOD_CATEGORY)) {
						String cateName = n.getProperty("small").toString();
						categoryNames.add(cateName);
					}
				}
				categoryAdapter = new ArrayAdapter<String>(this, R.layout.config_item10, R.id.item_t, categoryNames);
				categoryListView.setAdapter(categoryAdapter);
				break;
			// 附属条件列表
			case 4:
				// Fixed entries with no server request behind them.
				capacityNames.add("已订阅");
				capacityNames.add("优惠券");
				 capacityAdapter = new ArrayAdapter<String>(this, R.layout.config_item10, R.id.item_t, capacityNames);
				capacityListView.setAdapter(capacityAdapter);
				break;
			default:
				break;
		}
		return false;
	}

	private void loadAreas(String cityId) {
		loadData(2, cityId);
	}

	@Override
	public void onLocation(BDLocation location) {
		// A null fix or zero latitude returns before stop, so location keeps running until a
		// usable fix arrives or onDestroy runs.
		if (location == null || location.getLatitude() == 0) {
			return;
		} else {
			// latitude starts at 0, so only the first fix with a positive latitude stores the
			// coordinates and loads data. Later fixes keep the stored values.
			if (latitude <= 0) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				if (latitude > 0) {
					// The changed-city values are used only when the values read in onCreate are
					// missing.
					if (userId == null) {
						userId = SessionPrefs.getChangedCityName(this);
					}
					if (cityId == null) {
						cityId = SessionPrefs.getChangedCityId(this);
					}
					// 加载要显示的商家列表
					loadInitialData();
				}
			}
		}
		// Reached for every non-null fix with a non-zero latitude, whether or not it started
		// loading.
		locationClientHelper.stop();// 定位成功后停止定位
		
	}

	@Override
	protected void onDestroy() {
		// Stops location updates before the activity goes away, so no onLocation call arrives
		// after it is destroyed.
		locationClientHelper.stop();
		super.onDestroy();
	}

	/**
	 * 搜索商家对话框
	 * 
	 */
	private class SearchDialog extends Dialog {

		/**
		 * The context used to inflate the dialog layout.
		 */
		private Context context;

		public SearchDialog(Context context, int theme) {
			super(context, theme);
			this.context = context;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			LayoutInflater inflater = LayoutInflater.from(context);
			View layout = inflater.inflate(R.layout.business_list_search_dialog, null);
			// 获取屏幕分辨率
			DisplayMetrics metric = new DisplayMetrics();
			// getWindowManager is not a Dialog method, so this resolves to the enclosing
			// activity's window manager to read the screen width.
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			int width = metric.widthPixels;
			// The search field is the screen width minus 80 px wide and 80 px high. For example, a
			// 720 px screen gives a 640 by 80 field, with 10 px margins on the left, right and
			// top.
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width - 80, 80);
			param.leftMargin = 10;
			param.rightMargin = 10;
			param.topMargin = 10;
			setContentView(layout);
			final EditText searchEdit = (EditText) layout.findViewById(R.id.business_list_research_dialog_edittext);
			// The parameters are applied after setContentView, once the field has been found in
			// the inflated layout.
			searchEdit.setLayoutParams(param);
			Button queryBtn = (Button) layout.findViewById(R.id.business_list_research_dialog_sure);
			Button cancleBtn = (Button) layout.findViewById(R.id.business_list_research_dialog_cancle);
			queryBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					searchKeyword = searchEdit.getText().toString();
					// Blank or whitespace-only input only shows a toast and keeps the dialog open.
					if(searchKeyword != null && !searchKeyword.trim().isEmpty()) {
						// Stays true until an area or category pick sets it back to false, which
						// disables scroll paging for search results.
						keywordSearch = true;
						refreshFlag = true;
						pageIndex = 1;
						pageSize = DEFAULT_PAGE_SIZE;
						loadData(5, null);
						dismiss();
					} else {
						Toast.makeText(Business_EnjoyFoodActivity.this, "请填入搜索信息", Toast.LENGTH_SHORT).show();
					}
				}
			});
			cancleBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closes the dialog without changing any search or paging field.
					dismiss();
				}
			});
		}
	}

}
