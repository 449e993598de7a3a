/* Stand-in for the Umeng Social Share SDK's SHARE_MEDIA: the platforms the app offers. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, SINA, QQ, QZONE, SMS
}
