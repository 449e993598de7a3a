/*
 * Lists the services of one business for the appointment form and returns the one the user
 * confirms. onCreate loads the list on a worker thread through CharacteristicApi.itemList and
 * posts the SOAP reply to handleMessage. handleMessage turns each node into a map with id,
 * item_name and state "0" for ServiceListAdapter. Tapping a row opens a confirmation dialog; its
 * ok button sets result 992 with serviceId and serviceName and closes the activity, and
 * CharacteristicAppoint reads that result in onActivityResult.
 */
package com.main.assistant.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import com.main.assistant.adapter.ServiceListAdapter;
import com.main.assistant.service.CharacteristicApi;
import com.main.assistant.tools.AppUtils;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CharacteristicAppointChoiceService extends BaseActivity
		implements Handler.Callback, View.OnClickListener, AdapterView.OnItemClickListener {
	
	private LinearLayout topbarBackLayout;
	private ImageView topbarBack;
	private TextView topbarTitle;
	
	private ListView serviceListView;
	/**
	 * Backing list shared with the adapter. handleMessage appends to it, and it is loaded once per
	 * onCreate.
	 */
	private List<Map<String, String>> serviceList;
	private ServiceListAdapter serviceAdapter;

	private ProgressDialog progressDialog;
	
	private Handler handler = new Handler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.characteristic_appoint_choice_service);
		
		topbarBackLayout = (LinearLayout) this
				.findViewById(R.id.topbar_back_lay);
		topbarBack = (ImageView) this.findViewById(R.id.topbar_back);
		topbarTitle = (TextView) this.findViewById(R.id.topbar_title);
		topbarTitle.setText(getResources().getString(R.string.fu_wu_xiang_mu));
		topbarBackLayout.setVisibility(View.VISIBLE);
		topbarTitle.setVisibility(View.VISIBLE);
		
		serviceListView = (ListView) this.findViewById(R.id.characteristicDetail_choiceServiceLv);
		serviceList = new ArrayList<Map<String, String>>();
		serviceAdapter = new ServiceListAdapter(this, serviceList);
		serviceListView.setAdapter(serviceAdapter);
		
		topbarBackLayout.setOnClickListener(this);
		topbarBack.setOnClickListener(this);
		serviceListView.setOnItemClickListener(this);
		
		loadServices(getIntent().getStringExtra("b_id"));
		
	}

	private void loadServices(final String bizId) {
		if (AppUtils.isNetworkAvailable()) {
			showProgress();
			new Thread(new Runnable() {

				@Override
				public void run() {
					CharacteristicApi api = new CharacteristicApi();
					SoapObject list = api.itemList(bizId);
					Message msg = new Message();
					msg.what = 0;
					msg.obj = list;
					handler.sendMessage(msg);
				}
			}).start();
		} else {
			Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
			hideProgress();
		}
	}

	/**
	 * Only the two back controls register this listener, so any click here closes the activity
	 * without setting a result.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			hideProgress();
			SoapObject list = (SoapObject) msg.obj;
			if (list != null) {
				// Each property of the reply is read as a SoapObject whose id and item_name
				// children are stored as strings; state is always "0" when set here.
				for (int i = 0; i < list.getPropertyCount(); i++) {
					SoapObject node = (SoapObject) list.getProperty(i);
					Map<String, String> map = new HashMap<String, String>();
					map.put("id", AppUtils.valueOrDefault(node.getProperty("id").toString(), ""));
					map.put("item_name", AppUtils.valueOrDefault(node.getProperty("item_name").toString(), ""));
					map.put("state", "0");
					serviceList.add(map);
				}
				if (serviceList.size() > 0) {
					serviceAdapter.notifyDataSetChanged();
				}
			}
			break;
			
		}
		return false;
	}

	private void showProgress() {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
		}
	}

	private void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes serviceList directly, which is the list the adapter shows in the same
		// order.
		showServiceConfirm(position, serviceList.get(position).get("item_name"),
				serviceList.get(position).get("id"));
	}

	private void showServiceConfirm(int position, final String serviceName, final String serviceId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.wen_xin_ti_shi));
		builder.setMessage("您选择的是" + serviceName);
		// The positive button carries the cancel label and only dismisses; confirming is done with
		// the neutral button.
		builder.setPositiveButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setNeutralButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.putExtra("serviceId", serviceId);
						intent.putExtra("serviceName", serviceName);
						// 992 matches the resultCode branch in CharacteristicAppoint, which reads
						// serviceId and serviceName from these extras.
						setResult(992, intent);
						finish();
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

}
