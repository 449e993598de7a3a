/*
 * Shows the member card types a shop offers as a one-column list. onCreate sets up the top bar and
 * a SimpleAdapter over memberTypes, then starts loadMemberTypes. loadMemberTypes fetches the reply
 * from ScheduleService on a worker thread, stores it in result and sends message 0. handleMessage
 * then closes the progress dialog, copies each node's "lxmc" into memberTypes and refreshes the
 * list.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.service.ScheduleService;
import com.main.assistant.tools.AppUtils;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商家会员浏览：列出商家（extra "b_id"）提供的会员卡类型（member_type 的 "lxmc"）。
 */
public class MemberBrowse extends BaseActivity implements Handler.Callback, View.OnClickListener {

	private LinearLayout topbarBackLayout;
	private ImageView topbarBack;
	private TextView topbarTitle;
	private TextView emptyView;
	private ListView listView;

	/**
	 * Backs the adapter directly, one map per card type keyed by "lxmc"; rows are appended to this
	 * same list, never swapped for a new one.
	 */
	private List<Map<String, String>> memberTypes = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;
	/**
	 * Written by the worker thread and read in handleMessage after message 0 arrives; a null reply
	 * leaves the list unchanged.
	 */
	private SoapObject result;
	private ProgressDialog progressDialog;
	/**
	 * Created during construction on the main thread, so handleMessage runs where views may be
	 * touched.
	 */
	private Handler handler = new Handler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens_list_page);
		topbarBackLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
		topbarBack = (ImageView) findViewById(R.id.topbar_back);
		topbarTitle = (TextView) findViewById(R.id.topbar_title);
		emptyView = (TextView) findViewById(R.id.tv_empty_screenslist);
		listView = (ListView) findViewById(R.id.lv_screenslist);

		topbarBackLayout.setVisibility(View.VISIBLE);
		topbarTitle.setVisibility(View.VISIBLE);
		topbarBack.setImageDrawable(getResources().getDrawable(R.drawable.spxq_an_06));
		topbarTitle.setText("会员卡类型");
		topbarBackLayout.setOnClickListener(this);

		// The "lxmc" value of each map fills the single text view of one row.
		adapter = new SimpleAdapter(this, memberTypes, R.layout.screens_item_text,
				new String[]{"lxmc"}, new int[]{R.id.tv_text_screensitem});
		listView.setAdapter(adapter);
		loadMemberTypes(getIntent().getStringExtra("b_id"));
	}

	private void loadMemberTypes(final String shopId) {
		// Without a network nothing is requested and no dialog appears, so the list stays empty.
		if (!AppUtils.isNetworkAvailable()) {
			Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
			return;
		}
		// Indeterminate and not cancelable: it stays up until handleMessage dismisses it.
		progressDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				result = new ScheduleService().getMemberType(shopId);
				// Sent only after result is assigned, so the handler always sees the finished
				// reply.
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			progressDialog.dismiss();
			if (result != null) {
				// Every property of the reply is treated as one card-type node; a reply with three
				// nodes adds three rows.
				for (int i = 0; i < result.getPropertyCount(); i++) {
					SoapObject node = (SoapObject) result.getProperty(i);
					Map<String, String> map = new HashMap<String, String>();
					map.put("lxmc", AppUtils.valueOrDefault(node.getProperty("lxmc").toString(), ""));
					memberTypes.add(map);
				}
				adapter.notifyDataSetChanged();
			}
			// Also runs when result is null, so a failed or empty reply shows the empty view.
			emptyView.setVisibility(memberTypes.isEmpty() ? View.VISIBLE : View.GONE);
			break;
		}
		// Returning false lets the Handler's own handleMessage run after this one.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back_lay:
			finish();
			break;
		}
	}
}
