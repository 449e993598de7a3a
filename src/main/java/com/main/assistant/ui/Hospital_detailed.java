/*
 * Shows one hospital's details. onCreate reads the id and shop name from the launching intent and
 * opens a modal loading dialog. loadData then fetches the record on a background thread through
 * HospitalService, stores the SOAP result in hospitalData and posts message 0. handleMessage runs
 * on the main thread, copies each record's fields into the string fields, and calls fillViews to
 * write them into the views that initViews located. Tapping the phone row opens the dialer,
 * tapping the address row opens ShowMap with the stored coordinates, and the back controls finish
 * the activity.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.image.ImageControl;
import com.main.assistant.prefs.ScaleConfig;
import com.main.assistant.service.HospitalService;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.view.YImageView;
import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Hospital_detailed extends BaseActivity implements Handler.Callback,View.OnClickListener {
	
	// 视图变量
	private LinearLayout backLayout;
	private ImageView backButton;
	private TextView titleView;
	private YImageView photoView;
	private TextView nameView;
	private TextView phoneView;
	private TextView addressView;
	private TextView introView;
	private RelativeLayout phoneLayout;
	private RelativeLayout addressLayout;
	
	private Handler handler; // 处理器
	private String hospitalId, photoUrl, latitude, longitude,
			address, phone, introduction, shopName;// 医院id、图片url、经纬度、地址、电话、简介、商家名称
	private SoapObject hospitalData;// 医院数据
	private List<Map<String, String>> hospitalList = new ArrayList<Map<String, String>>(); // 数据集合
	private ProgressDialog loadingDialog; // 正在加载对话框
	

	public Hospital_detailed() {
		// Created without an explicit looper, so it binds to the thread that constructs the
		// activity, the main thread; handleMessage therefore runs there and may touch views.
		handler = new Handler(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.hospital_detailed);
		

		loadingDialog = ProgressDialog.show(this, "", "正在加载...", true, false);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Requires the launching intent to carry extras; the id goes to the service, and a null
		// shop name falls back to a placeholder in fillViews.
		hospitalId = bundle.getString("id");
		shopName = bundle.getString("shopname");
		

		// loadData starts before initViews. This works because the result is applied only in
		// handleMessage, which the main looper cannot run until onCreate has returned and the
		// views are found.
		loadData();
		initViews();
		
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// Offline, no message is posted and fillViews never runs, so the views keep whatever the
		// layout gives them.
		if (AppUtils.isNetworkAvailable()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 获得医院数据
					HospitalService service = new HospitalService();
					hospitalData = service.getHospitalDetail(hospitalId);
					// The message carries nothing; the result travels through the hospitalData
					// field, which is written before sending.
					handler.sendEmptyMessage(0);
				}
			}).start();
		} else {
			// 关闭加载对话框
			loadingDialog.dismiss();
			Toast.makeText(getApplicationContext(), "当前网络不可用",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:// 加载医院数据信息

			// A null result dismisses the dialog, and the break skips fillViews entirely.
			if (hospitalData == null) {
				// 关闭加载对话框
				loadingDialog.dismiss();
				break;
			}

			// 如果返回数据不为空
			else if (hospitalData != null) {

				// Each property is treated as a nested record. The string fields are overwritten
				// on every pass, so they end up holding the last record's values while
				// hospitalList keeps one map per record; with two records whose phones are A and
				// B, phone ends as B.
				for (int i = 0; i < hospitalData.getPropertyCount(); i++) {
					SoapObject object = (SoapObject) hospitalData.getProperty(i);

					Map<String, String> map = new HashMap<String, String>();

					// A record missing any of these keys would throw here unless getProperty(String)
					// returns a non-null value for absent keys.
					map.put("phone", object.getProperty("phone").toString());
					map.put("address", object.getProperty("address").toString());
					map.put("lon", object.getProperty("longitude").toString());
					map.put("lat", object.getProperty("latitude").toString());
					map.put("introduction",
							object.getProperty("Introduction").toString());
					map.put("photo", object.getProperty("photo").toString());

					photoUrl = object.getProperty("photo").toString();
					latitude = object.getProperty("latitude").toString();
					longitude = object.getProperty("longitude").toString();
					address = object.getProperty("address").toString();
					phone = object.getProperty("phone").toString();
					introduction = object.getProperty("Introduction").toString();

					hospitalList.add(map);

				}

			}

			// Also reached with zero records; the fields are then still null and fillViews shows
			// placeholders.
			fillViews(); // 填充视图

			// 关闭加载对话框
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}

			break;
		}
		// Returning false lets the Handler's own handleMessage run too, which for a plain Handler
		// does nothing.
		return false;
	}

	/**
	 * 初始化视图View
	 */
	void initViews() {
		// 查找控件
		backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
		backButton = (ImageView) findViewById(R.id.topbar_back);
		titleView = (TextView) findViewById(R.id.topbar_title);
		photoView = (YImageView) findViewById(R.id.hospital_photo_i);
		nameView = (TextView) findViewById(R.id.hospital_vname_t);
		phoneLayout = (RelativeLayout) findViewById(R.id.hosppitlal_detailed_dhlx_b);
		addressLayout = (RelativeLayout) findViewById(R.id.hosppitlal_detailed_address_l);
		phoneView = (TextView) findViewById(R.id.hosppitlal_detailed_dhlx_t);
		addressView = (TextView) findViewById(R.id.hosppitlal_detailed_address_txt);
		introView = (TextView) findViewById(R.id.b_detailed_nr);
		
		photoView.setLayoutParams(AppUtils.createFullWidthLayoutParams(this,
				ScaleConfig.scale));
		
		// 设置标题栏控件
		backLayout.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(getResources().getString(R.string.yi_yuan_xiang_qing));

		// 设置点击事件
		phoneLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		
		backLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		
	}

	/**
	 * 填充视图
	 */
	private void fillViews() {
		// 商家图片
		ImageControl.setDefaultImages(R.drawable.sjxqzt, R.drawable.ggwing,
				R.drawable.sjxqzt);
		// setDefaultImages is static, so it changes defaults shared by every ImageControl. This
		// control is created while the first set is in effect, and the second set is left in place
		// for later controls.
		ImageControl control = new ImageControl(photoView, photoUrl);
		photoView.setImageControler(control);
		ImageControl.setDefaultImages(R.drawable.zan_wu, R.drawable.ggwing,
				R.drawable.zan_wu);
		//商家名称
		String valueOrDefault = AppUtils.valueOrDefault(shopName, "暂无名称");
		// The placeholder texts set below double as markers: onClick compares the phone and
		// address views against 暂无电话 and 暂无地址, so changing a string here means changing it there
		// as well.
		nameView.setText(valueOrDefault);
		//商家地址
		valueOrDefault = AppUtils.valueOrDefault(address, "暂无地址");
		addressView.setText(valueOrDefault);
		//商家电话
		valueOrDefault = AppUtils.valueOrDefault(phone, "暂无电话");
		phoneView.setText(valueOrDefault);
		//商家介绍
		valueOrDefault = AppUtils.valueOrDefault(introduction, "暂无介绍");
		introView.setText(valueOrDefault);
		

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back_lay:
		case R.id.topbar_back:
			finish();
			break;
		case R.id.hosppitlal_detailed_dhlx_b:
			
			// Tests the displayed text rather than the phone field, relying on the placeholder
			// from fillViews.
			if(phoneView.getText().toString().equals("暂无电话")){
				Toast.makeText(this, "暂无商家电话", Toast.LENGTH_SHORT).show();
				return;
			}
			
			Intent intent = new Intent(); 
			// ACTION_DIAL only opens the dialer with the number filled in; it does not place the
			// call.
			intent.setAction(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + phone)); 
			startActivity(intent);
			
			
			break;
		case R.id.hosppitlal_detailed_address_l:
			
			if(addressView.getText().toString().equals("暂无地址")){
				Toast.makeText(this, "暂无地址", Toast.LENGTH_LONG).show();
				return;
			}
			
			Intent mapIntent= new Intent(this, ShowMap.class);
			// The coordinates are passed as the strings read from the SOAP record, not parsed
			// numbers.
			mapIntent.putExtra("latitude", latitude);
			mapIntent.putExtra("longitude", longitude);
			startActivity(mapIntent);
			
			break;
		}
	}

}
