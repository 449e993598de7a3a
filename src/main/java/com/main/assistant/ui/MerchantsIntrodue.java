/*
 * Shows a business introduction page in an embedded WebView, loading the URL passed in the
 * "marchantsUrlId" extra. initWebView runs before loadUrl so that links open inside the view and
 * load errors are reported. A load error shows a toast and a dialog whose OK button closes the
 * screen. onDestroy stops and releases the WebView.
 */
package com.main.assistant.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;

public class MerchantsIntrodue extends BaseActivity implements View.OnClickListener{
	private LinearLayout topbarBackLayout;
	private ImageView topbarBack;
	private TextView topbarTitle;
	private WebView introWebView;

	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.marchants_introduce);
		String url = getIntent().getStringExtra("marchantsUrlId");
		
		topbarBackLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
		topbarBack = (ImageView) findViewById(R.id.topbar_back);
		topbarTitle = (TextView) findViewById(R.id.topbar_title);
		introWebView = (WebView) findViewById(R.id.merchants_introduceWeb);

		topbarTitle.setText(getResources().getString(R.string.shang_jia_jie_shao));
		topbarBackLayout.setVisibility(View.VISIBLE);
		topbarTitle.setVisibility(View.VISIBLE);
		
		topbarBackLayout.setOnClickListener(this);
		topbarBack.setOnClickListener(this);
		
		initWebView();
		introWebView.loadUrl(url);
		
	}


	private void initWebView() {
		introWebView.setWebChromeClient(new WebChromeClient() {
			// Only hands the progress to the default handler; no progress is shown.
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
			}
		});
		introWebView.setWebViewClient(new WebViewClient() {
			// 在webview中查看网页，而不打开系统浏览器
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading in the same view and returning true keeps every link inside this WebView
				// instead of passing it to another app.
				view.loadUrl(url); // 使用当前WebView处理跳转
				return true; // true表示此事件在此处被处理，不需要再广播
			}

			public void onPageFinished(WebView view, String url) {
			}

			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Any load error reported here ends with the activity closing once the user
				// presses OK.
				Toast.makeText(MerchantsIntrodue.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(MerchantsIntrodue.this);
				alertDialog.setTitle("Error");
				alertDialog.setMessage(description);
				alertDialog.setPositiveButton("OK", new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						MerchantsIntrodue.this.finish();
						arg0.dismiss();
					}
				});
				alertDialog.show();
			}
		});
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
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Loading is stopped and child views are removed before destroy releases the WebView; the
		// field is then cleared.
		introWebView.stopLoading();
		introWebView.removeAllViews();
		introWebView.destroy();
		introWebView = null;
	}
}
