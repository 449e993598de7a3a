/*
 * Lists, in a grid, the people returned for the current user and merchant ids, and opens a detail
 * screen for a tapped person. onCreate wires PraiseAdapter to dataList, then loadPraiseList
 * fetches the rows on a worker thread and posts the SoapObject to the main-thread Handler.
 * handleMessage turns each child node into a map, appends it to dataList and refreshes the
 * adapter. Tapping a cell copies that row's fields into Intent extras for Sq_Praise_detail.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.adapter.PraiseAdapter;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.PraiseApi;
import com.main.assistant.tools.AppUtils;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 点赞人员列表
 */
public class Sq_Praise extends BaseActivity implements Handler.Callback,
		View.OnClickListener, AdapterView.OnItemClickListener {

	private LinearLayout backLayout;
	private ImageView backButton;
	private TextView titleText;

	private GridView gridView;

	/**
	 * Shared by reference with PraiseAdapter; rows are appended here and the adapter is then told
	 * through notifyDataSetChanged.
	 */
	private List<Map<String, String>> dataList;
	private PraiseAdapter adapter;

	private ProgressDialog progressDialog;

	private Handler handler = new Handler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sq_praise);
		// loadPraiseList calls showProgress again; because the dialog field is already set, that
		// second call does nothing.
		showProgress();
		backLayout = (LinearLayout) this.findViewById(R.id.topbar_back_lay);
		backButton = (ImageView) this.findViewById(R.id.topbar_back);
		titleText = (TextView) this.findViewById(R.id.topbar_title);

		gridView = (GridView) this.findViewById(R.id.sq_praise_gv);
		dataList = new ArrayList<Map<String, String>>();
		adapter = new PraiseAdapter(Sq_Praise.this, dataList);
		gridView.setAdapter(adapter);

		// The screen title comes from the launching Intent; if no "title" extra was sent,
		// getStringExtra yields null.
		String title = getIntent().getStringExtra("title");
		titleText.setText(title);
		backLayout.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.VISIBLE);

		backLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		loadPraiseList();
	}

	/**
	 * 获取点赞人员列表
	 */
	private void loadPraiseList() {
		if (AppUtils.isNetworkAvailable()) {
			showProgress();
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Both ids are read on the worker thread and passed to findAll, whose reply is
					// posted with what set to 0.
					String id = SessionPrefs.getId(Sq_Praise.this);
					String marchantId = SessionPrefs
							.getMarchantsId(Sq_Praise.this);
					PraiseApi api = new PraiseApi();
					SoapObject node = api.findAll(id, marchantId);
					Message msg = new Message();
					msg.obj = node;
					msg.what = 0;
					handler.sendMessage(msg);
				}
			}).start();
		} else {
			Toast.makeText(getApplicationContext(), "当前网络不可用",
					Toast.LENGTH_SHORT).show();
			dismissProgress();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back_lay:
		case R.id.topbar_back:
			this.finish();
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, Sq_Praise_detail.class);
		Map<String, String> map = dataList.get(position);
		// Each of the five extras is set on every path, with "" when the row or a field is null;
		// the row key "employ_id" is sent under the extra name "employId", which Sq_Praise_detail
		// reads.
		if (map != null) {
			if (map.get("photo") != null) {
				intent.putExtra("pic", map.get("photo"));
			} else {
				intent.putExtra("pic", "");
			}
			if (map.get("name") != null) {
				intent.putExtra("name", map.get("name"));
			} else {
				intent.putExtra("name", "");
			}
			if (map.get("duty") != null) {
				intent.putExtra("duty", map.get("duty"));
			} else {
				intent.putExtra("duty", "");
			}
			if (map.get("count") != null) {
				intent.putExtra("count", map.get("count"));
			} else {
				intent.putExtra("count", "");
			}
			if (map.get("employ_id") != null) {
				intent.putExtra("employId", map.get("employ_id"));
			} else {
				intent.putExtra("employId", "");
			}
		} else {
			intent.putExtra("pic", "");
			intent.putExtra("name", "");
			intent.putExtra("duty", "");
			intent.putExtra("count", "");
			intent.putExtra("employId", "");
		}

		startActivity(intent);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:// 获取点赞人员列表
		{
			SoapObject node = (SoapObject) msg.obj;
			// Rows are appended without clearing dataList; this load runs once, from onCreate.
			if (node != null) {
				for (int i = 0; i < node.getPropertyCount(); i++) {
					SoapObject jsonNode = (SoapObject) node.getProperty(i);
					String praiseRId = jsonNode.getProperty("praise_r_id").toString();
					String employId = jsonNode.getProperty("employ_id").toString();// 简历id
					String name = jsonNode.getProperty("name").toString();// 姓名
					String duty = jsonNode.getProperty("duty").toString();// 职位
					String photo = jsonNode.getProperty("photo").toString();// 头像
					String issigh = jsonNode.getProperty("issign").toString();// 是否已赞
					String count = jsonNode.getProperty("count").toString();// 赞数

					Map<String, String> map = new HashMap<String, String>();
					// praise_r_id and employ_id are stored as returned, without the empty-string
					// fallback applied to the other fields.
					map.put("praise_r_id", praiseRId);
					map.put("employ_id", employId);
					map.put("name", AppUtils.valueOrDefault(name, ""));
					map.put("duty", AppUtils.valueOrDefault(duty, ""));
					map.put("photo", AppUtils.valueOrDefault(photo, ""));
					map.put("issign", AppUtils.valueOrDefault(issigh, ""));
					map.put("count", AppUtils.valueOrDefault(count, ""));

					dataList.add(map);
				}
			}
			// The refresh and the dismissal run even when node is null, so a failed load ends with
			// an empty grid and no dialog.
			adapter.notifyDataSetChanged();
			dismissProgress();
			break;
		}

		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}

	private void showProgress() {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(Sq_Praise.this, "", "请稍等...",
					true, false);
		}
	}

	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
