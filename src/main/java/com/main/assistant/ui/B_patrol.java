/*
 * Shows a list of lock entries parsed from a JSON reply and opens the sign-in screen for the
 * tapped one. When the handler delivers a message with what 0, handleMessage decodes the string
 * into patrolBean and flattens each home's key list into row maps. Each row keeps the lock name,
 * the home and key indices, the house ID and dCode. A row tap passes those strings, together with
 * the whole bean, to B_patrol_sign_in, which uses the indices to find the same key again.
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

import com.easemob.chate.activity.BaseActivity;
import com.google.gson.Gson;
import com.main.assistant.R;
import com.main.assistant.adapter.MapListAdapter;
import com.main.assistant.data.model.B_patrol_addressList;
import com.main.assistant.data.model.B_patrol_bean;
import com.main.assistant.data.model.EntranceGuardHomeListBean;
import com.main.assistant.data.model.EntranceGuardHomeListKeyListBean;
import com.main.assistant.data.model.EntranceGuardKeyData;
import com.main.assistant.image.ImageControl;
import com.main.assistant.prefs.ScaleConfig;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.view.YImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 巡逻界面
 */
public class B_patrol extends BaseActivity implements Handler.Callback, View.OnClickListener, AdapterView.OnItemClickListener {
	private LinearLayout backLayout;
	private ImageView backButton;
	private TextView titleView;
	private YImageView topPic;
	private ListView listView;
	private MapListAdapter adapter;
	private List<Map<String, String>> mapList;
	/**
	 * Built with this activity as its Callback, so any message sent to it is routed to
	 * handleMessage on the thread whose looper it captured at construction.
	 */
	private Handler handler = new Handler(this);
	private ProgressDialog proDlg;
	private B_patrol_bean patrolBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b_patrol);
		backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
		backButton = (ImageView) findViewById(R.id.topbar_back);
		titleView = (TextView) findViewById(R.id.topbar_title);
		String titleStr = getIntent().getStringExtra("title");
		titleView.setText(titleStr);
		backLayout.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		
		topPic=(YImageView) findViewById(R.id.bPatrol_topPic);
		listView=(ListView) findViewById(R.id.bPatrol_lv);
		
		// The top picture is sized to the full screen width, scaled by ScaleConfig.scale.
		topPic.setLayoutParams(AppUtils.createFullWidthLayoutParams(B_patrol.this,
				ScaleConfig.scale));
		
	   // The adapter holds this same list instance, so rows are changed by mutating mapList and
	   // then calling notifyDataSetChanged, never by reassigning it.
	   mapList=new ArrayList<Map<String,String>>();
	   adapter=new MapListAdapter(B_patrol.this, mapList);
	   listView.setAdapter(adapter);
	   listView.setOnItemClickListener(this);

		backLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows are only added in handleMessage after patrolBean is assigned, so the bean extra is
		// set whenever a row can be tapped.
		Intent intent=new Intent(B_patrol.this, B_patrol_sign_in.class);
		intent.putExtra("data", patrolBean);
		intent.putExtra("houseID", mapList.get(position).get("houseID"));
		intent.putExtra("keyPosition", mapList.get(position).get("keyPosition"));
		intent.putExtra("dCode", mapList.get(position).get("dCode"));
		intent.putExtra("keyFatherPsoition", mapList.get(position).get("keyFatherPsoition"));
		startActivity(intent);
	}

	/**
	 * Both back views share this listener, so any click on either one closes the screen.
	 */
	@Override
	public void onClick(View v) {
		B_patrol.this.finish();
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what==0) {
			String result = (String) msg.obj;
			if (result!=null) {
				List<Map<String, String>> list=new ArrayList<Map<String,String>>();
				Gson gson = new Gson();
				patrolBean = gson.fromJson(result, B_patrol_bean.class);
				B_patrol_addressList addressList=patrolBean.getKey();
				if (addressList!=null) {
					// An empty state ends handling here: no rows are added, the top picture is not
					// set and the progress dialog is left as it is.
					if (addressList.getState().equals("")) {
						return false;
					}
					EntranceGuardKeyData kvalue=addressList.getValue();
					if (kvalue!=null) {
						List<EntranceGuardHomeListBean> homeList=kvalue.getHomeList();
						if (homeList!=null) {
							// Null homes and null keys are skipped, but i and j are loop indices,
							// so skipped entries do not shift the positions recorded for the
							// others.
							for (int i = 0; i < homeList.size(); i++) {
								EntranceGuardHomeListBean bean=homeList.get(i);
								if (bean!=null) {
									List<EntranceGuardHomeListKeyListBean> keylist=bean.getKeyList();
									if (keylist!=null) {
										for (int j = 0; j < keylist.size(); j++) {
											EntranceGuardHomeListKeyListBean klBean=keylist.get(j);
											if (klBean!=null) {
												Map<String, String> map=new HashMap<String, String>();
												map.put("name", klBean.getLockName());
												// Indices are stored as strings because the row map
												// is String-to-String. For the second key of the
												// third home, keyPosition is "1" and
												// keyFatherPsoition is "2"; the sign-in screen
												// parses them back with Integer.parseInt.
												map.put("keyPosition", j+"");
												map.put("keyFatherPsoition", i+"");
												map.put("houseID", bean.getHouseID());
												map.put("dCode", klBean.getDCode());
												list.add(map);
											}
										}
									}
								}
							}
						}
					}
				}
				// Appends rather than replaces, so each further what-0 message adds its rows after
				// the existing ones.
				mapList.addAll(list);
				adapter.notifyDataSetChanged();
				showTopPic(patrolBean.getImage());
			}
			dismissProgress();
		}else if (msg.what==1) {
			
		}
		// Returning false lets the Handler also run its own handleMessage after this callback.
		return false;
	}
	
	private void showTopPic(String url) {
		ImageControl control = new ImageControl(topPic, url);
		topPic.setImageControler(control);
	}
	
	/**
	 * 显示进度条
	 */
	private void showProgress() {
		// The null check keeps repeated calls from stacking a second dialog over the first.
		if (proDlg == null) {
			proDlg = ProgressDialog.show(B_patrol.this, "", "正在加载...", true,
					false);
		}
	}
	
	/**
	 * 关闭进度条
	 */
	private void dismissProgress() {
		// Cleared to null so a later showProgress() call creates a fresh dialog.
		if (proDlg != null && proDlg.isShowing()) {
			proDlg.dismiss();
			proDlg = null;
		}
	}

}
