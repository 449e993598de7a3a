/*
 * Stand-in for the Easemob demo library's HXSDKHelper (the SDK cannot be had here): the app-wide
 * chat helper. onInit registers the instance that getInstance returns.
 */
package com.easemob.applib.controller;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.applib.model.HXSDKModel;
import com.easemob.chat.EMChatManager;

public class HXSDKHelper {
	private static HXSDKHelper me;

	protected Context appContext;
	private HXSDKModel hxModel;

	public static HXSDKHelper getInstance() {
		return me;
	}

	public synchronized boolean onInit(Context context) {
		appContext = context;
		hxModel = new HXSDKModel(context);
		me = this;
		return true;
	}

	public HXSDKModel getModel() {
		return hxModel;
	}

	/**
	 * unbindDeviceToken is ignored here; the library unbinds the push token when true.
	 */
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		EMChatManager.getInstance().logout();
		if (callback != null) {
			callback.onSuccess();
		}
	}
}
