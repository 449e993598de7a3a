/*
 * Shows one offer: its picture, name, start and end times and introduction. onCreate calls
 * bindViews before loadDetail, because the reply handled in handleMessage writes into those views.
 * loadDetail fetches the offer for the "id" extra over SOAP on a worker thread and posts it to
 * handler. handleMessage collects the fields into a map and hands it to showDetail, which formats
 * both times with formatDate.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.image.ImageControl;
import com.main.assistant.prefs.ScaleConfig;
import com.main.assistant.service.CharacteristicApi;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.view.YImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * 优惠详情
 */
public class CharacteristicDetailPreferentialDetail extends BaseActivity
            implements Handler.Callback, View.OnClickListener {

    private LinearLayout topbarBackLayout;
    private ImageView	 topbarBack;
    private TextView	 topbarTitle;
    private YImageView	 picView;
    private TextView	 startTimeView;
    private TextView	 endTimeView;
    private TextView	 nameView;
    private TextView	 introView;

    private ProgressDialog	progressDialog;

    /**
     * Built during construction on the main thread, so handleMessage runs there and may set view
     * text.
     */
    private Handler handler = new Handler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.characteristics_detail_preferentialdetail);
        bindViews();
        this.loadDetail(this.getIntent().getStringExtra("id"));
    }

    /**
     * The worker only calls the API and posts message 0 with a result that may be null. Offline,
     * only a toast is shown and an already open dialog is closed.
     */
    private void loadDetail(final String id) {
        if (AppUtils.isNetworkAvailable()) {
            this.showProgress();
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    CharacteristicApi api = new CharacteristicApi();
                    org.ksoap2.serialization.SoapObject node = api.preferentiaDetail(id);
                    Message m = new Message();
                    m.what = 0;
                    m.obj = node;
                    handler.sendMessage(m);
                }
            });
            thread.start();
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            this.dismissProgress();
        }
    }

    private void bindViews() {
        topbarBackLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        topbarBack = (ImageView) findViewById(R.id.topbar_back);
        topbarTitle = (TextView) findViewById(R.id.topbar_title);
        topbarTitle.setText(this.getResources().getString(R.string.huo_dong_xiang_qing));
        topbarBackLayout.setVisibility(View.VISIBLE);
        topbarTitle.setVisibility(View.VISIBLE);

        picView = (YImageView) findViewById(R.id.characteristicsDPreferentialD_pic);
        startTimeView = (TextView) findViewById(R.id.characteristicsDPreferentialD_startTimr);
        endTimeView = (TextView) findViewById(R.id.characteristicsDPreferentialD_endTime);
        nameView = (TextView) findViewById(R.id.characteristicsDPreferentialD_name);
        introView = (TextView) findViewById(R.id.characteristicsDPreferentialD_content);

        // The picture gets full-width layout params before any image is attached in showDetail.
        picView.setLayoutParams(AppUtils.createFullWidthLayoutParams(this, ScaleConfig.scale));
        topbarBackLayout.setOnClickListener(this);
        topbarBack.setOnClickListener(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // The dialog is closed before the checks, so it goes away for a null or empty
                // result too.
                this.dismissProgress();
                org.ksoap2.serialization.SoapObject result = (org.ksoap2.serialization.SoapObject) msg.obj;
                // A null or childless result leaves the views as laid out, and showDetail is
                // skipped.
                if (result != null && result.getPropertyCount() > 0) {
                    Map<String, String> item = new HashMap<String, String>();
                    // Every child writes the same five keys into one map, so with several children
                    // only the last child's values are shown.
                    for (int i = 0; i < result.getPropertyCount(); i++) {
                        org.ksoap2.serialization.SoapObject temp = (org.ksoap2.serialization.SoapObject) result.getProperty(i);
                        item.put("name", AppUtils.valueOrDefault(temp.getProperty("name").toString(), ""));
                        item.put("starttime", AppUtils.valueOrDefault(temp.getProperty("starttime").toString(), ""));
                        item.put("endtime", AppUtils.valueOrDefault(temp.getProperty("endtime").toString(), ""));
                        item.put("introduce", AppUtils.valueOrDefault(temp.getProperty("introduce").toString(), ""));
                        item.put("photo", AppUtils.valueOrDefault(temp.getProperty("photo").toString(), ""));
                    }
                    this.showDetail(item);
                }
                break;

            default:
                break;
        }
        return false;
    }

    private void showDetail(Map<String, String> item) {
        // The picture URL from the "photo" key is handed to an ImageControl attached to picView.
        ImageControl iTopicContrl = new ImageControl(picView, item.get("photo"));
        picView.setImageControler(iTopicContrl);
        String starttime = this.formatDate(item, "starttime");
        String endtime = this.formatDate(item, "endtime");
        startTimeView.setText(starttime);
        endTimeView.setText(endtime);
        nameView.setText(item.get("name"));
        introView.setText(item.get("introduce"));
    }

    /**
     * A value without a time part after a T is shown as it is; a time part needs at least 8
     * characters.
     */
    private String formatDate(Map<String, String> item, String key) {
        // Only the first two pieces of the split are used. For example, "AT12345678x" becomes "A
        // 12345678", and anything after the eighth time character or after a second T is dropped.
        String date = item.get(key); // date and time separated by "T"
        String[] temp = date.split("T");
        if (temp.length < 2) {
            return date;
        }
        date = temp[0] + " " + temp[1].substring(0, 8);
        return date;
    }

    @Override
    public void onClick(View arg0) {
        // Both back views share this listener, so any click finishes the screen.
        this.finish();
    }

    private void showProgress() {
        // Only one dialog exists at a time, and it is not cancelable, so dismissProgress is the
        // only way to close it.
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
}
