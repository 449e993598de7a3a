/*
 * Shows a product's instruction in a WebView by loading the string passed in the
 * commodityDetailedInstructionContent extra as a URL. A custom WebViewClient keeps link navigation
 * inside the WebView, shows a loading dialog once a page starts loading and keeps the view
 * disabled until the page finishes. A click on either the back layout or the back icon closes the
 * screen.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;

public class Commodity_detailed_instruction extends BaseActivity implements
        View.OnClickListener {
    private WebView instructionWebView;
    private TextView titleText;
    private ImageView backButton;
    private LinearLayout backLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commodity_detailed_instruction);
        // 得到需要展示的内容
        String commodityDetailedInstructionContent = getIntent()
                .getStringExtra("commodityDetailedInstructionContent");
        // 初始化
        // 返回整体布局
        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        // 返回按钮
        backButton = (ImageView) findViewById(R.id.topbar_back);
        // topbar标题
        titleText = (TextView) findViewById(R.id.topbar_title);
        //设置
        titleText.setText(getResources().getString(R.string.chan_pin_shuo_ming));
        backLayout.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);

        backLayout.setOnClickListener(Commodity_detailed_instruction.this);
        backButton.setOnClickListener(Commodity_detailed_instruction.this);
        instructionWebView = (WebView) findViewById(R.id.commodity_detailed_ins_con);
        // 使webview可以进行页面内跳转
        instructionWebView.setWebViewClient(new WebViewClient() {
            // 加载提示
            private ProgressDialog progressDialog;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps the navigation inside this WebView
                // instead of passing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (progressDialog == null) {
                    progressDialog = ProgressDialog.show(
                            Commodity_detailed_instruction.this, "", "正在加载...",
                            true, false);
                }
                // The view stays disabled from the start of a page load until onPageFinished
                // enables it again.
                view.setEnabled(false);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                view.setEnabled(true);
                super.onPageFinished(view, url);
            }


        });
        // 加载内容
        instructionWebView.loadUrl(commodityDetailedInstructionContent);
    }

    @Override
    public void onClick(View v) {
        // Both registered views, the back layout and the back icon, lead here, so any click closes
        // the screen.
        finish();
    }
}
