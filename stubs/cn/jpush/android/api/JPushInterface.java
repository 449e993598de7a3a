/*
 * Stand-in for the JPush Android SDK's JPushInterface (the push service cannot be had here): the
 * device never registers, so its registration id is empty, and an alias or tags are accepted
 * (code 0) without being sent anywhere.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
	public static void init(Context context) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static String getRegistrationID(Context context) {
		return "";
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		if (callback != null) {
			// Reports at once, inside this call, where the real SDK answers later.
			callback.gotResult(0, alias, tags);
		}
	}
}
