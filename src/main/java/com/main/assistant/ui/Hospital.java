/*
 * Lists nearby hospitals from a SOAP service, with paging as the list scrolls and a keyword
 * search. initViews shows a progress dialog and starts LocationHelper; the first fix, delivered to
 * onLocation, stores the coordinates and fetches the first page. First load, search and load-more
 * each run HospitalService.findBlur on a worker thread and post the returned SoapObject to
 * handleMessage. Message 0 replaces the list and message 1 appends to it. Paging depends on
 * totalCount, lastVisibleIndex and loadingMore, which are shared with the scroll listener, and
 * tapping a row opens Hospital_detailed with the row's id and name.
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
import com.main.assistant.adapter.NearbyAdapter;
import com.main.assistant.service.HospitalService;
import com.main.assistant.service.MiscApi;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.tools.LocationHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class Hospital extends BaseActivity implements
		Handler.Callback,
		View.OnClickListener,
		LocationHelper.LocationCallback {

	private Handler handler = new Handler(this);
	private ProgressDialog progressDialog;
	ListView listView;
	private EditText searchEdit;
	private Button searchButton;
	private LinearLayout backLayout;
	private ImageView backImage;
	private TextView titleText;
	private ArrayList<HashMap<String, String>> hospitalList;
	private NearbyAdapter adapter;
	/**
	 * Holds the last response; every message overwrites it, and it may be null if the service
	 * returned nothing.
	 */
	private org.ksoap2.serialization.SoapObject resultArray;
	private View footerView;
	private LinearLayout loadingLayout;
	private LinearLayout showAllLayout;
	private LocationHelper locationHelper;
	private double latitude = 0.0;
	private double longitude = 0.0;
	/**
	 * Set by onScroll. The footer row counts too, so with 10 rows the footer sits at index 10 and
	 * the value equals totalCount exactly when the footer is on screen.
	 */
	private int lastVisibleIndex;
	/**
	 * Starts at pageSize, so the first fetch asks for rows 1..10. After that it is the number of
	 * rows returned by a fresh load, or the list size after an append.
	 */
	private int totalCount; // 记录当前一共有多少个数据
	private int pageSize = 10;
	private String keyword = "";
	private boolean loadingMore;

	@Override
	public boolean handleMessage(Message msg) {
		MiscApi helper = new MiscApi();
		HashMap<String, String> map;
		org.ksoap2.serialization.SoapObject jn;
		resultArray = (org.ksoap2.serialization.SoapObject) msg.obj;
		switch (msg.what) {
			case 0://首次加载或者搜索结果
				hospitalList.clear(); // 每次重新加载前，先把原来的清空干净
				if (resultArray != null) {
					// Example: a first page of 7 rows sets totalCount to 7; scrolling until the
					// footer at index 7 is visible then requests rows 8..17.
					totalCount = resultArray.getPropertyCount();
					for (int i = 0; i < resultArray.getPropertyCount(); i++) {
						map = new HashMap<String, String>();
						jn = (org.ksoap2.serialization.SoapObject) resultArray.getProperty(i);
						
						map.put("id", jn.getProperty("id").toString());
						map.put("vname", helper.abbreviate(jn.getProperty("vname").toString(), 12));
						map.put("phone", jn.getProperty("phone").toString());
						map.put("city", "[" + jn.getProperty("city").toString() + "]");
						map.put("area", "[" + jn.getProperty("area").toString() + "]");
						map.put("_level", jn.getProperty("_level").toString());
						map.put("address", jn.getProperty("address").toString());
						// The distance is parsed as a float and truncated to whole metres:
						// "1234.7" is shown as "1234米".
						map.put("distance", String.valueOf((int) Float.parseFloat(jn.getProperty("distance").toString())) + "米");
						map.put("photo", jn.getProperty("photo").toString());
						hospitalList.add(map);
					}
				}
				// The adapter is notified even when the result is null, so a failed load shows an
				// empty list and still closes the dialog.
				adapter.notifyDataSetChanged();
				hideProgress();
				break;
			case 1://加载更多
				if (resultArray != null) {
					// 把新增记录添加到列表中去
					for (int i = 0; i < resultArray.getPropertyCount(); i++) {
						map = new HashMap<String, String>();
						jn = (org.ksoap2.serialization.SoapObject) resultArray.getProperty(i);
						
						map.put("id", jn.getProperty("id").toString());
						map.put("vname", helper.abbreviate(jn.getProperty("vname").toString(), 12));
						map.put("phone", jn.getProperty("phone").toString());
						map.put("city", "[" + jn.getProperty("city").toString() + "]");
						map.put("area", "[" + jn.getProperty("area").toString() + "]");
						map.put("_level", jn.getProperty("_level").toString());
						map.put("address", jn.getProperty("address").toString());
						map.put("distance", String.valueOf((int) Float.parseFloat(jn.getProperty("distance").toString())) + "米");
						map.put("photo", jn.getProperty("photo").toString());
						hospitalList.add(map);
					}
					// Counting from the list size makes the next page start right after the last
					// row shown.
					totalCount = hospitalList.size();
				}
				adapter.notifyDataSetChanged();
				footerView.setVisibility(View.GONE);
				// Hiding the footer and clearing loadingMore lets the scroll listener request the
				// following page.
				loadingMore = false;
				break;
		}

		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.sq_select);
		
		initViews();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The guard skips the footer row, whose position equals hospitalList.size().
				if (position < hospitalList.size()) {
					openDetail(position);
				}
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads only when scrolling has stopped, no request is pending and the footer is
				// the last visible row. Example: with totalCount 10, this requests rows 11..20.
				if(!loadingMore && lastVisibleIndex == totalCount && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					footerView.setVisibility(View.VISIBLE);
					loadMore(totalCount+1, totalCount+pageSize);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});
		
		searchButton.setOnClickListener(this);
	}

	private void openDetail(int position) {
		Intent intent = new Intent(Hospital.this, Hospital_detailed.class);
		Bundle bundle = new Bundle();
		HashMap<String, String> map = hospitalList.get(position);
		
		bundle.putString("id", map.get("id").toString());
		bundle.putString("shopname", map.get("vname").toString());
		intent.putExtras(bundle);
		
		startActivity(intent);
	}

	void initViews() {
		// The dialog appears at once and is closed by hideProgress once the location-triggered
		// first page arrives.
		progressDialog = ProgressDialog.show(this, "", "正在加载...", true, false);

		searchButton = (Button) this.findViewById(R.id.search_b);
		searchEdit = (EditText) this.findViewById(R.id.name_t);
		listView = (ListView) this.findViewById(R.id.list);
		hospitalList = new ArrayList<HashMap<String, String>>();
		backLayout = (LinearLayout)this.findViewById(R.id.topbar_back_lay);
		backLayout.setVisibility(View.VISIBLE);
		backImage = (ImageView)this.findViewById(R.id.topbar_back);
		backImage.setVisibility(View.VISIBLE);
		titleText = (TextView)this.findViewById(R.id.topbar_title);
		titleText.setVisibility(View.VISIBLE);
		
		titleText.setText(this.getResources().getString(R.string.bian_ming_yi_liao));

		footerView = getLayoutInflater().inflate(R.layout.load, null);
		loadingLayout = (LinearLayout) footerView.findViewById(R.id.ll_moreView_load);
		loadingLayout.setVisibility(View.VISIBLE);
		showAllLayout = (LinearLayout) footerView.findViewById(R.id.ll_moreView_showAll);
		showAllLayout.setVisibility(View.GONE);
		listView.addFooterView(footerView);
		adapter = new NearbyAdapter(this, hospitalList);
		
		listView.setAdapter(adapter);

		totalCount = pageSize;
		backLayout.setOnClickListener(this);
		backImage.setOnClickListener(this);
		
		// Location fixes arrive in onLocation, which needs the totalCount set above to size the
		// first request.
		locationHelper = new LocationHelper(this, null);
		locationHelper.initClient(0, 1000, true);
		locationHelper.start();
		locationHelper.setCallback(this);
	}
	
	void fetchHospitals(final int start, final int end) {
		if(AppUtils.isNetworkAvailable()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					HospitalService hss = new HospitalService();
					// The first load passes "6000" as the last argument, while search and
					// load-more pass "0".
					org.ksoap2.serialization.SoapObject result = hss.findBlur(String.valueOf(start), String.valueOf(end), keyword, String.valueOf(latitude), String.valueOf(longitude), "6000");
					handler.obtainMessage(0, result).sendToTarget();
				}
			}).start();
		}
		else {
			Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
			hideProgress();
		}
	}

	private void loadMore(final int start, final int end) {
		if(AppUtils.isNetworkAvailable()) {
			// loadingMore is set before the thread starts, so scroll events that arrive meanwhile
			// do not start a second page request. Without a network it stays false and the footer
			// stays visible.
			loadingMore = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					HospitalService hss = new HospitalService();
					org.ksoap2.serialization.SoapObject result = hss.findBlur(String.valueOf(start), String.valueOf(end), keyword, String.valueOf(latitude), String.valueOf(longitude), "0");
					handler.obtainMessage(1, result).sendToTarget();
				}
			}).start();
		}
		else {
			Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
			hideProgress();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.search_b:
				keyword = searchEdit.getText().toString();
				if (keyword == null || keyword.trim().isEmpty()) {
					Toast.makeText(this, "请填写搜索内容", Toast.LENGTH_LONG).show();
				} else {
					// A search is sent as message 0, so it replaces the list with up to rows
					// 1..50, and totalCount becomes the number of rows returned.
					searchHospitals();
				}
				break;
			case R.id.topbar_back_lay:
			case R.id.topbar_back:
				this.finish();
				break;
		}
	}

	private void hideProgress() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				// Unlike the dialog handling elsewhere, the field is not cleared here;
				// searchHospitals simply assigns a new dialog.
				progressDialog.dismiss();
			}
		}
	}

	private void searchHospitals() {
		progressDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
		if(AppUtils.isNetworkAvailable()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					HospitalService hss = new HospitalService();
					org.ksoap2.serialization.SoapObject result = hss.findBlur(String.valueOf(1), String.valueOf(50), keyword, String.valueOf(latitude), String.valueOf(longitude), "0");
					handler.obtainMessage(0, result).sendToTarget();
				}
			}).start();
		}
		else {
			Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
			hideProgress();
		}
	}

	@Override
	public void onLocation(BDLocation location) {
		// The first fix stores the coordinates used by every later request, starts the first page,
		// and then stops the location helper.
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		fetchHospitals(1, totalCount);
		locationHelper.stop();
	}
	
}
