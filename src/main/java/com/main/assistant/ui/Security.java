/*
 * Shows security-check items for the current merchant in a grid that loads more rows when scrolled
 * to the end. loadPage records the requested start and end, fetches that range on a worker thread
 * and hands the SoapObject back in Message.obj. handleMessage appends the rows and re-enables
 * loading. onScroll and onScrollStateChanged request the next range, shifted by pageSize, once the
 * last visible position reaches pageEnd. Tapping an item opens SecurityDetail with that item's
 * pathurl.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.adapter.SecurityItemAdapter;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.CharacteristicApi;
import com.main.assistant.tools.AppUtils;
import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity acts as its own handler callback, click listener, scroll listener and item
 * listener.
 */
public class Security extends BaseActivity implements Handler.Callback, View.OnClickListener,
        AbsListView.OnScrollListener,AdapterView.OnItemClickListener {
	// 标题返回区域
	private LinearLayout topbarBackLayout;
	// 标题返回
	private ImageView topbarBack;
	// 标题文字
	private TextView topbarTitle;
	// 标记
	private String logTag = "Security";
	// 网格
	private GridView functionGrid;
	// 列表数据源
	private List<Map<String, String>> itemList;
	// 适配器
	private SecurityItemAdapter gridAdapter;
	// 页面大小
	private int pageSize = 10;
	//页末
	private int pageEnd = 0;
	// 当前页
	private int currentPage = 1;
	// 最后可见位置
	private int lastVisibleEnd;
	//进度条
	private ProgressDialog progressDialog;
	//控制是否可以向上拉
	private boolean canLoadMore = true;
	// 异步回调
 	private Handler handler = new Handler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.security);
		// 初始化视图
		topbarBackLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
		topbarBack = (ImageView) findViewById(R.id.topbar_back);

		topbarTitle = (TextView) findViewById(R.id.topbar_title);
		functionGrid = (GridView) findViewById(R.id.security_function_list);
		// 初始化列表和适配器
		itemList = new ArrayList<Map<String, String>>();
		gridAdapter = new SecurityItemAdapter(itemList, this);
		functionGrid.setAdapter(gridAdapter);
		// 设置标题
		topbarTitle.setText(getResources().getString(R.string.an_quan_jian_cha));
		topbarBackLayout.setVisibility(View.VISIBLE);
		topbarTitle.setVisibility(View.VISIBLE);
		// 设置监听
		topbarBackLayout.setOnClickListener(this);
		topbarBack.setOnClickListener(this);
		functionGrid.setOnScrollListener(this);
		functionGrid.setOnItemClickListener(this);
		Log.e(logTag, "oncreate");
		// First request covers positions 1 to 10, because currentPage starts at 1 and pageSize is
		// 10.
		loadPage(currentPage, pageSize);
	}
	/**
	 * 加载分页数据
	 * 
	 * @param start
	 * @param end
	 */
	private void loadPage(final int start,final int end) {
		// The requested range is recorded before the network check; a failed offline attempt
		// steps it back, so the same page is asked for again once the network returns.
		currentPage = start;
		// currentPage holds the start position of the range rather than a page number: 1, 11, 21
		// and so on.
		pageEnd = end;
		if (AppUtils.isNetworkAvailable()) {
			showProgress();
			// The merchant id is read on the main thread before the worker starts.
			final String userId = SessionPrefs.getMarchantsId(this);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 调用接口
					SoapObject resultData = new CharacteristicApi().findFlByTime(start + "", end + "", userId);
					// The result travels in msg.obj instead of a shared field, so each message
					// carries its own data.
					Message message = new Message();
					message.what = 0;
					message.obj = resultData;
					// 发送数据
					handler.sendMessage(message);
				}
			}).start();
		} else {
			Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
			dismissProgress();
			// Example: an offline loadPage(11, 20) leaves currentPage 1 and pageEnd 10, so the
			// next qualifying scroll requests 11 to 20 again.
			currentPage = start - pageSize;
			pageEnd = end - pageSize;
			canLoadMore = true;
		}
	}


	/**
	 * Appends rows; canLoadMore is set back to true only when data arrived, so a null result
	 * leaves scroll loading turned off.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 0) {
			dismissProgress();
			SoapObject resultData = (SoapObject) msg.obj;
			if (resultData != null) {
				for (int i = 0; i < resultData.getPropertyCount(); i++) {
					SoapObject map_obj = (SoapObject) resultData.getProperty(i);
	        		Map<String, String> map =new HashMap<String, String>();
	        		map.put("id", AppUtils.valueOrDefault(map_obj.getProperty("id").toString(), ""));
	        		map.put("b_id", AppUtils.valueOrDefault(map_obj.getProperty("b_id").toString(), ""));
	        		// The item's display name is read from the "tm" property.
	        		map.put("name", AppUtils.valueOrDefault(map_obj.getProperty("tm").toString(), ""));
	        		map.put("photo", AppUtils.valueOrDefault(map_obj.getProperty("photo").toString(), ""));
	        		map.put("pathurl", AppUtils.valueOrDefault(map_obj.getProperty("pathurl").toString(), ""));
	        		map.put("riqi", AppUtils.valueOrDefault(map_obj.getProperty("riqi").toString(), ""));
					// 添加到适配器数据集
					itemList.add(map);
				}
				canLoadMore = true;
			}
			gridAdapter.notifyDataSetChanged();
		}
		return false;
	}
	/**
	 * Only the two back views are registered for clicks, so any click here closes the screen.
	 */
	@Override
	public void onClick(View v) {
		// 标题返回
		//标题返回区域
		//标题返回
		finish();
	}


	/**
	 * 显示进度弹出层
	 */
	private void showProgress() {
		// Creates a dialog only when none is held; dismissProgress clears the field, so the next
		// load shows a fresh one.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
		}
	}

	/**
	 * 关闭进度弹出层
	 */
	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Exclusive end of the visible range: with the first visible item at 4 and 6 visible, this
		// is 10, which matches pageEnd after the first page.
		lastVisibleEnd = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// canLoadMore is cleared before loading so further idle events cannot start a duplicate
		// request; the next call is, for example, loadPage(11, 20).
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleEnd == pageEnd && canLoadMore) {
			canLoadMore = false;
			// 加载下一页数据
			loadPage(currentPage + pageSize, pageEnd + pageSize);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Passes the item's pathurl, which SecurityDetail loads into its WebView.
		Intent intent = new Intent(this, SecurityDetail.class);
		intent.putExtra("pathurl", itemList.get(position).get("pathurl"));
		startActivity(intent);
	}
}
