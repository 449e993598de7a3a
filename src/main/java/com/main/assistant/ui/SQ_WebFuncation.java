/*
 * Opens a web page inside the app. The launching intent supplies a title and an mbmdid, and the
 * mbmdid is posted to a service that answers with the page address. That address is loaded in the
 * WebView with session ids added as query parameters. onCreate must build the views before the
 * request, because the success path reads webView. The progress bar tracks page loading, and back
 * steps through the WebView history before closing. onDestroy tears down the WebView and clears
 * the field so a late response is ignored.
 */
package com.main.assistant.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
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

import okhttp3.Response;
import okhttp3.Call;

import com.easemob.chate.activity.BaseActivity;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.main.assistant.R;
import com.main.assistant.data.model.SQ_Web;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.util.GsonUtils;
import com.main.assistant.util.ToastUtils;

/**
 * 网页功能界面
 */

public class SQ_WebFuncation extends BaseActivity {

    private String TAG = "SQ_WebFuncation";

    private String title;
    private String url;
    private String keyCode;
    private String mbmdId;

    private TextView titleText;
    private ImageView backImage;
    private LinearLayout backLayout;
    private ProgressBar progressBar;
    private WebView webView;

    private long startTime;
    private long endTime;

    private ProgressDialog progressDialog;
    private Dialog dialog;

    /**
     * Endpoint that resolves an mbmdid into a page address. It is built once from the UrlTools
     * file and interface names.
     */
    private String mbmdUrl = "http://www.service.example/webservice/" + UrlTools.FileName.SQ_Custom + ".asmx/"
            + UrlTools.InterfaceSQ_Custom.getMbmdUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sq_webfuncation);

        title = getIntent().getStringExtra("title");
        mbmdId = getIntent().getStringExtra("mbmdid");
        keyCode = getIntent().getStringExtra("keycode");
        url = getIntent().getStringExtra("murl");

        // initViews runs first so that webView exists before any response can call loadPage.
        initViews();
        fetchWebUrl(mbmdId);

    }

    private void fetchWebUrl(String mbmdId) {
        if (AppUtils.isNetworkAvailable()) {
            OkHttpUtils.post(mbmdUrl)
                    .params("mbmdid", mbmdId)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {

                            // fromJsonOrNull gives null for unparsable text, and only a state of
                            // "0" counts as success. Any other reply is dropped with no message.
                            final SQ_Web sqWeb = GsonUtils.fromJsonOrNull(s, SQ_Web.class);
                            if (sqWeb != null && sqWeb.getState().equals("0")) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // webView is set to null in onDestroy, so a reply that
                                        // arrives after the screen has closed is ignored instead
                                        // of touching a destroyed view.
                                        if (webView == null) {
                                            return;
                                        }
                                        loadPage(sqWeb.getUrl());
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            // Network or HTTP failures show the generic server error text.
                            ToastUtils.postShort(getResources().getString(R.string.server_error));
                        }
                    });
        } else {
            ToastUtils.postShort(getResources().getString(R.string.net_nonet));
        }

    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.topbar_title);
        backImage = (ImageView) findViewById(R.id.topbar_back);
        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        progressBar = (ProgressBar) findViewById(R.id.pb_sqwebfuncation);
        webView = (WebView)findViewById(R.id.wv_sqwebfuncation);

        backLayout.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        backImage.setImageDrawable(getResources().getDrawable(R.drawable.spxq_an_06));
        titleText.setText(title);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }


    /**
     * 加载页面
     */
    private void loadPage(String url) {

        // The ids are joined with "?", so the address from the server is expected to carry no
        // query of its own. For example, page p becomes p?cid=…&hxid=…&b_id=…, filled from
        // SessionPrefs.getId, getHxId and getMarchantsId.
        webView.loadUrl(url + "?cid=" + SessionPrefs.getId(SQ_WebFuncation.this)
                + "&hxid=" + SessionPrefs.getHxId(SQ_WebFuncation.this)
                + "&b_id=" + SessionPrefs.getMarchantsId(SQ_WebFuncation.this));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(false);
        webSettings.setDatabaseEnabled(false);
        webSettings.setAppCacheEnabled(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Loading each link in this same WebView and returning true keeps navigation
                // inside the screen instead of handing it to an outside browser.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // At 100 the page is done and the bar hides. Any lower value shows the bar with
                // that percentage, so a new navigation brings it back.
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

    /**
     * 设置返回按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first steps through the page history. Only when there is no history does the
            // screen finish, and the event still goes on to super afterwards.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                this.finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and destroys the WebView, then nulls the field, which the check in fetchWebUrl's
        // success path relies on.
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }

    /**
     * 显示加载框
     */
    private void showLoadingDialog() {

        // Creates the dialog once and reuses it, showing it again only when it is hidden.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.data_wait_load));
        } else if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 消失加载框
     */
    private void dismissWaitDialog() {

        // Dismisses only a dialog that exists and is showing, so calling it before any show does
        // nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
