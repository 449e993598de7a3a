/*
 * Shows the repair requests for one of three states, chosen with tabs. loadRepairs fetches the
 * list for currentState through RepairApi on a worker thread and posts the SoapObject to
 * handleMessage. handleMessage appends one map per row to repairItems, which is shared with
 * RepairAdapter, and refreshes the list. A tab click sets currentState to 0, 1 or 2, clears
 * repairItems and reloads. Tapping a row opens B_RepairDetail, and a result code of 990 from it
 * clears and reloads the list.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.adapter.RepairAdapter;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.RepairApi;
import com.main.assistant.tools.AppUtils;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 维修列表
 * 
 */
public class B_Repair extends BaseActivity implements Handler.Callback, View.OnClickListener,AdapterView.OnItemClickListener {
	
	private LinearLayout backLayout;
	private ImageView backImage;
	private TextView titleView;
	private TextView haveNotTab, haveTab, doneTab;
	private View haveNotIndicator, haveIndicator, doneIndicator;
	private ListView repairListView;
	private RepairAdapter repairAdapter;
	/**
	 * The adapter holds this same list instance, so the view updates by changing the list and
	 * calling notifyDataSetChanged. Assigning a new list would cut the adapter off from the data.
	 */
	private List<Map<String, String>> repairItems;
	
	/**
	 * currentState defaults to 0, so the load in onCreate asks for state 0.
	 */
	private int currentState;
	private ProgressDialog progressDialog;
	private String logTag = "B_repair";
	private Handler handler = new Handler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b_repair);
		
		backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
		backImage = (ImageView) findViewById(R.id.topbar_back);
		titleView = (TextView) findViewById(R.id.topbar_title);
		haveNotTab = (TextView) findViewById(R.id.repair_tv_haveNot);
		haveTab = (TextView) findViewById(R.id.repair_tv_have);
		doneTab = (TextView) findViewById(R.id.repair_tv_done);
		haveNotIndicator = findViewById(R.id.repair_v_haveNot);
		haveIndicator = findViewById(R.id.repair_v_have);
		doneIndicator = findViewById(R.id.repair_v_done);
		repairListView = (ListView) findViewById(R.id.repair_listv);

		repairItems = new ArrayList<Map<String, String>>();
		repairAdapter = new RepairAdapter(this, repairItems);
		repairListView.setAdapter(repairAdapter);

		String title = getIntent().getStringExtra("title");
		titleView.setText(title);
		backLayout.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);

		backLayout.setOnClickListener(this);
		backImage.setOnClickListener(this);
		haveNotTab.setOnClickListener(this);
		haveTab.setOnClickListener(this);
		doneTab.setOnClickListener(this);
		repairListView.setOnItemClickListener(this);
		loadRepairs();
	}

	/**
	 * 加载数据
	 */
	private void loadRepairs() {
		// When offline the adapter is still notified, so a list a tab click has just cleared shows
		// as empty instead of keeping stale rows.
		if (!AppUtils.isNetworkAvailable()) {
			Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
			dismissProgress();
			repairAdapter.notifyDataSetChanged();
			return;
		}
		showProgress();
		// userBId is read on the UI thread before the thread starts. currentState is read inside
		// run() and sent as text, for example 2 becomes "2"; the first argument is always "0".
		final String userBId = SessionPrefs.getMarchantsUserBId(this);
		new Thread(new Runnable() {

			@Override
			public void run() {
				RepairApi api = new RepairApi();
				SoapObject re = api.getRepairList(
						"0", userBId, currentState + "");
				Message msg = new Message();
				msg.what = 0;
				msg.obj = re;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			dismissProgress();
			SoapObject re0 = (SoapObject) msg.obj;
			// handleMessage only appends rows. Every caller clears repairItems before calling
			// loadRepairs, so the list shows a single response.
			if (re0 != null) {
				for (int i = 0; i < re0.getPropertyCount(); i++) {
					SoapObject node = (SoapObject) re0.getProperty(i);
					HashMap<String, String> item = new HashMap<String, String>();
					item.put("id", node.getProperty("id").toString());
					// Every field except id passes through AppUtils.valueOrDefault with "" as the
					// fallback.
					item.put("title", AppUtils.valueOrDefault(node.getProperty("title")
							.toString(), ""));
					item.put("tele_number", AppUtils.valueOrDefault(
							node.getProperty("tele_number").toString(), ""));
					item.put("time", AppUtils.valueOrDefault(node.getProperty("time")
							.toString(), ""));
					item.put("state", AppUtils.valueOrDefault(node.getProperty("state")
							.toString(), ""));
					item.put("username", AppUtils.valueOrDefault(node.getProperty("username").toString(), ""));
					repairItems.add(item);
				}
			}
			repairAdapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.repair_tv_haveNot:
			haveNotIndicator.setVisibility(View.VISIBLE);
			haveIndicator.setVisibility(View.GONE);
			doneIndicator.setVisibility(View.GONE);
			currentState = 0;
			repairItems.clear();
			loadRepairs();
			break;
		case R.id.repair_tv_have:
			haveNotIndicator.setVisibility(View.GONE);
			haveIndicator.setVisibility(View.VISIBLE);
			doneIndicator.setVisibility(View.GONE);
			currentState = 1;
			repairItems.clear();
			loadRepairs();
			break;
		case R.id.repair_tv_done:
			haveNotIndicator.setVisibility(View.GONE);
			haveIndicator.setVisibility(View.GONE);
			doneIndicator.setVisibility(View.VISIBLE);
			currentState = 2;
			repairItems.clear();
			loadRepairs();
			break;
		case R.id.topbar_back_lay:
		case R.id.topbar_back:
			this.finish();
			break;
		}
	}

	private void showProgress() {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(B_Repair.this, "", "正在加载...",
					true, false);
		}
	}

	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(this,B_RepairDetail.class);
		// The position indexes repairItems directly, since the adapter shows that list in order.
		intent.putExtra("id", repairItems.get(position).get("id"));
		intent.putExtra("state", repairItems.get(position).get("state"));
		startActivityForResult(intent,990);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked, not requestCode. B_RepairDetail sets 990 when it goes back
		// after a successful status change.
		if(resultCode==990){
			repairItems.clear();
			loadRepairs();
		}
	}
}
