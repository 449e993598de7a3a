/*
 * Shows the page at the "pathurl" extra in a WebView under a title bar with a back button. The
 * WebViewClient keeps links inside the WebView, shows a loading dialog when a page starts and
 * disables the view until the page finishes. onDestroy stops the load and destroys the WebView.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;

public class SecurityDetail  extends BaseActivity implements View.OnClickListener {
	
	// 标题返回区域
	private LinearLayout topbarBackLayout;
	
	// 标题返回
	private ImageView topbarBack;
	
	// 标题文字
	private TextView topbarTitle;
	
	/**
	 * Set to null in onDestroy after being destroyed.
	 */
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.security_detaile);
		
		// 初始化视图
		topbarBackLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
		
		topbarBack = (ImageView) findViewById(R.id.topbar_back);

		topbarTitle = (TextView) findViewById(R.id.topbar_title);

		webView = (WebView) findViewById(R.id.security_detail_wv);

		// 设置标题
		topbarTitle.setText(getResources().getString(R.string.an_quan_jian_cha));
		
		topbarBackLayout.setVisibility(View.VISIBLE);
		
		topbarTitle.setVisibility(View.VISIBLE);

		// 设置监听

		topbarBackLayout.setOnClickListener(this);

		topbarBack.setOnClickListener(this);

		webView.setWebViewClient(new WebViewClient(){
			// Created on the first page start and only dismissed afterwards, never cleared, so
			// later page starts do not show it again.
			private ProgressDialog loadingDialog;

			@Override
			public boolean shouldOverrideUrlLoading(WebView web, String url) {
				// Loading the URL here and returning true keeps link navigation inside this
				// WebView.
				web.loadUrl(url);
				return true;
			}


			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (loadingDialog == null) {
					loadingDialog = ProgressDialog.show(SecurityDetail.this, "", "正在加载...", true, false);
				}
				// The view stays disabled until onPageFinished re-enables it.
				view.setEnabled(false);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				view.setEnabled(true);
				super.onPageFinished(view, url);
			}
		});
		// Set by Security.onItemClick from the item's pathurl.
		String url = getIntent().getStringExtra("pathurl");
		webView.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		// Stops any load and detaches child views before destroy(), then drops the reference.
		super.onDestroy();
		// 释放WebView
		webView.stopLoading();
		webView.removeAllViews();
		webView.destroy();
		webView = null;
	}

	/**
	 * Both back views are the only ones registered, so any click closes the screen.
	 */
	@Override
	public void onClick(View v) {
		// 标题返回
		finish();
	}
	
}
