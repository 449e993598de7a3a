/*
 * Static accessors that read the current session values from SessionPrefs.
 */
package com.main.assistant.data;

import android.content.Context;

import com.main.assistant.prefs.SessionPrefs;

/**
 * 当前登录用户的信息
 */
public class UserData {

	public static String getUserId(Context context) {
		return SessionPrefs.getId(context);
	}

	/**
	 * Returns the same SessionPrefs id as getUserId.
	 */
	public static String getAccountId(Context context) {
		return SessionPrefs.getId(context);
	}

	public static String getNickname(Context context) {
		return SessionPrefs.getNickname(context);
	}
}
