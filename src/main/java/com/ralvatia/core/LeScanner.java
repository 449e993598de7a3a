/*
 * Scan callback that accepts only devices whose name starts with ZMKM. For the device it picks, it
 * stops the scan and sends the address and name to every listener.
 */
package com.ralvatia.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.Iterator;

final class LeScanner implements BluetoothAdapter.LeScanCallback {

    final BluetoothController controller;

    LeScanner(BluetoothController c) {
        controller = c;
    }

    @Override
    public final synchronized void onLeScan(android.bluetooth.BluetoothDevice device, int rssi, byte[] scanRecord) {
        //搜索终端
        if (device != null && device.getName() != null && device.getName().length() > 0 && device.getName().startsWith("ZMKM")) {
            CustomLog.d(new StringBuilder().append(device.getName()).append("    ").append(controller.targetAddress).toString());
            // Characters 4-5 of the name form the id compared with targetAddress, so a device
            // named ZMKM07 matches startScan("07"). A name shorter than 6 chars makes substring
            // throw.
            String id = device.getName().substring(4, 6);
            // With "00", the first matching device is taken whatever its id.
            if (controller.targetAddress.equals("00")) {//未指定时回调第一个搜索到的设备
                // stopScan runs before listeners are told, so the timeout is cancelled and
                // onStopLeScan arrives before onSeanBluetooth.
                controller.stopScan(true);
                synchronized (BluetoothController.listeners) {
                    Iterator it = BluetoothController.listeners.iterator();
                    while (it.hasNext()) {
                        BluetoothListener val = (BluetoothListener) it.next();
                        val.onSeanBluetooth(device.getAddress(), device.getName());
                    }
                }
            } else if (id.equals(controller.targetAddress)) {
                controller.stopScan(true);
                synchronized (BluetoothController.listeners) {
                    Iterator it = BluetoothController.listeners.iterator();
                    // 回调，搜索到指定要连接的设备
                    while (it.hasNext()) {
                        BluetoothListener val = (BluetoothListener) it.next();
                        val.onSeanBluetooth(device.getAddress(), device.getName());
                    }
                }
            }
        }
    }
}
