/*
 * Lets the user pick a city and returns it to the caller with result code 404 and the extras
 * cityNum and cityName. On creation a worker thread fetches the city list through MiscApi into the
 * shared result field and posts message 0. The handler then fills cities with cname and value
 * pairs for CityAdapter. The user either taps a row or types a name that is matched against the
 * loaded list; both paths set the result and finish.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.adapter.CityAdapter;
import com.main.assistant.service.MiscApi;
import com.main.assistant.tools.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChangeCity extends BaseActivity implements Handler.Callback, View.OnClickListener,AdapterView.OnItemClickListener {
	private LinearLayout backLayout;
	private ImageView backImage;
	private TextView titleText;
	private Button searchButton;
	private EditText searchEdit;
	private ListView cityList;
	private CityAdapter adapter;
	private ProgressDialog progressDialog;
	private org.ksoap2.serialization.SoapObject result;
	/**
	 * Filled once in handleMessage and read by both the adapter and hasMatchingCity, so a typed
	 * search can only match after the list has loaded.
	 */
	private ArrayList<Map<String, String>> cities = new ArrayList<Map<String,String>>(); 
	private Handler handler = new Handler(this);
	/**
	 * Set by the search path or the item-click path just before both values go into the result
	 * Intent.
	 */
	private String cityName,cityNum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_city);
		initViews();
		// Shown after initViews and dismissed either in the offline branch or when message 0
		// arrives, whether or not the response was null.
		progressDialog = ProgressDialog.show(ChangeCity.this, "", "正在加载...", true, false);
		if (AppUtils.isNetworkAvailable()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					MiscApi api = new MiscApi();
					result = api.findCityList();
					Message message = new Message();
					message.what = 0;
					handler.sendMessage(message);
				}
			}).start();
		}else {
			Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
			progressDialog.dismiss();
		}
		
	}

	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
		backImage = (ImageView) findViewById(R.id.topbar_back);
		titleText = (TextView) findViewById(R.id.topbar_title);
		searchButton = (Button) findViewById(R.id.changeCity_search);
		searchEdit = (EditText) findViewById(R.id.changeCity_name);
		cityList = (ListView) findViewById(R.id.changeCity_list);
		adapter = new CityAdapter(cities, this);
		cityList.setAdapter(adapter);
		titleText.setText(getResources().getString(R.string.cheng_shi_qie_huan));
		backLayout.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(this);
		backImage.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		cityList.setOnItemClickListener(this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// 判断message的类型
		switch (msg.what) {
		case 0:
			if (result != null) {
				for (int i = 0; i < result.getPropertyCount(); i++) {
					org.ksoap2.serialization.SoapObject node = (org.ksoap2.serialization.SoapObject) result.getProperty(i);
					Map<String, String> map = new HashMap<String, String>();
					// The keys cname and value are the ones hasMatchingCity and onItemClick read
					// back.
					map.put("cname", node.getProperty("cname").toString());
					map.put("value", node.getProperty("value").toString());
					cities.add(map);
				}
				adapter.notifyDataSetChanged();
				progressDialog.dismiss();
			}else {
				progressDialog.dismiss();
			}
			
			break;

		default:
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.changeCity_search:
			cityName = searchEdit.getText().toString();
			// Blank or all-space input is rejected before matching; the untrimmed text is what
			// gets matched and returned.
			if (cityName==null||cityName.trim().isEmpty()) {
				Toast.makeText(this, "请输入城市名称", Toast.LENGTH_LONG).show();
			}else {
				if (hasMatchingCity()) {
					// cityName stays the typed text, not the list's cname, so a typed "abc" that
					// matched the entry "bc" is returned as "abc" with that entry's value.
					Toast.makeText(this, "您选择的城市是"+cityName, Toast.LENGTH_LONG).show();
					intent = new Intent();
					intent.putExtra("cityNum", cityNum);
					intent.putExtra("cityName", cityName);
					setResult(404, intent);
					finish();
				}else {
					Toast.makeText(this, "请填入正确的城市名称", Toast.LENGTH_LONG).show();
				}
			}
			
			break;
		case R.id.topbar_back_lay:
		case R.id.topbar_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Checks every entry with endsWith, so a typed name matches any city whose cname is a suffix
	 * of it. The loop doesn't stop at the first hit, so when several entries match, cityNum takes
	 * the value of the last one in list order.
	 */
	private boolean hasMatchingCity(){
		boolean isMatching = false;
		for (int i = 0; i < cities.size(); i++) {
			String name = cities.get(i).get("cname");
			if (cityName.endsWith(name)) {
				cityNum = cities.get(i).get("value");
				isMatching = true;
			}
		}
		return isMatching;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both extras come from the tapped row's map, so on this path cityName is the list's own
		// cname.
		cityNum = cities.get(position).get("value");
		cityName = cities.get(position).get("cname");
		Toast.makeText(this, "您选择的城市是"+cityName, Toast.LENGTH_LONG).show();
		Intent intent = new Intent();
		intent.putExtra("cityNum", cityNum);
		intent.putExtra("cityName", cityName);
		// Uses the same result code and extras as the search path, so both paths return Intents of
		// the same shape.
		setResult(404, intent);
		finish();
	}
	
}
