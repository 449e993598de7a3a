/*
 * Shows a shop's introduction: a header picture, its address and a web page. onCreate sizes the
 * picture and calls loadDetail, whose worker thread fetches the introduction over SOAP and posts
 * it to handler. handleMessage copies the fields into detailBean and calls showDetail, which
 * starts the image and page loads. One progress dialog is shared: it covers the SOAP call, and is
 * then reopened and closed by the page callbacks. onDestroy tears down the WebView and nulls the
 * field, and handleMessage checks that field.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.data.model.CharacteristicDetailCompanyBean;
import com.main.assistant.image.ImageControl;
import com.main.assistant.prefs.ScaleConfig;
import com.main.assistant.service.CharacteristicApi;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.view.YImageView;

public class CharacteristicDetailCompany extends BaseActivity implements Handler.Callback, View.OnClickListener {

    private Handler				handler;

    private LinearLayout		topbarBackLayout;
    private ImageView			topbarBack;
    private TextView			topbarTitle;
    private RelativeLayout		addressLayout;
    private TextView			addressView;
    private WebView				detailWebView;
    private YImageView			picView;

    /**
     * Filled by handleMessage and read only by showDetail.
     */
    private CharacteristicDetailCompanyBean	detailBean;

    private ProgressDialog		progressDialog;

    public CharacteristicDetailCompany() {
        // The activity is constructed on the main thread, so this handler runs handleMessage
        // there.
        handler = new Handler(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.characteristic_detail_company);

        topbarBackLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        topbarBack = (ImageView) findViewById(R.id.topbar_back);
        topbarTitle = (TextView) findViewById(R.id.topbar_title);

        topbarTitle.setVisibility(View.VISIBLE);
        topbarBackLayout.setVisibility(View.VISIBLE);

        addressLayout = (RelativeLayout) findViewById(R.id.characteristic_detail_com_addressLay);
        addressView = (TextView) findViewById(R.id.characteristic_detail_com_address);
        detailWebView = (WebView) findViewById(R.id.characteristic_detail_detail);

        picView = (YImageView) findViewById(R.id.characteristic_detail_company_pic);
        picView.setLayoutParams(AppUtils.createFullWidthLayoutParams(this, ScaleConfig.scale));

        detailBean = new CharacteristicDetailCompanyBean();

        topbarBackLayout.setOnClickListener(this);
        topbarBack.setOnClickListener(this);
        addressLayout.setOnClickListener(this);

        this.loadDetail(this.getIntent().getStringExtra("b_id"));
    }

    private void showDetail() {
        // The static defaults are switched to the sjxqzt set just before this ImageControl is
        // created and to the zan_wu set right after it, so these four lines must keep their order.
        ImageControl.setDefaultImages(R.drawable.sjxqzt, R.drawable.ggwing, R.drawable.sjxqzt);
        ImageControl iTopicContrl = new ImageControl(picView, detailBean.getBgphoto());
        picView.setImageControler(iTopicContrl);
        ImageControl.setDefaultImages(R.drawable.zan_wu, R.drawable.ggwing, R.drawable.zan_wu);

        addressView.setText(detailBean.getAddress());
        detailWebView.loadUrl(detailBean.getPathurl());
        detailWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) { // 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Every page start, including links kept inside this view, reopens the dialog and
                // disables the view. onPageFinished then closes the dialog and re-enables the
                // view.
                CharacteristicDetailCompany.this.showProgress();
                view.setEnabled(false);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                CharacteristicDetailCompany.this.dismissProgress();
                view.setEnabled(true);
                super.onPageFinished(view, url);
            }
        });
    }

    /**
     * Offline, a toast is shown and only an already open dialog is closed. Online, the worker only
     * fetches and posts message 0 with a result that may be null.
     */
    private void loadDetail(final String bId) {
        if (AppUtils.isNetworkAvailable()) {
            this.showProgress();
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    CharacteristicApi api = new CharacteristicApi();
                    org.ksoap2.serialization.SoapObject result = api.businessIntroduce(bId);
                    Message m = new Message();
                    m.what = 0;
                    m.obj = result;
                    handler.sendMessage(m);
                }
            });
            thread.start();
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            this.dismissProgress();
        }
    }

    @Override
    public void onClick(View arg0) {
        // Only the two back views finish the screen; any other id falls to default.
        switch (arg0.getId()) {
            case R.id.topbar_back_lay:
            case R.id.topbar_back:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // onDestroy sets detailWebView to null, so a reply that arrives after destruction
                // is dropped before any view or the dialog is touched.
                if (detailWebView == null) {
                    break;
                }
                this.dismissProgress();
                org.ksoap2.serialization.SoapObject result = (org.ksoap2.serialization.SoapObject) msg.obj;
                if (result != null) {
                    // Each child must be a SoapObject, and each one overwrites the same bean
                    // fields, so with several children the last child's values are shown.
                    for (int i = 0; i < result.getPropertyCount(); i++) {
                        org.ksoap2.serialization.SoapObject temp = (org.ksoap2.serialization.SoapObject) result.getProperty(i);
                        detailBean.setAddress(AppUtils.valueOrDefault(temp.getProperty("address").toString(), ""));
                        detailBean.setBgphoto(AppUtils.valueOrDefault(temp.getProperty("phone").toString(), ""));
                        detailBean.setBgphoto(AppUtils.valueOrDefault(temp.getProperty("bgphoto").toString(), ""));
                        detailBean.setPathurl(AppUtils.valueOrDefault(temp.getProperty("pathurl").toString(), ""));
                    }
                    // Runs for any non-null result, even one with no children.
                    this.showDetail();
                }
                break;

            default:
                break;
        }
        return false;
    }

    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
        }
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is stopped, emptied and destroyed in that order. The field is cleared last,
        // and that is what lets handleMessage ignore a late reply.
        super.onDestroy();
        detailWebView.stopLoading();
        detailWebView.removeAllViews();
        detailWebView.destroy();
        detailWebView = null;
    }
}
