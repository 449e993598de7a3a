/*
 * Receives the result of a WeChat payment and relays it inside the app as a broadcast. onCreate
 * shows the pay_results layout, creates the WeChat API object and passes it the launching intent,
 * after which the SDK calls back onResp on this activity. onResp turns the response code into one
 * of three broadcast actions and then closes the activity.
 */
package com.main.assistant.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.main.assistant.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
   private static final String TAG = "WXPayEntryActivity";
	
	private IWXAPI api;
	private RelativeLayout layout;
	private TextView title,message,detail;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_results);
		String appId="YOUR_WX_APP_ID";
    	api = WXAPIFactory.createWXAPI(this, appId);
        api.handleIntent(getIntent(), this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent, so getIntent() returns the newest one.
		setIntent(intent);
	}

	/**
	 * Requests coming from WeChat are ignored.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.e(TAG, "code:"+resp.errCode);		
		
		// 5: pay-by-WeChat response
		if (resp.getType() == 5) {
			if(resp.errCode == 0){
				Intent intent=new Intent("com.main.assistant.WXPAY_SUCCESS");
				// Limits delivery to receivers in this app's own package.
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
				finish();
				
			}else if(resp.errCode == -2){
				Intent intent=new Intent("com.main.assistant.WXPAY_CANCLE");
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
				finish();
			}else{
				Intent intent=new Intent("com.main.assistant.WXPAY_FAIL");
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
				finish();
			}
		}
	}
}
