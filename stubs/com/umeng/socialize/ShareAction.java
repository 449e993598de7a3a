/*
 * Stand-in for the Umeng Social Share SDK 6.x's ShareAction (the social platforms cannot be had
 * here): nothing is shared; open() with a share-board listener shows the display list as a plain
 * dialog whose picks go to that listener; share(), and open() without one, report a cancel to the
 * UMShareListener, if one is set, on the main looper.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {
	private SHARE_MEDIA platform;
	private UMShareListener callback;
	private final Activity activity;
	private SHARE_MEDIA[] displayList;
	private ShareBoardlistener boardListener;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	public ShareAction withTitle(String title) {
		return this;
	}

	public ShareAction withText(String text) {
		return this;
	}

	public ShareAction withMedia(UMImage image) {
		return this;
	}

	public ShareAction withTargetUrl(String url) {
		return this;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... list) {
		displayList = list;
		return this;
	}

	public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
		boardListener = listener;
		return this;
	}

	public void share() {
		cancel();
	}

	public void open() {
		if (boardListener == null || displayList == null) {
			cancel();
			return;
		}
		String[] names = new String[displayList.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = displayList[i].name();
		}
		new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				boardListener.onclick(new SnsPlatform(), displayList[which]);
			}
		}).show();
	}

	private void cancel() {
		final UMShareListener listener = callback;
		final SHARE_MEDIA media = platform;
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onCancel(media);
				}
			});
		}
	}
}
