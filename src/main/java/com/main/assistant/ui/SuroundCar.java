/*
 * Shows a web page inside a WebView under the standard top bar, with the back controls closing the
 * activity. Every link opens in the same WebView, and while a page loads the view is disabled
 * behind a progress dialog. onDestroy tears the WebView down.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;

/**
 * 周边车辆
 *
 */
public class SuroundCar extends BaseActivity implements View.OnClickListener {

	private TextView titleText;
	private LinearLayout backLayout;
	private ImageView backImage;
	private WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suroundcar);
		
		titleText = (TextView) findViewById(R.id.topbar_title);
		backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
		backImage = (ImageView) findViewById(R.id.topbar_back);
		webView = (WebView) findViewById(R.id.suround_webview);

		titleText.setText(getResources().getString(R.string.jiao_tong_chu_xing));
		titleText.setVisibility(View.VISIBLE);
		backLayout.setVisibility(View.VISIBLE);
		
		webView.setWebViewClient(new WebViewClient(){
			// A single dialog held by this client, created on the first onPageStarted.
			private ProgressDialog dialog;
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView.
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (dialog == null) {
					dialog = ProgressDialog.show(SuroundCar.this, "", "正在加载...", true, false);
				}
				// Disabled while the page loads and re-enabled in onPageFinished.
				view.setEnabled(false);
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				view.setEnabled(true);
				super.onPageFinished(view, url);
			}
		});
		
		CookieManager cookieManager = CookieManager.getInstance();
		// Cookies are accepted for every WebView in the app, not only this one.
		cookieManager.setAcceptCookie(true);
		
		//允许js操作
		webView.getSettings().setJavaScriptEnabled(true);
		
		webView.loadUrl("http://m.8684.cn/");
		
		
		backLayout.setOnClickListener(this);
		backImage.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.topbar_back_lay || v.getId() == R.id.topbar_back) {
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Loading stops before the child views are removed and the WebView is destroyed. The field
		// is then nulled so it is not used again.
		webView.stopLoading(); //停止加载  
		webView.removeAllViews(); //移除当前所有View控件  
		webView.destroy(); //销毁当前Activity对应的WebView
		webView = null;
	}
}
