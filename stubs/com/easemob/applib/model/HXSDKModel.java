/* Stand-in for the Easemob demo library's HXSDKModel: the chat settings, read from the app's preferences. */
package com.easemob.applib.model;

import android.content.Context;
import android.preference.PreferenceManager;

public class HXSDKModel {
	private final Context context;

	public HXSDKModel(Context context) {
		this.context = context;
	}

	/** Whether voice messages play through the speaker; on unless the setting says otherwise. */
	public boolean getSettingMsgSpeaker() {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("shared_key_setting_speaker", true);
	}
}
