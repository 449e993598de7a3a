/*
 * Callback interface, registered through BluetoothService.addBluetoothListener and removed with
 * removeBluetoothListener. It covers the scan start and stop, device discovery, connection
 * changes, command send state and progress, response codes and the query-admin result.
 */
package com.ralvatia.core;

public interface BluetoothListener {

    /**
     * 开始蓝牙扫描。
     */
    void onStartLeScan();

    /**
     * 停止蓝牙扫描。
     */
    void onStopLeScan();

    /**
     * 发现可用的蓝牙设备。
     */
    void onSeanBluetooth(String address, String name);

    /**
     * 连接状态的更改后被调用。
     */
    void onBluetoothConnectionStateChange(String address, boolean connected);
    // 指令交互完成后
    /**
     * 设置是否成功
     */
	void onSet(boolean b);
	
	/** 指令发送状态
	 */
	void onSendCmdState(String commandDatas, boolean state);
	/** 指令发送进度
	 */
	void onSendCmdProgress(String cmd, int current, int total);

	/**
	 * 指令发送响应状态
	 */
	void onSendCmdResponseState(int type, int state);
	
	/**
	 * 查询超级用户回调
	 */
	public void onQyeryAdmin(String adminId, Float valueOf, String nickName, int rank);

}
