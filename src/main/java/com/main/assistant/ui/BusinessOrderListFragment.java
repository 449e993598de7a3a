/*
 * Shows a business user's orders in a pull-to-refresh list, filtered by one of three tabs and
 * paged by an index range. Each fetch calls OrderApi.findGoList on a new background thread and
 * stores the SOAP reply in orderResult. It then posts message 0 (replace the list) or 1 (append)
 * to the handler. The handler copies each reply node into a string map in orders and refreshes the
 * adapter. Tab clicks, pull-to-refresh and a result code of 1 from the detail screen reset the
 * range to 1..10 before reloading, while load-more shifts both ends by pageStep.
 */
package com.main.assistant.ui;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.main.assistant.R;
import com.main.assistant.adapter.OrderListAdapter;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.OrderApi;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.feng.cusview.PullToRefreshLayout;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessOrderListFragment extends Fragment implements Handler.Callback,
		View.OnClickListener,AdapterView.OnItemClickListener,PullToRefreshLayout.OnRefreshListener{

	private String tag = "MyBusinessOrder";
	private TextView haveNotLabel;
	private View haveNotIndicator;
	private TextView haveLabel;
	private View haveIndicator;
	private TextView doneLabel;
	private View doneIndicator;
	private ListView orderList;
	private PullToRefreshLayout refreshLayout;
	/**
	 * Shared with the adapter, so handleMessage changes this list in place rather than replacing
	 * it.
	 */
	private List<Map<String,String>> orders;
	private Map<String,String> currentOrder;
	private String userId;
	/**
	 * Latest reply written by the worker thread and read by handleMessage once the matching
	 * message arrives; null when the call returned nothing.
	 */
	private SoapObject orderResult;
	private ProgressDialog progressDialog;
	private OrderListAdapter adapter;
	private View loadingView;
	/**
	 * Start and end indices sent with the next request; onLoadMore moves both by pageStep, so
	 * 1..10 becomes 11..20.
	 */
	private int startIndex = 1;
	private int endIndex = 10;
	private int pageStep = 10;
	/**
	 * Order state sent with every request; the tabs set it to 0, 1 or 7.
	 */
	private int stateFilter = 0;
	
	/**
	 * Handler(Callback) binds to the looper of the thread that constructs the fragment, and
	 * handleMessage runs on that thread.
	 */
	private Handler handler = new Handler(this);

	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what){
		case 0:
			hideProgress();
			refreshLayout.refreshFinish(0);
			// Cleared before the null check, so a refresh with no reply leaves the list empty.
			orders.clear();
			if(orderResult == null){
				adapter.notifyDataSetChanged();
				break;
			}
			// Each property of the reply is cast to a nested SoapObject, and its six named fields
			// are copied as strings.
			for(int i =0;i<orderResult.getPropertyCount();i++){
				SoapObject node = (SoapObject) orderResult.getProperty(i);
				currentOrder = new HashMap<String,String>();
				currentOrder.put("id", node.getProperty("id").toString());
				currentOrder.put("state", node.getProperty("state").toString());
				currentOrder.put("b_id", node.getProperty("b_id").toString());
				currentOrder.put("orderid", node.getProperty("orderid").toString());
				currentOrder.put("price", node.getProperty("price").toString());
				currentOrder.put("riqi", node.getProperty("riqi").toString());
				orders.add(currentOrder);
			}
			adapter.notifyDataSetChanged();
			loadingView.setVisibility(View.GONE);
			break;
		// Load-more result: new nodes are appended after the rows already shown, and nothing
		// changes when the reply is null.
		case 1:
			hideProgress();
			refreshLayout.loadMoreFinish(0);
			if(orderResult != null){
				for(int i =0;i<orderResult.getPropertyCount();i++){
					SoapObject node = (SoapObject) orderResult.getProperty(i);
					currentOrder = new HashMap<String,String>();
					currentOrder.put("id", node.getProperty("id").toString());
					currentOrder.put("state", node.getProperty("state").toString());
					currentOrder.put("b_id", node.getProperty("b_id").toString());
					currentOrder.put("orderid", node.getProperty("orderid").toString());
					currentOrder.put("price", node.getProperty("price").toString());
					currentOrder.put("riqi", node.getProperty("riqi").toString());
					orders.add(currentOrder);
				}
				adapter.notifyDataSetChanged();
			}
			break;
		}
		// Returning false lets the Handler also run its own handleMessage, which does nothing for
		// a plain Handler.
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.b_order_list_activity, null);
		initViews(rootView);
		return rootView;
	}
	
	private void initViews(View rootView){
		haveNotLabel = (TextView)rootView.findViewById(R.id.B_Order_list_tv_haveNot);
		haveNotIndicator = rootView.findViewById(R.id.B_Order_list_v_haveNot);
		haveLabel = (TextView)rootView.findViewById(R.id.B_Order_list_tv_have);
		haveIndicator = rootView.findViewById(R.id.B_Order_list_v_have);
		doneLabel = (TextView)rootView.findViewById(R.id.B_Order_list_tv_done);
		doneIndicator = rootView.findViewById(R.id.B_Order_list_v_done);
		orderList = (ListView)rootView.findViewById(R.id.B_Order_list_lv_addressList);
		refreshLayout = (PullToRefreshLayout)rootView.findViewById(R.id.playout_orderlist);
		refreshLayout.setOnRefreshListener(this);
		orders = new ArrayList<Map<String,String>>();
		userId = SessionPrefs.getId(getActivity());
		loadingView = getActivity().getLayoutInflater().inflate(R.layout.load, null);
		adapter = new OrderListAdapter(getActivity(), orders);
		orderList.setAdapter(adapter);
		// First fetch uses the same 1..10 range as the field defaults, with filter 0.
		loadOrders(1,10);
		orderList.setOnItemClickListener(BusinessOrderListFragment.this);
		haveNotLabel.setOnClickListener(BusinessOrderListFragment.this);
		haveLabel.setOnClickListener(BusinessOrderListFragment.this);
		doneLabel.setOnClickListener(BusinessOrderListFragment.this);
	}
	
	/**
	 * The dialog is built once and reused after that; it is indeterminate, and the user cannot
	 * cancel it.
	 */
	private void showProgress(){
		if(progressDialog == null){
			progressDialog = ProgressDialog.show(getActivity(), "", "正在加载...", true,false);
		}else if(!progressDialog.isShowing()){
			progressDialog.show();
		}
	}
	
	private void hideProgress(){
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}

	/**
	 * Offline, it only fails the refresh gesture and shows a toast. Online, the reply always leads
	 * to message 0, so callers get a full replacement of orders.
	 */
	public void loadOrders(final int start,final int end) {
		if(AppUtils.isNetworkAvailable()){
			showProgress();
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					OrderApi api = new OrderApi();
					orderResult = api.findGoList(userId,String.valueOf(stateFilter), String.valueOf(start),String.valueOf(end));
					handler.sendEmptyMessage(0);
				}
			}).start();
		}else {
			refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
			Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		startIndex = 1;
		endIndex = 10;
		loadOrders(1,10);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// The range is advanced only when the network is available, so an offline attempt keeps
		// the same page.
		if(AppUtils.isNetworkAvailable()){
			// The range moves before the request, so from 1..10 the first load-more asks for
			// 11..20 and the next for 21..30.
			startIndex = startIndex+pageStep;
			endIndex = endIndex+pageStep;
			showProgress();
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					OrderApi api = new OrderApi();
					// Reads startIndex and endIndex when the thread runs, not values captured at
					// the call.
					orderResult = api.findGoList(userId,String.valueOf(stateFilter), String.valueOf(startIndex),String.valueOf(endIndex));
					handler.sendEmptyMessage(1);
				}
			}).start();
		}else {
			refreshLayout.loadMoreFinish(PullToRefreshLayout.FAIL);
			Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.B_Order_list_tv_haveNot:
			haveNotIndicator.setVisibility(View.VISIBLE);
			haveIndicator.setVisibility(View.GONE);
			doneIndicator.setVisibility(View.GONE);
			stateFilter = 0;
			startIndex = 1;
			endIndex = 10;
			loadOrders(startIndex,endIndex);
			break;
		case R.id.B_Order_list_tv_have:
			haveNotIndicator.setVisibility(View.GONE);
			haveIndicator.setVisibility(View.VISIBLE);
			doneIndicator.setVisibility(View.GONE);
			stateFilter = 1;
			startIndex = 1;
			endIndex = 10;
			loadOrders(startIndex,endIndex);
			break;
		case R.id.B_Order_list_tv_done:
			haveNotIndicator.setVisibility(View.GONE);
			haveIndicator.setVisibility(View.GONE);
			doneIndicator.setVisibility(View.VISIBLE);
			stateFilter = 7;
			startIndex = 1;
			endIndex = 10;
			loadOrders(startIndex,endIndex);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Passes the selected order's id; request code 0 lets onActivityResult recognise the
		// return.
		Intent intent = new Intent(getActivity(), BusinessOrderDetail.class);
		intent.putExtra("id", orders.get(position).get("id"));
		startActivityForResult(intent, 0);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 for request 0 reloads from the first page.
		if(requestCode == 0 && resultCode == 1){
			startIndex = 1;
			endIndex = 10;
			loadOrders(1,10);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with StatService.onResume below so the statistics service can track this page's
		// visible time.
		StatService.onPause(this);
	}
	
	@Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }
	
}
