/*
 * Shows one shared article in a WebView and lets the user forward it through a share board. The
 * article's URL, title and image arrive as extras from SQ_share; unread items are reported as read
 * on a background thread. The top-right button opens a board of six platforms, the chosen one
 * triggers a ShareAction built from the same extras, and onActivityResult forwards results to the
 * share SDK.
 */
package com.main.assistant.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.tools.AppUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * 分享内容界面
 */
public class SQ_share_content extends BaseActivity implements
		View.OnClickListener, UrlTools.BackXmlResult {
	private ImageView backButton;
	private LinearLayout backLayout;
	private ImageView rightButton;
	private LinearLayout rightLayout;
	private TextView titleView;
	private WebView webView;
	private String logTag = "SQ_share_content";

//	分享所需的介质
	private String shareTitle;
	/**
	 * Image passed to UMImage when sharing; it comes from the list row's "photo" field.
	 */
	private String shareImage;
	private String pageUrl;	//文章详情的网址

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pericarp_content);

		// Extras set by SQ_share's item click; title is the shortened title stored there.
		shareTitle = getIntent().getStringExtra("title");
		shareImage = getIntent().getStringExtra("img");
		pageUrl = getIntent().getStringExtra("pathurl");

		webView = (WebView) findViewById(R.id.content_w);
		// Loading starts before the top bar is set up, using the "pathurl" extra as given.
		webView.loadUrl(pageUrl);

		initViews();
	}

	private void initViews() {

		backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
		backButton = (ImageView) findViewById(R.id.topbar_back);
		rightLayout = (LinearLayout) findViewById(R.id.topbar_functionRightPlus_lay);
		rightButton = (ImageView) findViewById(R.id.topbar_functionRightPlus);
		titleView = (TextView) findViewById(R.id.topbar_title);
		titleView.setText(getResources().getString(R.string.xiang_qing_xin_xi));

		backLayout.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		rightLayout.setVisibility(View.VISIBLE);

		backLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		rightLayout.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		String isRead = getIntent().getStringExtra("isRead");
		// Only an unread item, flagged "0" by the list, triggers the read request.
		if (isRead.equals("0")) {
			/*
			 * 已读的消息不再调用此接口，直接返回
			 */
			markAsRead();
		}
	}

	// 分享
	private ShareBoardlistener shareListener = new ShareBoardlistener() {

		// Called with the platform picked on the board; one ShareAction uses the title as both
		// title and text, plus the image and page URL, and each outcome only shows a toast naming
		// the platform.
		@Override public void onclick(SnsPlatform snsPlatform, final SHARE_MEDIA share_media) {
			new ShareAction(SQ_share_content.this).setPlatform(share_media)
					.setCallback(new UMShareListener() {
						@Override
						public void onResult(SHARE_MEDIA share_media) {
							Toast.makeText(SQ_share_content.this, share_media + " 分享成功啦", Toast.LENGTH_SHORT).show();

						}

						@Override
						public void onError(SHARE_MEDIA share_media, Throwable throwable) {
							Toast.makeText(SQ_share_content.this, share_media + " 分享失败啦", Toast.LENGTH_SHORT).show();

						}

						@Override
						public void onCancel(SHARE_MEDIA share_media) {
							Toast.makeText(SQ_share_content.this, share_media + " 分享取消了", Toast.LENGTH_SHORT).show();
						}
					})

					.withTitle(shareTitle)
					.withMedia( new UMImage(SQ_share_content.this, shareImage))
					.withText(shareTitle)
					.withTargetUrl(pageUrl)
					.share();

		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.topbar_back_lay:
		case R.id.topbar_back:
			finish();
			break;

		case R.id.topbar_functionRightPlus_lay:
		case R.id.topbar_functionRightPlus:

			/*
			 * 1、分享微信（联系人、朋友圈）、QQ（空间、好友）、新浪、短信
			 */
			SHARE_MEDIA[] shareItems = new SHARE_MEDIA[] {
					SHARE_MEDIA.WEIXIN,
					SHARE_MEDIA.WEIXIN_CIRCLE,
					SHARE_MEDIA.SINA,
					SHARE_MEDIA.QQ,
					SHARE_MEDIA.QZONE,
					SHARE_MEDIA.SMS
			};

			// The board shows these six platforms and forwards a tap to shareListener.
			new ShareAction(this).setDisplayList(shareItems)
					.setShareboardclickCallback(shareListener).open();
			break;
		}
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so the share SDK receives the result when a platform's app returns to this
		// activity.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 网络请求：标记该条分享记录为已读
	 */
	private void markAsRead() {
		// With no network the read request is skipped, with no message to the user.
		if (AppUtils.isNetworkAvailable()) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					String memberId = SessionPrefs
							.getId(SQ_share_content.this);
					String id = SQ_share_content.this.getIntent()
							.getStringExtra("id");
					UrlTools urlTools = new UrlTools();
					urlTools.setObtainXmlResult(SQ_share_content.this);
					// The reply is delivered through the getResult callback registered just above.
					urlTools.addNoticeReadRecord(id, memberId, "4");
				}
			}).start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is stopped, detached from child views and destroyed so it stops loading
		// after the activity closes; the field is then cleared.
		webView.stopLoading();
		webView.removeAllViews();
		webView.destroy();
		webView = null;
	}
	/**
	 * Callback for the read request; the reply is not used.
	 */
	@Override
	public void getResult(String s) {

	}
}
