/*
 * Shows the text of one message record, with a top-bar button that either reports the profile as
 * already completed or opens WanshanZhenshiActivity to complete it. onCreate reads msgId from the
 * intent, and if the network is up, loadDetail posts it while a loading dialog is shown; the reply
 * reaches the Handler as message 1. Every onResume also runs checkCustomerInfo, whose reply
 * arrives as message 2 and sets improveState to "have" or "nohave". Both replies are raw JSON
 * strings parsed with Gson on the main thread. The right-hand button does nothing until
 * improveState has been set.
 */
package com.main.assistant.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.Call;
import okhttp3.Response;

import com.easemob.chate.activity.BaseActivity;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.main.assistant.R;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.data.model.UserTrueInfo;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.feng.dialog.LoadingDialog;
import com.main.assistant.util.ToastUtils;

/**
 * 消息记录内容界面
 */
public class ActivityJilvDetail extends BaseActivity{
    private TextView titleText;
    private ImageView backImage;
    private LinearLayout backLay;
    private LinearLayout rightTextLay;
    private TextView rightPlusText;

    private TextView messageText;

    /**
     * Taken from the "msgId" extra that the record list puts on the intent.
     */
    private String msgId;
    private String detailUrl="http://www.appserver.example/webservice/"+ UrlTools.FileName.userMessage+".asmx/"+ UrlTools.InterfaceuserMessage.getUserMessDetail;
    //检查是否完善资料
    private String customerUrl="http://www.appserver.example/webservice/"+ UrlTools.FileName.Customer+".asmx/"+ UrlTools.InterfaceuserMessage.getCusInfo;
    private Gson gson=new Gson();

    /**
     * Null until the first customer reply is handled. A state other than "0" or "1" leaves the
     * previous value in place.
     */
    private String improveState;

    /**
     * Handles two message kinds: 1 carries the detail JSON and 2 carries the customer-info JSON.
     * Both are posted by this activity's request callbacks.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    com.main.assistant.data.model.ActivityJilvDetail jilvDetail=gson.fromJson((String) msg.obj,com.main.assistant.data.model.ActivityJilvDetail.class);
                    if (jilvDetail.getState().equals("0")) {
                        messageText.setText(jilvDetail.getData().getUsermsg_msg());
                    } else if (jilvDetail.getState().equals("1")) {
                        ToastUtils.postShort(getResources().getString(R.string.data_no));
                    }
                    break;
                case 2:
                    UserTrueInfo userTrueInfo=gson.fromJson((String) msg.obj,UserTrueInfo.class);
                    if(userTrueInfo.getState().equals("0")){
                        // State "0" from the customer service is treated as the profile being
                        // complete.
                        improveState="have";
                    }else if(userTrueInfo.getState().equals("1")){
                        improveState="nohave";
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityjilvdetail);

        // Must be read before initViews and loadDetail, because loadDetail sends it as the
        // usermsg_id parameter.
        msgId=getIntent().getStringExtra("msgId");

        initViews();
        // Only the detail request depends on this check; checkCustomerInfo runs from onResume
        // regardless of the network state.
        if(AppUtils.isNetworkAvailable()){
            startLoading();
        }else {
            ToastUtils.postShort(getResources().getString(R.string.net_nonet));
        }

    }

    /**
     * Only the detail request shows the dialog; the customer check runs without one.
     */
    private void startLoading(){
        LoadingDialog.show(this);
        loadDetail();
    }

    @Override
    protected void onResume() {
        //检查是否完善资料
        checkCustomerInfo();
        super.onResume();
    }
    private void checkCustomerInfo(){
        OkHttpUtils
                .post(customerUrl)
                .params("c_id", SessionPrefs.getId(this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String t, Call call, Response response) {
                        sendResult(t,call,response);
                    }

                    public void sendResult(String t,Call call,Response response){
                        Message message=new Message();
                        message.what=2;
                        message.obj=t;
                        handler.sendMessage(message);
                    }
                });
    }
    private void loadDetail(){
        OkHttpUtils
                .post(detailUrl)
                .params("usermsg_id", msgId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String t, Call call, Response response) {
                        sendResult(t,call,response);
                    }

                    @Override
                    public void onAfter(@Nullable String s, @Nullable Exception e) {
                        super.onAfter(s, e);
                        // Runs after success or failure, so the dialog opened in startLoading
                        // always closes.
                        LoadingDialog.dismiss();
                    }

                    public void sendResult(String t,Call call,Response response){
                        Message message=new Message();
                        message.what=1;
                        message.obj=t;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtils.postShort(getResources().getString(R.string.net_error));
                    }
                });
    }
    private void initViews(){
        titleText=(TextView)findViewById(R.id.topbar_title);
        backImage=(ImageView)findViewById(R.id.topbar_back);
        backLay=(LinearLayout)findViewById(R.id.topbar_back_lay);
        rightTextLay=(LinearLayout)findViewById(R.id.topbar_functionRightText_lay);
        rightPlusText=(TextView)findViewById(R.id.topbar_functionRightPlus_text);

        messageText=(TextView)findViewById(R.id.tv_message_activityjilvdetail);

        rightTextLay.setVisibility(View.VISIBLE);
        backLay.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        backImage.setImageDrawable(getResources().getDrawable(R.drawable.spxq_an_06));
        titleText.setText(getResources().getString(R.string.activity_jilvdetail));
        rightPlusText.setText(getResources().getString(R.string.activity_ziliao));

        rightTextLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling equals on the literal tolerates a null improveState, so taps before the
                // check completes do nothing.
                if ("have".equals(improveState)) {
                    ToastUtils.postShort(getResources().getString(R.string.activity_haveimprove));
                } else if ("nohave".equals(improveState)) {
                    Intent intent=new Intent(ActivityJilvDetail.this,WanshanZhenshiActivity.class);
                    startActivity(intent);
                }
            }
        });

        backLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
