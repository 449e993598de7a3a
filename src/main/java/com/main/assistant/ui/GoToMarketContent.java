/*
 * Shows one market event's web page, loaded from the "pathurl" extra, inside a WebView. Links in
 * the page open in the same WebView, and while any page loads a progress dialog stays up and the
 * view is disabled. The evaluation button opens GoToMarketEvaluation and passes on the
 * "evaluationID" extra this activity received.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;

/**
 * 赶集内容显示
 */
public class GoToMarketContent extends BaseActivity implements View.OnClickListener {
	private TextView title;
	private LinearLayout backLay;
	private ImageView back;
	private WebView webView;
	private Button evaluationButton;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_gtm_content );

		initViews();

	}

	private void initViews() {
		title = (TextView) findViewById( R.id.topbar_title );
		title.setVisibility( View.VISIBLE );
		title.setText( getResources().getString( R.string.gan_ji_xiang_qing ) );

		backLay = (LinearLayout) findViewById( R.id.topbar_back_lay );
		back = (ImageView) findViewById( R.id.topbar_back );
		backLay.setVisibility( View.VISIBLE );

		webView = (WebView) findViewById( R.id.goToMarketContent_web );
		evaluationButton = (Button) findViewById( R.id.goToMarketContent_evaluation );

		// Set by GoToMarketActivity.onItemClick from the tapped row's map.
		String pathurl = getIntent().getStringExtra( "pathurl" );
		webView.loadUrl( pathurl );
		webView.setWebViewClient( new WebViewClient() {

			// One dialog per client, covering whichever page is currently loading.
			private ProgressDialog progressDialog;

			@Override
			public boolean shouldOverrideUrlLoading( WebView view, String url ) {

				// Loading the link here and returning true keeps navigation inside this WebView.
				view.loadUrl( url );

				return true;
			}

			@Override
			public void onPageStarted( WebView view, String url, Bitmap favicon ) {
				// Redirects start new pages before the first finishes; this check keeps it to a
				// single dialog.
				if ( progressDialog == null ) {
					progressDialog = ProgressDialog.show( GoToMarketContent.this, "", "正在加载...", true,
						false );
				}
				// Turned back on in onPageFinished, so the view takes no input while a page loads.
				view.setEnabled( false );
				super.onPageStarted( view, url, favicon );
			}

			@Override
			public void onPageFinished( WebView view, String url ) {
				if ( progressDialog != null && progressDialog.isShowing() ) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				view.setEnabled( true );

				super.onPageFinished( view, url );
			}

		} );

		backLay.setOnClickListener( this );
		back.setOnClickListener( this );
		evaluationButton.setOnClickListener( this );
	}

	@Override
	public void onClick( View v ) {
		switch ( v.getId() ) {
		case R.id.topbar_back_lay:
		case R.id.topbar_back:
			GoToMarketContent.this.finish();
			break;
		case R.id.goToMarketContent_evaluation:
			Intent intent = new Intent( this, GoToMarketEvaluation.class );
			// Passes on the id that came in with this activity's own intent.
			intent.putExtra( "evaluationID", getIntent().getStringExtra( "evaluationID" ) );
			startActivity( intent );
			break;
		default:
			break;
		}
	}
}
