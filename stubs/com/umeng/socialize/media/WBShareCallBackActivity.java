/* Stand-in for the Umeng Social Share SDK 6.x's WBShareCallBackActivity (Sina Weibo's return screen): a plain Activity. */
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
