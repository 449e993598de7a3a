/*
 * Shows one notice page in a WebView, chosen by the id extra. When the isRead extra is "0", it
 * also reports the notice as read from a background thread. onCreate sets up the views, sends the
 * read record, then loads the page; onDestroy stops and destroys the WebView.
 */
package com.main.assistant.ui;

import android.os.Bundle;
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
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.feng.log.DebugLog;

/**
 * 详情WEBVIEW
 */
public class SQ_notice_Content extends BaseActivity implements View.OnClickListener {

	private LinearLayout backLayout;
	private ImageView backButton;
	private TextView titleView;
	private ProgressBar progressBar;
	private WebView webView;

	private String logTag = "Content";
	/**
	 * The id extra. It is appended to the page URL and also sent in the read record.
	 */
	private String noticeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content);
		noticeId = getIntent().getStringExtra("id");
		initViews();
		markReadIfUnread();
		loadContent();
	}

	/**
	 * Builds the URL by appending noticeId as the id query value, so id 42 gives "...?id=42". A
	 * null id is appended as the text "null". Settings and clients are applied after loadUrl is
	 * called.
	 */
	private void loadContent() {
		webView.loadUrl("http://www.community-app.example/USL/tzgg_content.aspx?id=" + noticeId);
		DebugLog.e(logTag, "url:http://www.community-app.example/USL/tzgg_content.aspx?id=" + noticeId);
		WebSettings webSettings = webView.getSettings();

		// 如果访问的页面中有JavaScript，则webview必须设置支持JavaScript
		webSettings.setJavaScriptEnabled(true);
		// 关闭 DOM storage
		webSettings.setDomStorageEnabled(false);
		// 关闭数据库存储
		webSettings.setDatabaseEnabled(false);
		// 关闭 application Cache
		webSettings.setAppCacheEnabled(false);

		// 使网页在本 WebView 中打开，而不跳到外部浏览器
		webView.setWebViewClient(new WebViewClient() {
			// Loads every followed link inside this WebView and returns true so that the default
			// handling does not run.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden. Any lower value shows the bar with that progress, so
				// it reappears whenever a followed link starts loading.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);// 加载完网页进度条消失
				} else {
					progressBar.setVisibility(View.VISIBLE);// 开始加载网页时显示进度条
					progressBar.setProgress(newProgress);// 设置进度值
				}
				super.onProgressChanged(view, newProgress);

			}
		});
	}

	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
		backLayout.setVisibility(View.VISIBLE);
		backButton = (ImageView) findViewById(R.id.topbar_back);
		backButton.setVisibility(View.VISIBLE);
		titleView = (TextView) findViewById(R.id.topbar_title);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(getResources().getString(R.string.xiang_qing));
		progressBar = (ProgressBar) findViewById(R.id.pb_content_notice);
		webView = (WebView) findViewById(R.id.wv_content_notice);

		backLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back_lay:
		case R.id.topbar_back:
			finish();
			break;

		default:
			break;
		}

	}

	// 标记为已阅读
	private void markReadIfUnread() {
		// The isRead extra must be present, because equals is called on it and a missing extra
		// throws. Only "0" causes a read record to be sent.
		String isRead = getIntent().getStringExtra("isRead");
		if (isRead.equals("0"))
			sendReadRecord();
	}

	/**
	 * Sends the record only when the network is available, with no retry. The return value of
	 * addNoticeReadRecord is ignored, and "3" is passed as its last argument as it stands.
	 */
	private void sendReadRecord() {
		if (AppUtils.isNetworkAvailable()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 发送已阅读记录
					String personId = SessionPrefs.getId(SQ_notice_Content.this);
					new UrlTools().addNoticeReadRecord(noticeId, personId, "3");
				}
			}).start();
		}
	}

	@Override
	protected void onDestroy() {
		// The WebView is stopped, emptied of child views and destroyed, and then the field is
		// cleared.
		super.onDestroy();
		// 停止加载
		webView.stopLoading();
		// 删除所有的View
		webView.removeAllViews();
		// 销毁WebView
		webView.destroy();
		webView = null;
	}
}
