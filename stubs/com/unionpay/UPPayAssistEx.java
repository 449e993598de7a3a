/*
 * Stand-in for the UnionPay control's UPPayAssistEx (the UnionPay payment service cannot be had
 * here): startPayByJAR opens the stand-in PayActivity for a result, which answers "cancel" - no
 * payment is made. Only a test may ask for another answer, through setNextResult.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
	private static String nextResult;

	/** For tests only: the pay_result ("success", "fail" or "cancel") that the next payment answers. */
	public static void setNextResult(String result) {
		nextResult = result;
	}

	public static void startPayByJAR(Activity activity, Class<?> payActivityClass, String spId, String sysProvider,
			String orderInfo, String mode) {
		Intent intent = new Intent(activity, payActivityClass);
		intent.putExtra("tn", orderInfo);
		intent.putExtra("mode", mode);
		intent.putExtra("pay_result", nextResult != null ? nextResult : "cancel");
		nextResult = null;
		activity.startActivityForResult(intent, 10);
	}
}
