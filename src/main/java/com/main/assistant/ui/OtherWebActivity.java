/*
 * Shows a web page chosen by the numeric "id" extra. For ids 3, 6 and 8 it sets a matching title,
 * then fetches the page address with MiscApi.findOtherList on a background thread. The worker
 * stores that address in the url field and posts message 0, and handleMessage, running on the
 * thread that built the activity, loads it into the WebView. loadPage, ProgressWebClient and
 * dismissDialog share one loading dialog and create it only when the field is null.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.service.MiscApi;
import com.main.assistant.tools.AppUtils;

/**
 * @ClassName OtherWebActivity
 * @Description 根据栏目编号加载对应网页
 * 
 */
public class OtherWebActivity extends BaseActivity implements Callback,
		OnClickListener {
	private LinearLayout backLayout;
	private ImageView backButton;
	private TextView titleText;
	private WebView webView;
	private ProgressDialog loadingDialog;
	/**
	 * Built with this activity as its callback on the thread that constructs the activity, so the
	 * worker's message is handled on that thread, where the WebView may be touched.
	 */
	private Handler handler = new Handler(this);
	private String url;
	private int pageType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_web_activity);
		initViews();
	}

	private void initViews() {
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		// The "id" extra arrives as a string; if it is missing or not numeric, Integer.valueOf
		// throws and onCreate fails.
		pageType = Integer.valueOf(intent.getStringExtra("id"));

		// 设置标题栏
		backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
		backLayout.setVisibility(View.VISIBLE);
		backButton = (ImageView) findViewById(R.id.topbar_back);
		titleText = (TextView) findViewById(R.id.topbar_title);
		titleText.setVisibility(View.VISIBLE);
		webView = (WebView) findViewById(R.id.wv_other);
		webView.setWebViewClient(new ProgressWebClient()); // 设置Web视图

		// Any id other than 3, 6 or 8 leaves the title empty, shows no dialog and loads nothing.
		switch (pageType) {
		case 3:
			loadPage("3");
			titleText.setText(getResources().getString(R.string.fei_wo_mo_shu));
			break;
		case 6:
			loadPage("6");
			titleText.setText(getResources().getString(R.string.chong_wu_le_yuan));
			break;
		case 8:
			loadPage("8");
			titleText.setText(getResources().getString(R.string.jin_rong_zi_xun));
			break;
		default:
			break;
		}

		backLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	private void loadPage(final String page) {
		// A dialog that is already showing is reused, so a second call does not stack another one.
		if (null == loadingDialog) {
			loadingDialog = ProgressDialog.show(this, "", "正在加载...", true,
					false);
		}

		// When offline, the dialog is closed at once and a toast is shown; no message is sent, so
		// handleMessage never runs.
		if (AppUtils.isNetworkAvailable()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					MiscApi miscApi = new MiscApi();
					url = miscApi.findOtherList(page);

					handler.sendEmptyMessage(0);
				}
			}).start();
		} else {
			dismissDialog();
			Toast.makeText(getApplicationContext(), "当前网络不可用",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// Skipped once onDestroy has cleared webView; a null url from the server only closes the dialog.
			if (webView == null) {
				break;
			}
			if (url == null) {
				dismissDialog();
				break;
			}
			webView.loadUrl(url);
			break;
		}
		// Returning false lets the plain Handler's own handleMessage run afterwards, and that
		// method does nothing.
		return false;
	}

	private class ProgressWebClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (null == loadingDialog) {
				loadingDialog = ProgressDialog.show(OtherWebActivity.this, "",
						"正在加载...", true, false);
			}
			// The view is disabled while the page loads and is enabled again in onPageFinished.
			view.setEnabled(false);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			dismissDialog();
			view.setEnabled(true);
			super.onPageFinished(view, url);
		}
	}

	private void dismissDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			// Clearing the field lets the next loadPage or onPageStarted create a fresh dialog.
			loadingDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back_lay:
		case R.id.topbar_back:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stop and detach before destroy; the field is nulled afterwards, so handleMessage skips
		// a message arriving after this.
		webView.stopLoading();
		webView.removeAllViews();
		webView.destroy();
		webView = null;
	}
}
