/*
 * Shows the current activity page for the user's located city in a WebView, or an empty-state
 * layout when there is none. A top-bar button opens the message records. onCreate builds the
 * views, and fetchActivity posts the city from SessionPrefs; the success callback parses the JSON
 * into an ActivityBean and passes it to the Handler as message 0. State "0" loads the returned URL
 * with the user id and chat id appended, and state "1" switches to the empty layout. Back presses
 * step through the WebView history before closing the screen. onDestroy tears down the WebView and
 * nulls it, which showWebPage checks before using it.
 */
package com.main.assistant.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Call;
import okhttp3.Response;

import com.easemob.chate.activity.BaseActivity;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.main.assistant.R;
import com.main.assistant.adapter.ActivityAdapter;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.data.model.ActivityBean;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.ui.feng.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 活动页面
 */
public class Activitys extends BaseActivity implements View.OnClickListener {
    private TextView titleText;
    private ImageView backImage;
    private LinearLayout backLay;
    private LinearLayout rightTextLay;
    private TextView rightPlusText;
    private WebView webView;
    private ProgressBar progressBar;

    private RelativeLayout contentLayout;
    private RelativeLayout emptyLayout;

    private ListView listView;
    private ActivityAdapter adapter;

    private long lastTime;

    private String cityFromContext= LoadingDialog.getCity(this);
    private String activityUrl="http://www.appserver.example/webservice/"+ UrlTools.FileName.Other+".asmx/"+ UrlTools.InterfaceOther.getActivityUrl;
    private String city;

    private List<Map<String , String>> activityList=new ArrayList<>();

    /**
     * Runs on the main thread and receives an already-parsed ActivityBean in msg.obj, not a raw
     * string.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ActivityBean activityBean=(ActivityBean)msg.obj;
                    // A state other than "0" or "1" leaves both layouts as they were.
                    if (activityBean.getState().equals("0")) {
                        showWebPage(true,activityBean.getUrl());
                    } else if (activityBean.getState().equals("1")) {
                        showWebPage(false,null);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity);

        initViews();
        fetchActivity();
    }

    private void fetchActivity(){
        // Read again on every fetch, so the request always uses the city stored most recently.
        city=SessionPrefs.getLocationCityName(this);
        // Closed in onAfter. With no onError override, a failed request only closes the dialog and
        // changes no layout.
        LoadingDialog.show(this);
        OkHttpUtils
                .post(activityUrl)
                .params("city", city)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String t, Call call, Response response) {
                        sendResult(t,call,response);
                    }

                    @Override
                    public void onAfter(@Nullable String s, @Nullable Exception e) {
                        super.onAfter(s, e);
                        LoadingDialog.dismiss();
                    }

                    public void sendResult(String t,Call call,Response response){
                        Gson gson=new Gson();
                        // Parsing happens here in the callback, so the Handler only branches on
                        // the bean's state.
                        ActivityBean bean=gson.fromJson(t,ActivityBean.class);
                        Message message=new Message();
                        message.what=0;
                        message.obj=bean;
                        handler.sendMessage(message);
                    }
                });
    }

    private void initViews(){
        titleText=(TextView)findViewById(R.id.topbar_title);
        backImage=(ImageView)findViewById(R.id.topbar_back);
        backLay=(LinearLayout)findViewById(R.id.topbar_back_lay);
        rightTextLay=(LinearLayout)findViewById(R.id.topbar_functionRightText_lay);
        rightPlusText=(TextView)findViewById(R.id.topbar_functionRightPlus_text);
        webView=(WebView)findViewById(R.id.wv_activity);
        progressBar=(ProgressBar)findViewById(R.id.pb_activity);
        contentLayout=(RelativeLayout)findViewById(R.id.rl_activity);
        emptyLayout=(RelativeLayout)findViewById(R.id.rl_noactivity);
        backLay.setVisibility(View.VISIBLE);
        rightTextLay.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        backImage.setImageDrawable(getResources().getDrawable(R.drawable.spxq_an_06));
        titleText.setText(getResources().getString(R.string.wo_yao_can_yu));
        rightPlusText.setText(getResources().getString(R.string.activity_jilv));

        backLay.setOnClickListener(this);
        rightTextLay.setOnClickListener(this);

    }
    protected void showWebPage(boolean show,String url){
        // A reply can arrive after onDestroy has nulled webView; this return stops it from
        // touching a destroyed view.
        if (webView == null) {
            return;
        }
        if (show) {
            contentLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            // The returned URL must already contain a query string, because the ids are joined
            // with "&". Example: a URL ending "?a=1" becomes "?a=1&cid=<id>&hxid=<hxid>".
            webView.loadUrl(url+"&cid="+SessionPrefs.getId(this)+"&hxid="+SessionPrefs.getHxId(this));
            WebSettings webSettings=webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(false);
            webSettings.setDatabaseEnabled(false);
            webSettings.setAppCacheEnabled(false);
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
                    // The bar is hidden at 100 and shown with the current value for any lower
                    // progress.
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(newProgress);
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });
        } else {
            contentLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_back_lay:
                finish();
                break;
            case R.id.topbar_functionRightText_lay:
                startActivity(new Intent(this,ActivityJilvActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down event is consumed. Each press goes back one page until the history
        // start, and the next press then finishes the activity.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            if(webView.canGoBack()){
                webView.goBack();
            }else{
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        // Stops loading, detaches child views and destroys the WebView, then nulls the field so a
        // late reply reaching showWebPage returns early.
        super.onDestroy();
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
        webView=null;
    }
}
