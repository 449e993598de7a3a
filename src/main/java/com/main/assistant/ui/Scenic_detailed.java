/*
 * Shows the details of one scenic spot chosen in the list screen. onCreate reads the id and
 * shopname extras, opens a non-cancelable dialog and starts loadDetail, which fetches the record
 * on a worker thread into detailData and posts message 0. handleMessage copies the record's fields
 * into instance fields and calls bindData to fill the views. onClick then uses those fields to
 * open the dialer or the map screen, unless the view shows its placeholder text.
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
import com.main.assistant.service.ScenicService;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.view.YImageView;
import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Network results arrive through handleMessage, so view updates run on the main thread.
 */
public class Scenic_detailed extends BaseActivity implements Handler.Callback, View.OnClickListener {
	private ProgressDialog progressDialog;
	/**
	 * Holds one map per returned record.
	 */
	private List<Map<String, String>> detailList = new ArrayList<Map<String, String>>();
	private String scenicId;
	private String shopName;
	/**
	 * Written by the worker thread in loadDetail and read in handleMessage after message 0.
	 */
	private SoapObject detailData;
	// 标题返回区域
	private LinearLayout topbarBackLayout;
	// 标题返回
	private ImageView topbarBack;
	// 标题文字
	private TextView topbarTitle;

	private TextView shopNameText;
	private TextView phoneText;
	private TextView addressText;
	private TextView introText;
	private YImageView photoView;

	/**
	 * photo, latitude, longitude, address, phone and intro are set from the returned records in
	 * handleMessage and read by bindData and onClick.
	 */
	private String photo;
	private RelativeLayout phoneButton;
	private RelativeLayout addressButton;
	private String latitude;
	private String longitude;
	private String address;
	private String phone;
	private String intro;
	// 数据回调
	private Handler handler = new Handler(this);
	/**
	 * A null result only closes the dialog, so the views stay unfilled.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (detailData == null) {
				progressDialog.dismiss();
				return false;
			}
			//构造数据
			for (int i = 0; i < detailData.getPropertyCount(); i ++) {
				// With several records each one overwrites the fields, so the last record's values
				// are shown; with none, the fields stay null when bindData runs.
				SoapObject map_obj = (SoapObject) detailData.getProperty(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("phone", map_obj.getProperty("phone").toString());
				map.put("address", map_obj.getProperty("address").toString());
				map.put("lon", map_obj.getProperty("longitude").toString());
				map.put("lat", map_obj.getProperty("latitude").toString());
				map.put("_Level", map_obj.getProperty("_Level").toString());
				map.put("photo", map_obj.getProperty("photo").toString());
				// intro takes the "_Level" property, and that is the text shown in the
				// introduction view.
				this.photo = map_obj.getProperty("photo").toString();
				this.latitude = map_obj.getProperty("latitude").toString();
				this.longitude = map_obj.getProperty("longitude").toString();
				this.address = map_obj.getProperty("address").toString();
				this.phone = map_obj.getProperty("phone").toString();
				this.intro = map_obj.getProperty("_Level").toString();
				detailList.add(map);
			}

        		// Runs after the loop so the views get the final field values.
        		bindData();
        		if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

			break;
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenic_detailed);
		// The dialog cannot be cancelled, so it closes only in handleMessage or on the offline
		// path of loadDetail.
		progressDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
		Bundle bundle = getIntent().getExtras();
		// Extras come from Scenic.openDetail, which puts the row's id and shortened name.
		scenicId = bundle.getString("id");
		shopName = bundle.getString("shopname");
		// Starting the load before initViews works because the result message is handled on the
		// main thread, which cannot happen until onCreate returns and the views are assigned.
		loadDetail();
		initViews();
	}

	/**
	 * When offline, no thread starts, so the dialog is closed here instead.
	 */
	private void loadDetail() {
		if (AppUtils.isNetworkAvailable()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ScenicService scenicService = new ScenicService();
					detailData = scenicService.getScenicDetail(scenicId);
					handler.sendEmptyMessage(0);
				}
			}).start();
		} else {
			progressDialog.dismiss();
			Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	void initViews() {

		topbarBackLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
		topbarBack = (ImageView) findViewById(R.id.topbar_back);
		topbarTitle = (TextView) findViewById(R.id.topbar_title);

		shopNameText = (TextView) findViewById(R.id.scenic_detail_vname_t);
		phoneText = (TextView) findViewById(R.id.scenic_detail_dhlx_t);
		addressText = (TextView) findViewById(R.id.scenic_detail_address_txt);
		phoneButton = (RelativeLayout) findViewById(R.id.scenic_detail_dhlx_b);
		addressButton = (RelativeLayout) findViewById(R.id.scenic_detail_ddress_l);
		introText = (TextView) findViewById(R.id.b_scenic_nr);
		photoView = (YImageView) findViewById(R.id.scenic_detail_photo_i);
		// The photo gets full-width layout params sized with the shared ScaleConfig.scale value.
		photoView.setLayoutParams(
				AppUtils.createFullWidthLayoutParams(Scenic_detailed.this,
						ScaleConfig.scale));

		// 设置标题
		topbarBackLayout.setVisibility(View.VISIBLE);
		topbarTitle.setVisibility(View.VISIBLE);
		topbarTitle.setText(getResources().getString(R.string.jing_dian_xiang_qing));
		// 设置监听
		topbarBack.setOnClickListener(this);
		topbarBackLayout.setOnClickListener(this);

		phoneButton.setOnClickListener(this);
		addressButton.setOnClickListener(this);

	}

		/**
		 * setDefaultImages is static: the first set is in effect when this ImageControl is built,
		 * and the second call leaves a different set in place for any ImageControl created later.
		 */
		private void bindData() {
			ImageControl.setDefaultImages(R.drawable.sjxqzt, R.drawable.ggwing, R.drawable.sjxqzt);
			ImageControl imageControl = new ImageControl(photoView, photo);
			photoView.setImageControler(imageControl);
			ImageControl.setDefaultImages(R.drawable.zan_wu, R.drawable.ggwing, R.drawable.zan_wu);
			// The title comes from the intent extra, not from the detail data.
			shopNameText.setText(shopName);

			String _address = AppUtils
					.valueOrDefault(address, "暂无地址");
			addressText.setText(_address);

			String _phone = AppUtils.valueOrDefault(phone, "暂无电话");
			phoneText.setText(_phone);
			String _intro = AppUtils.valueOrDefault(intro, "暂无介绍");
			introText.setText(_intro);
		}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.scenic_detail_dhlx_b:
				// Compares the shown text with the same placeholder literal passed to
				// valueOrDefault in bindData; the two literals must stay identical.
				if (phoneText.getText().toString()
						.equals("暂无电话")) {
					Toast.makeText(this,
							"暂无商家电话",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intentPhone = new Intent();
					intentPhone.setAction(Intent.ACTION_DIAL);
					// ACTION_DIAL only opens the dialer with the number filled in; it uses the raw
					// phone field, not the shown text.
					intentPhone.setData(Uri
							.parse("tel:" + phone));
					this.startActivity(intentPhone);
				}
				break;
			case R.id.scenic_detail_ddress_l:
				if (addressText.getText().toString()
						.equals("暂无地址")) {
					Toast.makeText(this,
							"暂无地址",
							Toast.LENGTH_LONG).show();
				} else {
					// Coordinates are passed as the strings returned by the service.
					Intent intent = new Intent(this, ShowMap.class);
					intent.putExtra("latitude", latitude);
					intent.putExtra("longitude", longitude);
					this.startActivity(intent);
				}
				break;
			// Both back views fall through to finish().
			case R.id.topbar_back:
				//标题返回
			case R.id.topbar_back_lay:
				finish();
				break;
		}
	}
}
