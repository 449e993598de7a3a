/*
 * Shows a web page from the "url" intent extra in a WebView, with the "title" extra in the top bar
 * and a progress bar that follows loading. Back opens BankPropagandaActivity and closes this
 * screen.
 */
package com.main.assistant.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.main.assistant.R;

/**
 * 显示支行宣传页面
 * 
 */
public class ShowBankPropagandaActivity extends Activity implements
		OnClickListener {
	private WebView webView; // 显示面板
	private LinearLayout backLayout; // 返回按钮面板
	private String url; // 链接地址
	private String title; // 标题
	private ProgressBar progressBar; // 等待面板
	private TextView titleView; // 头部面板

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activty_showbank_propaganda);
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		initView();
	}

	/**
	 * 初始化页面
	 */
	private void initView() {
		// 等待面板初始化
		progressBar = (ProgressBar) findViewById(R.id.pb_content_bank_propaganda);
		backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
		backLayout.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.topbar_title);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(title);
		webView = (WebView) findViewById(R.id.wb_showbank_propaganda);
		// The cache and history are cleared here, and DOM storage, database and app cache are
		// turned off below, so each visit loads fresh.
		webView.clearCache(true);
		webView.clearHistory();
		WebSettings setting = webView.getSettings();
		// JavaScript is on, and scripts may open windows by themselves.
		webView.getSettings().setJavaScriptEnabled(true);// 允许使用js
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		setting.setDomStorageEnabled(false);
		// 不保存缓存
		setting.setDatabaseEnabled(false);
		setting.setAppCacheEnabled(false);
		// 设置可以支持缩放
		setting.setSupportZoom(true);
		// 设置出现缩放工具
		setting.setBuiltInZoomControls(true);
		setting.getDisplayZoomControls();
		// The wide viewport together with overview mode fits the page to the screen width.
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
		// 加载链接地址
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Uses the default handling for links.
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar hides at 100 and otherwise shows the current percentage.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back_lay:
			// Back explicitly starts BankPropagandaActivity and then finishes this screen.
			Intent intent = new Intent();
			intent.setClass(ShowBankPropagandaActivity.this,
					BankPropagandaActivity.class);
			startActivity(intent);
			finish();
			break;
		}

	}
}
