/* Stand-in for the SwiftPass pay plug-in's MainApplication: only its trade-type constant for WeChat in-app pay is used. */
package com.switfpass.pay;

public class MainApplication {
	public static final String WX_APP_TYPE = "pay.weixin.app";
}
