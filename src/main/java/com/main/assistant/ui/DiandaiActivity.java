/*
 * Opens an online-loan web page in a WebView, but only for users the server reports as
 * whitelisted. On start it reads a cached record from SessionPrefs, and if that record's end time
 * is still in the future it loads the cached URL directly. Otherwise it POSTs the user's ids, ID
 * card number, phone and the requested URL to the whitelist service. The callback parses the JSON
 * with Gson and passes the WhiteResult to the handler. The handler either caches a new time window
 * and loads the returned URL, or shows a dialog that closes the activity.
 */
package com.main.assistant.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.easemob.chate.activity.BaseActivity;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.main.assistant.R;
import com.main.assistant.data.model.DianDai;
import com.main.assistant.data.model.WhiteResult;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.util.ToastUtils;

public class DiandaiActivity extends BaseActivity {
    private LinearLayout backLayout;
    private TextView titleView;
    private ImageView backImage;
    /**
     * Page URL from the launching intent. It is sent to the whitelist service, while the page
     * actually shown is the URL returned by the service or read from the cache.
     */
    private String murl;
    /**
     * startTime and endTime bound the window, in epoch milliseconds, during which the cached URL
     * loads without asking the server again.
     */
    private long startTime;
    private long endTime;
    private WebView webView;
    private ProgressDialog loadingDialog;
    private ProgressBar progressBar;
    private String whiteListUrl = "http://www.service-host.example/webservice/"
            + UrlTools.FileName.Customer + ".asmx/"
            + UrlTools.InterfaceCustomer.isWhileList;
    private Gson gson = new Gson();
    private String currentUrl;
    private Dialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diandai);
        Intent intent = getIntent();
        murl = intent.getStringExtra("murl");
        initViews();
        restoreCache();
    }

    private void restoreCache() {
        // A null stored value skips both branches, so neither the cached page nor the whitelist
        // request runs. An empty string goes to the server.
        String json = SessionPrefs.getDiandai(this);
        DianDai dianDai;
        if (json != null) {
            if (!json.equals("")) {
                dianDai = gson.fromJson(json, DianDai.class);
                long curTime = System.currentTimeMillis();
                // Times are stored as strings. An end time 1,800,000 ms ahead of now is still
                // valid, while an end at or before now forces a new whitelist check.
                if (Long.valueOf(dianDai.getEndUnix()) - curTime > 0) {// 在时间内
                    loadWeb(dianDai.getUrl());
                    startTime = Long.valueOf(dianDai.getStartUnix());
                    endTime = Long.valueOf(dianDai.getEndUnix());
                } else {
                    /** 请求白名单接口 */
                    requestWhiteList();
                }
            } else { /** 请求白名单接口 */
                requestWhiteList();
            }
        }
    }

    /**
     * Anonymous Handler bound to the thread that builds the activity. It handles only message 0,
     * which parseResult sends.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    DianDai dianDai;
                    hideLoading();
                    WhiteResult result = (WhiteResult) msg.obj;
                    // The comparison is exact, so only the lowercase string "true" grants access.
                    if (result.getIsContains().equals("true")) {
                        startTime = Long.valueOf(result.getCurrentTime());
                        // The duration is in minutes. With currentTime T and a duration of 30,
                        // endTime is T + 30*60*1000 = T + 1,800,000 ms.
                        endTime = startTime + Integer.valueOf(result.getDuration()) * 60 * 1000;
                        dianDai = new DianDai(String.valueOf(startTime),
                                String.valueOf(endTime), result.getUrl());
                        // Caching the window lets restoreCache skip the server on later visits
                        // until endTime passes.
                        SessionPrefs.setDiandai(DiandaiActivity.this, gson.toJson(dianDai));
                        loadWeb(result.getUrl());
                    } else {
                        showNotInWhiteDialog();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    private void requestWhiteList() {
        // Without a network only a toast appears, and no page loads.
        if (AppUtils.isNetworkAvailable()) {
            showLoading();

            // The form fields are the customer id, merchant id, community id, ID card number and
            // phone, all read from SessionPrefs, plus the requested URL.
            OkHttpUtils.post(whiteListUrl).params("c_id", SessionPrefs.getId(this))
                    .params("b_id", SessionPrefs.getMarchantsId(this))
                    .params("sq_id", SessionPrefs.getChangedCommunityId(this))
                    .params("IDCard", SessionPrefs.getSfz(this))
                    .params("mobile", SessionPrefs.getPhone(this))
                    .params("url", murl)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String t, okhttp3.Call call, Response response) {
                            parseResult(t, call, response);
                        }

                        public void parseResult(String res, okhttp3.Call call, Response response) {
                            // The response body must be JSON matching WhiteResult. It is parsed
                            // inside the callback before the handler takes over the UI work.
                            WhiteResult whiteResult = gson.fromJson(res, WhiteResult.class);
                            Message msg = new Message();
                            msg.what = 0;
                            msg.obj = whiteResult;
                            handler.sendMessage(msg);
                        }
                    });
        } else {
            ToastUtils.postShort(getResources().getString(R.string.net_nonet));
        }
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.topbar_title);
        backImage = (ImageView) findViewById(R.id.topbar_back);
        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        progressBar = (ProgressBar) findViewById(R.id.pb_diandai);
        webView = (WebView) findViewById(R.id.wv_diandai);

        backLayout.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        backImage.setImageDrawable(getResources().getDrawable(R.drawable.spxq_an_06));
        titleView.setText("在线贷款");
        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DiandaiActivity.this.finish();
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadWeb(String url) {
        webView.loadUrl(url);
        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);// 设置js

        // DOM storage, database and app cache are all turned off, so pages keep no local web
        // storage.
        settings.setDomStorageEnabled(false); // 是否开启Dom_Storage

        settings.setDatabaseEnabled(false); // 是否开启DataBase存储

        settings.setAppCacheEnabled(false); // 是否开启app级别的cache

        webView.setWebViewClient(new WebViewClient() {
            // Loading the URL here and returning true keeps every link inside this WebView instead
            // of handing it to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);// 在当前的webview中跳转到新的url
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden at 100 and otherwise shown with the current value.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history. With no history left it finishes the activity and
        // still passes the event to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {

                webView.goBack();// 返回上一页面

                return true;
            } else {

                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and destroys the WebView so it keeps no page loaded after the activity ends.
        webView.stopLoading();
        webView.destroy();
    }

    // 显示loading
    private void showLoading() {
        // The dialog is created once and re-shown on later calls. hideLoading only dismisses it
        // and never clears the field.
        if (loadingDialog == null) {
            loadingDialog = ProgressDialog.show(this, null, getResources().getString(
                    R.string.data_wait_load));
        } else {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    // 取消loading
    private void hideLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * The dialog is not cancelable, so the confirm button is the only way out, and it closes both
     * the dialog and the activity.
     */
    private void showNotInWhiteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示")
                .setMessage(getResources().getString(R.string.diandai_notinwhite))
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        DiandaiActivity.this.finish();
                    }
                });
        // alertDialog is assigned before show(), so the field is already set by the time the
        // button can be pressed.
        alertDialog = builder.create();
        alertDialog.show();
    }
}
