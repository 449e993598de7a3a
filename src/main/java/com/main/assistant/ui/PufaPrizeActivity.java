/*
 * Shows a promotional web page chosen from intent extras and lets that page open a share board
 * through a JavaScript bridge. onCreate reads the extras, loadPage picks one of three pages, and a
 * WebViewClient keeps every link inside the same WebView. When page script calls
 * click.clickAndroid(), openShareBoard moves to the UI thread. It opens a WeChat-only share board
 * only while the WebView still exists and shows a page on the app's own host. Picking the platform
 * runs shareListener, which sends a fixed title, image, text and download link. onActivityResult
 * forwards results to UMShareAPI so the share callbacks can fire.
 */
package com.main.assistant.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.main.assistant.R;
import com.main.assistant.prefs.SessionPrefs;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class PufaPrizeActivity extends Activity implements View.OnClickListener{

	private WebView webView;
	/**
	 * Raw intent extras; topUps and stateType pick the page in loadPage and the back button's
	 * target in onClick, so both must be present or equals() throws.
	 */
	private String chouJiangPath;
	private String lingJiangPath;
	private String topUps;
	private String stateType;
	private String phone;
	private String TAG = "PufaPrizeActivity++++++++";
	private LinearLayout backLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pufa_prize);
		initViews();
		// The extras are read after initViews but before loadPage, which needs both webView and
		// these values.
		chouJiangPath = getIntent().getStringExtra("choujiangpath");
		lingJiangPath = getIntent().getStringExtra("lingjiangpath");
		topUps = getIntent().getStringExtra("Top_ups");
		stateType = getIntent().getStringExtra("Statetype");
		// phone is stored, but the page URLs take the phone number from SessionPrefs instead.
		phone = getIntent().getStringExtra("dphone");
		loadPage();
		// Page script reaches JsBridge under the global name "click".
		webView.addJavascriptInterface(new JsBridge(),"click");
		webView.setWebChromeClient(new WebChromeClient(){
	    });
		webView.setWebViewClient(new WebViewClient() {
			@Override // 点击网页中的连接时会加载返回结果所对应的页面
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onPageStarted(WebView view,String url,Bitmap favicon){
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onPageFinished(WebView view,String url){
				super.onPageFinished(view, url);
			}
		});
	}
	
	/**
	 * Picks the page by topUps first, then stateType. For example, topUps "0" gives the lottery
	 * page whatever stateType is; topUps "1" with stateType "0" gives the claim page; any other
	 * pair gives the record page.
	 */
	private  void loadPage(){
		if(topUps.equals("0")){//抽奖
			webView.loadUrl("http://www.assistant-host.example/pufaActivity/yaoyiyao.html?phone=" + SessionPrefs.getPhone(this));
		}else{
			if(stateType.equals("0")){//领奖
				webView.loadUrl("http://www.assistant-host.example/pufaActivity/draw.html?phone=" + SessionPrefs.getPhone(this));
			}else{//显示领奖记录
				webView.loadUrl("http://www.assistant-host.example/pufaActivity/ActiveRecord.html?phone=" + SessionPrefs.getPhone(this));
			}
		}
	}
	
	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
		backLayout.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(this);
		
		webView = (WebView) findViewById(R.id.webView_prize);
		// Cache and history are cleared before each visit, so the first page loaded has no earlier
		// entry for the back key to return to.
		webView.clearCache(true);
		webView.clearHistory();
		WebSettings webSettings = webView.getSettings();
		webView.getSettings().setJavaScriptEnabled(true);//支持JS
	    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
	    webSettings.setDomStorageEnabled(false);
	    webSettings.setDatabaseEnabled(false);
	    webSettings.setAppCacheEnabled(false);
		    //缩放操作
	    webSettings.setSupportZoom(true); //支持缩放，默认为true。
	    webSettings.setBuiltInZoomControls(true); //设置内置的缩放控件。若为false，则该WebView不可缩放
	    webSettings.getDisplayZoomControls();
	    webSettings.setUseWideViewPort(true); //将图片调整到适合WebView的大小
	    webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		    
	    if (Build.VERSION.SDK_INT>=17) {
	    	//开启播放音频视频,若不设置该功能，点击视频，音频播放控件不会消失
	        webSettings.setMediaPlaybackRequiresUserGesture(false);
	    }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through WebView history while there is any; on the first page it falls
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack(); //goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Loading stops before the view is torn down and destroyed. The field is then nulled so a
		// share runnable still queued returns early.
		webView.stopLoading();
		webView.removeAllViews();
		webView.destroy();
		webView = null;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back_lay:
			// Only the record-page case (both "1") simply closes; the lottery and claim pages
			// start C_main instead.
			if(topUps.equals("1") && stateType.equals("1")){
				finish();
			}else{
				Intent intent = new Intent();
				intent.setClass(PufaPrizeActivity.this, C_main.class);
				startActivity(intent);
			}			
			break;

		default:
			break;
		}
	}
	
	public class JsBridge {
		@JavascriptInterface
		public void clickAndroid() {
			openShareBoard();
		}
	}

	private void openShareBoard() {
		// Posting to the UI thread is needed both to open the board and to read webView.getUrl(),
		// which must be read on that thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (webView == null || !isTrustedUrl(webView.getUrl())) {
					return;
				}
				SHARE_MEDIA[] displaylist = new SHARE_MEDIA[1];
				displaylist[0] =  SHARE_MEDIA.WEIXIN;
				new ShareAction(PufaPrizeActivity.this).setDisplayList(displaylist)
						.setShareboardclickCallback(shareListener)
						.open();
			}
		});
	}

	/**
	 * A null URL gives false; otherwise only an exact match of the parsed host counts, so a
	 * subdomain or another host is rejected.
	 */
	private boolean isTrustedUrl(String url) {
		if (url == null) {
			return false;
		}
		return "www.assistant-host.example".equals(Uri.parse(url).getHost());
	}

	/**
	 * Runs when the user picks a platform on the board. It builds a second ShareAction for that
	 * platform and reports success, failure or cancel in a short toast.
	 */
	private ShareBoardlistener shareListener = new ShareBoardlistener() {
		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
			ShareAction shareAction = new ShareAction(PufaPrizeActivity.this);
			shareAction.setPlatform(share_media);
			shareAction.setCallback(new UMShareListener() {
				@Override
				public void onResult(SHARE_MEDIA platform) {
					Toast.makeText(PufaPrizeActivity.this,platform + " 分享成功啦",Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onError(SHARE_MEDIA platform, Throwable t) {
					Toast.makeText(PufaPrizeActivity.this,platform + " 分享失败啦",Toast.LENGTH_SHORT).show();

				}
				@Override
				public void onCancel(SHARE_MEDIA platform) {
					Toast.makeText(PufaPrizeActivity.this,platform + " 分享取消了",Toast.LENGTH_SHORT).show();
				}
			});
			shareAction.withTitle("注册小园抽奖送话费");
			UMImage umImage = new UMImage(PufaPrizeActivity.this, R.drawable.activity);
			shareAction.withMedia(umImage);
			shareAction.withText("现由浦发银行亲力打造注册小园APP抽奖赠话费活动，诚邀您参加");
			shareAction.withTargetUrl("http://www.assistant-host.example/setup/download.aspx");
			shareAction.share();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// UMShareAPI needs the result forwarded here before the UMShareListener callbacks above
		// can fire.
		super.onActivityResult(requestCode, resultCode, data);
		/** attention to this below ,must add this**/
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}


}
