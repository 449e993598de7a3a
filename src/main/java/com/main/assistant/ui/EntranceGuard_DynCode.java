/*
 * Writes new temporary-key passwords into a Bluetooth door device. onCreate downloads the user's
 * keys and caches them; onResume fills the list, registers the Bluetooth listener and a state
 * receiver, and starts scanning through handler message 0, which is scheduled again after every
 * scan stop. Tapping a key looks for a scanned device with the same name and queues message 1 to
 * connect. Once connected, the code fetches the passwords from the server, queries the device,
 * checks its voltage, writes the passwords, and reports status 0 back to the server.
 * pendingCommand records which command was sent last, so send failures can be routed to the right
 * handling.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chate.activity.BaseActivity;
import com.google.gson.Gson;
import com.main.assistant.R;
import com.main.assistant.adapter.EntranceKeyAdapter;
import com.main.assistant.data.model.DeviceScaned;
import com.main.assistant.data.model.EDynCode;
import com.main.assistant.data.model.EUserKey;
import com.main.assistant.data.model.EntranceKey;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.prefs.EntranceGuardTools;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.util.NetUtil;
import com.main.assistant.util.ToastUtils;
import com.ralvatia.BluetoothService;
import com.ralvatia.core.BluetoothListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: EntranceGuard_DynCode
 * @Description:临时钥匙
 */
public class EntranceGuard_DynCode extends BaseActivity implements EntranceKeyAdapter.EntranceKeyListener,
BluetoothListener{

	private TextView titleView;
	private ImageView backIcon;
	private LinearLayout backContainer;
	private List<EntranceKey> keyList;
	private EntranceKeyAdapter keyAdapter;
	private ListView keyListView;

	/**
	 * These fields are copied from the tapped key in onKeyClick. selectedAdminId then feeds every
	 * later server call and device command.
	 */
	private String selectedDeviceName, selectedAdminId,selectedState,selectedMessage;
	ProgressDialog waitDialog;

	private String getKeyUrl = "http://www.community-service.example/webservice/" + UrlTools.FileName.EntranceManage
			+ ".asmx/" + UrlTools.InterfaceEntranceManage.getKey2;

	private String resetDynCodeUrl = "http://www.community-service.example/webservice/" + UrlTools.FileName.EntranceManage
			+ ".asmx/" + UrlTools.InterfaceEntranceManage.resetDynCode;

	// 初始化临时钥匙成功
	private String writeSuccessUrl = "http://www.community-service.example/webservice/" + UrlTools.FileName.EntranceManage
			+ ".asmx/" + UrlTools.InterfaceEntranceManage.dynCodeWriteSucess;

	/**
	 * Scan results are collected here as unique name/address pairs; message 1 carries an index
	 * into this list.
	 */
	List<DeviceScaned> scannedDevices = new ArrayList<DeviceScaned>();
	/**
	 * Filled from the resetDynCode reply and written to the device by setDevicePassword.
	 */
	ArrayList<String> passwords = new ArrayList<String>();
	/**
	 * Set to 4 before the admin query and to 3 before the password write; onSendCmdState switches
	 * on it.
	 */
	int pendingCommand;
	/**
	 * Set once a connect is queued, so message 0 stops starting scans; cleared when a connection
	 * drops or fails.
	 */
	boolean connectPending = false;

	/**
	 * These flags keep repeated onResume calls from adding the listener or registering the
	 * receiver twice.
	 */
	boolean bluetoothListenerAdded = false;
	boolean receiverRegistered = false;
	/**
	 * Lets a failed connection show a toast only when the user asked for that connect.
	 */
	boolean connectRequested = false;

	private Gson gson = new Gson();
	/**
	 * Message 0 starts a scan on a background thread unless a connect is queued or a link is
	 * already up. Message 1 shows a dialog and connects to the device at index obj.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: /*开启蓝牙扫描*/
				if (!connectPending && !BluetoothService.isConnect()) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							BluetoothService.startLeScan("01");
						}
					}).start();
				}
				break;
			case 1: /*连接设备*/
				int index = (Integer) msg.obj;
				showWaitDialog("正在连接...");
				connectRequested = true;
				BluetoothService.connect(scannedDevices.get(index).getAddress());
				break;
			default:
				break;
			}
		}
	};
	
	private BroadcastReceiver bluetoothStateReceiver=new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)){
				// When Bluetooth turns off, the user is asked to turn it back on with request
				// 9999. When it turns on, a scan is scheduled after 100 ms.
				switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE)) {
				case BluetoothAdapter.STATE_OFF:
					if (!BluetoothService.isOpenBluetooth()) {
						BluetoothService.openBluetooth(EntranceGuard_DynCode.this,9999);
					}
					break;
				case BluetoothAdapter.STATE_TURNING_OFF:
					break;
				case BluetoothAdapter.STATE_ON:
					// Checking hasMessages keeps at most one scan request waiting.
					if (!handler.hasMessages(0)) {
						handler.sendEmptyMessageDelayed(0, 100);
					}
					break;
				case BluetoothAdapter.STATE_TURNING_ON:
					break;
				default:
					break;
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entrance_dyncode);
		initViews();
		if (AppUtils.isNetworkAvailable()) {
			requestKeyData();
		}else {
			showToastMsgShortSafe("当前无网络连接，本地钥匙刷新失败");
		}
		//检测蓝牙
		if (!BluetoothService.isOpenBluetooth()) {
			BluetoothService.openBluetooth(EntranceGuard_DynCode.this,9999);
		}
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.topbar_title);
		backIcon = (ImageView) findViewById(R.id.topbar_back);
		backContainer = (LinearLayout) findViewById(R.id.topbar_back_lay);
		
		backContainer.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		backIcon.setImageDrawable(getResources().getDrawable(R.drawable.spxq_an_06));
		titleView.setText("更新临时钥匙");
		
		backContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		keyListView = (ListView) findViewById(R.id.lv_dyncode);
		keyList = new ArrayList<EntranceKey>();
		keyAdapter = new EntranceKeyAdapter(this, keyList,this);
		keyListView.setAdapter(keyAdapter);
		
	}

	private void requestKeyData() {
		showWaitDialog("正在请求钥匙数据");
		Map<String,String> map = new HashMap<>();
		map.put("cid",SessionPrefs.getId(this));
		NetUtil.post(getKeyUrl, map, new NetUtil.RequestCallback() {
			@Override
			public void onSuccess2(String result) {
				EUserKey userKey = gson.fromJson(result, EUserKey.class);
				// The server's key array is stored first and the list is then reloaded from
				// storage, so the screen shows the stored copy.
				EntranceGuardTools.saveKeyList(EntranceGuard_DynCode.this, userKey.getKeySZ());
				refreshKeyList();
			}

			@Override
			public void onError2(int errorCode, Exception e) {
				showToastMsgShortSafe("网络异常，刷新本地钥匙数据失败");
			}

			@Override
			public void onFinish() {
				dismissWaitDialog();
			}

		});
	}

	private void refreshKeyList() {
		// If the community has no keys, the old rows stay as they are.
		if (EntranceGuardTools.hasKeyInCommunity(this)) {
			keyList.clear();
			keyList.addAll(EntranceGuardTools.getEntranceKeys(this));
			keyAdapter.notifyDataSetInvalidated();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshKeyList();
		keyAdapter.notifyDataSetChanged();
		if (!bluetoothListenerAdded) {
			BluetoothService.addBluetoothListener(this);
			bluetoothListenerAdded = true;
		}
		if (!receiverRegistered) {
			// 注册蓝牙状态广播
			IntentFilter bluetoothStateFilter = new IntentFilter();
			bluetoothStateFilter
					.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			registerReceiver(bluetoothStateReceiver, bluetoothStateFilter);
			receiverRegistered = true;
		}
		if (!handler.hasMessages(0)) {
			handler.sendEmptyMessageDelayed(0, 100);
		}
	}

	private void selectDeviceAndConnect() {
		if(scannedDevices.size()==0){
			ToastUtils.postShort("未扫描到设备");
		}
		else{
			int scannedIndex = 0;
			boolean isDeviceScanned = false;
			// The loop does not stop at the first match, so the last matching device wins. With
			// devices named A, B, A and selectedDeviceName A, scannedIndex ends at 2.
			for (int i = 0; i < scannedDevices.size(); i++) {
				if (scannedDevices.get(i).getDeviceName().equals(selectedDeviceName)) {
					scannedIndex = i;
					isDeviceScanned = true;
				}
			}
			if (isDeviceScanned) {
				connectPending = true;
				// A connect already queued is not queued a second time.
				if (!handler.hasMessages(1)) {
					Message message = new Message();
					message.what = 1;
					message.obj = scannedIndex;
					handler.sendMessage(message);
				}
			} else {
				ToastUtils.postShort("未扫描到设备");
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 9999:
			// If the user agrees to turn Bluetooth on, scanning resumes; if the user refuses, the
			// screen closes.
			if (resultCode == RESULT_OK) {
				if (!handler.hasMessages(0)) {
					handler.sendEmptyMessageDelayed(0, 100);
				}
			} else {
				showToastMsgShortSafe(getResources().getString(
						R.string.bluetooth_needopen));
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onStartLeScan() {
	}

	@Override
	public void onSeanBluetooth(String deviceAddress, String deviceName) {
		// Duplicates are matched on both name and address, so one name seen at two addresses gives
		// two entries.
		boolean contained = false;
		for (int i = 0; i < scannedDevices.size(); i++) {
			if (scannedDevices.get(i).getDeviceName().equals(deviceName)
				&& scannedDevices.get(i).getAddress().equals(deviceAddress)) {
				contained = true;
			}
		}
		if (!contained) {
			scannedDevices.add(new DeviceScaned(deviceName, deviceAddress));
		}
	}

	@Override
	public void onStopLeScan() {
		// Rescheduling 1000 ms after each stop keeps scanning going until a connect is queued or a
		// link is up.
		if (!handler.hasMessages(0)) {
			handler.sendEmptyMessageDelayed(0, 1000);
		}
	}

	@Override
	public void onBluetoothConnectionStateChange(String address,
			final boolean connected) {
		// The work is moved to the main thread because it touches dialogs and starts network
		// calls.
		runOnUiThread(new Runnable() {
			public void run() {
				dismissWaitDialog();
				if (connected) {// 蓝牙连接成功
					connectRequested = false;
					showWaitDialog();
					Map<String, String> params = new HashMap<>();
					params.put("adminID", selectedAdminId);
					params.put("cmuntyid", SessionPrefs.getChangedCommunityId(EntranceGuard_DynCode.this));
					params.put("userid", SessionPrefs.getId(EntranceGuard_DynCode.this));
					params.put("usertype", "1");
					NetUtil.post(resetDynCodeUrl, params, new NetUtil.RequestCallback() {
						@Override
						public void onSuccess2(String result) {
							EDynCode dynCode = gson.fromJson(result, EDynCode.class);
							if (dynCode.getState().equals("0")) {
								passwords.clear();
								// The passwords are copied in the order of the reply's ds entries.
								for (int i = 0; i < dynCode.getDs().getDs().size(); i++) {
									passwords.add(dynCode.getDs().getDs().get(i).getPass());
								}
								dissWaitDialog();
								showWaitDialog("正在更新临时钥匙");
								// The device is queried before any write; the write itself is
								// started from onQyeryAdmin.
								queryAdminInfo();
							} else if (dynCode.getState().equals("1")) {
								showToastMsgShortSafe("获取临时钥匙失败，请稍后再试");
								dissWaitDialog();
								disconnectBluetooth();
							}
						}

						@Override
						public void onError2(int errorCode, Exception e) {
							showToastMsgShortSafe("获取要写入的临时钥匙失败，请重新进行获取");
							dissWaitDialog();
							disconnectBluetooth();
						}

						@Override
						public void onFinish() {}
					});

				} else {// 蓝牙连接失败
					// Only a connect the user started gets the "move closer and wake the device"
					// toast.
					if (connectRequested) {
						connectRequested = false;
						showToastMsgShortSafe("未连接到设备，请靠近并唤醒设备后重试");
					}
					// Clearing connectPending and scheduling message 0 puts the screen back into
					// scanning.
					connectPending = false;
					if (!handler.hasMessages(0)) {
						handler.sendEmptyMessageDelayed(0, 100);
					}
				}
			}
		});
	}
	
	//查询设备信息
	private void queryAdminInfo() {
		pendingCommand = 4;
		String cmdBuff=BluetoothService.queryAdmin(selectedAdminId);
		BluetoothService.sendCmd(cmdBuff);
	}
	
	/**
	 * 写入临时钥匙密码
	 */
	private void setDevicePassword() {
		pendingCommand = 3;
		String cmdBuff = BluetoothService.setPassword(selectedAdminId, passwords);
		BluetoothService.sendCmd(cmdBuff);
	}

	@Override
	public void onSendCmdState(String address, final boolean success) {
		runOnUiThread(new Runnable() {
			public void run() {
				// Only failed sends are handled here; successful sends wait for onQyeryAdmin or
				// onSendCmdResponseState.
				switch (pendingCommand) {
				case 7:
					if (!success) {
						disconnectBluetooth();
					}
					break;
			     /*查询设备信息的指令返回的结果处理*/
				case 4:
					if (!success) {
						dismissWaitDialog();
						disconnectBluetooth();
						showToastMsgShortSafe("更新临时钥匙的时候查询设备电量命令发送失败，请重试");
					}
					break;
				 /*设置临时钥匙指令返回的结果处理 */
				case 3:
					if (!success) {
						dismissWaitDialog();
						disconnectBluetooth();
						showToastMsgShortSafe("更新临时钥匙命令发送失败，请重试");
					}
					break;
				}
			}
		});
	}

	@Override
	public void onSendCmdProgress(String address, int progress, int max) {
	}

	@Override
	public void onQyeryAdmin(String address, final Float volt, String version,final int flag) {
		runOnUiThread(new Runnable() {
			public void run() {
				// Flag 0 leads to the voltage check. A voltage of 4.5 aborts with a low-battery
				// toast, while 4.6 or more goes on to write the passwords.
				if (flag == 0) {
					if (volt < 4.6f) {// 设备电量太低			
						showToastMsgShortSafe("当前设备电量过低，无法写入临时钥匙");
						dismissWaitDialog();
						disconnectBluetooth();
					} else {
						setDevicePassword();// 写入临时钥匙
					}
				}else if (flag==4) {	
						dismissWaitDialog();
						disconnectBluetooth();
						showToastMsgShortSafe("当前选择的钥匙和门禁设备不匹配");
				}
			}
		});
	}

	@Override
	public void onSet(boolean success) {

	}
	
	@Override
	public void onSendCmdResponseState(final int command, final int status) {
		runOnUiThread(new Runnable() {
			public void run() {
				/*命令执行回调*/
				disconnectBluetooth();
				switch (command) {
				case 3:
					// Status 0 reports the write to the server, and the dialog closes in onFinish
					// whatever the result.
					if (status == 0) {// 写入临时钥匙成功
						Map<String,String> map = new HashMap<>();
						map.put("adminID",selectedAdminId);
						map.put("userid",SessionPrefs.getId(EntranceGuard_DynCode.this));
						map.put("userType","1");
						map.put("cmuntyid",SessionPrefs.getChangedCommunityId(EntranceGuard_DynCode.this));
						NetUtil.post(writeSuccessUrl, map, new NetUtil.RequestCallback() {
							@Override
							public void onSuccess2(String result) {
								showToastMsgShortSafe("重置临时钥匙成功");
							}

							@Override
							public void onError2(int errorNo, Exception e) {
								showToastMsgShortSafe("重置临时钥匙失败，请稍后再试");
							}

							@Override
							public void onFinish() {
								dismissWaitDialog();
							}
						});
					} else if (status == 4) {// 和门禁设备不匹配
						dismissWaitDialog();
						showToastMsgShortSafe(getResources().getString(
								R.string.keynotmatchdoor));
					} else if (status == 9) {// 部分命令发送失败
						showToastMsgShortSafe("更新临时钥匙时，部分丢失，请重发");
						dismissWaitDialog();
					} else if (status == 0x20) { // 未知错误,需联系管理员修改设备参数
						showToastMsgShortSafe("发生了未知错误，请联系管理员修改设备参数");
						dismissWaitDialog();
					}
					break;
				default:
					break;
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException for a receiver that was never
		// registered, so the flag guards the call.
		if (receiverRegistered) {
			unregisterReceiver(bluetoothStateReceiver);
		}
		disconnectBluetooth();
		BluetoothService.removeBluetoothListener(this);
		// Removing queued scan and connect messages keeps the handler from touching Bluetooth
		// after the screen is gone.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onKeyClick(int position) {
		// The position indexes keyList, the list the adapter shows.
		selectedDeviceName = keyList.get(position).getDeviceName();
		selectedAdminId = keyList.get(position).getAdminId();
		selectedState = keyList.get(position).getState();
		selectedMessage = keyList.get(position).getMessage();
		selectDeviceAndConnect();
	}
	
	public void showWaitDialog(String waitMsg) {
		// Each call creates a new dialog and keeps only the newest, so dismissWaitDialog can close
		// only that one.
		waitDialog = ProgressDialog.show(this, null, waitMsg, false, false);
	}

	public void dismissWaitDialog() {
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
		}
	}

	/*断开蓝牙连接*/
	private void disconnectBluetooth() {
		// disconnect is called only while a link is up.
		if (BluetoothService.isConnect()) {
			BluetoothService.disconnect();
		}
	}
	
}
