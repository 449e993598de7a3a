/*
 * An Android screen that opens a door lock over Bluetooth LE with a key picked from a swipeable
 * pager. Keys are fetched from the server when the screen is created, cached through
 * EntranceGuardTools, and reread from that cache on every resume. A handler loop keeps BLE
 * scanning running and collects the devices it finds. Tapping open matches the current key's
 * device name against those devices, then connects either at once or after owner and arrears
 * checks on the server, depending on the "locked" extra. Once connected the calls run queryAdmin,
 * onQyeryAdmin, sendOpenCommand, onSendCmdResponseState, with operateType recording which command
 * is in flight.
 */
package com.main.assistant.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Response;

import com.easemob.chate.activity.BaseActivity;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.main.assistant.R;
import com.main.assistant.data.model.Arrearage;
import com.main.assistant.data.model.DeviceScaned;
import com.main.assistant.data.model.ERecord;
import com.main.assistant.data.model.EUpRecord;
import com.main.assistant.data.model.EUserKey;
import com.main.assistant.data.model.EntranceKey;
import com.main.assistant.data.model.Owner;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.prefs.EntranceGuardTools;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.view.AutoScrollViewPager;
import com.main.assistant.util.GsonUtils;
import com.main.assistant.util.NetUtil;
import com.main.assistant.util.ToastUtils;
import com.ralvatia.BluetoothService;
import com.ralvatia.OperationLock;
import com.ralvatia.core.BluetoothListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for its own buttons and as the BluetoothListener it registers in
 * onResume, so every scan, connect and command callback lands here.
 */
public class EntranceGuard_main extends BaseActivity implements View.OnClickListener, BluetoothListener {
    RelativeLayout mRlBack,mRlApply,mRlDyncode,mRlOpen;
    LinearLayout mLlShow, mLlTempyaoshi;
    TextView mTvQuestion;
    String adminId, adminName, state;
    /**
     * Counts taps on ll_show. It is checked before it is incremented, so the key id toast first
     * appears on the sixth tap (counts 0 to 5, then reset). After that it appears on every fifth
     * tap.
     */
    int showCount;
    /**
     * Replaced wholesale by getSharePreKey and indexed by viewPager.getCurrentItem(), so its order
     * must match the pages built in setViewPager.
     */
    List<EntranceKey> mDatas = new ArrayList<EntranceKey>();
    /**
     * Suppresses the "no key" toast on the first getSharePreKey call. onCreate's fetch and
     * onResume both call it, so only later calls with an empty cache show the toast.
     */
    boolean isFirstShowNoKey = false;
    AutoScrollViewPager viewPager;
    String emergency = "";
    String message = "";
    /**
     * Unique name/address pairs filled by onSeanBluetooth. Entries are only ever added, so an
     * index sent with handler message 1 still points at the same device when the message runs.
     */
    List<DeviceScaned> mDeviceScanned = new ArrayList<>();
    /**
     * Set when message 1 starts a connect. A disconnect seen while it is true means the connect
     * attempt failed and triggers the retry toast. It is cleared on either outcome.
     */
    boolean isSendCmd = false;
    /**
     * While true, message 0 does not restart scanning, so the scan loop stays idle during a
     * connect-and-open attempt. Set just before message 1 is sent, reset on disconnect.
     */
    boolean isScanOut = false;
    /**
     * isEnterBluetooth is true only from API 18 (JELLY_BEAN_MR2) up. The two register flags keep
     * onResume, onPause and onDestroy from registering or unregistering the listener and receiver
     * twice.
     */
    boolean isEnterBluetooth, isBluetoothReceiverRegister = false, isRegisterBLEListener = false;
    // 0: restart scanning, 1: connect to the scanned device at the given index
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Message 0 restarts a scan only when no open attempt is running and no device
                    // is connected. The scan start is issued on a new thread, not on the main
                    // looper that runs this handler.
                    if (!isScanOut) {
                        if (!BluetoothService.isConnect()) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    BluetoothService.startLeScan("01");
                                }
                            }).start();
                        }
                    }
                    break;
                case 1:
                    // msg.obj carries an index into mDeviceScanned, computed by the sender with
                    // the last-match rule used in onClick.
                    int pos = (int) msg.obj;             
                    showProgress("正在连接...");
                    isSendCmd = true;
                    // The outcome arrives asynchronously in onBluetoothConnectionStateChange,
                    // which dismisses this progress dialog.
                    BluetoothService.connect(mDeviceScanned.get(pos).getAddress());
                    break;
            }
        }
    };
    /**
     * Follows adapter state while the screen is resumed. Turning Bluetooth off asks to enable it
     * again with request code 9999. Turning it on schedules a scan restart 100 ms later.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)){
                // Defaulting to ERROR means an intent without the extra matches neither case and
                // is ignored.
                final int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (blueState){
                    case BluetoothAdapter.STATE_OFF:
                        if(!BluetoothService.isOpenBluetooth()){
                            BluetoothService.openBluetooth(EntranceGuard_main.this, 9999);
                        }
                        break;
                    case BluetoothAdapter.STATE_ON:
                        // Every scheduler of message 0 checks hasMessages first: this receiver,
                        // onResume, onActivityResult, onStopLeScan and the disconnect path. So
                        // however many fire close together, at most one restart is queued.
                        if (!mHandler.hasMessages(0)) {
                            mHandler.sendEmptyMessageDelayed(0, 100);
                        }
                        break;
                }
            }
        }
    };
    /**
     * getKey2 returns the user's key list and reportHistory2 takes unlock records. Both are built
     * from UrlTools file and interface names.
     */
    private String getKey2 = "http://www.doorapp.example/webservice/" + UrlTools.FileName.EntranceManage + ".asmx/" + UrlTools.InterfaceEntranceManage.getKey2;
    private String reportHistory2 = "http://www.doorapp.example/webservice/" + UrlTools.FileName.EntranceManage + ".asmx/" + UrlTools.InterfaceEntranceManage.openRecord2;

    /**
     * Owner and arrearage checks, called only when the "locked" extra is "1".
     */
    private String getOwner = "http://www.doorapp.example/webservice/" + UrlTools.FileName.GuiYangMenJin + ".asmx/" + UrlTools.InterfaceGuiYangMenJin.Owner;
    private String getArrearage = "http://www.doorapp.example/webservice/" + UrlTools.FileName.GuiYangMenJin + ".asmx/" + UrlTools.InterfaceGuiYangMenJin.arrearage;

    private EUserKey eUerKey;
    private Arrearage arrearage;
    private String arrearageMessage;

    
    private String ownerType;
    private String parkingType;
    
    private  String onPropertyPhone;
    
    private  String noLockMessage;
    private  final int TranferWht = 0;
    private   String TAG="EntranceGuard_main++++++++++:";
    /**
     * Taken from the launching intent. onClick compares it with "1" (server checks first) and "0"
     * (connect directly).
     */
    private String locked ;
    
    /**
     * Holds only the dialog most recently created by showProgress. dismissProgress closes whatever
     * this field refers to at that moment.
     */
    ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entrance_guard_main);
       
       locked = getIntent().getStringExtra("locked");
       
        initWidget();
        // Without a network no fetch is made, and onResume shows whatever keys an earlier session
        // cached.
        if (AppUtils.isNetworkAvailable()) {
            getEntrance();
        } else {
            showToastMsgShortSafe("当前无网络连接，本地钥匙刷新失败");
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            isEnterBluetooth = false;
        } else {
            isEnterBluetooth = true;
        }
        if (isEnterBluetooth) {
            // Request code 9999 is matched in onActivityResult, where a granted request starts
            // scanning.
            if (!BluetoothService.isOpenBluetooth()) {
                BluetoothService.openBluetooth(this, 9999);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereading the cache and rebuilding the pager on each resume picks up keys saved while
        // another screen was in front, such as after an apply.
        getSharePreKey();      
        setViewPager();
        if (!isEnterBluetooth) {
            if (mDatas.size() == 0) {
                showToastMsgShortSafe("您当前的设备不支持蓝牙开门");
            } else {
                showToastMsgShortSafe("您当前的设备不支持蓝牙开门，请使用门禁卡或应急密码进行开门");
            }
        }
        // Each visit starts disconnected, so a connection left over from before cannot skip the
        // queryAdmin step.
        if (BluetoothService.isConnect()) {
            BluetoothService.disconnect();
        }
        if (!isRegisterBLEListener) {
            isRegisterBLEListener = true;
            BluetoothService.addBluetoothListener(this);
        }
        if (!isBluetoothReceiverRegister) {
            isBluetoothReceiverRegister = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            registerReceiver(mReceiver, intentFilter);
        }
        // Starts the scan loop. From here, onStopLeScan and disconnects keep rescheduling message
        // 0.
        if (isEnterBluetooth) {
            if (!mHandler.hasMessages(0)) {
                mHandler.sendEmptyMessageDelayed(0, 100);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Undoes onResume in reverse so no scan or Bluetooth callback reaches a paused screen. The
        // flags let onResume register again later.
        if (BluetoothService.isConnect()) {
            BluetoothService.disconnect();
        }
        if (isRegisterBLEListener) {
            BluetoothService.removeBluetoothListener(this);
            isRegisterBLEListener = false;
        }
        if (isBluetoothReceiverRegister) {
            unregisterReceiver(mReceiver);
            isBluetoothReceiverRegister = false;
        }
        BluetoothService.stopLeScan(false);
    }
    private Gson gson = new Gson();

    /**
     * Posts the user id as "cid". On success it parses EUserKey and saves its key list to the
     * cache. onFinish runs after success or error, so the pager is always rebuilt from whatever
     * the cache then holds.
     */
    private void getEntrance() {
        showProgress("正在请求钥匙数据");
        Map<String, String> params = new HashMap<>();
        params.put("cid", SessionPrefs.getId((BaseActivity)EntranceGuard_main.this));

        NetUtil.post(getKey2, params, new NetUtil.RequestCallback() {
            @Override
            public void onSuccess2(String json) {
            	eUerKey = gson.fromJson(json,EUserKey.class);
            	EntranceGuardTools.saveKeyList(EntranceGuard_main.this, eUerKey.getKeySZ());
            }

            @Override
            public void onError2(int errCode, Exception e) {
                showToastMsgShortSafe("网络异常，刷新本地钥匙数据失败");
            }

            @Override
            public void onFinish() {
                dismissProgress();
                getSharePreKey();
                setViewPager();
            }
        });
    }

    /**
     * When the cache has no keys, mDatas keeps its previous contents rather than being cleared.
     */
    private void getSharePreKey() {
        if (EntranceGuardTools.hasKeyInCommunity(this)) {
            mDatas = EntranceGuardTools.getEntranceKeys(this);
        } else {
            if (isFirstShowNoKey) {
                showToastMsgShortSafe("当前暂无钥匙，请申请");
            }
            isFirstShowNoKey = true;
        }
    }

    private void initWidget() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mRlApply = (RelativeLayout) findViewById(R.id.rl_apply);
       
        mRlDyncode = (RelativeLayout) findViewById(R.id.rl_dyncode);
        mLlTempyaoshi = (LinearLayout) findViewById(R.id.ll_tempyaoshi);
        mRlOpen = (RelativeLayout) findViewById(R.id.rl_open);
        mLlShow = (LinearLayout) findViewById(R.id.ll_show);
        mTvQuestion = (TextView) findViewById(R.id.tv_question_entranceguardmain);
        viewPager = (AutoScrollViewPager) findViewById(R.id.pager);
       
        mRlBack.setOnClickListener(this);
        mRlApply.setOnClickListener(this);
        mRlDyncode.setOnClickListener(this);
        mLlTempyaoshi.setOnClickListener(this);
        mRlOpen.setOnClickListener(this);
        mLlShow.setOnClickListener(this);
        mTvQuestion.setOnClickListener(this);
        // btn_ce gets its own anonymous listener instead of going through the switch in onClick.
        findViewById(R.id.btn_ce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFastKeySetup();
            }
        });        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                this.finish();
                break;
            case R.id.rl_apply:
                openApply();
                break;
            case R.id.rl_dyncode:
                if (isEnterBluetooth) {
                    openDynCode();
                } else {
                    showToastMsgShortSafe("您当前的设备不支持蓝牙，无法进行更新临时钥匙操作");
                    return;
                }
                break;
            case R.id.ll_tempyaoshi:
                openProperty();
                break;
            case R.id.rl_open:
                if (!isEnterBluetooth) {
                    showToastMsgShortSafe("您当前的设备不支持蓝牙开门，请使用门禁卡或应急密码开门");
                    break;
                }
                if (mDatas.size() != 0) {                  
                    // All five values come from the key on the current page. adminId is reused
                    // later by queryAdmin, sendOpenCommand and the unlock record, so it must be
                    // set before any connect starts.
                    adminId = mDatas.get(viewPager.getCurrentItem()).getAdminId();
                    adminName = mDatas.get(viewPager.getCurrentItem()).getDeviceName();                   
                    state = mDatas.get(viewPager.getCurrentItem()).getState();
                    message = mDatas.get(viewPager.getCurrentItem()).getMessage();
                    emergency =mDatas.get(viewPager.getCurrentItem()).getEmergency();                    
                    if (mDeviceScanned.size() == 0) {
                        showToastMsgShortSafe("未扫描到设备");
                        break;
                    }
                    boolean isScaned = false;
                    int pos = 0;
                    // The loop does not break, so the last match wins. With devices named like the
                    // key at indices 1 and 3 (different addresses), pos becomes 3.
                    for (int i = 0; i < mDeviceScanned.size(); i++) {
                        if (mDeviceScanned.get(i).getDeviceName().equals(adminName)) {
                            pos = i;
                            isScaned = true;
                        }
                    }
                    if (isScaned) {
                        // pick the address of the key at the current pager position
                        address_f = mDatas.get(viewPager.getCurrentItem()).getFid();
                        address_s = mDatas.get(viewPager.getCurrentItem()).getSid();
                        // With locked "1" and no network, neither this branch nor the "0" branch
                        // sends message 1, so no connection is attempted.
                        if (locked.equals("1") && AppUtils.isNetworkAvailable()) {
                            Map<String,String > params = new HashMap<>();
                            params.put("address_s", address_s);
                            params.put("address_f", address_f);
                            params.put("bid", SessionPrefs.getMarchantsUserBId(EntranceGuard_main.this));
                            params.put("c_id",SessionPrefs.getId(EntranceGuard_main.this));

                            // Owner state "1" goes on to the arrears check. States "2" and "3"
                            // show a toast and disable the dynamic-code and temporary-key buttons
                            // without opening.
                            NetUtil.post(getOwner, params, new NetUtil.RequestCallback() {
                                @Override
                                public void onSuccess2(String json) {
                                    Owner owner = GsonUtils.fromJson(json,Owner.class);
                                    String o1 = "1";
                                    if(owner.getState().toString().equals(o1)){
                                        Map<String,String> params = new HashMap<>();
                                        params.put("bid",SessionPrefs.getMarchantsUserBId(EntranceGuard_main.this));
                                        params.put("address_f",address_f);
                                        params.put("address_s",address_s);
                                        params.put("c_id",SessionPrefs.getId(EntranceGuard_main.this));
                                        // Arrears state "1" shows the arrears dialog and does not
                                        // open. State "3" shows a warning whose confirm button
                                        // continues to open. State "2" opens directly.
                                        NetUtil.post(getArrearage, params, new NetUtil.RequestCallback() {
                                            @Override
                                            public void onSuccess2(String json) {
                                                // The outer pos is reassigned in its loop, so it is
                                                // not effectively final and cannot be captured by
                                                // this anonymous callback. It is recomputed here
                                                // with the same last-match rule.
                                                int pos = 0;
                                                arrearage = GsonUtils.fromJson(json,Arrearage.class);
                                                Log.e(TAG,arrearage.getState());
                                                if (arrearage.getState().equals("1")) {
                                                    arrearageMessage = arrearage.getMessage();
                                                    showArrearsDialog();
                                                }
                                                String s1 = "3";
                                                if (arrearage.getState().equals(s1)){
                                                    ownerType = arrearage.getOwnerType();
                                                    parkingType = arrearage.getParkingType();
                                                    showOwnerArrearsDialog();
                                                }
                                                String s2 = "2";
                                                if (arrearage.getState().equals(s2)) {
                                                    for (int i = 0; i < mDeviceScanned.size(); i++) {
                                                        if (mDeviceScanned.get(i).getDeviceName().equals(adminName)) {
                                                            pos = i;
                                                        }
                                                    }

                                                    // Set before the connect message so the scan loop
                                                    // pauses for the whole open attempt.
                                                    isScanOut = true;
                                                    // Skipping the send when message 1 is already queued
                                                    // stops a second connect from a quick double tap.
                                                    if (!mHandler.hasMessages(1)) {
                                                        Message message = new Message();
                                                        message.what = 1;
                                                        message.obj = pos;
                                                        mHandler.sendMessage(message);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onError2(int errCode, Exception e) {

                                            }

                                            @Override
                                            public void onFinish() {

                                            }
                                        });
                                    }
                                    String o2 ="2";
                                    if(owner.getState().equals(o2)){
                                        onPropertyPhone = owner.getMessage();
                                        ToastUtils.postShort(onPropertyPhone);
                                        mRlDyncode.setEnabled(false);
                                        mLlTempyaoshi.setEnabled(false);
                                    }
                                    String o3 ="3";
                                    if(owner.getState().equals(o3)){
                                        ToastUtils.postShort(noLockMessage);
                                        mRlDyncode.setEnabled(false);
                                        mLlTempyaoshi.setEnabled(false);
                                    }
                                }

                                @Override
                                public void onError2(int errCode, Exception e) {

                                }

                                @Override
                                public void onFinish() {

                                }
                            });
                        }
                        // Locked "0" skips the server checks and connects to the matched device
                        // straight away.
                        if (locked.equals("0")) {
                            isScanOut = true;
                            if (!mHandler.hasMessages(1)) {
                                Message message = new Message();
                                message.what = 1;
                                message.obj = pos;
                                mHandler.sendMessage(message);
                            }
                        }
                    } else {
                        ToastUtils.postShort("未扫描到设备");
                    }
                }
                break;
            case R.id.ll_show:
                if (mDatas.size() != 0) {
                    // Hidden diagnostic: every few taps it shows the current key's admin id and
                    // device name.
                    if (showCount == 5) {
                        showCount = 0;
                        int pos = viewPager.getCurrentItem();
                        ToastUtils.showShort("c:" + mDatas.get(pos).getAdminId() + "," + mDatas.get(pos).getDeviceName());
                    }
                    showCount++;
                }
                break;
            case R.id.tv_question_entranceguardmain:
                Intent intent = new Intent(this, EntranceGuard_question.class);
                if (mDatas.size() != 0) {
                    // The question screen gets the current key's adminId only when a key exists.
                    // Otherwise it starts without the extra.
                    intent.putExtra("adminId", mDatas.get(viewPager.getCurrentItem()).getAdminId());
                }
                startActivity(intent);
                break;
        }
    }

    /**
     * A fresh adapter is built on each call. getCount reads mDatas live, so after mDatas is
     * replaced this must run again, as both onResume and getEntrance's onFinish do.
     */
    private void setViewPager() {
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return mDatas.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // instantiateItem returns the page view itself as its key, so identity comparison
                // is enough.
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView text = new TextView(container.getContext());
                text.setTextColor(0xFFFFFFFF);
                text.setText(mDatas.get(position).getName());
                text.setGravity(Gravity.CENTER_HORIZONTAL);
                container.addView(text);
                return text;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.setScrollFactgor(5);
        // Keeps up to four pages on each side of the current one alive instead of recreating them
        // while swiping.
        viewPager.setOffscreenPageLimit(4);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 9999 answers the enable-Bluetooth request. 0 answers openApply, and a successful apply
        // refetches keys from the server.
        if (requestCode == 9999) {
            if (resultCode == RESULT_OK) {
              
                if (!mHandler.hasMessages(0)) {
                    mHandler.sendEmptyMessageDelayed(0, 100);
                }
            } else {
                showToastMsgShortSafe(getResources().getString(R.string.bluetooth_needopen));
            }
        } else if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                getEntrance();
            }
        }
    }

    @Override
    public void onSet(boolean state) {
    }

    @Override
    public void onSendCmdProgress(String macAddress, int maxProgress, int currentProgress) {
    }

    private String address_s;
    private String address_f;

    /**
     * Set to 4 by queryAdmin and to 2 by sendOpenCommand. onSendCmdState uses it to choose which
     * failure message to show.
     */
    int operateType;
    /**
     * The literals passed here equal the public constants earliest, latest and the window bounds
     * declared below. The map keys are window starts and the values window ends.
     */
    private void sendOpenCommand(){
        // allowed unlock time windows: 00:00-12:00 and 12:00-23:59
        HashMap<String  ,String  >hashMap = new HashMap<>();
        hashMap.put("0000","1200");
        hashMap.put("1200","2359");
        operateType = 2;
        BluetoothService.sendCmd(BluetoothService.operationLock(adminId, false, "1701010001", "4712302359" , hashMap, OperationLock.OPEN));
    }




    @Override
    public void onStartLeScan() {

    }

    /**
     * Deduplicates on the name and address pair together. A second device with the same name but
     * another address gets its own entry, and onClick's last-match rule then picks the later one.
     */
    @Override
    public void onSeanBluetooth(String macAddress, String deviceName) {
        boolean isNotContain = true;
        for (int i = 0; i < mDeviceScanned.size(); i++) {
            if (mDeviceScanned.get(i).getDeviceName().equals(deviceName) && mDeviceScanned.get(i).getAddress().equals(macAddress)) {
                isNotContain = false;
            }
        }
        if (isNotContain) {
            mDeviceScanned.add(new DeviceScaned(deviceName, macAddress));
        }
    }

    /**
     * Each time a scan stops, a new one is scheduled after 1000 ms, which keeps scanning
     * continuous while the screen is resumed.
     */
    @Override
    public void onStopLeScan() {
        if (!mHandler.hasMessages(0)) {
            mHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * Runs on the UI thread because it dismisses and shows dialogs and toasts.
     */
    @Override
    public void onBluetoothConnectionStateChange(String address, boolean isConnected) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                // A fresh connection first queries the lock with the key's adminId. The open
                // command is sent only after onQyeryAdmin accepts.
                if (isConnected) {
                    isSendCmd = false;
                    showProgress("正在开门");                  
                    queryAdmin();
                } else {
                    if (isSendCmd) {
                        isSendCmd = false;
                        showToastMsgShortSafe("未连接到设备，请靠近并唤醒设备后重试");
                    }
                    // Every disconnect, including the one after a finished open, clears isScanOut
                    // and restarts the scan loop.
                    isScanOut = false;
                    if (!mHandler.hasMessages(0)) {
                        mHandler.sendEmptyMessageDelayed(0, 100);
                    }
                }
            }
        });
    }

    private void queryAdmin(){       
        operateType = 4;
        BluetoothService.sendCmd(BluetoothService.queryAdmin(adminId));
    }

    @Override
    public void onSendCmdState(String macAddress, boolean isSendSus) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(operateType == 4){
                    if(!isSendSus){                      
                        dismissProgress();
                        disconnectBluetooth();
                        showToastMsgShortSafe("开锁时查询设备电量命令发送失败，请重试");
                    }                 
                }else if(operateType == 2){
                    if(!isSendSus){                      
                        dismissProgress();
                        disconnectBluetooth();
                        showToastMsgShortSafe("开锁命令发送失败，请重试");
                    }
                }
            }
        });
    }
    /**
     * Public copies of the validity range and time windows that sendOpenCommand passes as
     * literals.
     */
    public static final String earliest = "1701010001";
    public static final String latest = "4712302359";
    public static final String firstBegin = "0000";
    public static final String firstEnd = "1200";
    public static final String secondBegin = "1200";
    public static final String secondEnd = "2359";


    /**
     * Compared with the voltage from onQyeryAdmin. A reading of 4.5 shows the low-battery toast,
     * but the door still opens.
     */
    public static final float lowVoltage = 4.6F;
    public static final int timeoutMillis = 10000;
    @Override
    public void onQyeryAdmin(final String macAddress, final Float voltage, final String adminId, final int adminState) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {              
                // State 4 means the key does not match this door: it aborts and disconnects. State
                // 0 goes on to the open command. Any other state takes neither branch.
                if(adminState == 4){
                    dismissProgress();
                    disconnectBluetooth();
                    showToastMsgShortSafe(getResources().getString(R.string.keynotmatchdoor));
                }else if(adminState == 0){                                    
                    if(voltage < lowVoltage){
                        showToastMsgShortSafe(getResources().getString(R.string.battery_low));
                    }                   
                    sendOpenCommand();
                }
            }
        });
    }

    @Override
    public void onSendCmdResponseState(final int cmdType, int state) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {                           
                // Every response closes the dialog and disconnects. The disconnect then restarts
                // scanning through onBluetoothConnectionStateChange.
                dismissProgress();
                disconnectBluetooth();
               // Only open-command responses are interpreted. State 0 is success; 4, 5, 6, 7, 18
               // and 32 each show a specific failure toast.
               if(cmdType == 2){
                   if(state == 0){                     
                       String unLock_Time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));                       
                       // The record holds the user id, the key's adminId, the Bluetooth open type,
                       // the formatted unlock time, user type "1" and the current community id.
                       ERecord eRecord = new ERecord(SessionPrefs.getId(EntranceGuard_main.this), adminId, "蓝牙", unLock_Time, "1", SessionPrefs.getChangedCommunityId(EntranceGuard_main.this));
                       if (AppUtils.isNetworkAvailable()) {
                           uploadRecord(eRecord);
                       } else {
                           // When offline the record is kept locally instead of uploaded.
                           EntranceGuardTools.addRecord(EntranceGuard_main.this, eRecord);
                       }
                   }else if(state == 4){
                       ToastUtils.postShort(getResources().getString(R.string.keynotmatchdoor));
                   }else if(state == 5){
                       ToastUtils.postShort("钥匙过有效期");

                   }else if(state == 6){
                       ToastUtils.postShort("钥匙未到启用时间");

                   }else if(state == 7){
                       ToastUtils.postShort("钥匙不在开锁时间窗内");

                   }else if(state == 18){
                       ToastUtils.postShort("设备时间有误，请联系物业人员校对时间");

                   }else if(state == 32){
                       ToastUtils.postShort("未知错误,请联系物业人员设置设备参数");

                   }
               }
            }
        });
    }

   

    @Override
    protected void onDestroy() {
        // Repeats the onPause teardown, with each step guarded by its flag so nothing is undone
        // twice. Removing all handler messages stops a queued scan restart or connect from running
        // after destroy.
        super.onDestroy();
        dismissProgress();
        if (isBluetoothReceiverRegister) {
            unregisterReceiver(mReceiver);
        }
        disconnectBluetooth();
        BluetoothService.stopLeScan(false);
        if (isRegisterBLEListener) {
            BluetoothService.removeBluetoothListener(this);
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Non-cancelable choice: confirm opens the apply screen, cancel closes this activity.
     */
    private void showNoKeyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("当前您暂无钥匙，是否申请？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                openApply();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                EntranceGuard_main.this.finish();
            }
        }).setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Non-cancelable and indeterminate, so the user cannot dismiss it while a connect or command
     * is running.
     */
    private void showProgress(String message) {
        mDialog = ProgressDialog.show(this, null,
                message, false, false);
    }

    private void dismissProgress() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * The records parameter is one comma-joined string: user id, admin id, open type, open time,
     * user type, true, an empty field and the community id. When the reply state is "1" the record
     * is also saved locally.
     */
    private void uploadRecord(final ERecord record) {
        OkHttpUtils.post(reportHistory2)
                .params("records",record.getUserid() + "," + record.getAdminid() + "," + record.getOpentype() + "," + record.getOpentime() + ","
                        + record.getUsertype() + "," + true + "," + "" + "," + record.getSqid())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, okhttp3.Call call, Response response) {
                        EUpRecord eUpRecord = gson.fromJson(s,EUpRecord.class);
                        String state = "1";
                        if (eUpRecord.getState().equals(state)){
                            EntranceGuardTools.addRecord(EntranceGuard_main.this, record);
                        }
                    }
                });
    }

    private void openFastKeySetup(){
        if (mDatas.size() != 0){
            Intent intent = new Intent(this,Entrance_Fast.class);
            // Passes the current key list to the fast-key setup screen as a parcelable list.
            intent.putParcelableArrayListExtra("keylist", (ArrayList)mDatas);
            startActivity(intent);
        }else{
            ToastUtils.postShort("当前无钥匙，无法进行便捷开门钥匙设置");
        }
    }

    private void openDynCode(){
        if (mDatas.size() != 0){
            // Requires at least one key, like openProperty and openFastKeySetup.
            startActivity(new Intent(this, EntranceGuard_DynCode.class));
        }else {
            ToastUtils.showLong("请您先申请钥匙");
        }
    }

    private void openApply(){
        Intent intent = new Intent(this,EntranceGuardApplyActivity.class);
        // Started for result with request code 0, so a completed apply refetches keys in
        // onActivityResult.
        startActivityForResult(intent, 0);
    }

    private void openProperty(){
        if(mDatas.size() != 0){
            startActivity(new Intent(this,EntranceGuard_improperty.class));
        }else{
            ToastUtils.showLong("请您先申请钥匙");
        }
    }

    private void disconnectBluetooth() {
        // Guarding on isConnect makes this safe to call from any failure or response path.
        if (BluetoothService.isConnect()) {
            BluetoothService.disconnect();
        }
    }

    private void showArrearsDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("欠费提示");
        // arrearageMessage is both shown as the property phone number and dialed. ACTION_DIAL
        // fills in the dialer without placing the call.
        builder.setMessage("您已欠费，物业联系电话："+arrearageMessage);
        builder.setPositiveButton("拨打电话",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + arrearageMessage));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                EntranceGuard_main.this.startActivity(i);
                dialog.dismiss();
            }
        });
        builder.setNeutralButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void showOwnerArrearsDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("欠费提示");
        // The only way to open after arrears state "3": confirm recomputes the device index and
        // sends the connect message. The builder is cancelable by default, so dismissing with back
        // does not open.
        builder.setMessage("您的："+ownerType+parkingType+"即将欠费");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int pos = 0;
                for (int i = 0; i < mDeviceScanned.size(); i++) {
                    if (mDeviceScanned.get(i).getDeviceName().equals(adminName)) {
                        pos = i;
                    }
                }
                isScanOut = true;
                if (!mHandler.hasMessages(1)) {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = pos;
                    mHandler.sendMessage(message);
                }
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
