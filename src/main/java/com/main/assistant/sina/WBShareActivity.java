/*
 * Empty subclass whose behaviour comes entirely from WBShareCallBackActivity.
 */
package com.main.assistant.sina;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
