/*
 * Shows the current user's complaints in one list, split into three tabs by a kind code, and opens
 * SQ_Complaint_Submit so the user can add a new one. addHistoryLoad fetches the chosen kind over
 * SOAP on a background thread and hands the SoapObject back through handler. On the main thread,
 * handleMessage turns each returned property into a string map and refreshes the adapter. The
 * adapter holds the one shared list, so every tab switch clears it before loading and
 * handleMessage only appends to it. A return from the submit screen with result code 994 reloads
 * the first tab.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.adapter.ComplaintListAdapter;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.ComplaintService;
import com.main.assistant.tools.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SQ_Complaint extends BaseActivity implements Handler.Callback, View.OnClickListener {
	// 控件信息
	private LinearLayout topbar_back_lay;
	private LinearLayout topbar_function_lay;
	private ImageView topbar_back;
	private TextView topbar_title;
	private Button topbar_function;
	// 未处理的button
	private TextView addComplaintHistory_tv_haveNot;
	// 已处理的button
	private TextView addComplaintHistory_tv_done;

	private TextView addComplaintHistory_tv_have;
	// 未处理的tab
	private View addComplaintHistory_v_haveNot;
	private View addComplaintHistory_v_have;

	// 已处理的tab
	private View addComplaintHistory_v_done;
	private ListView addComplaintHistory_list;
	/**
	 * 投诉列表数据
	 */
	private List<Map<String, String>> addComplaintHistory_list_data;
	/**
	 * 投诉列表adapter
	 */
	private ComplaintListAdapter addComplaintHistory_list_adapter;
	/**
	 * 进度条
	 */
	private ProgressDialog progressDialog;
	/**
	 * Created during construction on the main thread, so its messages are delivered to
	 * handleMessage on that thread's looper, where views may be changed.
	 */
	private Handler handler = new Handler(this);
	private String action = "AddComplaintHistory";
	/**
	 * Kind code of the visible tab: "0", "1" or "2", matching the three tab click cases in
	 * onClick.
	 */
	private String complaintKind = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sq_complaint);
		topbar_back_lay = (LinearLayout) this
				.findViewById(R.id.topbar_back_lay);
		topbar_back = (ImageView) this.findViewById(R.id.topbar_back);
		topbar_title = (TextView) this.findViewById(R.id.topbar_title);
		topbar_function_lay = (LinearLayout) this
				.findViewById(R.id.topbar_function_lay);
		topbar_function = (Button) this.findViewById(R.id.topbar_function);
		// The title text comes from the caller's "title" extra.
		topbar_title.setText(this.getIntent().getStringExtra("title"));

		topbar_back_lay.setVisibility(View.VISIBLE);
		topbar_function_lay.setVisibility(View.VISIBLE);
		topbar_function.setText(this.getResources().getString(R.string.tian_jia));
		topbar_title.setVisibility(View.VISIBLE);

		addComplaintHistory_tv_haveNot = (TextView) this
				.findViewById(R.id.addComplaintHistory_tv_haveNot);
		addComplaintHistory_tv_have = (TextView) this
				.findViewById(R.id.addComplaintHistory_tv_have);
		addComplaintHistory_tv_done = (TextView) this
				.findViewById(R.id.addComplaintHistory_tv_done);

		addComplaintHistory_v_haveNot = this
				.findViewById(R.id.addComplaintHistory_v_haveNot);
		addComplaintHistory_v_have = this
				.findViewById(R.id.addComplaintHistory_v_have);
		addComplaintHistory_v_done = this
				.findViewById(R.id.addComplaintHistory_v_done);

		addComplaintHistory_list = (ListView) this
				.findViewById(R.id.addComplaintHistory_list);
		// The adapter keeps this list reference, so the list is cleared and appended in place and
		// never replaced.
		addComplaintHistory_list_data = new ArrayList<Map<String, String>>();
		addComplaintHistory_list_adapter = new ComplaintListAdapter(
				addComplaintHistory_list_data, SQ_Complaint.this);
		addComplaintHistory_list.setAdapter(addComplaintHistory_list_adapter);

		topbar_back_lay.setOnClickListener(this);
		topbar_back.setOnClickListener(this);
		topbar_function_lay.setOnClickListener(this);
		topbar_function.setOnClickListener(this);
		addComplaintHistory_tv_haveNot.setOnClickListener(this);
		addComplaintHistory_tv_have.setOnClickListener(this);
		addComplaintHistory_tv_done.setOnClickListener(this);

		// The first load shows kind "0", matching the default of complaintKind and the first tab.
		addHistoryLoad(complaintKind);
	}

	/**
	 * 加载投诉相关信息
	 */
	private void addHistoryLoad(final String complaintKind) {
		if (AppUtils.isNetworkAvailable()) {
			this.showLoading();
			// The user and merchant IDs are read on the main thread before the worker starts; the
			// worker only captures these final locals.
			final String userId = SessionPrefs.getId(this);
			final String parentId = SessionPrefs.getMarchantsId(this);
			Thread t = new Thread(new Runnable() {

				@Override
				public void run() {
					// This blocking SOAP call stays off the main thread; a null result is still
					// posted so that handleMessage dismisses the dialog.
					org.ksoap2.serialization.SoapObject result = new ComplaintService()
							.getComplaintListWithCustomer(userId, parentId,
									complaintKind);
					Message msg = new Message();
					// what 0 is the only code handleMessage acts on.
					msg.what = 0;
					msg.obj = result;
					handler.sendMessage(msg);
				}
			});
			t.start();
		} else {
			Toast.makeText(SQ_Complaint.this, "当前网络不可用", Toast.LENGTH_SHORT)
					.show();
			// With no network the list, already cleared by the tab click, is redrawn empty;
			// dismissLoading here only closes a dialog left open by an earlier load.
			addComplaintHistory_list_adapter.notifyDataSetChanged();
			this.dismissLoading();
		}
	}

	/**
	 * 显示加载loading
	 */
	private void showLoading() {
		// An existing dialog is not shown again here, so a load started while one is open keeps
		// the visible dialog.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
		}
	}

	/**
	 * 关闭loading
	 */
	private void dismissLoading() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 0) {
			this.dismissLoading();
			org.ksoap2.serialization.SoapObject result = (org.ksoap2.serialization.SoapObject) msg.obj;
			org.ksoap2.serialization.SoapObject itemVal = null;
			// Each property of result is read as a nested SoapObject with id, title, time, state
			// and score children, and each child is stored by its toString value. A null result
			// leaves the list untouched, so after a tab click it stays empty.
			if (result != null) {
				for (int i = 0; i < result.getPropertyCount(); i++) {
					itemVal = (org.ksoap2.serialization.SoapObject) result.getProperty(i);
					Map<String, String> item = new HashMap<String, String>();
					item.put("id",
							AppUtils.valueOrDefault(itemVal.getProperty("id").toString(),
									""));
					item.put("title", AppUtils.valueOrDefault(itemVal
							.getProperty("title").toString(), ""));
					item.put("time",
							AppUtils.valueOrDefault(itemVal.getProperty("time")
									.toString(), ""));
					item.put("state",
							AppUtils.valueOrDefault(itemVal.getProperty("state")
									.toString(), ""));
					item.put("score",
							AppUtils.valueOrDefault(itemVal.getProperty("score")
									.toString(), ""));
					addComplaintHistory_list_data.add(item);
				}
			}
			addComplaintHistory_list_adapter.notifyDataSetChanged();
		}
		// Returning false lets the Handler go on to its own handleMessage, which does nothing for
		// a plain Handler.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addComplaintHistory_tv_haveNot:// 未处理
			addComplaintHistory_v_haveNot.setVisibility(View.VISIBLE);
			addComplaintHistory_v_have.setVisibility(View.GONE);
			addComplaintHistory_v_done.setVisibility(View.GONE);
			// Clearing before the load keeps the old tab's rows out of the new tab, since
			// handleMessage only appends.
			this.addComplaintHistory_list_data.clear();
			complaintKind = "0";
			this.addHistoryLoad(complaintKind);
			break;
		case R.id.addComplaintHistory_tv_have: // 处理中
			addComplaintHistory_v_have.setVisibility(View.VISIBLE);
			addComplaintHistory_v_haveNot.setVisibility(View.GONE);
			addComplaintHistory_v_done.setVisibility(View.GONE);
			this.addComplaintHistory_list_data.clear();
			complaintKind = "1";
			this.addHistoryLoad(complaintKind);
			break;
		case R.id.addComplaintHistory_tv_done:// 已处理
			addComplaintHistory_v_done.setVisibility(View.VISIBLE);
			addComplaintHistory_v_haveNot.setVisibility(View.GONE);
			addComplaintHistory_v_have.setVisibility(View.GONE);
			this.addComplaintHistory_list_data.clear();
			complaintKind = "2";
			this.addHistoryLoad(complaintKind);
			break;
		case R.id.topbar_back_lay:
		case R.id.topbar_back:
			this.finish();
			break;
		case R.id.topbar_function_lay:
		case R.id.topbar_function:
			// Opened for a result so that a finished submission can refresh this list.
			startActivityForResult(new Intent(SQ_Complaint.this,
					SQ_Complaint_Submit.class), 994);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The check is on resultCode, not requestCode, so the submit screen must set result code
		// 994 to trigger the reload of the first tab.
		if (resultCode == 994) {
			addComplaintHistory_v_haveNot.setVisibility(View.VISIBLE);
			addComplaintHistory_v_have.setVisibility(View.GONE);
			addComplaintHistory_v_done.setVisibility(View.GONE);
			this.addComplaintHistory_list_data.clear();
			this.addHistoryLoad("0");
		}
	}
}
