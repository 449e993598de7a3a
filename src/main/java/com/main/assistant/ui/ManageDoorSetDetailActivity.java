/*
 * Lets a manager connect to one door lock over Bluetooth and run four admin actions on it: show
 * its info, operate the lock, reset its dynamic codes and change its admin password. onCreate
 * looks up the lock's admin ID on a web service using the device name, and every action needs that
 * ID. Each action goes through startOperation, which stores the wanted action in pendingOp, sets
 * state to 4 and sends an admin query. The BluetoothService listener callbacks then drive the
 * rest: onQyeryAdmin dispatches on pendingOp, onSendCmdState reports failed sends by state, and
 * onSendCmdResponseState reports the lock's replies by command code. While connected, a timer
 * sends a keep-alive command every ten seconds through the handler.
 */
package com.main.assistant.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.easemob.chate.activity.BaseActivity;
import com.google.gson.Gson;
import com.main.assistant.R;
import com.main.assistant.data.model.EDynCode;
import com.main.assistant.data.model.LockInfo;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.util.InputValidator;
import com.main.assistant.util.NetUtil;
import com.main.assistant.util.ToastUtils;
import com.ralvatia.BluetoothService;
import com.ralvatia.OperationLock;
import com.ralvatia.core.BluetoothListener;
import com.ralvatia.core.DateTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registered as a Bluetooth listener in onCreate and removed in onDestroy, so the callbacks below
 * reach this screen only while it exists; most of them switch to the UI thread before touching
 * views.
 */
public class ManageDoorSetDetailActivity extends BaseActivity implements View.OnClickListener, BluetoothListener {

    /**
     * Values for pendingOp, naming the action to run once the admin query sent by startOperation
     * has been answered.
     */
    private static final int OP_OPEN_LOCK = 0;
    private static final int OP_SHOW_INFO = 1;
    private static final int OP_RESET_DYN_CODE = 2;
    private static final int OP_CHANGE_ADMIN_PW = 3;

    private TextView tv_title;
    private ImageView iv_back;
    private LinearLayout ll_back;

    private Timer timer;
    /**
     * state records the last command sent (2 lock operation, 3 dynamic code list, 4 admin query, 5
     * admin password change, 7 keep-alive) and selects the message in onSendCmdState; pendingOp
     * holds one of the OP_ values and is read when the query reply arrives.
     */
    private int state, pendingOp;// cmdState
    /**
     * Holds the progress dialog from the latest showProgress call; dismissProgress closes only the
     * dialog this field points to.
     */
    private Dialog dialog_scan;
    private Dialog dialog2;

    private TextView tv_name;
    private TextView tv_address, tv_connect, tv_discon, tv_bindaddress;
    private LinearLayout ll_scanlay;
    private Button btn_checkinfo, btn_setpasswordlist, btn_open, btn_setadminpw;
    private EditText et_adminpw;
    private RadioGroup rg_lockoperation;
    private RadioButton rb_open, rb_close, rb_alwaysopen;

    /**
     * adminid is set only by a successful lookup in onCreate and stays null otherwise, which makes
     * isReadyToOperate refuse every action; adminPw is read from the input field just before a
     * password change is started.
     */
    private String name_dev, address_dev, adminid, customerid, adminPw;

    private Gson gson;

    /**
     * Service endpoints built from UrlTools names: the admin ID and address lookup, the fetch of
     * new dynamic codes, and the report that the codes were written to the lock.
     */
    private String URL_QUERYADMINID = "http://www.doorservice.example/webservice/" + UrlTools.FileName.EntranceManage + ".asmx/" + UrlTools.InterfaceEntranceManage.getAdminIDandAddress_f_s;
    private String URL_DYNCODE = "http://www.doorservice.example/webservice/" + UrlTools.FileName.EntranceManage + ".asmx/" + UrlTools.InterfaceEntranceManage.resetDynCode;
    private String URL_WRITESUCCESS = "http://www.doorservice.example/webservice/" + UrlTools.FileName.EntranceManage + ".asmx/" + UrlTools.InterfaceEntranceManage.dynCodeWriteSucess;

    /**
     * True from the tap on connect until the next connection-state callback, so the disconnected
     * branch can tell a failed connect attempt from a normal disconnect.
     */
    private boolean isDisDev = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        customerid = SessionPrefs.getMarchantsUserBId(this);
        // The name extra is both shown on screen and sent as the lookup code; the address extra is
        // the Bluetooth address passed to connect.
        name_dev = getIntent().getStringExtra("name");
        address_dev = getIntent().getStringExtra("address");
        setContentView(R.layout.activity_managedoorsetdetail);
        gson = new Gson();
        initView();
        // The listener is added before any connect can be tapped, so no connection callback for
        // this screen is missed.
        BluetoothService.addBluetoothListener(this);
        // Without a network the lookup is skipped, adminid stays null and all four action buttons
        // only show the missing-ID toast.
        if (AppUtils.isNetworkAvailable()) {
            showWaitDialog();
            Map<String, String> param = new HashMap<>();
            param.put("code", name_dev);
            NetUtil.post(URL_QUERYADMINID, param, new NetUtil.RequestCallback() {
                @Override
                public void onSuccess2(String response) {
                    // Only a reply whose state is "1" fills adminid and shows the bound address as
                    // the two address parts joined by "-"; any other state leaves adminid null.
                    LockInfo lockInfo = gson.fromJson(response, LockInfo.class);
                    if (lockInfo.getState().equals("1")) {
                        adminid = lockInfo.getAdminID();
                        tv_bindaddress.setText(lockInfo.getAddress_f() + "-" + lockInfo.getAddress_s());
                    }
                }

                @Override
                public void onError2(int status, Exception e) {
                    showServerError();
                }

                @Override
                public void onFinish() {
                    // Runs after both success and error, so the wait dialog always closes.
                    dissWaitDialog();
                }
            });
        } else {
            showToastMsgShortSafe("当前无网络，无法获取当前设备的管理员ID");
        }
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.topbar_title);
        iv_back = (ImageView) findViewById(R.id.topbar_back);
        ll_back = (LinearLayout) findViewById(R.id.topbar_back_lay);
        tv_name = (TextView) findViewById(R.id.tv_name_setdetail);
        tv_address = (TextView) findViewById(R.id.tv_address_setdetail);
        tv_bindaddress = (TextView) findViewById(R.id.tv_bindaddress_setdetail);
        tv_connect = (TextView) findViewById(R.id.tv_connect_setdetail);
        tv_discon = (TextView) findViewById(R.id.tv_discon_setdetail);
        ll_scanlay = (LinearLayout) findViewById(R.id.ll_set_scan_successlay);
        btn_checkinfo = (Button) findViewById(R.id.btn_query);
        btn_setpasswordlist = (Button) findViewById(R.id.btn_setpwList);
        btn_open = (Button) findViewById(R.id.btn_adminopen);
        btn_setadminpw = (Button) findViewById(R.id.btn_setadminpw);
        et_adminpw = (EditText) findViewById(R.id.et_adminpw);
        rg_lockoperation = (RadioGroup) findViewById(R.id.rg_lockoperation);
        rb_open = (RadioButton) findViewById(R.id.rb_open);
        rb_close = (RadioButton) findViewById(R.id.rb_close);
        rb_alwaysopen = (RadioButton) findViewById(R.id.rb_alwaysopen);

        // The top bar is hidden by default in the shared layout; here the back area and title are
        // made visible and given this screen's icon and text.
        ll_back.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        iv_back.setImageDrawable(getResources().getDrawable(R.drawable.spxq_an_06));
        tv_title.setText("门禁管理");
        tv_connect.setOnClickListener(this);
        tv_discon.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        btn_checkinfo.setOnClickListener(this);
        btn_setpasswordlist.setOnClickListener(this);
        btn_open.setOnClickListener(this);
        btn_setadminpw.setOnClickListener(this);
        tv_name.setText(name_dev);
        tv_address.setText(address_dev);

    }

    @Override
    public void onClick(View v) {
        // The four action buttons all pass through isReadyToOperate before anything is sent;
        // connect, disconnect and back need no checks.
        switch (v.getId()) {
            case R.id.tv_connect_setdetail:
                showProgress("正在连接...");
                // Set before connect so a disconnected callback caused by this attempt shows the
                // move-closer toast.
                isDisDev = true;
                BluetoothService.connect(address_dev);
                break;
            case R.id.tv_discon_setdetail:
                // The result arrives through onBluetoothConnectionStateChange, which resets the
                // buttons and hides the operation panel.
                BluetoothService.disconnect();
                break;
            case R.id.btn_query://显示门禁设备信息
                if (!isReadyToOperate()) {
                    return;
                }
                startOperation(OP_SHOW_INFO);
                break;
            case R.id.btn_setpwList://重置动态码

                if (!isReadyToOperate()) {
                    return;
                }
                startOperation(OP_RESET_DYN_CODE);
                break;
            case R.id.btn_adminopen://开门
                if (!isReadyToOperate()) {
                    return;
                }
                startOperation(OP_OPEN_LOCK);
                break;
            case R.id.btn_setadminpw://修改管理员密码
                if (!isReadyToOperate()) {
                    return;
                }
                // The password must be non-empty and pass InputValidator.isSixDigits before the
                // change starts; for example "12345" and "" are refused with a toast, while
                // "123456" starts the operation.
                adminPw = et_adminpw.getText().toString();
                if (adminPw.equals(""))
                    ToastUtils.postShort("请填写管理员密码");
                else if (!InputValidator.isSixDigits(adminPw))
                    ToastUtils.postShort("管理员密码需为6位数字");
                else
                    startOperation(OP_CHANGE_ADMIN_PW);
                break;

            case R.id.topbar_back_lay:
                this.finish();
                break;
        }
    }

    //启动操作
    private void startOperation(int operation) {
        // Every action first sends the admin query; the stored pendingOp decides what onQyeryAdmin
        // does with the reply.
        pendingOp = operation;
        //首先发送查询电量的命令
        state = 4;//查询电量命令
        // The query carries adminid; the lock's answer, with its admin password, battery reading,
        // clock and a validation code, comes back in onQyeryAdmin.
        BluetoothService.sendCmd(BluetoothService.queryAdmin(adminid));
        showProgress("正在查询当前设备电量...");
    }

    @Override
    public void onStartLeScan() {

    }

    @Override
    public void onStopLeScan() {

    }

    @Override
    public void onSeanBluetooth(String name, String address) {

    }

    @Override
    public void onBluetoothConnectionStateChange(String address,
                                                 final boolean connected) {
        // Connection changes may be reported off the UI thread, so all view updates are posted
        // with runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Closes the connecting dialog in both outcomes.
                dismissProgress();
                if (connected) {
                    isDisDev = false;
                    // A new Timer is made on each connect; its first tick fires at once and then
                    // every 10 * 1000 = 10000 ms, and because timer threads cannot touch the UI,
                    // each tick only posts message 0 to the handler.
                    timer = new Timer();
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(0);
                        }
                    };
                    timer.schedule(task, 0, 10 * 1000);
                    // Connected layout: connect greyed and disabled, disconnect enabled, operation
                    // panel shown.
                    tv_connect.setTextColor(getResources().getColor(R.color.gravity));
                    tv_connect.setEnabled(false);
                    tv_discon.setTextColor(getResources().getColor(R.color.main_color));
                    tv_discon.setEnabled(true);
                    ll_scanlay.setVisibility(View.VISIBLE);
                } else {
                    if (isDisDev) {//表示断开的是在连接的时候
                        isDisDev = false;
                        showToastMsgShortSafe("未连接上设备，请靠近并唤醒设备后重试");
                    }
                    // The null check covers a disconnect reported before any connection made a
                    // timer.
                    if (timer != null) {
                        timer.cancel();
                    }
                    tv_connect.setTextColor(getResources().getColor(R.color.main_color));
                    tv_connect.setEnabled(true);
                    tv_discon.setTextColor(getResources().getColor(R.color.gravity));
                    tv_discon.setEnabled(false);
                    ll_scanlay.setVisibility(View.GONE);
                    // Clears the typed admin password so it is not reused after a reconnect.
                    et_adminpw.setText("");
                }
            }
        });
    }

    @Override
    public void onSendCmdState(String address, final boolean isSucceed) {
        // Reports only whether a command was written, not the lock's answer; on success nothing
        // happens and the progress dialog stays until the reply callback. state tells which
        // command the result belongs to.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (state) {
                    case 2://开门
                        if (!isSucceed) {
                            showToastMsgShortSafe("操作锁命令发送失败，请重试");
                            dismissProgress();
                        }
                        break;
                    case 3://重置动态码
                        if (!isSucceed) {
                            showToastMsgShortSafe("重置动态码命令发送失败，请重试");
                            dismissProgress();
                        }
                        break;
                    case 4://操作之前查询设备电量
                        // For the admin query the failure toast names the action that was waiting
                        // in pendingOp.
                        if (!isSucceed) {
                            dismissProgress();
                            if (pendingOp == OP_SHOW_INFO) {
                                showToastMsgShortSafe("获取门禁信息时电量查询命令发送失败，请重试");
                            } else if (pendingOp == OP_OPEN_LOCK) {
                                showToastMsgShortSafe("操作锁时电量查询命令发送失败，请重试");
                            } else if (pendingOp == OP_RESET_DYN_CODE) {
                                showToastMsgShortSafe("重置动态码时电量查询命令发送失败，请重试");
                            } else if (pendingOp == OP_CHANGE_ADMIN_PW) {
                                showToastMsgShortSafe("修改管理员密码时电量查询命令发送失败，请重试");
                            }
                        }
                        break;
                    case 5://修改管理员密码
                        if (!isSucceed) {
                            showToastMsgShortSafe("修改管理员密码命令发送失败，请重试");
                            dismissProgress();
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onSendCmdProgress(String address, int progress, int total) {
    }

    @Override
    public void onQyeryAdmin(final String adminPwd, final Float electricity,
                  final String time, final int validationAdmin) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The query dialog is closed first; each branch that sends a further command opens
                // a new progress dialog.
                dismissProgress();
                // The validation code selects the branch: 0 runs the pending action, 4 shows a
                // mismatch toast, and any other code does nothing.
                switch (validationAdmin) {
                    case 0://管理员ID匹配，按待执行的操作分发
                        if (pendingOp == OP_SHOW_INFO) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ManageDoorSetDetailActivity.this);
                            // The lock's time is cut into six two-character fields, so it needs at
                            // least twelve characters; for example "240315083000" is shown as
                            // 24年03月15日08时30分00秒.
                            builder.setTitle("当前门禁信息")
                                    .setMessage("管理员密码：" + adminPwd
                                            + "\n设备电量：" + String.valueOf(electricity)
                                            + "\n设备时间：" + time.substring(0, 2) + "年" + time.substring(2, 4) + "月" + time.substring(4, 6) + "日" + time.substring(6, 8) + "时" + time.substring(8, 10) + "分" + time.substring(10, 12) + "秒")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // dialog2 points to the dialog created just below, so
                                            // the OK button closes the one being shown.
                                            dialog2.dismiss();
                                        }
                                    });
                            dialog2 = builder.create();
                            dialog2.show();
                        } else if (pendingOp == OP_OPEN_LOCK) {
                            // A reading below 4.6 only shows a low-battery toast; the operation
                            // still goes ahead, here and in the two actions below.
                            if (electricity < 4.6F)
                                showToastMsgShortSafe(getResources().getString(R.string.battery_low));

                            //根据选择，发送不同的选择命令
                            int checked_id = rg_lockoperation.getCheckedRadioButtonId();
                            OperationLock operation_lock;
                            if (checked_id == rb_open.getId())
                                operation_lock = OperationLock.OPEN;
                            else if (checked_id == rb_close.getId())
                                operation_lock = OperationLock.CLOSE;
                            else if (checked_id == rb_alwaysopen.getId())
                                operation_lock = OperationLock.LONG_OPEN;
                            else
                                operation_lock = OperationLock.OPEN;

                            //先同步设备时间，再发送开锁命令
                            BluetoothService.sendCmd(BluetoothService.setTime(adminid, DateTools.getCurrentDateSS()));

                            // The same permission map and fixed strings are sent on every lock
                            // operation; only adminid and the chosen mode change between calls.
                            final HashMap<String, String> permission = new HashMap<>();
                            permission.put("0000", "1200");
                            permission.put("1200", "2359");
                            // state stays 4 while the time command is sent and becomes 2 only for
                            // the lock command, so onSendCmdState reports failures of the lock
                            // command with the lock message.
                            state = 2;//表示发送开锁命令
                            BluetoothService.sendCmd(BluetoothService.operationLock(adminid, true, "1701010001", "4712302359", permission, operation_lock));
                            showProgress("正在开门...");
                        } else if (pendingOp == OP_RESET_DYN_CODE) {//重置动态码
                            if (electricity < 4.6F) {
                                showToastMsgShortSafe(getResources().getString(R.string.battery_low));
                            }
                            // This progress dialog spans both the server request and the write to
                            // the lock, because onFinish below leaves it open and it is closed
                            // only by an error or by the lock's reply.
                            showProgress("正在重置动态码...");
                            Map<String, String> param = new HashMap<>();
                            param.put("adminID", adminid);
                            param.put("cmuntyid", SessionPrefs.getMarchantsSqIdOrEmpty(ManageDoorSetDetailActivity.this));
                            param.put("userid", SessionPrefs.getId(ManageDoorSetDetailActivity.this));
                            param.put("usertype", "2");
                            NetUtil.post(URL_DYNCODE, param, new NetUtil.RequestCallback() {
                                @Override
                                public void onSuccess2(String response) {
                                    EDynCode eDynCode = gson.fromJson(response, EDynCode.class);
                                    // State "0" collects every pass value from the returned list,
                                    // in order, and writes them all in one setPassword command;
                                    // state is set to 3 first so a failed send gets the reset-code
                                    // message.
                                    if (eDynCode.getState().equals("0")) {
                                        ArrayList<String> pass = new ArrayList<>();
                                        for (int i = 0; i < eDynCode.getDs().getDs().size(); i++) {
                                            pass.add(eDynCode.getDs().getDs().get(i).getPass());
                                        }
                                        state = 3;
                                        BluetoothService.sendCmd(BluetoothService.setPassword(adminid, pass));
                                    } else if (eDynCode.getState().equals("1")) {
                                        showToastMsgShortSafe("获取动态码失败，请稍后再试");
                                        dismissProgress();
                                    }
                                }

                                @Override
                                public void onError2(int status, Exception e) {
                                    showToastMsgShortSafe("获取要写入的动态码失败，请重新进行获取");
                                    dismissProgress();
                                }

                                @Override
                                public void onFinish() {
                                    //不去解除进度
                                }
                            });
                        } else if (pendingOp == OP_CHANGE_ADMIN_PW) {
                            if (electricity < 4.6F) {
                                showToastMsgShortSafe(getResources().getString(R.string.battery_low));
                            }
                            // state is set before sending so a failed send is reported with the
                            // password-change message.
                            state = 5;//修改管理员密码
                            BluetoothService.sendCmd(BluetoothService.modifyPassowrd(adminid, adminPw));
                            showProgress("正在修改管理员密码...");
                        }
                        break;
                    case 4://管理员ID不匹配
                        // A mismatched admin ID stops the pending action; the toast names that
                        // action.
                        if (pendingOp == OP_SHOW_INFO) {
                            showToastMsgShortSafe("获取门禁信息查询电量失败，管理员ID校验错误");
                        } else if (pendingOp == OP_OPEN_LOCK) {
                            showToastMsgShortSafe("操作锁查询电量失败，管理员ID校验错误");
                        } else if (pendingOp == OP_RESET_DYN_CODE) {
                            showToastMsgShortSafe("设置动态码查询电量失败，管理员ID校验错误");
                        } else if (pendingOp == OP_CHANGE_ADMIN_PW) {
                            showToastMsgShortSafe("设置管理员密码查询电量失败，管理员ID校验错误");
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onSet(boolean isSet) {

    }

    @Override
    public void onSendCmdResponseState(final int cmd_code, final int responseCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // cmd_code uses the same numbers as state (2 lock operation, 3 dynamic codes, 5
                // admin password); responseCode 0 means success and the other listed codes select
                // specific failure toasts.
                final int ResponseCode = responseCode;
                switch (cmd_code) {
                    case 2://开门
                        // Any reply closes the dialog; code 0 and codes not listed show no toast.
                        dismissProgress();
                        if (ResponseCode == 4) {
                            showToastMsgShortSafe("操作锁失败，管理员ID校验错误");
                        } else if (ResponseCode == 5) {
                            showToastMsgShortSafe("操作锁失败，钥匙过有效期");
                        } else if (ResponseCode == 6) {
                            showToastMsgShortSafe("操作锁失败，钥匙未到启用时间");
                        } else if (ResponseCode == 7) {
                            showToastMsgShortSafe("操作锁失败，钥匙不在开锁时间窗内");
                        } else if (ResponseCode == 18) {
                            showToastMsgShortSafe("操作锁失败，设备时间有误");
                        } else if (ResponseCode == 32) {
                            showToastMsgShortSafe("操作锁失败，发生了未知错误");
                        }
                        break;
                    case 3://重置动态码
                        // The server is told the codes were written only after the lock answers 0;
                        // the progress dialog then closes in that request's onFinish.
                        if (ResponseCode == 0) {
                            Map<String, String> param = new HashMap<>();
                            param.put("adminID", adminid);
                            param.put("userid", SessionPrefs.getId(ManageDoorSetDetailActivity.this));
                            param.put("userType", "2");
                            param.put("cmuntyid", SessionPrefs.getMarchantsSqIdOrEmpty(ManageDoorSetDetailActivity.this));
                            NetUtil.post(URL_WRITESUCCESS, param, new NetUtil.RequestCallback() {
                                @Override
                                public void onSuccess2(String response) {
                                    showToastMsgShortSafe("重置动态码成功");
                                }

                                @Override
                                public void onError2(int status, Exception e) {
                                    showToastMsgShortSafe("重置动态码失败，请稍后再试");
                                }

                                @Override
                                public void onFinish() {
                                    dismissProgress();
                                }
                            });
                        } else if (ResponseCode == 4) {
                            showToastMsgShortSafe("重置动态码失败，管理员ID校验错误");
                            dismissProgress();
                        } else if (ResponseCode == 9) {
                            // Code 9 means the lock received only part of the code list, and the
                            // user is asked to send it again.
                            showToastMsgShortSafe("设备接收动态码部分丢失，需重发");
                            dismissProgress();
                        } else if (ResponseCode == 32) {
                            showToastMsgShortSafe("重置动态码失败，发生了未知错误");
                            dismissProgress();
                        }
                        break;
                    case 5://修改管理员密码
                        // Any reply closes the dialog; only codes 0, 4 and 32 show a toast.
                        dismissProgress();
                        if (ResponseCode == 0) {
                            showToastMsgShortSafe("修改管理员密码成功");
                        } else if (ResponseCode == 4) {
                            showToastMsgShortSafe("修改管理员密码失败，管理员ID校验错误");
                        } else if (ResponseCode == 32) {
                            showToastMsgShortSafe("修改管理员密码失败，发生了未知错误");
                        }
                        break;
                }
            }
        });

    }

    private void showProgress(String msg) {
        // The dialog cannot be cancelled by the user and has no title, so it stays open until
        // dismissProgress is called.
        dialog_scan = android.app.ProgressDialog.show(this, null, msg, false, false);
    }

    private void dismissProgress() {
        // Checks for null and for a dialog already closed, so calling this twice or before any
        // dialog exists is harmless.
        if (dialog_scan != null && dialog_scan.isShowing())
            dialog_scan.dismiss();
    }

    /**
     * Created with the activity on the main thread, so the timer's messages are handled there;
     * message 0 is the keep-alive tick, which sets state to 7 and sends isSet, a value
     * onSendCmdState has no case for.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    //保持连接
                    state = 7;
                    BluetoothService.sendCmd(BluetoothService.isSet());
                    break;
            }
        }
    };

    /**
     * The admin ID is checked before the connection, so a screen with no ID shows the missing-ID
     * message even when disconnected.
     */
    private boolean isReadyToOperate() {
        if (adminid == null || adminid.equals("")) {
            ToastUtils.showShort("当前管理员ID为空，可能该设备未进行过初始化或因网络问题未能获取到管理员ID");
            return false;
        }

        if (!BluetoothService.isConnect()) {
            ToastUtils.showShort("当前与门禁断开了连接，请连接");
            return false;
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        // Closes any progress dialog, stops the keep-alive timer, drops the connection and removes
        // this listener, so no Bluetooth callback reaches the destroyed screen.
        super.onDestroy();
        dismissProgress();
        if (timer != null)
            timer.cancel();
        if (BluetoothService.isConnect())
            BluetoothService.disconnect();
        BluetoothService.removeBluetoothListener(this);
    }
}
