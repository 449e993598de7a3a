/*
 * Shows one fixed web page in a WebView below a top bar whose back area closes the screen.
 * initViews wires the top bar and configures the WebView settings. It also attaches two clients:
 * the WebViewClient pins every navigation to the same page and cancels loads on certificate
 * errors, and the WebChromeClient drives the progress bar. The hardware back key first walks the
 * WebView history and only then falls through to the default Activity handling.
 */
package com.main.assistant.ui;

import android.app.Activity;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.main.assistant.R;

/**
 * ofo领月卡
 */
public class OfoActivity extends Activity implements OnClickListener {
    /**
     * Assigned in initViews, which onCreate runs before any load, so the key and click handlers
     * can use it without a null check.
     */
    private WebView webView;
    private ProgressBar progressBar; //进度条
    private TextView titleView; //标题
    private LinearLayout backLayout; //返回键

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ofo);
        initViews();
        webView.loadUrl("https://common.ofo.so/newdist/?MouthCardPage&channel=47031_1510728290834&type=2&duringType=1&subType=33471077");

    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.topbar_title);
        titleView.setText("ofo领月卡");
        titleView.setVisibility(View.VISIBLE);

        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.wb_ofo);
        progressBar = (ProgressBar) findViewById(R.id.pb_ofo);

        // setMixedContentMode only exists from API 21, so older devices keep the WebView default;
        // compatibility mode lets the secure page still load some insecure subresources.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); //允许使用js
        webSettings.setDomStorageEnabled(true); //开启DOM storage(存储) API功能
        // Of the storage APIs set here, only DOM storage is left on; the database and application
        // cache APIs stay disabled.
        webSettings.setDatabaseEnabled(false);  //关闭Database存储API功能
        webSettings.setAppCacheEnabled(false);

        //页面内跳转时始终加载月卡页面
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every in-page navigation is replaced by a fresh load of the month-card page, so
                // links inside the page never lead elsewhere; returning true keeps the WebView
                // from also going on to the link.
                view.loadUrl("https://common.ofo.so/newdist/?MouthCardPage&channel=47031_1510728290834&type=2&duringType=1&subType=33471077");
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();  //证书校验失败时取消加载
            }

        });

        //通过WebChromeClient获取页面加载进度
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100: a report of 40 shows the bar filled to 40, and only
                // exactly 100 hides it. A later load that reports lower values makes the bar
                // visible again.
                if (newProgress == 100) {
                    //加载完毕，进度条消失
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.loadUrl("https://common.ofo.so/newdist/?MouthCardPage&channel=47031_1510728290834&type=2&duringType=1&subType=33471077");
    }

    //网页可以后退时，返回键用于网页后退
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // The event is consumed only for a back press while history exists. For example, after one
        // in-page load canGoBack is true and the page steps back; on the first page the key
        // reaches super instead, which leaves the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && this.webView.canGoBack()) {
            webView.goBack();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;

    }


    @Override
    public void onClick(View v) {
        // Only the top-bar back area is registered with this listener, so every other id is
        // ignored.
        switch (v.getId()) {
            case R.id.topbar_back_lay:
                finish();
                break;
            default:
                break;
        }
    }

}
