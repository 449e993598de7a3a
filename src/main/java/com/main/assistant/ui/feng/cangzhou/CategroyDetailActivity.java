/*
 * Shows a web page whose address and top-bar title come from the "url" and "title" intent extras.
 * onCreate reads both, binds the views and calls loadPage only when the address is not null or
 * empty. loadPage starts the load, enables JavaScript, turns off DOM storage, the database and the
 * app cache, keeps followed links inside the WebView and drives the progress bar from the chrome
 * client. onDestroy releases the WebView.
 */
package com.main.assistant.ui.feng.cangzhou;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;

public class CategroyDetailActivity extends BaseActivity {

    private TextView title;
    private ImageView back;
    private LinearLayout back_lay;
    private WebView webView;
    private String url;
    private String text;
    private ProgressBar pb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.categroydetail);
        url = getIntent().getStringExtra("url");
        text = getIntent().getStringExtra("title");
        initViews();
        // A null or empty url skips loadPage entirely, so the WebView is never given a page,
        // settings or clients.
        if (url != null && !url.equals("")) {
            loadPage();
        }

    }

    private void loadPage() {
        webView.loadUrl(url);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(false);
        webSettings.setDatabaseEnabled(false);
        webSettings.setAppCacheEnabled(false);

        // 设置Web视图
        webView.setWebViewClient(new WebViewClient() {

            // Loads the followed link in this same view and returns true, so navigation never
            // leaves the screen.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // At 100 the bar is hidden; any lower value, e.g. 60, makes it visible and sets it
                // to 60, so it shows again whenever a new page starts loading.
                if (progress == 100) {
                    pb.setVisibility(View.GONE);
                } else {
                    pb.setVisibility(View.VISIBLE);
                    // 设置进度值
                    pb.setProgress(progress);
                }
                super.onProgressChanged(view, progress);
            }
        });
    }

    private void initViews() {
        title = (TextView) this.findViewById(R.id.topbar_title);
        back = (ImageView) this.findViewById(R.id.topbar_back);
        back_lay = (LinearLayout) this.findViewById(R.id.topbar_back_lay);
        pb = (ProgressBar) this.findViewById(R.id.pb_categroydetail);
        webView = (WebView) this.findViewById(R.id.wv_categroydetail);
        back_lay.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        back.setImageDrawable(getResources().getDrawable(
                R.drawable.spxq_an_06));
        title.setText(text);
        // The back area closes the screen through an anonymous listener, since this class does not
        // implement OnClickListener itself.
        back_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategroyDetailActivity.this.finish();
            }
        });
    }

    /**
     * Stops any load, detaches child views and destroys the WebView after the superclass call,
     * then sets the field to null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }
}
