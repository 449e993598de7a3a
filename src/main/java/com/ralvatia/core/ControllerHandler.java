/*
 * Handles the controller's timer messages. Message 1, posted by startScan as the scan timeout,
 * stops the scan and notifies listeners.
 */
package com.ralvatia.core;

import android.os.Handler;
import android.os.Message;

final class ControllerHandler extends Handler {

    final BluetoothController controller;

    ControllerHandler(BluetoothController c) {
        controller = c;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                controller.stopScan(true);
                break;
        }
    }
}
