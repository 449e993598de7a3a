/*
 * Shows a paged product list for the current community and category, fetched from a SOAP service
 * on background threads. initViews wires the views, reads the category ids and class tag from the
 * launching intent, and starts the first load. Each worker thread posts its SoapObject back
 * through the handler: message 0 replaces the rows and message 1 appends to them. The items list
 * is shared by the adapter, openDetail and the handler, and is changed only in handleMessage on
 * the UI thread before notifyDataSetChanged. Stopping a scroll with the footer on screen requests
 * more rows, and picking from the category or sort popup reloads from page 1.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.adapter.ClassifyAdapter;
import com.main.assistant.adapter.CommodityAdapter;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.CommodityApi;
import com.main.assistant.tools.AppUtils;
import org.ksoap2.serialization.SoapObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品列表
 */
public class Commodity_list extends BaseActivity implements Handler.Callback, OnClickListener,
		AbsListView.OnScrollListener, OnItemClickListener {

	private String TAG = "Commodity_list";
	private LinearLayout backLayout;// 返回按钮

	private TextView sortTextView;// 排序方式

	private CommodityAdapter adapter;

	private LinearLayout sortLayout;// 排序方式布局

	private LinearLayout cartLayout;// 购物车布局

	private LinearLayout classifyLayout;// 分类布局

	private TextView classifyTextView;// 分类

	private ListView listView;// 商品内容区

	/**
	 * Backing list for CommodityAdapter. Each map holds string values under sp_id, gys_id,
	 * gys_name, tm, pf_price, price and photo, which openDetail reads back.
	 */
	private ArrayList<HashMap<String, String>> items;// 商品内容项内容

	private String className;// 第一个分类显示名

	private TextView titleView;// 头部标题

	private LinearLayout salesModeLayout;// 销售方式布局
	private String sqId; // 商区ID
	private View footerView; // 分页下拉时的View
	private LinearLayout loadMoreView; // 加载更多显示按钮
	private LinearLayout showAllView; // 全部加载完成时显示的文字
	/**
	 * Updated on every onScroll and compared with loadedCount to detect that the footer row is on
	 * screen, since that row sits just after the last item.
	 */
	private int lastVisibleItem; // 当前可见项的最后一项
	/**
	 * Starts at pageSize before any data arrives, then tracks the number of rows after each load,
	 * so it also equals the footer's adapter position.
	 */
	private int loadedCount; // 已经加载的数量
	private int pageSize = 20; // 当前页的页尺寸
	private String firstClass;// 一级分类Id
	private String secondClass;// 二级分类Id
	private ProgressDialog loadingDialog;
	/**
	 * Picks which pair of string arrays getClassifyItems reads. It comes from the intent and
	 * defaults to 1.
	 */
	private int classTag; // 一级分类标记

	/**
	 * Created with this activity as its callback on the thread that constructs the activity, so
	 * handleMessage runs on the UI thread even though loads post from worker threads.
	 */
	private Handler handler = new Handler(this);

	@Override
	public boolean handleMessage(Message msg) {
		// Message 0 comes from loadCommodities and replaces the list; message 1 comes from
		// loadMoreCommodities and appends to it.
		switch (msg.what) {
		// 初始化加载数据
		case 0:
			hideLoading();
			SoapObject jsonNode = (SoapObject) msg.obj;
			// The list is cleared before the null check, so a failed first load leaves it empty
			// instead of showing rows from an earlier category.
			items.clear();
			if (jsonNode != null) {
				// With a null response loadedCount keeps its previous value. On the first load
				// that is pageSize, so the show-all text below stays hidden.
				loadedCount = jsonNode.getPropertyCount(); // 当前已加载条目数
				for (int j = 0; j < jsonNode.getPropertyCount(); j++) {
					HashMap<String, String> map = new HashMap<String, String>();
					SoapObject item = (SoapObject) jsonNode.getProperty(j);
					map.put("sp_id", item.getProperty("sp_id").toString());
					map.put("gys_id", item.getProperty("gys_id").toString());
					map.put("gys_name", item.getProperty("gysname").toString());
					map.put("tm", item.getProperty("tm").toString());
					// Prices are parsed as float and formatted to two decimals, so "12.5" becomes
					// "12.50". A non-numeric price makes Float.parseFloat throw
					// NumberFormatException.
					DecimalFormat df = new DecimalFormat("#0.00");

					map.put("pf_price", String.valueOf(df.format(Float
							.parseFloat(item.getProperty("pf_price").toString()))));// 批发价
					map.put("price", String.valueOf(df.format(Float
							.parseFloat(item.getProperty("price").toString()))));// 零售价
					map.put("photo", item.getProperty("photo").toString());

					items.add(map);
				}
			}
			// Fewer rows than a page means there is nothing further. For example, 7 rows with
			// pageSize 20 swaps the load-more view for the show-all view.
			if (loadedCount < pageSize) {
				loadMoreView.setVisibility(View.GONE);
				showAllView.setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();
			break;
		// 下拉分页时取数
		case 1:
			hideLoading();
			SoapObject jsonNode2 = (SoapObject) msg.obj;
			try {
				// A null batch hides the whole footer rather than switching it to the show-all
				// text.
				if (jsonNode2 == null) {
					footerView.setVisibility(View.GONE);
				} else {
					for (int j = 0; j < jsonNode2.getPropertyCount(); j++) {
						HashMap<String, String> map = new HashMap<String, String>();
						SoapObject item = (SoapObject) jsonNode2.getProperty(j);
						map.put("sp_id", item.getProperty("sp_id").toString());
						map.put("gys_id", item.getProperty("gys_id").toString());
						map.put("gys_name", item.getProperty("gys_name").toString());
						map.put("tm", item.getProperty("tm").toString());
						DecimalFormat df = new DecimalFormat("#0.00");

						map.put("pf_price", String.valueOf(df.format(Float
								.parseFloat(item.getProperty("pf_price").toString()))));// 批发价
						map.put("price", String.valueOf(df.format(Float
								.parseFloat(item.getProperty("price").toString()))));// 零售价
						map.put("photo", item.getProperty("photo").toString());

						items.add(map);
					}
					// Taken from the full list size so that it keeps matching the footer's
					// position after rows are appended.
					loadedCount = items.size(); // 已加载数量
					if (jsonNode2.getPropertyCount() < pageSize) {
						loadMoreView.setVisibility(View.GONE);
						showAllView.setVisibility(View.VISIBLE);
					}
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				Toast.makeText(this, "加载失败，请开启GPS定位", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commodity_list);
		initViews();
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Each area registers both its layout and its inner text view, so either id leads to the
		// same popup or action.
		switch (v.getId()) {
		case R.id.commodityList_fl_lay:
		case R.id.commodityList_fl:// 分类区域
			showPopup(1, v, getClassifyItems());
			break;
		case R.id.px_b:
		case R.id.commodityList_px_l:// 排序区域
			showPopup(2, v, getSortItems());
			break;
		case R.id.topbar_back_lay:
		case R.id.topbar_back:// 返回
			Commodity_list.this.finish();
			break;
		case R.id.topbar_functionRightCar_lay:
		case R.id.topbar_functionRightCar:// 购物车
			Intent intent = new Intent();
			intent.setClass(this, Shopping_cart.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Must run after setContentView. It reads classTag from the intent before building the
	 * category list, because getClassifyItems depends on it, and ends by starting the first page
	 * load.
	 */
	private void initViews() {
		// The dialog opened here is reused by the showLoading call in loadCommodities, because
		// showLoading only creates one when the field is null.
		showLoading();
		sqId = SessionPrefs.getChangedCommunityId(this);

		this.backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
		this.cartLayout = (LinearLayout) findViewById(R.id.topbar_functionRightCar_lay);
		this.titleView = (TextView) findViewById(R.id.topbar_title);
		titleView.setVisibility(View.VISIBLE);
		backLayout.setVisibility(View.VISIBLE);
		cartLayout.setVisibility(View.VISIBLE);
		titleView.setText(this.getResources().getString(
				R.string.shang_ping_lie_biao));
		this.listView = (ListView) findViewById(R.id.list_l);
		this.sortLayout = (LinearLayout) findViewById(R.id.px_b);
		this.sortTextView = (TextView) findViewById(R.id.commodityList_px_l); // 排序
		this.salesModeLayout = (LinearLayout) findViewById(R.id.xsfs_b);
		this.classifyLayout = (LinearLayout) findViewById(R.id.commodityList_fl_lay);
		this.classifyTextView = (TextView) findViewById(R.id.commodityList_fl);
		this.items = new ArrayList<HashMap<String, String>>();
		// Inflated once and added before setAdapter, so it occupies the adapter position right
		// after the last item.
		this.footerView = getLayoutInflater().inflate(R.layout.load, null);
		this.loadMoreView = (LinearLayout) footerView
				.findViewById(R.id.ll_moreView_load);
		loadMoreView.setVisibility(View.VISIBLE);
		this.showAllView = (LinearLayout) footerView
				.findViewById(R.id.ll_moreView_showAll);
		showAllView.setVisibility(View.GONE);
		this.listView.addFooterView(footerView);
		this.adapter = new CommodityAdapter(this, items);
		this.listView.setAdapter(adapter);
		// Set to pageSize so that, before the first response arrives, the footer counts as being
		// at position 20.
		this.loadedCount = pageSize; // 当前页尺寸
		Intent intent = getIntent();
		firstClass = intent.getStringExtra("fclass"); // 从一级分类而来
		secondClass = intent.getStringExtra("sclass"); // 从二级分类而来
		classTag = intent.getIntExtra("classTag", 1);
		// The first category's name becomes the initial label. It falls back to the generic
		// category string when that entry or its name is null.
		if (getClassifyItems().get(0) != null) {
			if (getClassifyItems().get(0).get("name") != null) {
				this.className = getClassifyItems().get(0).get("name"); // 分类子项显示名称
			} else {
				this.className = this.getResources().getString(R.string.fen_lei);
			}
		} else {
			this.className = this.getResources().getString(R.string.fen_lei);
		}
		this.classifyLayout.setOnClickListener(this);
		this.classifyTextView.setOnClickListener(this);
		this.cartLayout.setOnClickListener(this);
		this.sortLayout.setOnClickListener(this);
		this.sortTextView.setOnClickListener(this);
		this.backLayout.setOnClickListener(this);
		this.salesModeLayout.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this); // 滚动监听，用于下拉分页
		this.classifyTextView.setText(className);

		getSortItems();

		// The first request always asks for page 1 with sale mode 0 and the category ids from the
		// intent.
		loadCommodities(1, pageSize, firstClass, secondClass, 0);

	}

	/**
	 * 显示popup
	 * 
	 * @param tag
	 *            1分类，2排序
	 * 
	 * @param view
	 *            当前View
	 * @param items
	 *            项内容
	 */
	private void showPopup(final int tag, View view,
			final List<Map<String, String>> items) {

		// A new popup and a new adapter are built on every click. Making it focusable and giving
		// it a non-null background lets a touch outside or the back key dismiss it.
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(
				R.layout.commodity_list_classify_popu, null);
		final ListView classifyList = (ListView) contentView
				.findViewById(R.id.comm_list_classify_list);
		ClassifyAdapter classifyAdapter = new ClassifyAdapter(items, this);
		classifyList.setAdapter(classifyAdapter);
		final PopupWindow popup = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.showAsDropDown(view);

		classifyList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the category popup (tag 1) changes the filter. Picking a sort entry only
				// relabels the sort text, because loadCommodities takes no sort argument.
				if (items.get(position) != null) {
					if (tag == 1) {
						secondClass = items.get(position).get("classId"); // 二级分类ID
					}
					if (items.get(position).get("name") != null) {
						if (tag == 1) {
							classifyTextView.setText(items.get(position).get(
									"name")); // 分类名称
						} else if (tag == 2) {
							sortTextView.setText(items.get(position).get("name")); // 分类名称
						}
					} else {
						if (tag == 1) {
							classifyTextView.setText(""); // 分类名称
						} else if (tag == 2) {
							sortTextView.setText(""); // 分类名称
						}
					}
				}
				// Every selection reloads from page 1, and the reply replaces the rows through
				// message 0.
				loadCommodities(1, pageSize, firstClass, secondClass, 0);
				popup.dismiss();
			}
		});
	}

	/**
	 * 排序方式列表内容
	 */
	private List<Map<String, String>> getSortItems() {
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		Map<String, String> item1 = new HashMap<String, String>();
		item1.put("name", "销量排序");
		items.add(item1);

		Map<String, String> item2 = new HashMap<String, String>();
		item2.put("name", "人气排序");
		items.add(item2);

		Map<String, String> item3 = new HashMap<String, String>();
		item3.put("name", "价格排序");
		items.add(item3);
		return items;
	}

	/**
	 * 分类内容列表
	 * 
	 * @return
	 */
	private List<Map<String, String>> getClassifyItems() {
		// A tag outside 1 to 6 leaves both arrays empty, which gives an empty list.
		String[] classIds = new String[] {};
		String[] classNames = new String[] {};
		switch (classTag) {
		case 1:
			classIds = this.getResources().getStringArray(
					R.array.commnuity_shop_second_id_1);
			classNames = this.getResources().getStringArray(
					R.array.commnuity_shop_second_1);
			break;
		case 2:
			classIds = this.getResources().getStringArray(
					R.array.commnuity_shop_second_id_2);
			classNames = this.getResources().getStringArray(
					R.array.commnuity_shop_second_2);
			break;
		case 3:
			classIds = this.getResources().getStringArray(
					R.array.commnuity_shop_second_id_3);
			classNames = this.getResources().getStringArray(
					R.array.commnuity_shop_second_3);
			break;
		case 4:
			classIds = this.getResources().getStringArray(
					R.array.commnuity_shop_second_id_4);
			classNames = this.getResources().getStringArray(
					R.array.commnuity_shop_second_4);
			break;
		case 5:
			classIds = this.getResources().getStringArray(
					R.array.commnuity_shop_second_id_5);
			classNames = this.getResources().getStringArray(
					R.array.commnuity_shop_second_5);
			break;
		case 6:
			classIds = this.getResources().getStringArray(
					R.array.commnuity_shop_second_id_6);
			classNames = this.getResources().getStringArray(
					R.array.commnuity_shop_second_6);
			break;
		default:
			break;
		}
		return buildClassifyItems(classIds, classNames);
	}

	/**
	 * 构建分类Items内容
	 * 
	 * @param classIds
	 *            分类IDs
	 * @param classNames
	 *            分类名称
	 * @return
	 */
	private List<Map<String, String>> buildClassifyItems(String[] classIds,
			String[] classNames) {
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		// The loop runs over the names, so the id array must be at least as long. Index i pairs
		// classNames[i] with classIds[i].
		for (int i = 0; i < classNames.length; i++) {
			Map<String, String> item = new HashMap<String, String>();
			item.put("name", classNames[i]);
			item.put("classId", classIds[i]);
			items.add(item);
		}
		return items;
	}

	/**
	 * 打开商品详情页
	 * 
	 * @param position
	 *            当前项位置
	 */
	private void openDetail(int position) {
		Intent intent = new Intent(Commodity_list.this,
				Commodity_detailed.class);
		Bundle bundle = new Bundle();
		// position is an index into items, so callers must keep it below items.size(). This
		// excludes the footer row.
		HashMap<String, String> item = items.get(position);
		bundle.putString("sp_id", item.get("sp_id"));
		bundle.putString("gys_id", item.get("gys_id"));
		bundle.putString("gys_name", item.get("gys_name"));
		bundle.putString("tm", item.get("tm"));
		bundle.putString("pf_price", item.get("pf_price"));
		bundle.putString("price", item.get("price"));
		bundle.putString("photo", item.get("photo"));
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 加载商品列表
	 * 
	 * @param currentPage
	 *            当前页
	 * 
	 * @param pageSize
	 *            单页页尺寸
	 * 
	 * @param FirstClass
	 *            一级分类Id
	 * 
	 * @param SecondClass
	 *            二级分类Id
	 * 
	 * @param SaleModel
	 *            销售模式
	 */
	private void loadCommodities(final int currentPage, final int pageSize,
			final String FirstClass, final String SecondClass, int SaleModel) {
		// Without a network the dialog is hidden, nothing is requested, and the list keeps its
		// current rows.
		if (!AppUtils.isNetworkAvailable()) {
			Toast.makeText(getApplicationContext(), "当前网络不可用",
					Toast.LENGTH_SHORT).show();
			hideLoading();
			// 取消对话框
		} else {
			// 开启对话框
			showLoading();
			// The blocking SOAP call runs on a plain thread. Its result, which may be null, goes
			// back to the UI thread as message 0.
			new Thread(new Runnable() {

				@Override
				public void run() {
					CommodityApi apis = new CommodityApi();
					// 启动线程开始执行
					SoapObject jsonNode = apis.findCommodities(sqId,
							String.valueOf(currentPage),
							String.valueOf(pageSize), FirstClass, SecondClass,
							String.valueOf(SaleModel));
					Message msg = new Message();
					// 消息标识
					msg.what = 0;
					msg.obj = jsonNode;
					handler.sendMessage(msg);
				}
			}).start();
		}

	}

	/**
	 * 下拉加载更多
	 * 
	 * @param currentPage
	 *            当前页
	 * 
	 * @param pageSize
	 *            单页页尺寸
	 * 
	 * @param FirstClass
	 *            一级分类Id
	 * 
	 * @param SecondClass
	 *            二级分类Id
	 * 
	 * @param SaleModel
	 *            销售模式
	 */
	private void loadMoreCommodities(final int currentPage,
			final int pageSize, final String FirstClass,
			final String SecondClass, final String SaleModel) {
		if (!AppUtils.isNetworkAvailable()) {
			Toast.makeText(getApplicationContext(), "当前网络不可用",
					Toast.LENGTH_SHORT).show();
			hideLoading();
			// 取消对话框
		} else {
			// 开启对话框
			showLoading();
			// Works like loadCommodities, except that sale mode arrives as a string and the reply
			// is tagged 1, so handleMessage appends rows instead of replacing them.
			new Thread(new Runnable() {

				@Override
				public void run() {
					CommodityApi apis = new CommodityApi();
					// 启动线程开始执行
					SoapObject jsonNode = apis.findCommodities(sqId,
							String.valueOf(currentPage),
							String.valueOf(pageSize), FirstClass, SecondClass,
							SaleModel);
					Message msg = new Message();
					// 消息标识
					msg.what = 1;
					msg.obj = jsonNode;
					handler.sendMessage(msg);
				}
			}).start();
		}

	}

	/*** 列表项点击事件 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A click on the footer gives position == items.size(), and this check filters it out.
		if (position < items.size()) {
			openDetail(position);
		}
	}

	/************************************* 列表滚动监听 ********************************/
	/** 列表滚动监听，用于下拉分页 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Adapter position of the last visible row. With 20 items the footer is at position 20, so
		// this reaches 20 once the footer shows.
		this.lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Triggers only when scrolling has stopped and the last visible position equals
		// loadedCount, meaning the footer is on screen.
		if (lastVisibleItem == loadedCount
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Puts the footer back in loading mode. This undoes a GONE set by a null batch, or the
			// show-all state left by a short page.
			this.footerView.setVisibility(View.VISIBLE);
			this.showAllView.setVisibility(View.GONE);
			this.loadMoreView.setVisibility(View.VISIBLE);
			// With loadedCount 20 and pageSize 20, this requests page 21 with size 40. Both
			// arguments grow with the number of rows already loaded.
			int pages = this.loadedCount + 1;
			int sizes = this.loadedCount + pageSize;
			loadMoreCommodities(pages, sizes, firstClass, secondClass, "0");
		}
	}

	// 显示loading
	private void showLoading() {

		// A non-null field means a dialog is already up, so repeated calls add nothing. The dialog
		// is not cancelable and stays until hideLoading.
		if (loadingDialog == null) {
			loadingDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
		}
	}

	// 取消loading
	private void hideLoading() {
		// The field is cleared only when the dialog was showing, which lets the next showLoading
		// create a new one.
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		}
	}
}
