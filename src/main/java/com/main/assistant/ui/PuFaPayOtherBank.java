/*
 * Shows the other-bank payment page in a WebView, built from extras the caller passes, and
 * finishes when the page calls back. onCreate reads "tokenid", "qian", "spname", "erji" and
 * "bank", builds the query with the fixed merchantCode and accountType, loads it, and registers
 * the "click" object whose close() ends the activity, then logs the URL. Back navigation, the
 * confirmation before leaving and the WebView teardown work as in PuFaPayActivity, but this page
 * uses a different path and runs with DOM storage off.
 */
package com.main.assistant.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.main.assistant.R;

/**
 * 浦发其他银行支付
 */
public class PuFaPayOtherBank extends Activity implements View.OnClickListener {

    private LinearLayout topbarBackLayout;
    private TextView titleText;
    private WebView webView;
    private String logTag = "PuFaPayOtherBank:";
    private String merchantCode = "KHZF";
    private String tokenId, amount, productName, secondCategory, bankCode;
    /**
     * Always sent as AccountType=1; nothing in this class changes it.
     */
    private String accountType = "1";
    private ImageView topbarImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pufapayotherbank);
        // initViews must run first so that webView exists before the URL is loaded.
        initViews();

        Intent intent = getIntent();
        tokenId = intent.getStringExtra("tokenid");
        amount = intent.getStringExtra("qian");
        productName = intent.getStringExtra("spname");
        secondCategory = intent.getStringExtra("erji");
        bankCode = intent.getStringExtra("bank");

        // Each extra is appended as given, so a missing "bank" or other extra appears as the text
        // "null" in the query.
        String url = "http://203.0.113.10/khzf.aspx?fname=" + merchantCode + "&weiyibianhao=" + tokenId + "&qian=" + amount + "&spname="
                + productName + "&erji=" + secondCategory + "&bank=" + bankCode + "&AccountType=" + accountType;
        webView.loadUrl(url);

        // Scripts on the page call click.close() to end this activity; without
        // @JavascriptInterface the method would not be visible to them.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void close() {
                PuFaPayOtherBank.this.finish();
            }
        }, "click");

        // Logs the full query, including token and amount.
        Log.e(logTag, url);


        // A WebViewClient that returns the default keeps link navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

    }



    private void initViews() {

        titleText = (TextView) findViewById(R.id.topbar_title);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("他行支付");

        topbarBackLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        topbarBackLayout.setVisibility(View.VISIBLE);
        topbarBackLayout.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.webview_otherbank);
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the page to reach the click object.
        webView.getSettings().setJavaScriptEnabled(true);
        // Unlike PuFaPayActivity, DOM storage stays off here; with no app cache and LOAD_NO_CACHE,
        // every page load is fetched from the network.
        webSettings.setDomStorageEnabled(false);
        webSettings.setDatabaseEnabled(false);
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportZoom(true);       //设置可以支持缩放
        webSettings.setBuiltInZoomControls(true);   //设置出现缩放工具
        webSettings.getDisplayZoomControls();
        //扩大比例的缩放
        webSettings.setUseWideViewPort(true);
        //自适应屏幕
        webSettings.setLoadWithOverviewMode(true);

    }

    //设置回退
    //覆盖Activity类的onKeyDown(int keyCoded,KeyEvent event)方法
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks page history first and reaches the default close only from the first page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Blanks the page and history before destroy, and nulls the field so teardown runs
            // only once.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf_8", null);
            webView.clearHistory();

            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_back_lay: {
                // The top bar back button asks for confirmation: "是" finishes the activity and "否"
                // only closes the dialog.
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle("提示");
                alert.setMessage("是否返回小园");
                alert.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        dialog.dismiss();
                    }
                });
                alert.setNeutralButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert.create().show();
            }
        }
    }
}
