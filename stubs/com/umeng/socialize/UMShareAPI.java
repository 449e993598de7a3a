/* Stand-in for the Umeng Social Share SDK 6.x's UMShareAPI: no platform activity is ever started, so there is no result to take. */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
	private static final UMShareAPI instance = new UMShareAPI();

	public static UMShareAPI get(Context context) {
		return instance;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
