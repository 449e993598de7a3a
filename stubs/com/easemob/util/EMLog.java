/* Stand-in for the Easemob IM SDK 2.x's EMLog: writes to the Android log. */
package com.easemob.util;

import android.util.Log;

public class EMLog {
	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
