/*
 * Thin pass-throughs: phone checks go to AppUtils.isMobileNumber, and the community id comes from
 * SessionPrefs using the application instance, whatever context is passed.
 */
package com.main.assistant.ui.feng.util;

import android.content.Context;

import com.main.assistant.app.MyApplication;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.tools.AppUtils;

public class ValidateUtils {

	public static boolean isPhoneNumber(String phone) {
		return AppUtils.isMobileNumber(phone);
	}

	/** Reads the application's preferences: callers ask for it while their activity is still being built. */
	public static String getCommunityId(Context context) {
		return SessionPrefs.getChangedCommunityId(MyApplication.getInstance());
	}
}
