/*
 * Shows one system message's title, body and date, fetched from a SOAP service by the id in the
 * launching intent's "id" extra. onCreate sets up the top bar and starts loadDetail, which calls
 * the service on a worker thread and posts the SoapObject to handler. handleMessage runs on the
 * main thread, rebuilds detail from the response, and then has showDetail copy it into the three
 * text views. The progress dialog opens before the request and closes when the result arrives or
 * the offline check fails.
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
import com.main.assistant.service.SysInformationApi;
import com.main.assistant.tools.AppUtils;

import org.ksoap2.serialization.SoapObject;

import java.util.HashMap;
import java.util.Map;

public class SystemMessageContent extends BaseActivity implements Handler.Callback,View.OnClickListener {
    private LinearLayout backLayout;
    private ImageView backButton;
    private TextView titleView;

    private TextView titleText;
    private TextView contentText;
    private TextView timeText;

    private Handler handler=new Handler(this);

    private ProgressDialog progressDialog;

    private Map<String,String> detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_message_content);

        backLayout=(LinearLayout) findViewById(R.id.topbar_back_lay);
        backButton=(ImageView) findViewById(R.id.topbar_back);
        titleView=(TextView) findViewById(R.id.topbar_title);
        titleView.setText("消息详情");
        titleView.setVisibility(View.VISIBLE);
        backLayout.setVisibility(View.VISIBLE);

        titleText=(TextView) findViewById(R.id.system_message_content_title);
        contentText=(TextView) findViewById(R.id.system_message_content_content);
        timeText=(TextView) findViewById(R.id.system_message_content_time);

        backLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);

        loadDetail();
    }

    private void loadDetail(){
        showProgress();
        // Read on the main thread before the worker starts; getStringExtra gives null when the
        // intent has no "id" extra.
        final String messageId=getIntent().getStringExtra("id");
        if(AppUtils.isNetworkAvailable()){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SysInformationApi sysInformationApi=new SysInformationApi();
                    SoapObject response=sysInformationApi.getSysInformationDetail(messageId);
                    Message message=new Message();
                    message.obj=response;
                    message.what=0;
                    handler.sendMessage(message);
                }
            }).start();
        }else {
            dismissProgress();
            Toast.makeText(this,"当前网络不可用",Toast.LENGTH_SHORT).show();
        }
    }

    private void showProgress(){
        // Only one dialog exists at a time; dismissProgress clears the field so a later call can
        // build a new one.
        if(progressDialog==null){
            progressDialog=ProgressDialog.show(this, "", "正在加载...", true, false);
        }
    }

    private void dismissProgress(){
        if(progressDialog!=null && progressDialog.isShowing()){
            progressDialog.dismiss();
            progressDialog=null;
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public boolean handleMessage(Message msg) {
        SoapObject response=(SoapObject)msg.obj;
        dismissProgress();
        // detail is replaced on every response, so nothing from an earlier load remains; with a
        // null response it stays empty and the views keep their layout text.
        detail=new HashMap<String, String>();

        if(response!=null){
            // Every child property writes to the same four keys, so when several are returned the
            // values of the last one win.
            for(int i=0;i<response.getPropertyCount();i++){
                SoapObject j=(SoapObject)response.getProperty(i);
                detail.put("id",AppUtils.valueOrDefault(j.getProperty("id").toString(),""));
                detail.put("title",AppUtils.valueOrDefault(j.getProperty("title").toString(),""));
                detail.put("riqi",AppUtils.valueOrDefault(j.getProperty("riqi").toString(),""));
                detail.put("contents",AppUtils.valueOrDefault(j.getProperty("contents").toString(),""));
            }
            showDetail();
        }

        return false;
    }

    /**
     * Reached only from handleMessage after a non-null response has filled detail.
     */
    private void showDetail(){
        titleText.setText(detail.get("title"));
        contentText.setText(detail.get("contents"));
        timeText.setText(detail.get("riqi"));
    }
}
