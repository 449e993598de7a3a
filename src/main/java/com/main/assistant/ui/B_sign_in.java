/*
 * Patrol sign-in screen that watches the accelerometer and, on a strong shake, starts a Bluetooth
 * LE scan and vibrates. onCreate reads the patrol bean and key positions from the launching
 * intent. The accelerometer listener is registered in onCreate and onResume and removed in onPause
 * and onStop, which also stops the scan. One lazily built scan callback keeps devices whose names
 * start with "KDBLOCK", adding each new address to scannedDevices under a lock on the activity.
 * Worker threads report back through the handler, whose codes 4, 5 and 8 show short messages or
 * hide the loading dialog.
 */
package com.main.assistant.ui;

import android.annotation.SuppressLint;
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import com.main.assistant.data.model.EntranceGuardHomeListBean;
import com.main.assistant.data.model.EntranceGuardHomeListKeyListBean;
import com.main.assistant.data.model.EntranceGuardKeyData;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.tools.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到界面
 *
 */
public class B_sign_in extends BaseActivity implements SensorEventListener, Handler.Callback ,View.OnClickListener{
	
	private final String tag = "EntranceGuard_main";
	private ProgressDialog progressDialog;//圆圈

	private LinearLayout backLayout;
	private ImageView backButton;
	private TextView titleView;
	
	private ImageView shakeButton;// 按钮 iv_yaoyiyao
	private ImageView ultrasonicButton;// 按钮 iv_shengbo

	private SensorManager sensorManager = null;
	private Vibrator vibrator = null;
	private final int vibrateDuration = 500; // 震动时长
	private final int maxRetries = 10;
	
	// 以下为关键数据
	private String deviceAddress; // 设备地址
	private EntranceGuardKeyData keyData; // 钥匙数据
	private String keyCode; // 密匙，组成：lockCode+"d"+enterpriseKey，enterpriseKey为空时只有lockCode。
	private int lockIndex;
	private int savedLockIndex;
	private boolean sonicEnabled; // 声波键是否可用

	private BluetoothAdapter bluetoothAdapter; // 蓝牙适配器
	/**
	 * Filled by scan callback threads while they hold the lock on B_sign_in.this.
	 */
	private List<DeviceInfo> scannedDevices; // 扫描到的蓝牙设备集合
	/**
	 * Kept so stopBleScan passes the same instance that started the scan, since LE scans are
	 * stopped by callback identity.
	 */
	private BluetoothAdapter.LeScanCallback leScanCallback;
	private Gson gson = new Gson();
	private Handler handler = new Handler(this); // 主线程
	private B_patrol_bean patrolBean;
	private String houseId;
	/**
	 * Parsed from intent strings in onCreate; they stay 0 when the extras are absent.
	 */
	private int keyPosition,keyFatherPosition;
	private String dCode;
	
	@Override
	public boolean handleMessage(Message msg) {
		// Code 8 comes from openLock when its request ends and only closes the loading dialog.
		switch (msg.what) {
		case 4:
			Toast.makeText(B_sign_in.this, "发声设备初始化失败", Toast.LENGTH_SHORT).show();
			break;
		case 5:
			Toast.makeText(B_sign_in.this, "数据不合法", Toast.LENGTH_SHORT).show();
			break;
		case 8:
			hideLoading();
			break;
		}

		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b_patrol_sign_in);
		
		// The "data" extra must be present, because keyData is read from it below without a null
		// check.
		patrolBean = (B_patrol_bean) getIntent().getSerializableExtra("data");
		
		houseId=getIntent().getStringExtra("houseID");
		String  keyFatherPositionStr= getIntent().getStringExtra("keyFatherPsoition");
		String keyPositionStr = getIntent().getStringExtra("keyPosition");
		if (keyPositionStr != null) {
			// A non-numeric string throws NumberFormatException here; a missing extra leaves the
			// position at 0.
			keyPosition = Integer.parseInt(keyPositionStr);
		}
		if (keyFatherPositionStr != null) {
			keyFatherPosition = Integer.parseInt(keyFatherPositionStr);
		}
		
		dCode=getIntent().getStringExtra("dCode");

		keyData = patrolBean.getKey().getValue();

		initViews();
		
		registerSensor();
	}
	
	private void initViews() {
		backLayout = (LinearLayout)findViewById(R.id.topbar_back_lay);
		backButton = (ImageView)findViewById(R.id.topbar_back);
		titleView = (TextView)findViewById(R.id.topbar_title);
		titleView.setText("签到");
		titleView.setVisibility(View.VISIBLE);
		backLayout.setVisibility(View.VISIBLE);
		

		shakeButton = (ImageView) findViewById(R.id.iv_yaoyiyao);
		ultrasonicButton = (ImageView) findViewById(R.id.iv_shengbo);
		shakeButton.setOnClickListener(this);
		ultrasonicButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	/**
	 * 开始扫描蓝牙设备，蓝牙不可用时关闭界面
	 */
	@SuppressLint("NewApi")
	private void startBleScan() {
		// A new list for each scan start, so devices found by an earlier scan are forgotten.
		scannedDevices = new ArrayList<DeviceInfo>();

		// Both LE support and an enabled adapter are needed; if either is missing the screen
		// closes instead of scanning.
		boolean isKitKatSupported = getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);

		bluetoothAdapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();

		if ((bluetoothAdapter != null && bluetoothAdapter.isEnabled()) && isKitKatSupported)
			new Thread(new Runnable() {

				@Override
				public void run() {
					// startLeScan is posted back to the handler, so it runs on the main thread
					// even though a new thread requests it.
					handler.post(new Runnable() {

						@Override
						public void run() {
							bluetoothAdapter.startLeScan(getLeScanCallback());
						}
					});
				}
			}).start();

			else
				finish();
	}

	@SuppressLint("NewApi")
	private BluetoothAdapter.LeScanCallback getLeScanCallback() {
		// Built once and reused, so starting and stopping see the same object.
		if (leScanCallback == null)
			leScanCallback = new BluetoothAdapter.LeScanCallback() {

				// --------------------------------------------------------------------------
				// 智能钥匙回调
				// --------------------------------------------------------------------------
				@SuppressLint("NewApi")
				@Override
				public void onLeScan(BluetoothDevice device, final int rssi, byte[] scanRecord) {
					// beaconData may be null; the stored uuid is then an empty string.
					final BeaconParser.BeaconData beaconData = BeaconParser.parse(device, rssi, scanRecord);
					device.getUuids();

					final String deviceNamePatriot = device.getName();
					final String address = device.getAddress();
					if (!TextUtils.isEmpty(deviceNamePatriot) && !TextUtils.isEmpty(address)) {
						if(deviceNamePatriot.startsWith("KDBLOCK")){
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									// Written outside the lock; it ends up holding whichever
									// matching address was handled last.
									deviceAddress = address;
									
									Thread.interrupted();
									
									synchronized (B_sign_in.this) {
									boolean b = false;
									// Duplicate check by address: a device already in the list is
									// not added again, so the rssi from its first sighting is
									// kept.
									for (DeviceInfo deviceInfo : scannedDevices) {
										if (address.equals(deviceInfo.address)) {
											b = true;
											break;
										}
									}
									if (!b) {
										String uuid = "";
										if (beaconData != null) {
											uuid = beaconData.uuid;
										}
										scannedDevices.add(new DeviceInfo(deviceNamePatriot, address, rssi, uuid));
									}
									}
	
									handler.sendEmptyMessage(7);
								}
							}).start();
							
						}
					}
				}
			};
			return leScanCallback;
	}

	/**
	 * 保存现有的锁索引
	 */
	private void saveLockIndex() {
		savedLockIndex = lockIndex;
	}
	
	/**
	 * 由钥匙数据中第一个房间的第一把钥匙初始化钥匙密匙
	 */
	private boolean loadKeyCode() {
		// Returns false when the key data, the home list or the first home's key list is null;
		// both lists are expected to be non-empty, since get(0) is called on each.
		if (keyData == null) {
			return false;
		}
		List<EntranceGuardHomeListBean> homeList = keyData.getHomeList();
		if (homeList == null) {
			return false;
		}
		if (homeList.get(0).getKeyList() == null) {
			return false;
		}
		EntranceGuardHomeListKeyListBean key = keyData.getHomeList().get(0).getKeyList().get(0);
		key.getDCode();
		String lockCode = key.getLockCode();
		String enterpriseKey = key.getEnterpriseKey();
		if (enterpriseKey != null && !enterpriseKey.equals("")) {
			// Example: lockCode "A1" with enterpriseKey "E9" gives "A1dE9"; a null or empty
			// enterpriseKey gives "A1".
			keyCode = lockCode + "d" + enterpriseKey;
		} else {
			keyCode = lockCode;
		}
		return true;
	}
	
	/**
	 * Both services are fetched before the listener is registered, so vibrator is set before the
	 * first reading reaches onSensorChanged.
	 */
	private void registerSensor(){
		sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);

		vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);   
		sensorManager.registerListener(B_sign_in.this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_yaoyiyao:
			// Up to API 18 the tap only shows a hint to use the sound-wave option; scanning itself
			// starts from a shake.
			if (Build.VERSION.SDK_INT <= 18)
				Toast.makeText(B_sign_in.this, "当前版本不支持蓝牙，请使用声波开门。", Toast.LENGTH_LONG).show();
			break;
		case R.id.iv_shengbo:
			if (!sonicEnabled)
				break;
			break;
		case R.id.topbar_back_lay:
		case R.id.topbar_back:
			this.finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// sensorManager is null only until registerSensor has run in onCreate.
		if (sensorManager != null) {
			sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	protected void onStop() {
		// Stops the scan and the accelerometer when the screen is hidden. The sensor is registered
		// again in onResume on return.
		stopBleScan();
		if (sensorManager != null) {   
			sensorManager.unregisterListener(this);
		}
		super.onStop();
	}

	@SuppressLint("NewApi")
	private void stopBleScan() {
		// Same API level test as the shake check; bluetoothAdapter stays null until startBleScan
		// has run, so a screen that never scanned skips this.
		if (Build.VERSION.SDK_INT > 18 && bluetoothAdapter != null)
			bluetoothAdapter.stopLeScan(getLeScanCallback());
	}
	
	@Override
	protected void onPause() {
		// Shake detection stops as soon as the screen is paused; onResume registers the listener
		// again.
		if (sensorManager != null) {   
            sensorManager.unregisterListener(this);   
        }
		super.onPause();
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();  
	    //values[0]:X轴，values[1]：Y轴，values[2]：Z轴  
	    float[] values = event.values;  
	    // 要使用TYPE_ACCELEROMETER，不要使用TYPE_ORIENTATION  
	    if (sensorType != Sensor.TYPE_ACCELEROMETER)   
	        return;  
		
	    // Any axis above 14 m/s² counts as a shake; gravity alone, about 9.8 on one axis at rest,
	    // stays below it. Example: readings of 3, 15 and 9 pass on the Y axis.
	    if((Math.abs(values[0]) > 14 || Math.abs(values[1]) > 14 || Math.abs(values[2]) > 14)){ 
	    	if(Build.VERSION.SDK_INT <= 18)
	    		Toast.makeText(B_sign_in.this, "当前版本不支持蓝牙，请使用声波开门。", Toast.LENGTH_LONG).show();
	    	else{
	    		startBleScan();
				vibrator.vibrate(vibrateDuration);
	    	}
	    }
	}
	
	/**
	 * Sends the open record for roomId with the merchant id and phone number on a worker thread;
	 * the loading dialog stays up until code 8 arrives. Without network it shows a toast and
	 * closes the dialog at once.
	 */
	private void openLock(final int roomId){
		showLoading();
		if(AppUtils.isNetworkAvailable()){
			new Thread(new Runnable() {	
				@Override
				public void run() {		
					String merchantsUserBId = SessionPrefs.getMarchantsUserBId(B_sign_in.this);
					String phoneNumber = SessionPrefs.getPhone(B_sign_in.this);
					String log = new UrlTools().openRecordSafety(merchantsUserBId,"lockID",roomId+"",phoneNumber);
					Message message = new Message();
					message.what = 8;
					message.obj = log;
					handler.sendMessage(message);
				}
			}).start();
		}else{
			Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
			hideLoading();
		}
	}

	
	/**
	 * 设置Activity 透明度 0.0 - 1.0
	 * @param bgAlpha
	 * @param context
	 */
	public void setWindowAlpha(float bgAlpha, Context context) {
		// The cast requires context to be an Activity; any other Context throws
		// ClassCastException.
		WindowManager.LayoutParams lp = ((Activity) context).getWindow()
				.getAttributes();
		lp.alpha = bgAlpha;
		((Activity) context).getWindow().setAttributes(lp);
	}
	
	/**
	 * 圆圈，显示
	 */
	private void showLoading() {
		// Creates the dialog only when none exists, so repeated calls show one dialog; hideLoading
		// sets the field back to null.
		if(progressDialog==null){
			progressDialog = ProgressDialog.show(B_sign_in.this, "", "正在登录...", true, false);
		}
		
	}

	/**
	 * 圆圈，隐藏
	 */
	private void hideLoading() {
		if(progressDialog!=null && progressDialog.isShowing()){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
