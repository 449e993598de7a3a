/* Stand-in for the Umeng Social Share SDK 6.x's UMImage: the image attached to a share (never sent here). */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	public UMImage(Context context, String url) {
	}

	public UMImage(Context context, int resourceId) {
	}
}
