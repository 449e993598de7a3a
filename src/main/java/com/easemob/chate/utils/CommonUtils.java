/*
 * Network check that forwards to AppUtils.isNetworkAvailable.
 */
package com.easemob.chate.utils;

import android.content.Context;

import com.main.assistant.tools.AppUtils;

public class CommonUtils {

	public static boolean isNetWorkConnected(Context context) {
		return AppUtils.isNetworkAvailable();
	}
}
