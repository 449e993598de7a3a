/*
 * Scanning runs on a background thread, and BluetoothService reports back through the
 * BluetoothListener methods. Those callbacks only post messages to the handler, so the device list
 * and dialogs change on the main thread inside handleMessage. The model is a list of name and
 * address maps shown by a SimpleAdapter, with duplicates removed by address. The listener is added
 * in onResume and removed in onPause, along with stopping the scan and dropping queued messages.
 */
package com.main.assistant.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.ralvatia.BluetoothService;
import com.ralvatia.core.BluetoothListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 门禁管理：扫描附近的门禁设备，点选设备后选择“设备初始化”或“设备设置”，
 * 分别打开 ManageDoorInitDetailActivity / ManageDoorSetDetailActivity（extra：name 设备名，address 设备地址）。
 */
public class ManageDoorMainActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, Handler.Callback, BluetoothListener {

    private TextView topbarTitle;
    private ImageView topbarBack;
    private LinearLayout topbarBackLay;
    private Button scanButton;
    private ListView deviceList;

    /**
     * The adapter holds this same list, so adding to it and calling notifyDataSetChanged is enough
     * to refresh the screen. Each map uses the keys name and address.
     */
    private List<Map<String, String>> devices = new ArrayList<>();
    private SimpleAdapter adapter;
    /**
     * Delivers the messages posted by the listener callbacks to handleMessage on the main thread.
     */
    private Handler handler = new Handler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_managedoormain);

        topbarTitle = (TextView) findViewById(R.id.topbar_title);
        topbarBack = (ImageView) findViewById(R.id.topbar_back);
        topbarBackLay = (LinearLayout) findViewById(R.id.topbar_back_lay);
        scanButton = (Button) findViewById(R.id.btn_scan_managedoormain);
        deviceList = (ListView) findViewById(R.id.lv_managedoormain);

        topbarBackLay.setVisibility(View.VISIBLE);
        topbarTitle.setVisibility(View.VISIBLE);
        topbarBack.setImageDrawable(getResources().getDrawable(R.drawable.spxq_an_06));
        topbarTitle.setText("门禁管理");

        // The from and to arrays pair up by position: name goes to the title view and address to
        // the subtitle view.
        adapter = new SimpleAdapter(this, devices, R.layout.screens_item_two,
                new String[]{"name", "address"}, new int[]{R.id.tv_title_screensitem, R.id.tv_sub_screensitem});
        deviceList.setAdapter(adapter);

        topbarBackLay.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        deviceList.setOnItemClickListener(this);

        // BluetoothService is set up before any scan call can happen. If Bluetooth is off,
        // openBluetooth is called, and this method does not wait for the outcome.
        BluetoothService.init(this);
        if (!BluetoothService.isOpenBluetooth()) {
            BluetoothService.openBluetooth(this, 9999);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_back_lay:
                finish();
                break;
            case R.id.btn_scan_managedoormain:
                // With Bluetooth off, the tap only asks for it to be turned on and then breaks, so
                // the user has to tap again to scan.
                if (!BluetoothService.isOpenBluetooth()) {
                    BluetoothService.openBluetooth(this, 9999);
                    break;
                }
                // The wait dialog stays up until the delayed message 0 from onStopLeScan arrives
                // or onPause closes it.
                showWaitDialog();
                // startLeScan runs off the main thread, and its results come back through the
                // listener callbacks rather than through this thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        BluetoothService.startLeScan("01");
                    }
                }).start();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Declared final so the dialog's listener can still read this device after onItemClick
        // returns.
        final Map<String, String> device = devices.get(position);
        new AlertDialog.Builder(this)
                .setTitle(device.get("name"))
                .setItems(new String[]{"设备初始化", "设备设置"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is 0 for the first item, so that choice opens the init screen and
                        // any other choice opens the set screen.
                        Intent intent = new Intent(ManageDoorMainActivity.this,
                                which == 0 ? ManageDoorInitDetailActivity.class : ManageDoorSetDetailActivity.class);
                        intent.putExtra("name", device.get("name"));
                        intent.putExtra("address", device.get("address"));
                        startActivity(intent);
                    }
                }).show();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0: // 扫描结束
                dissWaitDialog();
                // Checked only after the scan has ended, so an empty list here means no device
                // reported before the delay ran out.
                if (devices.isEmpty()) {
                    showToastMsgShortSafe("未扫描到设备");
                }
                break;
            case 1: // 扫描到设备
                // Address is at index 0 and name at index 1, the order in which onSeanBluetooth
                // packs them.
                String[] found = (String[]) msg.obj;
                for (Map<String, String> device : devices) {
                    // A device already listed under the same address is skipped, so repeated
                    // reports from one device add only one row.
                    if (device.get("address").equals(found[0])) {
                        return false;
                    }
                }
                Map<String, String> device = new HashMap<>();
                device.put("address", found[0]);
                device.put("name", found[1]);
                devices.add(device);
                adapter.notifyDataSetChanged();
                break;
        }
        return false;
    }

    @Override
    public void onStartLeScan() {
    }

    @Override
    public void onStopLeScan() {
        // 扫描到设备时先回调停止扫描，再回调设备，所以稍后再判断是否扫描到设备
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void onSeanBluetooth(String address, String name) {
        // Posting the pair to the handler moves the list update onto the main thread, whatever
        // thread the callback arrives on.
        handler.obtainMessage(1, new String[]{address, name}).sendToTarget();
    }

    @Override
    public void onBluetoothConnectionStateChange(String address, boolean connected) {
    }

    @Override
    public void onSet(boolean b) {
    }

    @Override
    public void onSendCmdState(String commandDatas, boolean state) {
    }

    @Override
    public void onSendCmdProgress(String cmd, int current, int total) {
    }

    @Override
    public void onSendCmdResponseState(int type, int state) {
    }

    @Override
    public void onQyeryAdmin(String adminId, Float valueOf, String nickName, int rank) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while the screen is in the foreground; onPause removes it again.
        BluetoothService.addBluetoothListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The scan is stopped and the listener removed first, so no new callbacks arrive while the
        // screen is paused.
        BluetoothService.stopLeScan(false);
        BluetoothService.removeBluetoothListener(this);
        // Drops any pending message 0 or 1, including the delayed end-of-scan message, so none of
        // them acts on a paused screen.
        handler.removeCallbacksAndMessages(null);
        // Closed here as well because the message that would normally close it has just been
        // dropped.
        dissWaitDialog();
    }
}
