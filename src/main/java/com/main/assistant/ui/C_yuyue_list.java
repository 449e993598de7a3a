/*
 * Shows a paged list of reservations fetched from ScheduleService and lets the user open the
 * history screen. Each fetch runs on a new thread, stores the SOAP response in the shared result
 * field and posts a message to handler, which runs handleMessage on the main thread to turn each
 * child node into a string map for the adapter. Message 0 appends a page to the list and message 1
 * replaces the whole list. Scrolling to the footer while idle triggers the next page, and result
 * code 400 from a returned activity triggers a reload.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.adapter.ReservationListAdapter;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.ScheduleService;
import com.main.assistant.tools.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class C_yuyue_list extends BaseActivity implements Handler.Callback, View.OnClickListener,AbsListView.OnScrollListener{
	private LinearLayout backLayout;
	private ImageView backImage;
	private TextView titleText;
	private Button functionButton;
	private LinearLayout functionLayout;
	private ReservationListAdapter adapter;
	/**
	 * Created during field initialization on the main thread, so its messages, and with them every
	 * change to items and the adapter, run on the UI thread.
	 */
	private Handler handler = new Handler(this);
	private ArrayList<Map<String, String>> items;
	private ListView listView;
	private ProgressDialog progressDialog;
	private org.ksoap2.serialization.SoapObject result;
	/**
	 * pageNumber starts as the page requested first, but after each load it holds the number of
	 * items shown; pageSize stays 10.
	 */
	private int pageNumber = 1, pageSize = 10;
	/**
	 * lastVisibleIndex is the adapter position of the last visible row, footer included;
	 * currentPage is set after loads and is read only to pick the page for a reload.
	 */
	private int lastVisibleIndex,currentPage;
	/**
	 * Set before an append request and cleared when message 0 arrives; while it is true,
	 * scroll-triggered loading is skipped so a second request for the same page is not started.
	 */
	private boolean loading;
	private String sessionKey;
	private View footerView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_yuyue_list);
		// Cancelable is false, so the dialog stays up until dismissProgress runs from the offline
		// branch or from handleMessage.
		progressDialog = ProgressDialog.show(C_yuyue_list.this, "", "正在加载...", true, false);
		sessionKey = SessionPrefs.getId(this);
		initViews();
		loadList(pageNumber+"", pageSize+"");
	}

	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
		backImage = (ImageView) findViewById(R.id.topbar_back);
		titleText = (TextView) findViewById(R.id.topbar_title);
		functionLayout = (LinearLayout) findViewById(R.id.topbar_function_lay);
		functionButton = (Button) findViewById(R.id.topbar_function);
		functionButton.setText(getResources().getString(R.string.li_shi));
		titleText.setText(getResources().getString(R.string.yu_yue_lie_biao));
		titleText.setVisibility(View.VISIBLE);
		backLayout.setVisibility(View.VISIBLE);
		functionLayout.setVisibility(View.VISIBLE);
		items = new ArrayList<Map<String,String>>();
		adapter = new ReservationListAdapter(this, items);
		listView = (ListView) findViewById(R.id.c_yuyue_lv);
		listView.setAdapter(adapter);
		footerView = getLayoutInflater().inflate(R.layout.load, null);
		// The footer sits at position items.size(), one past the last item, and that position is
		// what onScrollStateChanged compares against pageNumber.
		listView.addFooterView(footerView);
		listView.setOnScrollListener(this);
		// 添加事件
		backLayout.setOnClickListener(this);
		backImage.setOnClickListener(this);
		functionLayout.setOnClickListener(this);
		functionButton.setOnClickListener(this);
	}
	
	/**
	 * Fetches one page and posts message 0, which appends. The result goes through the shared
	 * field, so a second request finishing first overwrites the first one's response before it is
	 * handled. When offline, a toast is shown and the progress dialog is dismissed.
	 */
	private void loadList(final String pageNumber,final String pageSize) {
		if (AppUtils.isNetworkAvailable()) {
			// Set on the calling thread before the worker starts, so a scroll event that arrives
			// before the response is ignored.
			loading = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					ScheduleService service = new ScheduleService();
					result = service.getScheduleList(sessionKey,pageNumber,pageSize);
					handler.sendEmptyMessage(0);
				}
			}).start();
		}else {
			Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
			dismissProgress();
		}
	}
	
	/**
	 * Makes the same request as loadList but posts message 1, which clears items before adding; it
	 * leaves loading and the progress dialog untouched.
	 */
	private void reloadList(final String pageNumber,final String pageSize) {
		if (AppUtils.isNetworkAvailable()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ScheduleService service = new ScheduleService();
					result = service.getScheduleList(sessionKey,pageNumber,pageSize);
					handler.sendEmptyMessage(1);
				}
			}).start();
		}else {
			Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back_lay:
		case R.id.topbar_back:
			finish();
			break;
		case R.id.topbar_function:
		case R.id.topbar_function_lay:
			Intent intent = new Intent(this,C_yuyue_history_list.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// Runs before the null check, so the footer also hides and loading clears when the
			// request returned nothing.
			footerView.setVisibility(View.GONE);// 隐藏尾部的加载提示
			loading = false;
			if (result!=null) {
				// 设置最后一次请求的页码
				if (result.getPropertyCount()>0) {
					// Reads pageNumber before it is updated below, so it records the item count
					// from before this page: 1 after the first load, 10 after a second page is
					// appended to ten items. An empty page leaves currentPage as it was.
					currentPage = pageNumber;
				}
				// Each property of result is cast to a SoapObject row, and its eleven named fields
				// are read with toString and stored under keys equal to the SOAP property names.
				for (int i = 0; i < result.getPropertyCount(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					org.ksoap2.serialization.SoapObject node = (org.ksoap2.serialization.SoapObject) result.getProperty(i);
					String reservationId = AppUtils.valueOrDefault(
							node.getProperty("id").toString(), "");
					String b_id = AppUtils.valueOrDefault(node.getProperty("b_id")
							.toString(), "");
					String hymc = AppUtils.valueOrDefault(node
							.getProperty("hymc").toString(), "");
					String phone = AppUtils.valueOrDefault(node
							.getProperty("phone").toString(), "");
					String xfxm = AppUtils.valueOrDefault(node
							.getProperty("xfxm").toString(), "");
					String bz = AppUtils.valueOrDefault(node.getProperty("bz")
							.toString(), "");
					String shopname = AppUtils.valueOrDefault(node.getProperty(
							"shopname").toString(), "");
					String status = AppUtils.valueOrDefault(node.getProperty(
							"status").toString(), "");
					String fl = AppUtils.valueOrDefault(
							node.getProperty("fl").toString(), "");
					String yysj = AppUtils.valueOrDefault(node.getProperty("yysj")
							.toString(), "");
					String photo = AppUtils.valueOrDefault(node.getProperty("photo")
							.toString(), "");
					map.put("id", reservationId);
					map.put("b_id", b_id);
					map.put("hymc", hymc);
					map.put("phone", phone);
					map.put("xfxm", xfxm);
					map.put("bz", bz);
					map.put("shopname", shopname);
					map.put("status", status);
					map.put("fl", fl);
					map.put("yysj", yysj);
					map.put("photo", photo);
					items.add(map);
				}
				// After this line pageNumber equals the footer's position, for example 20 once two
				// full pages are shown, which arms the check in onScrollStateChanged.
				pageNumber = items.size();// 每次请求数据之前、设置下一步要请求的页码
				adapter.notifyDataSetChanged();
				dismissProgress();
			}else {
				dismissProgress();
			}
			break;
		case 1:
			if (result!=null) {
				// Replaces the list instead of appending to it, so afterwards the list holds only
				// the reloaded page.
				items.clear();
				for (int i = 0; i < result.getPropertyCount(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					org.ksoap2.serialization.SoapObject node = (org.ksoap2.serialization.SoapObject) result.getProperty(i);
					String reservationId = AppUtils.valueOrDefault(
							node.getProperty("id").toString(), "");
					String b_id = AppUtils.valueOrDefault(node.getProperty("b_id")
							.toString(), "");
					String hymc = AppUtils.valueOrDefault(node
							.getProperty("hymc").toString(), "");
					String phone = AppUtils.valueOrDefault(node
							.getProperty("phone").toString(), "");
					String xfxm = AppUtils.valueOrDefault(node
							.getProperty("xfxm").toString(), "");
					String bz = AppUtils.valueOrDefault(node.getProperty("bz")
							.toString(), "");
					String shopname = AppUtils.valueOrDefault(node.getProperty(
							"shopname").toString(), "");
					String status = AppUtils.valueOrDefault(node.getProperty(
							"status").toString(), "");
					String fl = AppUtils.valueOrDefault(
							node.getProperty("fl").toString(), "");
					String yysj = AppUtils.valueOrDefault(node.getProperty("yysj")
							.toString(), "");
					String photo = AppUtils.valueOrDefault(node.getProperty("photo")
							.toString(), "");
					map.put("id", reservationId);
					map.put("b_id", b_id);
					map.put("hymc", hymc);
					map.put("phone", phone);
					map.put("xfxm", xfxm);
					map.put("bz", bz);
					map.put("shopname", shopname);
					map.put("status", status);
					map.put("fl", fl);
					map.put("yysj", yysj);
					map.put("photo", photo);
					items.add(map);
				}
				// Resets currentPage, so a later reload again requests page currentPage + 1, which
				// is 2.
				currentPage = 1;
				pageNumber = items.size();// 每次请求数据之前、设置下一步要请求的页码
				adapter.notifyDataSetChanged();
				dismissProgress();
			}else {
				dismissProgress();
			}
			
			break;
		default:
			break;
		}
		// Returning false lets Handler pass the message on to its own handleMessage, which is
		// empty in a plain Handler.
		return false;
	}
	
	/**
	 * Checks isShowing, so a repeated call after the dialog has already closed does nothing.
	 */
	private void dismissProgress(){
		if (progressDialog!=null&&progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: first visible row 5 with 6 rows visible gives lastVisibleIndex 10, which is the
		// footer when ten items are loaded.
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//判断是否是自动加载，不是则不加载下一页
		if (lastVisibleIndex != pageNumber || loading) {
			return;
		}
		// Only the idle state starts a request; the touch and fling states that come before it
		// pass through without loading.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			footerView.setVisibility(View.VISIBLE);
			// The next page starts after the item count, not after currentPage. For example, 10
			// items request 11 to 20.
			loadList((pageNumber + 1) + "", (pageNumber + pageSize) + "");
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a non-null data Intent together with result code 400 reloads; any other result,
		// including one without data, leaves the list as it is.
		if (data!=null) {
			switch (resultCode) {
			case 400:
				// Requests the page after currentPage with the normal size; with currentPage 1
				// this passes pageNumber "2" and pageSize "10".
				reloadList((currentPage + 1) + "", pageSize + "");
				break;
			default:
				break;
			}
		}
	}
	
}
