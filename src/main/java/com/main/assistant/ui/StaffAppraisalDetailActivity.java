/*
 * Shows one employee's appraisal detail. The header fields (photo, name, number and praise count)
 * are filled straight from intent extras. The introduction, self evaluation and property
 * evaluation are fetched by id through PraiseApi.findDetail on a worker thread. The worker hands
 * the SOAP result to a main-thread handler, which closes the progress dialog and fills the three
 * text views.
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

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.service.PraiseApi;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.view.YImageView;
import com.main.assistant.util.ToastUtils;

import org.ksoap2.serialization.SoapObject;

/**
 * 员工考评详情
 */

public class StaffAppraisalDetailActivity extends BaseActivity implements View.OnClickListener {

    private String tag = "StaffAppraisal";

    private LinearLayout backLayout;
    private ImageView backButton;
    private TextView titleView;

    private YImageView photoView;
    private TextView nameView;
    private TextView numView;
    private TextView praiseCountView;

    private TextView introduceView;
    private TextView selfView;
    private TextView propertyView;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staffappdetail);
        initViews();
        loadDetail();
    }

    private void initViews(){
        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        backButton = (ImageView) findViewById(R.id.topbar_back);
        titleView = (TextView) findViewById(R.id.topbar_title);

        photoView = (YImageView) findViewById(R.id.iv_photo_staffappdetail);
        nameView = (TextView) findViewById(R.id.tv_namestr_staffappdetail);
        numView = (TextView) findViewById(R.id.tv_numstr_staffappdetail);
        praiseCountView = (TextView) findViewById(R.id.tv_praisacountstr_staffappdetail);

        introduceView = (TextView) findViewById(R.id.tv_introduce_staffappdetail);
        selfView = (TextView) findViewById(R.id.tv_ownevalu_staffappdetail);
        propertyView = (TextView) findViewById(R.id.tv_wuyeevalu_staffappdetail);

        titleView.setText("详情");
        backLayout.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        // Both the back area and the back icon use this activity as listener, and onClick ignores
        // which view was tapped, so either one finishes the screen.
        backLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void loadDetail(){
        String pic = getIntent().getStringExtra("pic");
        String name = getIntent().getStringExtra("name");
        String num = getIntent().getStringExtra("num");
        String count = getIntent().getStringExtra("count");
        // All extras are read as strings; id is forwarded to fetchDetail as the key for the detail
        // request.
        String id = getIntent().getStringExtra("id");

        nameView.setText(name);
        numView.setText(num);
        praiseCountView.setText(count);

        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(pic,photoView);

        fetchDetail(id);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    /**
     * 调取接口获取考评详情
     */
    private void fetchDetail(final String id){
        // Offline, dismissProgress has nothing to close because no dialog has been created yet,
        // and only the no-network toast is shown.
        if(AppUtils.isNetworkAvailable()){
            showProgress();
            // The SOAP call runs on a new thread to keep network work off the main thread, and its
            // result is posted as message 0 so the views are updated on the main thread; the
            // handler's null check covers an empty result.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PraiseApi praiseApi = new PraiseApi();
                    SoapObject detail = praiseApi.findDetail(id);
                    Message message = new Message();
                    message.obj = detail;
                    message.what = 0;
                    handler.sendMessage(message);
                }
            }).start();
        }else {
            dismissProgress();
            ToastUtils.postShort(getResources().getString(R.string.net_nonet));
        }
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    // The dialog is closed before parsing, so it goes away even when detail is
                    // null.
                    dismissProgress();
                    SoapObject detail = (SoapObject) msg.obj;
                    if(detail != null){
                        // Every child overwrites the same three views, so with several children
                        // the last one's values stay on screen, and with none the views keep their
                        // layout text.
                        for (int i=0;i<detail.getPropertyCount();i++){
                            SoapObject item = (SoapObject) detail.getProperty(i);
                            introduceView.setText(AppUtils.valueOrDefault(item.getProperty("introduce").toString(),""));
                            selfView.setText(AppUtils.valueOrDefault(item.getProperty("self").toString(),""));
                            propertyView.setText(AppUtils.valueOrDefault(item.getProperty("property").toString(),""));
                        }
                    }
                    break;
            }
        }
    };

    private void showProgress(){
        if(progressDialog == null){
            // The dialog is indeterminate and not cancelable, and it is created only when none
            // exists.
            progressDialog = ProgressDialog.show(this,"","请稍等...",true,false);
        }
    }

    private void dismissProgress(){
        if(progressDialog != null && progressDialog.isShowing()){
            // Clearing the field after dismissing lets the next showProgress build a fresh dialog
            // instead of holding on to a closed one.
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
