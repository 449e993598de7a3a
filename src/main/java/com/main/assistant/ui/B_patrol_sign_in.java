/*
 * Runs the patrol sign-in screen for one lock chosen on the list screen. onCreate reads the bean,
 * house ID, dCode and the two list indices from the intent, then registers an accelerometer
 * listener. A shake stronger than 14 on any axis vibrates the phone and checks Bluetooth LE when
 * the API level is above 18; at 18 or below it shows a toast instead. The scan callback collects
 * devices whose names start with KDBLOCK into scannedDevices and records the last address seen.
 * unlockDoor matches that address, the house ID and the dCode against the bean's bList, then reads
 * the enterprise key at the stored indices. The sensor listener is unregistered in onPause and
 * onStop, and scanning is stopped in onStop.
 */
package com.main.assistant.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.google.gson.Gson;
import com.main.assistant.R;
import com.main.assistant.beacon.BeaconParser;
import com.main.assistant.beacon.DeviceInfo;
import com.main.assistant.data.model.B_patrol_bean;
import com.main.assistant.data.model.EntranceGuardBListBean;
import com.main.assistant.data.model.EntranceGuardHomeListBean;
import com.main.assistant.data.model.EntranceGuardHomeListKeyListBean;
import com.main.assistant.data.model.EntranceGuardKeyData;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.tools.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 智能巡更签到主页
 */
public class B_patrol_sign_in extends BaseActivity implements
		SensorEventListener, View.OnClickListener {
	private LinearLayout backLayout;
	private ImageView backButton;
	private TextView titleView;
	private ImageView shakeButton,soundButton;
	private final String tag = "EntranceGuard_main";
	private SensorManager sensorManager = null;
	private Vibrator vibrator = null;
	private Gson gson = new Gson();

	private BluetoothAdapter bluetoothAdapter;

	private List<DeviceInfo> scannedDevices;
	private EntranceGuardKeyData keyData;

	private int keyPosition;
	private int keyFatherPosition;
	private String dCode;
	private String houseId;
	private String scannedAddress;

	private B_patrol_bean patrolBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b_patrol_sign_in);
		patrolBean=(B_patrol_bean) getIntent().getSerializableExtra("data");
		houseId=getIntent().getStringExtra("houseID");
		
		String keyFatherPsoition=getIntent().getStringExtra("keyFatherPsoition");
		String keyPs=getIntent().getStringExtra("keyPosition");
		if (keyPs!=null) {
			// A missing extra leaves the index at 0; a non-numeric string would make parseInt
			// throw NumberFormatException.
			keyPosition=Integer.parseInt(keyPs);
		}
		if (keyFatherPsoition!=null) {
			keyFatherPosition=Integer.parseInt(keyFatherPsoition);
		}
		dCode=getIntent().getStringExtra("dCode");
		
		// Requires the bean and its key to be non-null; the list screen only produces rows when
		// the key was present.
		keyData=patrolBean.getKey().getValue();
		initViews();
		prepareData();
		registerSensor();
	}

	/**
	 * @description 初始化控件
	 */
	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
		backButton = (ImageView) findViewById(R.id.topbar_back);
		titleView = (TextView) findViewById(R.id.topbar_title);
		titleView.setText("签到");

		titleView.setVisibility(View.VISIBLE);
		backLayout.setVisibility(View.VISIBLE);
		shakeButton = (ImageView) findViewById(R.id.iv_yaoyiyao);
		soundButton = (ImageView) findViewById(R.id.iv_shengbo);
		
		shakeButton.setOnClickListener(this);
		soundButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	private void prepareData() {

	}

	/**
	 * @description 蓝牙摇一摇
	 */
	private void shakeToOpen() {

	}

	/**
	 * @description 初始化扫描设备
	 */
	@SuppressLint("NewApi")
	private void checkBluetooth() {
		// Recreated on every call, so each shake that reaches this method starts a fresh device
		// list.
		scannedDevices = new ArrayList<DeviceInfo>();

		// Use this check to determine whether BLE is supported on the device.
		boolean hasBle = getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE);
		BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();

		// Closes the screen if the device has no adapter, Bluetooth is switched off, or BLE is not
		// supported.
		if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()
				|| !hasBle) {
			finish();
		}
	}

	/**
	 * @description 蓝牙回调
	 */
	private BluetoothAdapter.LeScanCallback leScanCallback;

	@SuppressLint("NewApi")
	private BluetoothAdapter.LeScanCallback getLeScanCallback() {
		// Created once and cached, because stopLeScan only stops a scan when it is given the same
		// callback instance.
		if (leScanCallback == null) {
			leScanCallback = new BluetoothAdapter.LeScanCallback() {

				@SuppressLint("NewApi")
				@Override
				public void onLeScan(final BluetoothDevice device,
						final int rssi, final byte[] scanRecord) {
					final BeaconParser.BeaconData data = BeaconParser.parse(device, rssi,
							scanRecord);
					device.getUuids();
					final String deviceName = device.getName();
					final String address = device.getAddress();
					if (!TextUtils.isEmpty(deviceName)
							&& !TextUtils.isEmpty(address)) {
						if (deviceName.startsWith("KDBLOCK")) {// 智能锁
							// Each matching advertisement spawns its own thread, which writes the
							// shared scannedAddress field and the scannedDevices list.
							new Thread(new Runnable() {
								@Override
								public void run() {
									scannedAddress = address;
									// 如果扫描到了
									boolean isAddress = false;
									String deviceUUid = "";
									Thread.interrupted();
									// Devices are de-duplicated by address, so only the first
									// sighting's name, RSSI and UUID are kept. The UUID stays an
									// empty string when BeaconParser returned null.
									for (DeviceInfo deviceInfo : scannedDevices) {
										if (address.equals(deviceInfo.address)) {
											isAddress = true;
											break;
										}
									}
									if (!isAddress) {

										if (data != null) {
											deviceUUid = data.uuid;
										}
										scannedDevices
												.add(new DeviceInfo(
														deviceName, address,
														rssi, deviceUUid));
									}
								}
							}).start();

						}
					}
				}
			};
		}
		return leScanCallback;
	}

	/**
	 * @description 开门
	 */
	@TargetApi(18)
	private void unlockDoor() {
		if (keyData == null) {
			Toast.makeText(B_patrol_sign_in.this, "请刷新界面", Toast.LENGTH_LONG).show();
			return;
		}
		List<EntranceGuardHomeListBean> homeList = keyData.getHomeList();
		if (homeList == null) {
			Toast.makeText(B_patrol_sign_in.this, "请刷新界面", Toast.LENGTH_LONG).show();
			return;
		}
		// Only the first home's key list is null-checked here, and an empty home list would make
		// get(0) throw.
		EntranceGuardHomeListBean home = homeList.get(0);
		List<EntranceGuardHomeListKeyListBean> keyList = home.getKeyList();
		if (keyList == null) {
			Toast.makeText(B_patrol_sign_in.this, "请刷新界面", Toast.LENGTH_LONG).show();
			return;
		}
		BluetoothAdapter adapter = bluetoothAdapter;
		// The loop does not break, so every bList entry matching the house ID, dCode and scanned
		// address stops the scan again.
		for (int i = 0; i < keyData.getbList().size(); i++) {
			EntranceGuardBListBean bean = keyData.getbList().get(i);

			if (bean.getHouseID().equals(houseId)
					&& bean.getDCode().equals(dCode)
					&& bean.getBMac().equals(scannedAddress)) {// 找到当前管理的Bean
				adapter.stopLeScan(getLeScanCallback());
				bean.getBkey();
			}
		}
		// These indices come from the list screen's loops over the same home and key lists. For
		// example, keyFatherPosition 2 and keyPosition 1 select the third home's second key.
		List<EntranceGuardHomeListBean> enterpriseArray = keyData
				.getHomeList();
		EntranceGuardHomeListBean currentHome = enterpriseArray
				.get(keyFatherPosition);
		EntranceGuardHomeListKeyListBean currentKey = currentHome
				.getKeyList().get(keyPosition);
		String enterpriseCode = currentKey.getEnterpriseKey();
	}
	
	private void registerSensor() {
		/*--------这里是整个Activity开始时注册的重力感应/---------*/
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// Registered in onCreate and again in onResume, since onPause and onStop unregister it.
		sensorManager.registerListener(B_patrol_sign_in.this, sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_yaoyiyao:
			// Uses the same API cut-off as onSensorChanged and stopLeScan: level 18 or lower only
			// gets a toast.
			if (android.os.Build.VERSION.SDK_INT <= 18){
				Toast.makeText(this, "当前版本不支持蓝牙，请使用声波开门。", Toast.LENGTH_LONG).show();
			}else {
				shakeToOpen();
			}
			break;
		case R.id.topbar_back_lay:
		case R.id.topbar_back:
			finish();
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		registerSensor();
	}

	@Override
	protected void onStop() {
		// Scanning and the sensor listener are released before super.onStop().
		stopLeScan();
		if (sensorManager != null) {
			sensorManager.unregisterListener(B_patrol_sign_in.this);
		}
		super.onStop();
	}

	@SuppressLint("NewApi")
	private void stopLeScan() {
		// Gated to the same API range in which checkBluetooth can assign bluetoothAdapter, so the
		// adapter stays null otherwise.
		if (android.os.Build.VERSION.SDK_INT > 18){
			if (bluetoothAdapter != null) {
				bluetoothAdapter.stopLeScan(getLeScanCallback());
			}
		}
	}

	@Override
	protected void onPause() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(B_patrol_sign_in.this);
		}
		super.onPause();

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}


	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
		// values[0]:X轴，values[1]：Y轴，values[2]：Z轴
		float[] values = event.values;
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			// A phone at rest reads about 9.8 on the axis facing gravity, so it stays under 14. A
			// reading of (3, 15, 9) passes because the Y value is over 14. Every event over the
			// threshold repeats the check and the 500 ms vibration.
			if ((Math.abs(values[0]) > 14 || Math.abs(values[1]) > 14 || Math
					.abs(values[2]) > 14)) {
				if (android.os.Build.VERSION.SDK_INT <= 18){
					Toast.makeText(this, "当前版本不支持蓝牙，请使用声波开门。", Toast.LENGTH_LONG).show();
				}else {
					checkBluetooth();
					// 震动
					vibrator.vibrate(500);
				}
			}
		}

	}
	
	/**
	 * Shows the dialog before checking the network. When offline, it shows a toast and dismisses
	 * the dialog straight away.
	 */
	private void openRecord(final int lockId) {
		/*--------开锁以后, 生成开锁记录上传--------*/
		showProgress();
		if (AppUtils.isNetworkAvailable()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Runs on the worker thread. The user ID and the phone number, used here as
					// the session ID, are read from SessionPrefs and sent with the literal key
					// "lockID" and the lock ID as a string.
					String userId = SessionPrefs.getMarchantsUserBId(B_patrol_sign_in.this);
					String sessionId = SessionPrefs.getPhone(B_patrol_sign_in.this);
					String result = new UrlTools().openRecordSafety(userId,
							"lockID", "" + lockId, sessionId);
					// The server reply is placed in a Message with what 8 and the result string as
					// obj.
					Message msg = new Message();
					msg.what = 8;
					msg.obj = result;
				}
			}).start();
		} else {
			Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
			dismissProgress();
		}
	}
	private ProgressDialog progressDialog;
	/**
	 * @description 设置背景透明度
	 * @param alpha
	 * @param context
	 */
	public void setWindowAlpha(float alpha, Context context) {
		// The context must be an Activity, or the cast throws ClassCastException. The alpha value
		// becomes the whole window's opacity.
		WindowManager.LayoutParams lp = ((Activity) context).getWindow()
				.getAttributes();
		lp.alpha = alpha;
		((Activity) context).getWindow().setAttributes(lp);
	}

	/**
	 * @description 显示进度条
	 */
	private void showProgress() {
		// The null check keeps a second dialog from opening while one is already tracked.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(B_patrol_sign_in.this, "", "正在登录...",
					true, false);
		}
	}

	/**
	 * @description 关闭进度条
	 */
	private void dismissProgress() {
		// Clearing the field lets a later showProgress() create a new dialog.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}


}
