/* Stand-in for the Easemob IM SDK 2.x's EMCallBack (the SDK cannot be had here): the result callback of its calls. */
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
