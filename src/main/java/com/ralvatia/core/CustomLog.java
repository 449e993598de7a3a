/*
 * Logging helpers that write every message to Logcat under one fixed tag. When a preference switch
 * is on, they also append the message to a file through FileLogger. The switch is the
 * "<package>_log_switch" boolean, read through BluetoothController.appContext on every call.
 */
package com.ralvatia.core;

import android.content.Context;
import android.util.Log;

public class CustomLog {
	private static final String TAG = "SMART_LOCKK_TAG";

	// Whether messages are also written to the log file
	private static boolean isLog() {
			// While appContext is null, file logging stays off.
			if (BluetoothController.appContext != null) {
				return BluetoothController.appContext.getSharedPreferences(BluetoothController.appContext.getPackageName(), Context.MODE_PRIVATE).getBoolean(BluetoothController.appContext.getPackageName() + "_log_switch", false);
			} else {

				return false;
			}
		
	}

	public static synchronized void v(String message) {
		Log.v(TAG, message);
		if (isLog()) {
			FileLogger.appendLog(message);
		}
	}

	public static void d(String message) {
		Log.d(TAG, message);
		if (isLog()) {
			FileLogger.appendLog(message);
		}
	}

	public static void i(String message) {
		Log.i(TAG, message);
		if (isLog()) {
			FileLogger.appendLog(message);
		}
	}

	public static void e(String message) {
		Log.e(TAG, message);
		if (isLog()) {
			FileLogger.appendLog(message);
		}
	}
}
