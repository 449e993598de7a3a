/* Stand-in for the Baidu Mobile Statistics SDK's StatService (analytics that cannot be had here): records nothing. */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
	public static void start(Context context) {
	}

	public static void onResume(android.support.v4.app.Fragment fragment) {
	}

	public static void onPause(android.support.v4.app.Fragment fragment) {
	}

	public static void onResume(android.app.Fragment fragment) {
	}

	public static void onPause(android.app.Fragment fragment) {
	}
}
