/*
 * Drives one BLE link for the app. It scans for advertising devices, connects over GATT, writes
 * queued hex commands to one characteristic and fans every result out to all registered
 * BluetoothListener objects. Callers must call initialize with a Context first: the constructor
 * looks up the adapter only when appContext is set, and getInstance just returns the stored
 * object. The scan and connection flags live in the app's SharedPreferences, which
 * GattCallbackImpl shares; GattCallbackImpl also sets characteristic and feeds notifications into
 * handleResponse. Commands go from enqueueCommand into commandQueue, where the CommandThread
 * started in the constructor takes, encodes, splits and writes them.
 */
package com.ralvatia.core;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import com.ralvatia.BluetoothService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public final class BluetoothController {

    /**
     * Set on every initialize call, even when the instance already exists. Every preferences
     * lookup and the debug check read it, and while it is null those methods do nothing or return
     * false.
     */
    public static Context appContext = null;

    /**
     * Static and shared with LeScanner, GattCallbackImpl and ConnectNotifier. Every add, remove
     * and iteration synchronizes on this list itself, so listener callbacks run while its monitor
     * is held.
     */
    static ArrayList listeners = new ArrayList();

    /**
     * Created once by initialize and never cleared, so later initialize calls return this same
     * object and only replace appContext.
     */
    private static BluetoothController instance;
    /**
     * 匹配设备名中指定的编号
     */
    String targetAddress = "00";
    /**
     * 指令队列
     */
    protected Queue commandQueue = new LinkedList();

    /**
     * Message 1 on this handler is the scan timeout, and ControllerHandler answers it with
     * stopScan(true). ControllerHandler passes no Looper, so the handler binds to the Looper of
     * the thread that constructs the controller, and that thread must have one.
     */
    private Handler handler = new ControllerHandler(this);
    /**
     * 扫描终端回调
     */
    BluetoothAdapter.LeScanCallback scanCallback = new LeScanner(this);

    /**
     * 处理连接后的事件
     */
    private BluetoothGattCallback gattCallback = new GattCallbackImpl(this);
    /**
     * 蓝牙管理者
     */
    protected BluetoothManager bluetoothManager;
    /**
     * 蓝牙适配器
     */
    protected BluetoothAdapter bluetoothAdapter;
    /**
     * 硬件信息
     */
    protected BluetoothGattCharacteristic characteristic;

    /**
     * Set by connect and read by GattCallbackImpl. release closes it but keeps the reference, so
     * isConnected also checks the _isConnect preference.
     */
    protected BluetoothGatt gatt;

    /**
     * runCommandLoop keeps looping only while this field refers to the thread that is running it.
     */
    protected Thread commandThread = new CommandThread(this);


    /**
     * Starts the sender thread first. The manager and adapter are fetched only if initialize has
     * already stored appContext; otherwise both stay null and scanning and enable checks do
     * nothing.
     */
    private BluetoothController() {
        commandThread.start();
        if (appContext != null) {
            if (bluetoothManager == null) {
                bluetoothManager = (BluetoothManager) appContext.getSystemService(Context.BLUETOOTH_SERVICE);
            }
            if (bluetoothAdapter == null) {
                bluetoothAdapter = bluetoothManager.getAdapter();
            }
        }
    }


    /**
     * 获取对象
     *
     * @return
     */
    public static BluetoothController getInstance() {
        // Returns null until initialize has run.
        return instance;
    }

    /**
     * 初始化
     *
     * @param context
     * @return
     */
    public static BluetoothController initialize(Context context) {
        // Stored before the instance check, so a later call with a fresh Context replaces the one
        // used for preferences.
        appContext = context;
        if (BluetoothController.instance != null) {
            return BluetoothController.instance;
        }
        // Resets the persisted scan flag to allowed before the first instance exists, so a false
        // value left in preferences cannot block startScan.
        saveScanState(true);
        BluetoothController.instance = new BluetoothController();
        return BluetoothController.instance;
    }


    /**
     * 请求使能
     */
    public final void requestEnable(Activity context, int requestCode) {
        // Asks the system to enable Bluetooth only when there is no adapter or it is off. The
        // answer comes back to the activity's onActivityResult with requestCode.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            context.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), requestCode);
        }
    }

    /**
     * 开始扫描
     */
    public synchronized final void startScan(String currentAddress) {
        // The persisted _scan flag works as a latch across calls. True means no scan is running,
        // so a second call during a scan is ignored until stopScan or a disconnect sets the flag
        // back to true.
        CustomLog.d("SCAN:" + isScanEnabled());
        if (isScanEnabled()) {
            saveScanState(false);
            // LeScanner compares this value with characters 4-5 of each device name. The value
            // "00" means the first matching device is accepted.
            targetAddress = currentAddress;
            if (bluetoothAdapter != null) {
                bluetoothAdapter.startLeScan(scanCallback);
            }
            synchronized (listeners) {
                //扫描状态的监听
                Iterator iter = listeners.iterator();
                while (iter.hasNext()) {
                    BluetoothListener val = (BluetoothListener) iter.next();
                    val.onStartLeScan();
                }
            }
            // Schedules timeout message 1, which stops the scan: 30000 ms when any device is
            // accepted ("00") and 10000 ms for a specific id. For example, startScan("07") stops
            // itself after 10 s unless LeScanner finds a match first.
            handler.sendEmptyMessageDelayed(1, targetAddress.equals("00") ? 30000 : 10000);
        }
    }

    /**
     * 设置扫描状态
     *
     * @param enable
     */
    static void saveScanState(boolean enable) {
        // commit writes synchronously, so the next isScanEnabled call sees the new value at once.
        // Without appContext nothing is stored.
        if (appContext != null) {
            final SharedPreferences preferences = appContext.getSharedPreferences(appContext.getPackageName(), Context.MODE_PRIVATE);
            preferences.edit().putBoolean(appContext.getPackageName() + "_scan", enable).commit();
        }
    }

    /**
     * 停止扫描
     */
    public synchronized final void stopScan(boolean callback) {
        // Cancels the pending timeout, so a scan that LeScanner ended early does not run stopScan
        // a second time later.
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        // Lets startScan run again.
        saveScanState(true);
        if (bluetoothAdapter != null) {
            bluetoothAdapter.stopLeScan(scanCallback);
        }
        // Pass false to stop scanning without sending onStopLeScan to listeners.
        if (callback) {
            synchronized (listeners) {
                //停止扫描后的回调
                Iterator it = listeners.iterator();
                while (it.hasNext()) {
                    BluetoothListener val = (BluetoothListener) it.next();
                    val.onStopLeScan();
                }
            }
        }
    }

    /**
     * 连接蓝牙
     *
     * @param address
     */
    public final void connect(String address) {
        // The address must be a valid Bluetooth MAC string, or getRemoteDevice throws. The
        // returned gatt is stored at once. Service discovery, enabling notifications and the
        // connected flag all follow later in GattCallbackImpl. autoConnect false makes a direct,
        // one-time attempt.
        if (appContext != null) {
            BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
            if (device != null) {
                gatt = device.connectGatt(appContext, false, gattCallback);
            }
        }
    }

    /**
     * 是否开启了蓝牙功能
     *
     * @return
     */
    public final boolean isBluetoothEnabled() {
        // A missing adapter counts as disabled.
        if (bluetoothAdapter == null) {
            return false;
        }
        return bluetoothAdapter.isEnabled();
    }

    /**
     * 添加BluetoothListener监听
     *
     * @param listener
     */
    public static void addListener(BluetoothListener listener) {
        // Duplicates are not filtered, so a listener added twice receives each event twice.
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * 移除BluetoothListener监听
     *
     * @param listener
     */
    public static void removeListener(BluetoothListener listener) {
        // remove drops only the first occurrence of the listener. Passing null clears every
        // listener.
        synchronized (listeners) {
            if (listener != null) {
                listeners.remove(listener);
            } else {
                listeners.clear();//如果listener是空, 则移除所有
            }
        }
    }

    /**
     * 将指令插入到队列末尾
     *
     * @param cmd
     */
    public final void enqueueCommand(String cmd) {
        //指令非空时写入
        if (cmd != null && cmd.length() > 0) {
            // Null or empty commands are dropped. offer and notifyAll run under the queue's
            // monitor, which wakes takeCommand waiting on the same object in the sender thread.
            synchronized (commandQueue) {
                //将指令插入到队列末尾
                commandQueue.offer(cmd);
                commandQueue.notifyAll();
            }
        }
    }

    /**
     * 是否连接
     *
     * @return
     */
    public final boolean isConnected() {
        // Needs both a gatt from connect and the _isConnect flag. GattCallbackImpl writes true
        // after successful discovery and false on disconnect, and the flag defaults to false.
        if (appContext == null || gatt == null) {
            return false;
        }
        SharedPreferences preferences = appContext.getSharedPreferences(appContext.getPackageName(), Context.MODE_PRIVATE);
        return preferences.getBoolean(appContext.getPackageName() + "_isConnect", false);
    }

    /**
     * 断开连接
     */
    public final void disconnect() {
        // Only requests the disconnect. The flag reset, listener callbacks and release happen
        // later in GattCallbackImpl when the disconnected state arrives.
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    /**
     * 取得当前连接的设备地址
     *
     * @return
     */
    public final String getConnectedAddress() {
        // Returns an empty string, never null, when there is no gatt or device or when isConnected
        // is false.
        if (gatt != null) {
            if (gatt.getDevice() != null) {
                if (isConnected()) {
                    return gatt.getDevice().getAddress();
                }
            }
        }
        return "";
    }


    /**
     * 处理响应信息
     *
     * @param response
     */
    static void handleResponse(String response) {
        // A response is a hex string in which byte 1 selects the command type and byte 2 carries a
        // status. Each type passes its known status codes to onSendCmdResponseState and reports
        // any other status as 32.
        CustomLog.d("READ_CMD:" + response);
        //将命令转换成byte数组
        byte[] cmd = HexUtils.hexToByteArray(response);
        // Responses shorter than 3 bytes are ignored. Example: "000100" becomes {0,1,0}, which is
        // type 1, status 0, so every listener gets onSendCmdResponseState(1, 0).
        if (cmd.length < 3) {
            return;
        }
        // Type 1 passes statuses 0 to 4 through unchanged.
        if (cmd[1] == 1) {
            synchronized (listeners) {
                Iterator it = listeners.iterator();
                while (it.hasNext()) {
                    BluetoothListener val = (BluetoothListener) it.next();
                    switch (cmd[2]) {
                        case 0:
                            val.onSendCmdResponseState(1, 0);
                            break;
                        case 1:
                            val.onSendCmdResponseState(1, 1);
                            break;
                        case 2:
                            val.onSendCmdResponseState(1, 2);
                            break;
                        case 3:
                            val.onSendCmdResponseState(1, 3);
                            break;
                        case 4:
                            val.onSendCmdResponseState(1, 4);
                            break;
                        default:
                            val.onSendCmdResponseState(1, 32);
                            break;
                    }
                }


            }
        }
        else if (cmd[1] == 2) {
            // Type 2 passes statuses 0, 4, 5, 6, 7 and 18 through unchanged.
            synchronized (listeners) {
                Iterator it = listeners.iterator();
                while (it.hasNext()) {
                    BluetoothListener val = (BluetoothListener) it.next();
                    switch (cmd[2]) {
                        case 0:
                            val.onSendCmdResponseState(2, 0);
                            break;
                        case 4:
                            val.onSendCmdResponseState(2, 4);
                            break;
                        case 5:
                            val.onSendCmdResponseState(2, 5);
                            break;
                        case 6:
                            val.onSendCmdResponseState(2, 6);
                            break;
                        case 7:
                            val.onSendCmdResponseState(2, 7);
                            break;
                        case 18:
                            val.onSendCmdResponseState(2, 18);
                            break;
                        default:
                            val.onSendCmdResponseState(2, 32);
                            break;
                    }
                }
            }
        }
        else if (cmd[1] == 3) {
            // Type 3 passes statuses 0, 4 and 9 through unchanged.
            synchronized (listeners) {
                Iterator it = listeners.iterator();
                while (it.hasNext()) {
                    BluetoothListener val = (BluetoothListener) it.next();
                    switch (cmd[2]) {
                        case 0:
                            val.onSendCmdResponseState(3, 0);
                            break;
                        case 4:
                            val.onSendCmdResponseState(3, 4);
                            break;
                        case 9:
                            val.onSendCmdResponseState(3, 9);
                            break;
                        default:
                            val.onSendCmdResponseState(3, 32);
                            break;
                    }
                }
            }
        }
        else if (cmd[1] == 4) {
            // Type 4 carries data. For status 0, 16 or -16 with at least 13 bytes, bytes 3-5
            // become a hex string, byte 6 divided by 10 becomes a float, and bytes 7-12 become a
            // second hex string; these are passed with flag 0, 1 or 15. Status 4 sends empty
            // values with flag 4. Any other status notifies nobody.
            synchronized (listeners) {
                Iterator it = listeners.iterator();
                while (it.hasNext()) {
                    BluetoothListener val = (BluetoothListener) it.next();
                    if (cmd[2] == 0 && cmd.length > 12) {
                        // Reading byte 6 through hex makes it unsigned. For example, 0x7B gives
                        // 123 and so 12.3f, and 0xFF gives 25.5f.
                        float b = (HexUtils.hexToInt(HexUtils.bytesToHex(new byte[]{cmd[6]}))) / 10.0f;
                        val.onQyeryAdmin(HexUtils.bytesToHex(new byte[]{cmd[3], cmd[4], cmd[5]})
                                , b, HexUtils.bytesToHex(new byte[]{cmd[7], cmd[8], cmd[9], cmd[10], cmd[11], cmd[12]})
                                , 0);
                    } else if (cmd[2] == 16 && cmd.length > 12) {
                        float b = (HexUtils.hexToInt(HexUtils.bytesToHex(new byte[]{cmd[6]}))) / 10.0f;
                        val.onQyeryAdmin(HexUtils.bytesToHex(new byte[]{cmd[3], cmd[4], cmd[5]})
                                , b, HexUtils.bytesToHex(new byte[]{cmd[7], cmd[8], cmd[9], cmd[10], cmd[11], cmd[12]})
                                , 1);
                    } else if (cmd[2] == -16 && cmd.length > 12) {
                        // Bytes are signed, so -16 matches F0 in the response string.
                        float b = (HexUtils.hexToInt(HexUtils.bytesToHex(new byte[]{cmd[6]}))) / 10.0f;
                        val.onQyeryAdmin(HexUtils.bytesToHex(new byte[]{cmd[3], cmd[4], cmd[5]})
                                , b, HexUtils.bytesToHex(new byte[]{cmd[7], cmd[8], cmd[9], cmd[10], cmd[11], cmd[12]})
                                , 15);
                    } else if (cmd[2] == 4) {
                        val.onQyeryAdmin("", 0.0f
                                , ""
                                , 4);
                    }
                }
            }
        }
        else if (cmd[1] == 5) {
            // Type 5 passes statuses 0 and 4 through unchanged.
            synchronized (listeners) {
                Iterator it = listeners.iterator();
                while (it.hasNext()) {
                    BluetoothListener val = (BluetoothListener) it.next();
                    switch (cmd[2]) {
                        case 0:
                            val.onSendCmdResponseState(5, 0);
                            break;
                        case 4:
                            val.onSendCmdResponseState(5, 4);
                            break;
                        default:
                            val.onSendCmdResponseState(5, 32);
                            break;
                    }
                }
            }
        }
        else if (cmd[1] == 6) {
            // Type 6 passes statuses 0, 1, 3 and 4 through unchanged.
            synchronized (listeners) {
                Iterator it = listeners.iterator();
                while (it.hasNext()) {
                    BluetoothListener val = (BluetoothListener) it.next();
                    switch (cmd[2]) {
                        case 0:
                            val.onSendCmdResponseState(6, 0);
                            break;
                        case 1:
                            val.onSendCmdResponseState(6, 1);
                            break;
                        case 3:
                            val.onSendCmdResponseState(6, 3);
                            break;
                        case 4:
                            val.onSendCmdResponseState(6, 4);
                            break;
                        default:
                            val.onSendCmdResponseState(6, 32);
                            break;
                    }
                }
            }
        }
        else if (cmd[1] == 7) {
            synchronized (listeners) {
                Iterator it = listeners.iterator();
                while (it.hasNext()) {
                    BluetoothListener val = (BluetoothListener) it.next();
                    // Type 7 reports only whether the status byte equals 10.
                    val.onSet(cmd[2] == 10);
                }
            }
        } else {
            // Any unknown type is reported as type 0 with status 32.
            synchronized (listeners) {
                Iterator it = listeners.iterator();
                while (it.hasNext()) {
                    BluetoothListener val = (BluetoothListener) it.next();
                    val.onSendCmdResponseState(0, 32);
                }

            }
        }
    }

    /**
     * 向蓝牙写一条指令
     *
     * @param hex
     * @return
     */
    private boolean writeCommand(String hex) {
        // Returns false without writing until onServicesDiscovered has set characteristic.
        // Otherwise it returns the result of writeCharacteristic, which only says whether the
        // write was started.
        boolean result = false;
        if (characteristic != null && gatt != null) {
            //为蓝牙写指令设置值
            characteristic.setValue(HexUtils.hexToByteArray(hex));
            //向蓝牙写
            result = gatt.writeCharacteristic(characteristic);
        }
        return result;
    }

    /**
     * 获取一条指令
     *
     * @return
     */
    private String takeCommand() {
        // Blocks the sender thread until a command is available. poll and wait run under the same
        // monitor that enqueueCommand notifies, so an offer cannot slip in between the empty check
        // and the wait. Interrupts are swallowed and the loop polls again, so this never returns
        // null.
        while (true) {
            synchronized (commandQueue) {
                String cmd = (String) commandQueue.poll();
                if (cmd != null) {
                    return cmd;
                }
                try {
                    //等待
                    commandQueue.wait();
                } catch (InterruptedException e) {
                    // ignore
                }
            }
        }
    }

    /**
     * 取得扫描状态
     *
     * @return
     */
    private static boolean isScanEnabled() {
        // Defaults to true when the flag was never written. Returns false when there is no
        // appContext, so startScan does nothing before initialize.
        if (appContext != null) {
            SharedPreferences preferences = appContext.getSharedPreferences(appContext.getPackageName(), Context.MODE_PRIVATE);
            return preferences.getBoolean(appContext.getPackageName() + "_scan", true);
        }
        return false;
    }

    /**
     * 发送指令循环
     *
     * @param t
     */
    protected final void runCommandLoop(Thread t) {
        // Runs for the life of CommandThread. Each pass takes one command, encodes it, and writes
        // it either as one packet or as numbered packets, then reports to listeners. A command is
        // a hex string of 4 header chars, then 2 type chars, then the payload; anything shorter
        // than 6 chars throws from substring.
        while (t == commandThread) {
            try {
                // Keeps consecutive commands at least 150 ms apart.
                Thread.sleep(150);
            } catch (InterruptedException e) {
                //ignore
            }
            //下发指令
            String cmd = takeCommand();
            if (cmd != null) {
                CustomLog.d("CMD:" + cmd);
                // The first 2 bytes are sent unencoded. Header byte 1 is also the key for the
                // outer CommandCodec.encode below.
                final String header = cmd.substring(0, 4);//保留头部4位不参与加密
                //解析
                final String origCmd = cmd.substring(4, 6);
                final String realCmd = cmd.substring(6, cmd.length());
                final String encodeCmd;
                // Type 2 payloads get an extra inner encoding. Its key is the string from
                // DateTools.getCurrentDateHH folded by checksum into one byte, so the key depends
                // on when the command is sent.
                if (HexUtils.hexToByteArray(origCmd)[0] == 2) {
                    final String key = DateTools.getCurrentDateHH();//获取当前时间点
                    encodeCmd = origCmd + CommandCodec.encode(HexUtils.hexToByteArray(realCmd),
                            HexUtils.checksum(key));
                } else {
                    encodeCmd = origCmd + realCmd;
                }
                // The type byte and payload are encoded together with header byte 1 as the key,
                // and the plain header is put back in front.
                final String mergeCmd = header + CommandCodec.encode(HexUtils.hexToByteArray(encodeCmd),
                        HexUtils.hexToByteArray(header)[1]);
                // Up to 40 hex chars go out in one write. Listeners get onSendCmdState with the
                // original cmd and the write result, which is forced to true in debug mode.
                if (mergeCmd.length() <= 40) {
                    boolean ret = writeCommand(mergeCmd);
                    synchronized (listeners) {
                        Iterator it = listeners.iterator();
                        while (it.hasNext()) {
                            BluetoothListener val = (BluetoothListener) it.next();
                            //如果是调试模式
                            val.onSendCmdState(cmd, appContext != null ? (BluetoothService.isDebug(appContext) ? true : ret) : ret);//回调
                        }
                    }
                } else {
                    //将指令分包, 每包带2位倒序编号
                    String yu = "";
                    final byte tag = (HexUtils.hexToByteArray(origCmd))[0];
                    List cmdList = new ArrayList();
                    // Splitting drops the first 2 chars of the merged command and cuts the rest
                    // into 38-char chunks, so each chunk plus its 2-char index is 40 chars again.
                    // Example: 100 chars left after the drop gives 100 / 38 = 2 with remainder 24,
                    // so count becomes 3.
                    String cmds = mergeCmd.substring(2, mergeCmd.length());
                    int count = cmds.length() / 38;
                    if ((cmds.length() % 38) != 0) {
                        count++;
                    }

                    // i counts down for the packet index while k counts up through the chunks.
                    // With count 3, the packets are prefixed 02, 01, 00 in sending order. For tag
                    // 3 the index goes through intToHex, so 10 becomes 0A; other tags use the
                    // decimal number, so 10 stays 10.
                    for (int i = count - 1, k = 0; i >= 0; i--, k++) {
                        if (tag == (byte) 0x03) {
                            if (i >= 10) {
                                yu = HexUtils.intToHex(Integer.parseInt(i + ""));
                            } else {
                                yu = HexUtils.intToHex(Integer.parseInt("0" + i));
                            }
                        } else {
                            if (i >= 10) {
                                yu = i + "";//双数
                            } else {
                                yu = "0" + i;//如果是单数,在前面补0
                            }
                        }
                        int value=(k + 1) * 38;
                        int last=cmds.length();
                        // The last chunk stops at the end of the string, so it may be shorter than
                        // 38 chars.
                        final int  endIndex=value>last?last :value;
                        cmdList.add(yu + cmds.substring(k * 38, endIndex));
                    }
                    List retList = new ArrayList();
                    for (int i = 0; i < cmdList.size(); i++) {
                        boolean sign = false;
                        int writeCount = 0;
                        // Each packet is tried up to 21 times (writeCount 1 to 21) until
                        // writeCommand returns true. The wait before each attempt is 200 ms for
                        // tags 2 and 3 and 100 ms for other tags.
                        while (sign == false && writeCount <= 20) {
                            writeCount++;
                            if (!sign) {
                                try {
                                    if (tag == (byte) 0x02) {
                                        Thread.sleep(200);
                                    } else if (tag == (byte) 0x03) {
                                        Thread.sleep(200);
                                    } else {
                                        Thread.sleep(100);
                                    }
                                } catch (InterruptedException e) {
                                    //ignore
                                }
                                sign = writeCommand((String) cmdList.get(i));
                            }

                        }

                        // A packet that failed every attempt is recorded as false, and sending
                        // still continues with the next packet.
                        retList.add(sign);
                        // Only type 2 reports progress after each packet, giving the total packet
                        // count and the 1-based number just sent.
                        if (tag == (byte) 0x02) {
                            synchronized (listeners) {
                                Iterator it = listeners.iterator();
                                while (it.hasNext()) {
                                    BluetoothListener val = (BluetoothListener) it.next();
                                    val.onSendCmdProgress(HexUtils.bytesToHex(new byte[]{tag}), cmdList.size(), i + 1);
                                }
                            }
                        }
                    }

                    // The overall result is true only if no packet failed. In debug mode it is
                    // always true.
                    synchronized (listeners) {
                        Iterator it = listeners.iterator();
                        while (it.hasNext()) {
                            BluetoothListener val = (BluetoothListener) it.next();
                            boolean sign = false;
                            if (appContext != null) {
                                if (BluetoothService.isDebug(appContext)) {
                                    sign = true;
                                } else {
                                    sign = !retList.contains(false);
                                }
                            } else {
                                sign = !retList.contains(false);
                            }
                            val.onSendCmdState(cmd, sign);
                        }
                    }

                }
                //如果是调试模式
                if (appContext != null ? (BluetoothService.isDebug(appContext)) : false) {
                    // In debug mode a fake success response is fed back. For example, type 02
                    // becomes "000200", which handleResponse turns into onSendCmdResponseState(2,
                    // 0).
                    handleResponse(new StringBuilder().append("00").append(origCmd).append("00").toString());//回调
                }
            }
        }
    }

    /**
     * 释放GATT并清空指令队列
     */
    protected final void release() {
        // GattCallbackImpl calls this on disconnect. It closes the gatt and drops every unsent
        // command, so none is written on a later connection.
        if (gatt != null) {
            gatt.close();
        }
        synchronized (commandQueue) {
            commandQueue.clear();
        }
    }

}
