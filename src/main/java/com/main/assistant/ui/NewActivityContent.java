/*
 * Shows a web page from the activityUrl extra in a WebView with a loading bar. The type extra
 * decides where leaving goes. With "0" the screen opens C_main before finishing; any other
 * non-null value just finishes. Links open inside the same WebView, and the back key first steps
 * back through the WebView history.
 */
package com.main.assistant.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;

/**
 * <p>标题: 最新活动内容<p>
 * <p>功能: 显示最新活动内容</p>
 */
public class NewActivityContent extends BaseActivity {

	private String tag = NewActivityContent.class.getSimpleName();
	private String activityUrl;
	private TextView titleText;
	private ImageView backIcon;
	private LinearLayout backLayout;
	private WebView webView;
	private ProgressBar progressBar;
	/**
	 * NewActivityImage passes "0" here, so leaving this page after an ad tap goes to C_main
	 * instead of back to the ad.
	 */
	private String type;
	private long startTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newactivitycontent);
		activityUrl = getIntent().getStringExtra("activityUrl");
		type = getIntent().getStringExtra("type");
		titleText = (TextView) findViewById(R.id.topbar_title);
		backIcon = (ImageView) findViewById(R.id.topbar_back);
		backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
		progressBar = (ProgressBar) findViewById(R.id.pb_activitycontent);
		webView = (WebView) findViewById(R.id.wv_activitycontent);
		backLayout.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.VISIBLE);
		backIcon.setImageDrawable(getResources().getDrawable(
				R.drawable.spxq_an_06));
		titleText.setText(getResources().getString(R.string.activity_title));

		webView.loadUrl(activityUrl);
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		// 关闭数据库存储
		webSettings.setDatabaseEnabled(false);
		// 关闭H5的应用缓存
		webSettings.setAppCacheEnabled(false);
		// 设置WebViewClient,解决webview不响应超链接的跳转
		webView.setWebViewClient(new WebViewClient() {
			// Loading the URL in this WebView and returning true keeps link taps inside the page
			// instead of handing them to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// 这里是设置WebChromeClient，这个就是进度条的加载
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden. Any lower value shows it and sets the progress, so a
				// new page load makes it reappear.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		
		backLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// When no type extra was given, tapping the top-bar back area does nothing.
				if (null != type) {
					if (type.equals("0")) {
						Intent intent = new Intent(NewActivityContent.this,
								C_main.class);
						intent.putExtra("i_come_from", NewActivityContent.class.getSimpleName());
						startActivity(intent);
						finish();
					} else {
						finish();
					}
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back moves through page history first and leaves the screen only when none is left.
			// The key event is consumed in every case, so with a null type and no history nothing
			// happens.
			if (webView.canGoBack()) {
				webView.goBack();// 返回上一个页面
			} else if(type!=null){
				if (type.equals("0")) {
					Intent intent = new Intent(NewActivityContent.this,
							C_main.class);
					intent.putExtra("i_come_from", NewActivityContent.class.getSimpleName()+"_onKeyDown");
					startActivity(intent);
					finish();
				}else{
					finish();
				}
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Loading is stopped and the WebView destroyed once the activity is going away, which
		// frees the view's resources.
		webView.stopLoading();
		webView.destroy();
	}
}
