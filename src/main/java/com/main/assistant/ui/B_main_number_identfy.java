/*
 * Screen that takes a number typed by the user and looks it up through OrderApi.consumeDetail,
 * using the merchant id from SessionPrefs, then opens a detail screen with the result. The call
 * runs on a background thread. That thread stores the SOAP response in a field and posts message 0
 * to a Handler bound to this activity, so handleMessage reads the field on the UI thread. The
 * progress dialog opened when the query starts is dismissed when the network is unavailable, when
 * the lookup fails, or when it succeeds.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.OrderApi;
import com.main.assistant.tools.AppUtils;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class B_main_number_identfy extends BaseActivity implements Handler.Callback,
	OnClickListener{
	
	private LinearLayout backLayout;
	private ImageView backButton;
	private TextView titleView;
	private EditText numberInput;
	private Button queryButton;
	private ArrayList<Map<String, String>> resultList = new ArrayList<Map<String, String>>();
	/**
	 * Created during construction of the activity, so it is tied to the main thread and
	 * handleMessage runs there.
	 */
	private Handler handler = new Handler(this);
	/**
	 * Written by the worker thread just before it sends message 0; null here means the lookup
	 * failed.
	 */
	private SoapObject queryResult;
	private ProgressDialog pro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b_main_number_identfy);
		
		initViews();
		
	}
	
	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
		backButton = (ImageView) findViewById(R.id.topbar_back);
		titleView = (TextView) findViewById(R.id.topbar_title);
		titleView.setText(getResources().getString(R.string.huo_wu_cha_xun));
		backLayout.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		
		numberInput = (EditText)findViewById(R.id.bMainNum_identfyEt);
		queryButton = (Button)findViewById(R.id.bMainNumber_identfyBt);
		
		backLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		queryButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back:
		case R.id.topbar_back_lay:
			finish();
			break;
		case R.id.bMainNumber_identfyBt:
			queryNumber();
			break;
		default:
			break;
		}
	}
	
	private void queryNumber(){
		final String number = numberInput.getText().toString();
		final String bId = SessionPrefs.getMarchantsUserBId(B_main_number_identfy.this);
		// The dialog is indeterminate and not cancelable, so the screen stays blocked until
		// dismissProgress runs.
		pro = ProgressDialog.show(B_main_number_identfy.this, "", "正在加载...",
				true, false);
		if (AppUtils.isNetworkAvailable()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					OrderApi oi = new OrderApi();
					queryResult = oi.consumeDetail(bId, number);
					handler.sendEmptyMessage(0);
				}
			}).start();
		} else {
			dismissProgress();
			Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT)
					.show();
		}
	}
	/**
	 * The guard lets this be called when no dialog was shown or it is already gone.
	 */
	private void dismissProgress() {
		if (pro != null && pro.isShowing()) {
			pro.dismiss();
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (queryResult == null) {
				dismissProgress();
				Toast.makeText(this, "查询失败", Toast.LENGTH_LONG).show();
			} else {
				Map<String, String> xm = new HashMap<String, String>();
				// Only the first child of the response is read; each field goes through toString
				// and then valueOrDefault with an empty default.
				SoapObject jn = (SoapObject) queryResult.getProperty(0);
				xm.put("price", AppUtils.valueOrDefault(jn.getProperty("price").toString(), ""));
				xm.put("state", AppUtils.valueOrDefault(jn.getProperty("state").toString(), ""));
				xm.put("phone", AppUtils.valueOrDefault(jn.getProperty("phone").toString(), ""));
				xm.put("orderid", AppUtils.valueOrDefault(jn.getProperty("orderid").toString(), ""));
				xm.put("riqi", AppUtils.valueOrDefault(jn.getProperty("riqi").toString(), ""));
				xm.put("shopname", AppUtils.valueOrDefault(jn.getProperty("shopname").toString(), ""));
				xm.put("tm", AppUtils.valueOrDefault(jn.getProperty("tm").toString(), ""));
				xm.put("num", AppUtils.valueOrDefault(jn.getProperty("num").toString(), ""));
				xm.put("single", AppUtils.valueOrDefault(jn.getProperty("single").toString(), ""));
				xm.put("exchange", AppUtils.valueOrDefault(jn.getProperty("exchange").toString(), ""));
				// The photo field is stored under the key "url" and is not passed through
				// valueOrDefault.
				xm.put("url", jn.getProperty("photo").toString());
				resultList.add(xm);
				Toast.makeText(this, "查询成功", Toast.LENGTH_LONG).show();
				dismissProgress();
				Intent intent = new Intent(this, B_main_number_identfy_detail.class);
				// The list of maps travels as a Serializable extra under the key the detail screen
				// reads, "identfy".
				intent.putExtra("identfy", resultList);
				startActivity(intent);
				// Closing this screen means Back from the detail screen skips the input form.
				finish();
			}
			break;
		default:
			break;
		}
		// Returning false lets the Handler fall through to its own handleMessage, which does
		// nothing here.
		return false;
	}

}
