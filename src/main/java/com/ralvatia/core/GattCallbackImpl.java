/*
 * Handles GATT events for the controller's connection through its stages. Once connected, it
 * starts service discovery. On discovery, it picks the characteristic, enables notifications on it
 * and saves the _isConnect flag. On disconnect, it clears the flag, notifies listeners and
 * releases the gatt. Incoming notifications are decoded and passed to
 * BluetoothController.handleResponse. Failed steps call gatt.disconnect, so cleanup goes through
 * the disconnected branch.
 */
package com.ralvatia.core;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.UUID;

final class GattCallbackImpl extends BluetoothGattCallback {

    final BluetoothController controller;

    GattCallbackImpl(BluetoothController c) {
        controller = c;
    }

    @Override
    public void onConnectionStateChange(android.bluetooth.BluetoothGatt gatt, int status, int newState) {
        if (newState == BluetoothProfile.STATE_CONNECTED) {//连接成功
            // If discovery cannot start, the link is dropped at once, which leads to the
            // disconnected branch below.
            if (!gatt.discoverServices()) {
                CustomLog.d("CONNECTED ... ");
                gatt.disconnect();
            }
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            CustomLog.d("DISCONNECTED ... ");
            // The flag is cleared before listeners hear of the disconnect, so isConnected already
            // returns false inside their callbacks.
            if (BluetoothController.appContext != null && controller.gatt != null) {
                //清除连接标记
                final SharedPreferences preferences = BluetoothController.appContext.getSharedPreferences(BluetoothController.appContext.getPackageName(), Context.MODE_PRIVATE);
                preferences.edit().putBoolean(BluetoothController.appContext.getPackageName() + "_isConnect", false).commit();
            }
            synchronized (BluetoothController.listeners) {
                Iterator it = BluetoothController.listeners.iterator();
                while (it.hasNext()) {
                    BluetoothListener val = (BluetoothListener) it.next();
                    val.onBluetoothConnectionStateChange(gatt.getDevice().getAddress(), false);
                }
            }
            // release closes the gatt and empties the command queue. saveScanState(true) lets the
            // next startScan proceed.
            controller.release();//释放GATT
            BluetoothController.saveScanState(true);//允许启动扫描
        }
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
    }

    @Override
    public void onDescriptorWrite(android.bluetooth.BluetoothGatt gatt, android.bluetooth.BluetoothGattDescriptor descriptor, int status) {
        // A failed descriptor write disconnects, except when the status is 133.
        if (status != BluetoothGatt.GATT_SUCCESS && status != 133) {
            gatt.disconnect();
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Empty values are ignored. The first byte (2 hex chars) is kept as it is, and only the
        // rest goes through CommandCodec.decode before the two parts are joined and handled.
        final byte[] value = characteristic.getValue();
        if (value == null || value.length == 0) {
            return;
        }
        String dataStr = HexUtils.bytesToHex(value);
        //过滤头部2位
        final String secretIdStr = dataStr.substring(0, 2);
        dataStr = dataStr.substring(2, dataStr.length());
        //添加头部2位
        dataStr = secretIdStr + CommandCodec.decode(HexUtils.hexToByteArray(dataStr));

        BluetoothController.handleResponse(dataStr);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // The service and characteristic are looked up by fixed UUIDs. If either is missing,
        // nothing is enabled and writeCommand keeps returning false, but the connected flag below
        // is still saved.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            BluetoothGattService gattService = gatt.getService(UUID.fromString("07f9e890-69e0-4cf0-9383-1a9ba3eeccb5"));
            if (gattService != null) {
                controller.characteristic = gattService.getCharacteristic(UUID.fromString("1bba8a15-57dd-48b2-a1ad-ce2f2e222d46"));
                if (controller.characteristic != null && controller.gatt != null) {
                    //启用会变特征，当关联的硬件特征发生变化时并以通知客户端
                    controller.gatt.setCharacteristicNotification(controller.characteristic, true);
                    for (android.bluetooth.BluetoothGattDescriptor dp : controller.characteristic.getDescriptors()) {
                        //关联数据改变通知
                        dp.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        if (!controller.gatt.writeDescriptor(dp)) {
                            gatt.disconnect();
                        }
                    }

                }
            }
            // This branch runs only when status is GATT_SUCCESS, which is 0, so it always stores
            // true.
            if (BluetoothController.appContext != null && controller.gatt != null) {
                final SharedPreferences preferences = BluetoothController.appContext.getSharedPreferences(BluetoothController.appContext.getPackageName(), Context.MODE_PRIVATE);
                //保存连接标记
                preferences.edit().putBoolean(BluetoothController.appContext.getPackageName() + "_isConnect", status == 0).commit();
            }
            // The listener notice is handed to ConnectNotifier on a new thread, so its 1.5 s delay
            // does not block this callback.
            new Thread(new ConnectNotifier(this, gatt, status)).start();
        } else if (status != 133) {
            // A failed discovery disconnects unless the status is 133.
            gatt.disconnect();
        }
    }
}
