/*
 * Loads the address given in the "pathurl" extra into a WebView under a fixed detail title;
 * Pericarp_list passes that extra when a row is tapped.
 */
package com.main.assistant.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;

public class Pericarp_content extends BaseActivity implements OnClickListener {
	private LinearLayout backLayout;
	private ImageView backButton;
	private TextView titleText;
	private WebView webView;
	private String TAG = "Pericarp_content";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pericarp_content);
		initViews();
		// getExtras returns null when the intent carries no extras, and this line would then throw
		// before anything loads.
		String path = this.getIntent().getExtras().getString("pathurl");
		Log.e(TAG, "XXXXXXXXXXXX" + path);
		// The WebView is looked up after initViews and before loading; onDestroy relies on this
		// field being set.
		webView = (WebView) findViewById(R.id.content_w);
		webView.loadUrl(path);
	}

	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
		backLayout.setVisibility(View.VISIBLE);

		backButton = (ImageView) findViewById(R.id.topbar_back);
		backButton.setVisibility(View.VISIBLE);
		titleText = (TextView) findViewById(R.id.topbar_title);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(getResources()
				.getString(R.string.xiang_qing_xin_xi));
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
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Loading is stopped and child views are removed before destroy, and the field is nulled
		// so the destroyed view is not reused.
		webView.stopLoading();
		webView.removeAllViews();
		webView.destroy();
		webView = null;
	}
}
