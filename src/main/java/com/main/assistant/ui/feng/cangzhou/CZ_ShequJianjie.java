/*
 * Shows the community introduction in a WebView. onCreate reads the selected community id and, if
 * online, loadIntroduction POSTs it as "sq_id". handler treats a non-empty response body as a URL
 * and passes it to showIntroduction. That method loads the URL, configures the WebView and
 * attaches clients, and the chrome client drives the progress bar. onDestroy tears the WebView
 * down and nulls the field, and showIntroduction checks that field, so a response arriving after
 * destroy loads nothing.
 */
package com.main.assistant.ui.feng.cangzhou;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.main.assistant.R;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.util.ToastUtils;
import com.main.assistant.ui.feng.dialog.LoadingDialog;

/**
 * 社区简介
 */

public class CZ_ShequJianjie extends BaseActivity implements View.OnClickListener {

    private TextView titleText;
    private ImageView backImage;
    private LinearLayout backLayout;
    private ProgressBar progressBar;
    private WebView webView;

    /**
     * communityId comes from SessionPrefs.getChangedCommunityId. introduction keeps the last
     * non-empty response, which is used directly as the page URL.
     */
    private String communityId, introduction;

    private String apiUrl = "http://www.service-host.example/webservice/" + UrlTools.FileName.NanHuan + ".asmx/" +
            UrlTools.InterfaceNanhuan.Community;
    private String accountKey = LoadingDialog.getAccountKey(CZ_ShequJianjie.this);

    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cz_shequjianjie);
        communityId = SessionPrefs.getChangedCommunityId(this);

        initViews();
        // Offline, only a toast is shown and the WebView stays blank.
        if (AppUtils.isNetworkAvailable()) {
            loadIntroduction();
        } else {
            ToastUtils.postShort(getResources().getString(R.string.net_nonet));
        }
    }

    private void loadIntroduction() {
        LoadingDialog.show(CZ_ShequJianjie.this);
        OkHttpUtils.post(apiUrl)
                .params("sq_id", communityId, new boolean[0])
                .execute(new StringCallback() {
                    @Override
                    public void onAfter(@Nullable String s, @Nullable Exception e) {
                        super.onAfter(s, e);
                        // Dismissed in onAfter so the dialog closes on both success and error.
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Message message = new Message();
                        message.what = 1;
                        message.obj = s;
                        // Forwarded as what=1 so the WebView is touched only from handler, which
                        // runs on the thread that built the activity.
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtils.postShort(getResources().getString(R.string.net_error));
                    }
                });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    // An empty body is ignored: nothing loads, and the progress bar keeps its
                    // layout state.
                    if (!result.equals("")) {
                        introduction = result;
                        showIntroduction(introduction);
                    }
                    break;
            }
        }
    };

    private void showIntroduction(String url) {
        // The null checks cover a reply delivered after onDestroy has nulled webView, and a null
        // URL.
        if (url != null && webView != null) {
            webView.loadUrl(url);
            WebSettings settings = webView.getSettings();
            // JavaScript is turned on, while DOM storage, the database and the app cache are
            // turned off for this page.
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(false);
            settings.setDatabaseEnabled(false);
            settings.setAppCacheEnabled(false);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // At 100 the bar is hidden. Any lower value shows it at that value; for
                    // example, 40 makes it visible at 40, and it hides again when the page reaches
                    // 100.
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
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.topbar_title);
        backImage = (ImageView) findViewById(R.id.topbar_back);
        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);

        progressBar = (ProgressBar) findViewById(R.id.pb_shequjianjie);
        webView = (WebView) findViewById(R.id.wv_shequjianjie);

        backLayout.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        backImage.setImageDrawable(getResources().getDrawable(R.drawable.spxq_an_06));
        // The title comes from the caller's "title" extra.
        titleText.setText(getIntent().getStringExtra("title"));

        backLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_back_lay:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Loading is stopped before destroy. Setting the field to null afterwards makes the check
        // in showIntroduction skip any late response.
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }
}
