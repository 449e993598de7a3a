/*
 * Runs the on-site setup of one door device. It loads the device's state from a web service, then
 * lets the user pick a building and a door to fetch an admin ID. It writes that admin ID and the
 * current time to the device over Bluetooth and reports success back to the server; a device that
 * is already set up can be reset instead. Server replies arrive either through NetUtil callbacks
 * or, for the ksoap building and door lookups, from worker threads that post messages to handler.
 * Bluetooth replies are asynchronous, so pendingCmd and pendingQuery record what was last sent,
 * and the callbacks use them to decide what to do next. adminIdSet and timeSet gate submission,
 * and two timers (a clock and a connected-state poll) plus the listener registration are torn down
 * in onDestroy.
 */
package com.main.assistant.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chate.activity.BaseActivity;
import com.google.gson.Gson;
import com.main.assistant.R;
import com.main.assistant.data.model.Door_Address_f;
import com.main.assistant.data.model.Door_Address_s;
import com.main.assistant.data.model.Door_BindToServer;
import com.main.assistant.data.model.Door_DeviceInitInfo;
import com.main.assistant.data.model.Door_GetAdminId;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.CommunityService;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.util.GsonUtils;
import com.main.assistant.util.NetUtil;
import com.main.assistant.util.ToastUtils;
import com.ralvatia.BluetoothService;
import com.ralvatia.core.BluetoothListener;
import com.ralvatia.core.DateTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registered with BluetoothService in onCreate and removed in onDestroy, so the device callbacks
 * below reach this screen only while it exists.
 */
public class ManageDoorInitDetailActivity extends BaseActivity implements View.OnClickListener, BluetoothListener {

    //选择楼号步骤，也是楼号数据的消息类型
    public static final int LOU_STEP = 2;
    //选择门号步骤，也是门号数据的消息类型
    public static final int MEN_STEP = 3;
    //获取管理员ID步骤
    public static final int ADMIN_STEP = 4;
    //提交初始化结果步骤
    public static final int SUBMIT_STEP = 5;

    private TextView topbarTitle;
    private ImageView topbarBack;
    private LinearLayout topbarBackLay;

    private String logTag = "ManageDoorInitActivity";
    private TextView tvName;
    // 当前门禁的初始化状态
    private TextView tvInitState;
    private TextView tvBindAddress;
    private TextView tvBindAdminId;
    private TextView tvConnect;
    private TextView tvDisconnect;
    private TextView tvLou;
    private TextView tvMen;
    private Button btnGetAdminId;
    private TextView tvAdminId;
    private Button btnReinit;

    private TextView tvTime;
    private TextView tvAdminId2;
    private TextView tvUniqueDevice;
    private Button btnSetAdminId;
    private Button btnSetTime;
    private Button btnSubmit;

    private LinearLayout llBind;
    private LinearLayout llInit;
    private LinearLayout llReinit;
    private LinearLayout llInitScanSuccess;

    /**
     * Holds only the dialog from the latest showProgress call, which is the one dismissProgress
     * closes.
     */
    private Dialog progressDialog;
    //楼号选择框.
    private Dialog louDialog;
    //门牌选择框.
    private Dialog menDialog;

    private String doorName;
    private String doorAddress;

    private String louId;
    private String menId;
    private String estateId;
    private String adminId;
    /**
     * Record id returned together with the admin ID by fetchAdminId; submitInit sends it back as
     * id.
     */
    private String adminRecordId;
    /**
     * Record id read from the init-info reply for a device that is already set up; confirmReinit
     * sends it as id.
     */
    private int bindRecordId;
    private String communityId;
    private String userId;
    /**
     * Code of the Bluetooth command last sent: 1 set admin, 4 admin/battery query, 6 set time, 7
     * set-state query. onSendCmdState switches on it because the send-result callback does not say
     * which command it belongs to.
     */
    private int pendingCmd;
    private Timer clockTimer;
    /**
     * Reason for the last battery query. queryBattery writes it and onQyeryAdmin reads it; SetTime
     * (1) is the only value any caller passes.
     */
    private int pendingQuery;
    /**
     * A new one is created on every connect; it is cancelled on disconnect and in onDestroy.
     */
    private Timer pollTimer;
    /**
     * Posted with code=doorName from onCreate; the JSON reply is parsed as Door_DeviceInitInfo.
     */
    private String initInfoUrl = "http://www.doorservice.example/webservice/"
            + UrlTools.FileName.EntranceManage + ".asmx/"
            + UrlTools.InterfaceEntranceManage.getAdminIDandAddress_f_s;
    /**
     * Posted by fetchAdminId; the reply is parsed as Door_GetAdminId.
     */
    private String getAdminIdUrl = "http://www.doorservice.example/webservice/"
            + UrlTools.FileName.EntranceManage + ".asmx/"
            + UrlTools.InterfaceEntranceManage.getAdminID;
    /**
     * Shared by submitInit (type 1) and confirmReinit (type 2); the reply is parsed as
     * Door_BindToServer in both cases.
     */
    private String updateStateUrl = "http://www.doorservice.example/webservice/"
            + UrlTools.FileName.EntranceManage + ".asmx/"
            + UrlTools.InterfaceEntranceManage.updateEqptState;
    private int pollIntervalMs = 10000;//连接后定时查询设备设置状态的间隔（毫秒）
    /**
     * onQyeryAdmin shows a low-battery toast when the reported value is below this. For example,
     * 4.5 warns and 4.6 does not; the set-time command is sent in both cases.
     */
    private float lowBatteryThreshold = (float) 4.6;
    private final int STATE_UNINIT = 0;
    private final int STATE_INITED = 1;
    /**
     * Filled by the LOU_STEP message and read by showLouPicker. Picker row i maps to
     * louList.get(i), so the two must keep the same order.
     */
    private List<Door_Address_f.TableBean> louList = new ArrayList<>();
    /**
     * Becomes true when the device confirms set admin (status 0), or when the server reports the
     * device is already set up. It is required before set time and before submit.
     */
    private boolean adminIdSet = false;
    /**
     * Becomes true only when the device confirms set time (status 0); submit needs it together
     * with adminIdSet.
     */
    private boolean timeSet = false;
    /**
     * Makes the connect-failure toast appear only for connects the user started; the next state
     * callback clears it either way.
     */
    private boolean connectRequested = false;//是否由用户点击发起的连接
    private Gson gson = new Gson();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_managedoorinitdetail);

        // Session ids are read once here. estateId feeds the ksoap building and door lookups,
        // communityId feeds the admin ID request, and userId feeds the submit request.
        estateId = SessionPrefs.getMarchantsUserBId(this);
        communityId = SessionPrefs.getMarchantsSqIdOrEmpty(this);
        userId = SessionPrefs.getMarchantsUserId(this);

        // name serves as the device's unique code in every server request and in tvUniqueDevice;
        // address is the Bluetooth address passed to connect.
        doorName = getIntent().getStringExtra("name");
        doorAddress = getIntent().getStringExtra("address");

        // Must run before startClock, because the first clock message writes to tvTime.
        bindViews();

        tvName.setText(doorName);

        //注册蓝牙回调
        BluetoothService.addBluetoothListener(this);
        //添加了一个定时器,每过一秒发送一个空消息到主线程
        startClock();

        // With no network, nothing is loaded: the init state keeps its layout defaults and louList
        // stays empty, so tapping the building label only shows a no-data toast.
        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.postShort("当前无网络连接");
            return;
        }
        showWaitDialog();

        /**
         * 功能：获取指定设备“初始化”之后的“管理员id+楼幢+门牌”信息，用于界面显示使用
         * 接口参数：code：设备唯一标识
         */
        Map<String, String> params = new HashMap<>();
        // The device's name is the code the server identifies it by.
        params.put("code",doorName);
        NetUtil.post(initInfoUrl, params, new NetUtil.RequestCallback() {

            @Override
            public void onSuccess2(String result) {
                Door_DeviceInitInfo door_deviceInitInfo = gson.fromJson(result, Door_DeviceInitInfo.class);
                // State "0" only changes the label; panel visibility keeps its layout defaults.
                if (door_deviceInitInfo.getState().equals("0")){//0表示设备是未初始化的
                    tvInitState.setText("未初始化");
                }else if (door_deviceInitInfo.getState().equals("1")){//表示设备是已经初始化的状态
                    // State "1" shows the bound info and the reinit button and hides the init
                    // panel.
                    llBind.setVisibility(View.VISIBLE);
                    llReinit.setVisibility(View.VISIBLE);
                    llInit.setVisibility(View.GONE);

                    tvInitState.setText("已初始化过");
                    //已经初始化过的设备，不能重新提交初始化的结果给服务器
                    btnSubmit.setVisibility(View.GONE);

                    //已经初始化的设备，把它标记为已被设置了管理员ID
                    adminId = door_deviceInitInfo.getAdminID();
                    bindRecordId = door_deviceInitInfo.getId();
                    // Treating the admin ID as already on the device lets set time proceed without
                    // sending set admin again.
                    adminIdSet = true;

                    tvBindAdminId.setText(adminId);
                    tvBindAddress.setText(door_deviceInitInfo.getAddress_f() + "-" + door_deviceInitInfo.getAddress_s());
                }

            }

            @Override
            public void onError2(int errorCode, Exception e) {
                showToastMsgShortSafe("网络异常，获取设备初始化信息失败");
            }

            @Override
            public void onFinish() {
                dissWaitDialog();
                //获取楼号列表
                loadLouList();
            }

        });

    }

    /**
     * Looks up every view and routes all clicks, including the title-bar back area, to onClick.
     */
    private void bindViews() {
        topbarTitle = (TextView) findViewById(R.id.topbar_title);
        topbarBack = (ImageView) findViewById(R.id.topbar_back);
        topbarBackLay = (LinearLayout) findViewById(R.id.topbar_back_lay);

        tvName = (TextView) findViewById(R.id.tv_name_initdetail);
        tvInitState = (TextView) findViewById(R.id.tv_hasset_initdetail);
        tvBindAddress = (TextView) findViewById(R.id.tv_bindaddress_initdetail);
        tvBindAdminId = (TextView) findViewById(R.id.tv_bindadminid_initdetail);
        tvConnect = (TextView) findViewById(R.id.tv_connect_initdetail);
        tvDisconnect = (TextView) findViewById(R.id.tv_discon_initdetail);
        tvLou = (TextView) findViewById(R.id.tv_lou);
        tvMen = (TextView) findViewById(R.id.tv_men);
        btnGetAdminId = (Button) findViewById(R.id.btn_getAdminId);
        tvAdminId = (TextView) findViewById(R.id.tv_adminId);
        btnReinit = (Button) findViewById(R.id.btn_reinit_initdetail);


        llBind = (LinearLayout) findViewById(R.id.ll_bind);
        llInit = (LinearLayout) findViewById(R.id.ll_init);
        llReinit = (LinearLayout) findViewById(R.id.ll_reinit);

        //扫描后的初始化布局
        llInitScanSuccess = (LinearLayout) findViewById(R.id.ll_init_scan_successlay);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvAdminId2 = (TextView) findViewById(R.id.tv_adminId2);
        tvUniqueDevice = (TextView) findViewById(R.id.tv_uniqueDevice);
        btnSetAdminId = (Button) findViewById(R.id.btn_setAdminId);
        btnSetTime = (Button) findViewById(R.id.btn_setTime);
        btnSubmit = (Button) findViewById(R.id.btn_submit);

        tvConnect.setOnClickListener(this);
        tvDisconnect.setOnClickListener(this);
        tvLou.setOnClickListener(this);
        tvMen.setOnClickListener(this);
        btnGetAdminId.setOnClickListener(this);
        btnSetAdminId.setOnClickListener(this);
        btnSetTime.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        btnReinit.setOnClickListener(this);

        //初始化标题栏
        topbarBackLay.setVisibility(View.VISIBLE);
        topbarTitle.setVisibility(View.VISIBLE);
        //设置标题栏返回按钮
        topbarBack.setImageDrawable(getResources()
                .getDrawable(R.drawable.spxq_an_06));
        topbarTitle.setText("门禁设备初始化");

        topbarBackLay.setOnClickListener(this);
    }

    /**
     * The TimerTask runs on the Timer's own thread, so it only posts message 0; the text update
     * happens in handler on the main thread.
     */
    private void startClock() {
        clockTimer = new Timer();
        //重写run方法，往消息机制发送工作
        TimerTask clockTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);//0表示这条信息的类型

            }
        };
        //0表示任务延时0毫秒开始执行
        //1000表示每隔1000毫秒执行一次
        clockTimer.schedule(clockTask, 0, 1000);
    }

    /**
     * Dispatches on msg.what: 0 is a clock tick, 1 is a poll tick from pollTimer, and LOU_STEP or
     * MEN_STEP carries a lookup thread's SoapObject in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                //刷新当前时间
                case 0:
                    //在主线程中直接更新UI
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    tvTime.setText(sdf.format(new Date()).toString());
                    break;
                case 1:
                    // Set before sending so the send-state callback sees 7. onSendCmdState has no
                    // branch for 7, so a failed send of this query shows nothing.
                    pendingCmd = 7;
                    //查询设备是否处于设置状态
                    BluetoothService.sendCmd(BluetoothService.isSet());
                    break;
                case LOU_STEP:
                    dismissProgress();
                    org.ksoap2.serialization.SoapObject louResult = (org.ksoap2.serialization.SoapObject) msg.obj;
                    // A null result means the lookup returned no rows; louList keeps its current
                    // contents.
                    if (louResult == null) {
                        showToastMsgShortSafe("该社区暂无楼号数据");
                        return;
                    }

                    if (louResult != null) {
                        // Each property is one row with id, b_id and text fields; rows are
                        // appended to louList rather than replacing it.
                        for (int i = 0; i < louResult.getPropertyCount(); i++) {
                            org.ksoap2.serialization.SoapObject row = (org.ksoap2.serialization.SoapObject) louResult.getProperty(i);
                            louList.add(new Door_Address_f.TableBean(row.getProperty("id").toString(), row.getProperty("b_id").toString(), row.getProperty("text").toString()));
                        }
                    }
                    break;
                case MEN_STEP:
                    dismissProgress();
                    org.ksoap2.serialization.SoapObject menResult = (org.ksoap2.serialization.SoapObject) msg.obj;
                    List<Door_Address_s.TableBean> menList;

                    // With no door rows, menId becomes empty and the label shows 无. No picker
                    // opens, and checkRequirement then accepts this empty door.
                    if (menResult == null) {
                        menId = "";
                        tvMen.setText("无");
                        showToastMsgShortSafe("该楼暂无门号数据");
                        return;
                    }

                    // A fresh list on every load, so the picker always shows only the latest
                    // building's doors.
                    menList = new ArrayList<>();

                    if (menResult != null) {
                        for (int i = 0; i < menResult.getPropertyCount(); i++) {
                            HashMap<String, String> tmpHmp = new HashMap<>();
                            org.ksoap2.serialization.SoapObject row = (org.ksoap2.serialization.SoapObject) menResult.getProperty(i);
                            Door_Address_s.TableBean tableBean = new Door_Address_s.TableBean(row.getProperty("id").toString(), row.getProperty("address_f").toString(), row.getProperty("text").toString());
                            menList.add(tableBean);
                        }
                    }

                    // The picker opens as soon as the rows arrive; choosing a row sets menId
                    // there.
                    showMenPicker(menList);
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_setAdminId:
                // An admin ID must exist, either fetched or loaded for a device that is already
                // set up, and the device must be connected. The outcome arrives in
                // onSendCmdResponseState as command 1.
                if (adminId == null || adminId.equals("")) {
                    ToastUtils.postShort(getResources().getString(R.string.needgetAdminid));
                    return;
                }
                if (!BluetoothService.isConnect()) {
                    ToastUtils.postShort(getResources().getString(R.string.device_disconneted));
                    return;
                }
                pendingCmd = 1;
                //设置蓝牙管理员ID
                BluetoothService.sendCmd(BluetoothService.setAdmin(adminId));
                showProgress("正在设置管理员ID");
                break;
            case R.id.btn_setTime:
                if (adminId == null || adminId.equals("")) {
                    ToastUtils.postShort(getResources().getString(R.string.needgetAdminid));
                    return;
                }
                // Enforces the order: the admin ID must be on the device before the time is
                // written.
                if (!adminIdSet) {
                    ToastUtils.postShort(getResources().getString(R.string.setAdminidFirst));
                    return;
                }
                if (!BluetoothService.isConnect()) {
                    ToastUtils.postShort(getResources().getString(R.string.device_disconneted));
                    return;
                }
                // The time is not written directly. A battery query goes first, and onQyeryAdmin
                // sends set time when that query returns 0.
                queryBattery(SetTime);
                break;
            case R.id.btn_submit:
                if (!AppUtils.isNetworkAvailable()) {
                    showToastMsgShortSafe(getResources().getString(R.string.net_nonet));
                    return;
                }
                // Submit requires both device steps to have succeeded since the last connect or
                // the last admin ID fetch.
                if (checkRequirement(SUBMIT_STEP)) {
                    submitInit();
                }
                break;
            case R.id.btn_reinit_initdetail:
                confirmReinit();
                break;
            case R.id.tv_lou:
                if (louList.size() == 0) {
                    showToastMsgShortSafe("当前社区暂无楼号数据");
                } else {
                    showLouPicker();
                }
                break;
            case R.id.tv_men:
                // Doors load only after a building is chosen; every tap fetches them from the
                // server again.
                if (checkRequirement(MEN_STEP)) {
                    loadMenList();
                }
                break;
            case R.id.btn_getAdminId:
                // ADMIN_STEP checks the building first, then the door.
                if (checkRequirement(ADMIN_STEP)) {
                    fetchAdminId();
                }
                break;
            case R.id.tv_connect_initdetail:
                // The progress dialog is closed in onBluetoothConnectionStateChange, whether or
                // not the connection succeeds.
                showProgress("正在连接...");
                connectRequested = true;
                BluetoothService.connect(doorAddress);
                break;
            case R.id.tv_discon_initdetail:
                // The resulting state callback stops polling, hides the setup panel and clears
                // both device flags.
                BluetoothService.disconnect();
                break;
            case R.id.topbar_back_lay:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 获取该社区楼号数据
     */
    private void loadLouList() {
        // The ksoap lookup blocks, so it runs on a new thread. The result goes to handler as
        // LOU_STEP, where the dialog is closed and louList is filled.
        showProgress("请稍候...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //根据社区id（estateId），获取该社区下的楼号数据
                    org.ksoap2.serialization.SoapObject louResult = new CommunityService().findAddressF(estateId);
                    Message msg = new Message();
                    msg.what = LOU_STEP;
                    msg.obj = louResult;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    dismissProgress();
                    Log.e(logTag, "error:" + e.toString());
                    showToastMsgShortSafe(getResources().getString(R.string.net_error));
                }
            }
        }).start();
    }

    private void loadMenList() {
        // Same pattern as loadLouList, keyed by estateId and louId and delivered as MEN_STEP.
        showProgress("请稍候...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //根据社区id（estateId）、楼id(louId)，获取该楼下的门牌号数据
                    org.ksoap2.serialization.SoapObject menResult = new CommunityService().findAddressS(estateId, louId);
                    Message msg = new Message();
                    msg.what = MEN_STEP;
                    msg.obj = menResult;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    dismissProgress();
                    Log.e(logTag, "error:" + e.toString());
                    showToastMsgShortSafe(getResources().getString(R.string.net_error));
                }
            }
        }).start();
    }

    /**
     * 功能：获取门禁管理员ID
     * 接口参数：cmuntyid：门禁所在社区ID
     * address_f：门禁楼号
     * address_s：门禁门牌号
     * muserid：用户id
     * type：1
     */
    private void fetchAdminId() {
        //断网状态，提示无网络
        if (!AppUtils.isNetworkAvailable()) {
            showToastMsgShortSafe(getResources().getString(R.string.net_nonet));
            return;
        }
        // An empty communityId returns without any toast or dialog.
        if (communityId.equals(""))
            return;
        showWaitDialog();
        Log.e(logTag,"门禁信息打印："+communityId+","+louId+","+menId+","+SessionPrefs.getMarchantsUserId(this));
        Map<String, String> strMap = new HashMap<>();
        strMap.put("cmuntyid",communityId);
        strMap.put("address_f",louId);
        strMap.put("address_s",menId);
        strMap.put("muserid",SessionPrefs.getMarchantsUserId(this));
        strMap.put("type","1");

        NetUtil.post(getAdminIdUrl, strMap, new NetUtil.RequestCallback() {
            @Override
            public void onSuccess2(String result) {
                Door_GetAdminId door_GetAdminId = gson.fromJson(result, Door_GetAdminId.class);
                // State "0" means success. A new admin ID makes earlier device steps stale, so
                // both flags reset and set admin and set time must be done again.
                if (door_GetAdminId.getState().equals("0")){
                    adminId = door_GetAdminId.getAdminID();
                    adminRecordId = door_GetAdminId.getId();

                    tvAdminId.setText(adminId);
                    tvAdminId2.setText(adminId);

                    adminIdSet = false;
                    timeSet = false;
                }else{
                    // Any other state shows the server's mess text.
                    showToastMsgShortSafe(door_GetAdminId.getMess());
                }
            }

            @Override
            public void onError2(int errorCode, Exception e) {
                showToastMsgShortSafe(getResources().getString(R.string.net_error));
            }

            @Override
            public void onFinish() {
                dissWaitDialog();
            }
        });
    }

    /**
     * 功能：设置门禁的管理员ID和时间成功后，最后提交结果
     * 接口参数：id：获取管理员ID时返回的id
     * isSucess：录入结果
     * userid：提交人员id
     * code：设备唯一标识
     * type：1
     * adminID：设备管理员id
     */
    private void submitInit() {
        if (!AppUtils.isNetworkAvailable()) {
            showToastMsgShortSafe(getResources().getString(R.string.net_nonet));
            return;
        }
        showWaitDialog();
        Map<String, String> strMap = new HashMap<String, String>();

        // isSucess 1 with type 1 marks a first-time setup; confirmReinit sends 0 and 2 to the same
        // endpoint.
        strMap.put("id",adminRecordId);
        strMap.put("isSucess","1");
        strMap.put("userid",userId);
        strMap.put("code", doorName);
        strMap.put("type","1");
        strMap.put("adminID",adminId);
        NetUtil.post(updateStateUrl, strMap, new NetUtil.RequestCallback() {
            @Override
            public void onSuccess2(String result) {
                Door_BindToServer door_BindToServer = gson.fromJson(result, Door_BindToServer.class);
                // State 0 disconnects and closes the screen. States 1 and 2 only show a toast and
                // leave the flags as they are, so submit can be retried.
                if (door_BindToServer.getState().equals("0")){//0表示设备初始化成功
                    showToastMsgShortSafe("门禁初始化成功");
                    BluetoothService.disconnect();
                    finish();
                }else if (door_BindToServer.getState().equals("1")){//1表示设备初始化失败
                    showToastMsgShortSafe("门禁初始化失败");
                }else if (door_BindToServer.getState().equals("2")){//2表示设备已经被初始化过了
                    showToastMsgShortSafe("当前门禁已经进行过初始化");
                }

            }

            @Override
            public void onError2(int errorCode, Exception e) {
                showToastMsgShortSafe(getResources().getString(R.string.net_error));
            }

            @Override
            public void onFinish() {
                dissWaitDialog();
            }
        });
    }

    /**
     * Asks for confirmation, then posts type 2 with bindRecordId. On state 0 the screen returns to
     * the not-set-up layout with adminId and both flags cleared, so fetch, set admin, set time and
     * submit must all be done again.
     */
    private void confirmReinit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示")
                .setMessage("是否确认重新初始化此门禁？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        if (AppUtils.isNetworkAvailable()) {
                            showWaitDialog();
                            Map<String, String> map = new HashMap<>();

                            map.put("id",bindRecordId+"");
                            map.put("isSucess","0");
                            // userid here comes from SessionPrefs.getId, not from the userId field
                            // that submitInit uses.
                            map.put("userid", SessionPrefs.getId(ManageDoorInitDetailActivity.this));
                            map.put("code",doorName);
                            map.put("type","2");
                            map.put("adminID",adminId);

                            NetUtil.post(updateStateUrl, map, new NetUtil.RequestCallback() {

                                @Override
                                public void onSuccess2(String result) {
                                    Door_BindToServer door_BindToServer = GsonUtils.fromJson(result, Door_BindToServer.class);

                                    if (door_BindToServer.getState().equals("0")){//0表示设备重新初始化成功
                                        btnSubmit.setVisibility(View.VISIBLE);
                                        llReinit.setVisibility(View.GONE);
                                        llInit.setVisibility(View.VISIBLE);
                                        // Clearing adminId makes set admin and set time refuse to
                                        // run until a new ID is fetched.
                                        adminId="";
                                        timeSet=false;
                                        adminIdSet=false;
                                        tvAdminId.setText("");
                                        tvAdminId2.setText("");
                                        tvInitState.setText("未初始化");
                                        //隐藏已绑定的信息
                                        llBind.setVisibility(View.GONE);
                                    }else if (door_BindToServer.getState().equals("1")){//1表示设备重新初始化失败
                                        showToastMsgShortSafe("重新初始化门禁失败");
                                    }else if (door_BindToServer.getState().equals("2")){//2表示设备已经被初始化过了
                                        showToastMsgShortSafe("当前门禁已经进行过初始化");
                                    }
                                }

                                @Override
                                public void onError2(int errorCode, Exception e) {
                                    // The server-error toast and the log entry are the only error
                                    // handling; the layout is left unchanged.
                                    showServerError();
                                    Log.e(logTag, "error:" + e.toString());
                                }

                                @Override
                                public void onFinish() {

                                    dissWaitDialog();
                                }
                            });
                        } else {
                            showNoNetToast();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        builder.create().show();
    }

    //电量查询完成后设置时间
    private static final int SetTime = 1;

    /**
     * 查询当前蓝牙设备电量
     * pendingQuery值区分是设置管理员ID时(0)还是设置时间时(1)的查询
     */
    private void queryBattery(int i) {
        // Both fields are set before sending, because the send-state and query-result callbacks
        // arrive later and read them.
        this.pendingQuery = i;
        this.pendingCmd = 4;
        //查询管理员信息（含电量）
        BluetoothService.sendCmd(BluetoothService.queryAdmin(adminId));
        showProgress("正在查询当前设备电量...");
    }

    /**
     * 门牌号下拉列表
     */
    private void showMenPicker(final List<Door_Address_s.TableBean> items) {
        // names mirrors items index for index, so tapping row i selects items.get(i).
        final String[] names = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            names[i] = items.get(i).getText();
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(getResources().getString(R.string.selectMen));
        dialogBuilder.setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Resetting the door first clears any admin ID fetched for the previous door.
                resetSelection(MEN_STEP);
                menId = items.get(i).getId();
                tvMen.setText(names[i]);
                menDialog.dismiss();
            }
        });
        menDialog = dialogBuilder.create();
        menDialog.show();
    }

    /**
     * 楼号下拉列表
     */
    private void showLouPicker() {
        // Built from louList at each tap, so it shows every row appended so far.
        String[] names = new String[louList.size()];
        for (int i = 0; i < louList.size(); i++) {
            names[i] = louList.get(i).getText();
        }
        final String[] finalNames = names;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(getResources().getString(R.string.selectLou));
        dialogBuilder.setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //重置楼号和门号的选择
                resetSelection(LOU_STEP);
                // Assigned after resetSelection, which has just cleared this.louId.
                louId = louList.get(i).getId();
                tvLou.setText(finalNames[i]);
                louDialog.dismiss();
            }
        });
        louDialog = dialogBuilder.create();
        louDialog.show();
    }

    /**
     * 重置楼号或门号的选择，并清空已获取的管理员ID
     */
    private void resetSelection(int louId) {
        // The parameter named louId is a step selector (LOU_STEP or MEN_STEP) and shadows the
        // field, hence this.louId below. LOU_STEP recurses into MEN_STEP so that choosing a new
        // building also clears the door; both branches clear the admin ID.
        switch (louId) {
            case LOU_STEP:
                resetSelection(MEN_STEP);
                this.louId = "";
                tvLou.setText(getResources().getString(R.string.selectLou));//未填
                adminId = "";
                tvAdminId.setText("");
                tvAdminId2.setText("");

                // An open door picker would belong to the previous building, so it is closed.
                if (menDialog != null && menDialog.isShowing()) {
                    menDialog.dismiss();
                }
                break;

            case MEN_STEP:

                tvMen.setText(getResources().getString(R.string.selectMen));//未填
                adminId = "";
                menId = "";
                tvAdminId.setText("");
                tvAdminId2.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * 校验填写信息是否正确
     */
    private boolean checkRequirement(int which) {
        // Shows a toast for the first rule that fails and returns false; any step value other than
        // the three handled always returns false.
        boolean isOk = true;

        //校验楼号信息是否完整
        if (which == MEN_STEP) {
            // The building counts as missing if the label still shows the placeholder or louId is
            // null or empty.
            if (tvLou.getText().toString().equals(getResources().getString(R.string.selectLou))
                    || louId == null || louId.equals("")) {
                isOk = false;
                ToastUtils.postShort(getResources().getString(R.string.needLou));
            }

        } else if (which == ADMIN_STEP) {
            //校验获取管理员ID所需的信息是否完整
            if (!checkRequirement(MEN_STEP)) {
                return false;
            }

            // A door passes if the label is 空 and menId is empty, or if the label differs from the
            // placeholder and menId is not null. For example, after an empty door lookup the label
            // is 无 and menId is "", which passes through the second case.
            if (!((tvMen.getText().toString().equals("空")
                    && menId.equals(""))
                    || (!tvMen.getText().toString().equals(getResources().getString(R.string.selectMen))
                    && menId != null))) {

                isOk = false;
                ToastUtils.postShort(getResources().getString(R.string.needMen));
            }

        } else if (which == SUBMIT_STEP) {
            //校验初始化“设置蓝牙管理员和时间”是否都成功
            if (!adminIdSet) {
                isOk = false;
                ToastUtils.postShort("请设置管理员ID成功后再进行提交");
            } else if (!timeSet) {
                isOk = false;
                ToastUtils.postShort("请设置时间成功后再进行提交");
            }
        } else {
            isOk = false;
        }
        return isOk;
    }

    /**
     * 功能：开始扫描设备
     */
    @Override
    public void onStartLeScan() {

    }

    /**
     * 功能：结束扫描设备
     */
    @Override
    public void onStopLeScan() {

    }

    @Override
    public void onSeanBluetooth(String s, String s1) {

    }


    @Override
    public void onBluetoothConnectionStateChange(String address, final boolean connected) {
        // The callback touches views, so the work is moved to the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                if (connected) {
                    connectRequested = false;
                    // A new Timer on each connect posts message 1 at once and then every
                    // pollIntervalMs (10 seconds) to query the device's set state.
                    pollTimer = new Timer();
                    final TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(1);
                        }
                    };
                    //开始定时查询设备是否处于设置状态，参数1 给定的时间后运行，参数2周期时间。
                    pollTimer.schedule(timerTask, 0, pollIntervalMs);

                    // Connect is greyed out and disconnect enabled, so only one of the two actions
                    // is available at a time.
                    tvConnect.setTextColor(getResources().getColor(R.color.gravity));
                    tvConnect.setEnabled(false);
                    tvDisconnect.setTextColor(getResources().getColor(R.color.main_color));
                    tvDisconnect.setEnabled(true);

                    llInitScanSuccess.setVisibility(View.VISIBLE);
                    // Shows an admin ID fetched or loaded before connecting in both labels.
                    if (adminId != null && !adminId.equals("")) {
                        tvAdminId.setText(adminId);
                        tvAdminId2.setText(adminId);
                    }
                    tvUniqueDevice.setText(doorName);

                } else {
                    // The failure toast appears only when this callback follows the user's own
                    // connect tap.
                    if (connectRequested) {
                        connectRequested = false;
                        showToastMsgShortSafe("未连接上设备，请靠近并唤醒设备后重试");
                    }
                    if (pollTimer != null) {
                        pollTimer.cancel();
                    }
                    // Poll ticks already queued are removed so that no set-state query is sent
                    // after the disconnect.
                    if (handler.hasMessages(1)) {
                        handler.removeMessages(1);
                    }
                    tvConnect.setTextColor(getResources().getColor(R.color.main_color));
                    tvConnect.setEnabled(true);
                    tvDisconnect.setTextColor(getResources().getColor(R.color.gravity));
                    tvDisconnect.setEnabled(false);

                    llInitScanSuccess.setVisibility(View.GONE);
                    // Device-side progress is forgotten, including an adminIdSet that came from
                    // the server, so both steps must be redone before submit.
                    adminIdSet = false;
                    timeSet = false;
                }
            }
        });
    }

    /**
     * 功能：发送命令结果返回
     */
    @Override
    public void onSendCmdState(String address, final boolean succesd) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only failed sends are handled here; after a successful send, the progress dialog
                // stays until onSendCmdResponseState or onQyeryAdmin closes it.
                switch (pendingCmd) {
                    case 1:
                        if (!succesd) {
                            dismissProgress();
                            showToastMsgShortSafe("设置管理员ID命令发送失败，请重试");
                        }
                        break;

                    case 4:
                        if (!succesd) {
                            dismissProgress();
                            // pendingQuery picks the message; no caller sets 0, so only the
                            // SetTime text appears in practice.
                            switch (pendingQuery) {
                                case 0:
                                    showToastMsgShortSafe("设置管理员ID时电量查询命令发送失败，请重试");
                                    break;
                                case SetTime:
                                    showToastMsgShortSafe("设置时间时电量查询命令发送失败，请重试");
                                    break;
                            }
                        }
                        break;

                    case 6:
                        if (!succesd) {
                            dismissProgress();
                            showToastMsgShortSafe("设置时间命令发送失败，请重试");
                        }
                        break;
                }
            }
        });
    }

    /**
     * 功能：提供当前发送命令的进度
     */
    @Override
    public void onSendCmdProgress(String address, int sum, int current) {
    }

    /**
     * 功能：查询管理员信息（含电量）的结果
     */
    @Override
    public void onQyeryAdmin(String address, final Float battery, String version, int ret) {
        // Copied into a final local so the Runnable can read it.
        final int finalRet = ret;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                // ret 0 goes on to the next step for the set-time query, ret 4 reports an admin ID
                // mismatch, and any other ret only closes the dialog.
                if (finalRet == 0) {

                    switch (pendingQuery) {

                        case SetTime:
                            if (battery < lowBatteryThreshold) {
                                showToastMsgShortSafe(getResources().getString(R.string.battery_low));
                            }

                            // Set before sending so that a failed send shows the set-time toast in
                            // onSendCmdState.
                            pendingCmd = 6;
                            //设置当前时间
                            BluetoothService.sendCmd(BluetoothService.setTime(adminId, DateTools.getCurrentDateSS()));
                            showProgress("正在设置时间");
                            break;
                    }
                } else if (finalRet == 4) {
                    switch (pendingQuery) {
                        case SetTime:
                            showToastMsgShortSafe("设置时间电量查询失败，管理员ID校验错误");
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onSet(boolean isSet) {

    }

    /**
     * 功能：命令执行结果回调
     */
    @Override
    public void onSendCmdResponseState(int command, int status) {
        // command uses the same codes as pendingCmd; only 1 (set admin) and 6 (set time) change
        // state, and any other command only closes the dialog.
        dismissProgress();
        //0表示成功设置，1表示设置失败,2表示有错误,3表示设备没有进入设置状态，4表示校验错误，32表示发生未知错误
        switch (command) {
            //设置蓝牙管理员ID
            case 1: {
                if (status == 0) {
                    // The only place adminIdSet becomes true apart from the init-info reply for a
                    // device that is already set up.
                    adminIdSet = true;
                    ToastUtils.postShort("设置管理员ID成功");
                } else if (status == 1) {
                    ToastUtils.postShort("设置管理员ID失败");
                } else if (status == 2) {
                    ToastUtils.postShort("设置管理员ID有误");
                } else if (status == 3) {
                    ToastUtils.postShort("设备没有进入设置状态");
                } else if (status == 4) {
                    ToastUtils.postShort("管理员ID校验错误");
                } else if (status == 32) {
                    ToastUtils.postShort("发生未知错误");
                }
            }
            break;
            //设置蓝牙时间
            case 6: {
                if (status == 0) {
                    // Only status 0 sets timeSet, which together with adminIdSet allows submit.
                    timeSet = true;
                    ToastUtils.postShort("设置时间成功");
                } else if (status == 1) {
                    ToastUtils.showShort("设置时间失败");
                } else if (status == 3) {
                    ToastUtils.postShort("设备没有进入设置状态");
                } else if (status == 4) {
                    ToastUtils.postShort("管理员ID校验错误");
                } else if (status == 32) {
                    ToastUtils.postShort("发生未知错误");
                }
            }
            break;
            default:
                break;

        }
    }

    private void showProgress(String content) {
        // Not indeterminate and not cancelable, so back cannot close it. Each call replaces the
        // reference, so only the newest dialog can be dismissed.
        progressDialog = ProgressDialog.show(this, null, content, false, false);
    }

    private void dismissProgress() {
        // A null check and an isShowing check make repeated calls harmless.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closes a dialog still showing so it does not outlive the window.
        dismissProgress();
        // Leaving the screen always ends the device connection.
        if (BluetoothService.isConnect()) {
            BluetoothService.disconnect();
        }
        // Both timers are cancelled so their threads stop posting to handler.
        if (clockTimer != null) {
            clockTimer.cancel();
        }
        if (pollTimer != null) {
            pollTimer.cancel();
        }

        BluetoothService.removeBluetoothListener(this);

        // Removes queued clock, poll and lookup messages so none reach views after destruction.
        handler.removeCallbacksAndMessages(null);

    }
}
