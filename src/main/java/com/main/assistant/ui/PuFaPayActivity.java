/*
 * Shows a payment web page in a WebView for a token and amount passed by the caller, and closes
 * when the page asks it to. onCreate reads the "tokenid", "qian", "spname" and "erji" extras,
 * appends them with the fixed merchantCode to the page's query string, and gives scripts an object
 * named "click" whose close() finishes the activity. The back key steps through the WebView's
 * history first, and the top bar back button asks for confirmation before leaving. onDestroy
 * blanks and destroys the WebView.
 */
package com.main.assistant.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
 * 浦发支付
 */
public class PuFaPayActivity extends Activity implements View.OnClickListener {

    private LinearLayout topbarBackLayout;
    private TextView titleText;
    private WebView webView;
    private String logTag = "PuFaPayActivity:";
    /**
     * Sent unchanged as the fname parameter on every load.
     */
    private String merchantCode = "MPER";
    private String tokenId, amount, productName, secondCategory;
    private Context context;
    private ImageView topbarImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pufapay);
        initViews();

        // initViews must run first, since webView is looked up there and used right below.
        Intent intent = getIntent();
        tokenId = intent.getStringExtra("tokenid");
        amount = intent.getStringExtra("qian");
        productName = intent.getStringExtra("spname");
        secondCategory = intent.getStringExtra("erji");

        Log.e(logTag, tokenId + amount + productName + secondCategory);

        // Each extra is appended as given; a missing extra shows up in the query as the text
        // "null".
        webView.loadUrl("http://203.0.113.10/Default.aspx?fname=" + merchantCode + "&weiyibianhao=" + tokenId + "&qian=" + amount
                + "&spname=" + productName + "&erji=" + secondCategory);
        // Scripts on the loaded page can call click.close() to finish this activity;
        // @JavascriptInterface is what makes the method callable from JavaScript.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void close() {
                PuFaPayActivity.this.finish();
            }
        }, "click");

        // A WebViewClient whose override returns the default keeps followed links inside this
        // WebView instead of passing them to a browser.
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
        titleText.setText("浦发支付");

        topbarBackLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        topbarBackLayout.setVisibility(View.VISIBLE);
        topbarBackLayout.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.wv_pufapay);
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the page to reach the click object.
        webView.getSettings().setJavaScriptEnabled(true);
        // DOM storage is on here; database and app cache are off, and LOAD_NO_CACHE makes every
        // load fetch from the network.
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(false);
        webSettings.setAppCacheEnabled(false);
        webSettings.setSupportZoom(true);       //设置可以支持缩放
        webSettings.setBuiltInZoomControls(true);   //设置出现缩放工具
        webSettings.getDisplayZoomControls();
        //扩大比例的缩放
        webSettings.setUseWideViewPort(true);
        //自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through page history while there is any; only on the first page does it fall
        // through to the default handling, which closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Blanks the page and clears history before destroy; nulling the field afterwards
            // makes the check above skip a second teardown.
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
