/*
 * Forwards the tag and message unchanged to android.util.Log.e, so every message is logged at
 * error level.
 */
package com.main.assistant.ui.feng.log;

import android.util.Log;

public class DebugLog {

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
