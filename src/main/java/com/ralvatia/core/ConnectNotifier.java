/*
 * Started on its own thread after successful service discovery. It waits 1.5 s, then tells every
 * listener the device address and whether the discovery status was 0.
 */
package com.ralvatia.core;

import android.bluetooth.BluetoothGatt;

import java.util.Iterator;

final class ConnectNotifier implements Runnable {
    private final BluetoothGatt gatt;
    private final int status;
    final GattCallbackImpl owner;

    ConnectNotifier(GattCallbackImpl owner,BluetoothGatt gatt, int status) {
        this.owner = owner;
        this.gatt = gatt;
        this.status = status;
    }

    @Override
    public final void run() {
        try {
            // Descriptor writes and the saved _isConnect flag come before this point, so when
            // listeners are told, isConnected already returns true.
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        synchronized (BluetoothController.listeners) {
            // 回调通知连接状态
            Iterator it = BluetoothController.listeners.iterator();
            while (it.hasNext()) {
                BluetoothListener val = (BluetoothListener) it.next();//是否连接成功
                val.onBluetoothConnectionStateChange(gatt.getDevice().getAddress(), status == 0);
            }
        }
    }
}
