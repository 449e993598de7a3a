/*
 * Stand-in for the SwiftPass pay plug-in's PayPlugin (WeChat pay cannot be had here): no payment
 * is made. The real plug-in hands the order to WeChat, whose answer comes back through the app's
 * wxapi.WXPayEntryActivity as the broadcast <package>.WXPAY_SUCCESS / WXPAY_CANCLE / WXPAY_FAIL;
 * this stand-in sends that broadcast itself, answering cancelled. Only a test may ask for another
 * answer, through setNextResult.
 */
package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;

import com.switfpass.pay.bean.RequestMsg;

public class PayPlugin {
	private static String nextResult;

	/** For tests only: "success", "fail" or "cancel" for the next payment. */
	public static void setNextResult(String result) {
		nextResult = result;
	}

	public static void unifiedAppPay(Activity activity, RequestMsg msg) {
		String result = nextResult != null ? nextResult : "cancel";
		nextResult = null;
		String action = "success".equals(result) ? "WXPAY_SUCCESS" : "fail".equals(result) ? "WXPAY_FAIL" : "WXPAY_CANCLE";
		Intent intent = new Intent(activity.getPackageName() + "." + action);
		intent.setPackage(activity.getPackageName());
		activity.sendBroadcast(intent);
	}
}
