/*
 * Lists the user's message records from the server and opens the detail screen for a tapped row.
 * onCreate builds the views, then loadData posts the user id with userType "2" while a loading
 * dialog is shown, but only if the network is up. The success callback forwards the raw JSON
 * string to the Handler as message 1. There Gson parses it: state "0" replaces dataList and sets a
 * new adapter, and state "1" shows a no-data toast. The item click reads from dataList, so that
 * list must stay the one the adapter was built from.
 */
package com.main.assistant.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import okhttp3.Call;
import okhttp3.Response;

import com.easemob.chate.activity.BaseActivity;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.main.assistant.R;
import com.main.assistant.adapter.ActivityJilvAdapter;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.data.model.ActivityJilv;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.feng.dialog.LoadingDialog;
import com.main.assistant.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息记录界面
 */
public class ActivityJilvActivity extends BaseActivity{
    private LinearLayout backLay;
    private ImageView backImage;
    private TextView titleText;
    private ListView listView;
    private ActivityJilvAdapter adapter;

    private String requestUrl="http://www.appserver.example/webservice/"+ UrlTools.FileName.userMessage+".asmx/"+ UrlTools.InterfaceuserMessage.getUserMessage;
    /**
     * Replaced, not appended to, by each state-"0" reply. onItemClick indexes it by row position,
     * which matches because the adapter wraps this same list.
     */
    private List<ActivityJilv.DataBean.DsBean> dataList=new ArrayList<>();
    private Gson gson=new Gson();

    /**
     * Created in a field initializer on the main thread, so parsing and list updates in
     * handleMessage run on the UI thread.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ActivityJilv activityJilv=gson.fromJson((String) msg.obj,ActivityJilv.class);
                    // A state other than "0" or "1" leaves the list as it was and shows nothing.
                    if (activityJilv.getState().equals("0")) {
                        dataList=activityJilv.getData().getDs();
                        adapter=new ActivityJilvAdapter(ActivityJilvActivity.this,dataList);
                        listView.setAdapter(adapter);
                    } else if(activityJilv.getState().equals("1")){
                        //无数据
                        ToastUtils.postShort(getResources().getString(R.string.data_no));
                    }
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityjilv);

        initViews();

        if(AppUtils.isNetworkAvailable()){
            loadData();
        }else{
            ToastUtils.postShort(getResources().getString(R.string.net_nonet));
        }
    }

    private void loadData(){
        // onAfter receives either the body or the exception, so the dialog closes whichever way
        // the request ends.
        LoadingDialog.show(this);
        OkHttpUtils
                .post(requestUrl)
                .params("userid", SessionPrefs.getId(this))
                .params("userType", "2")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String t, Call call, Response response) {
                        // The body goes to the Handler as message 1; parsing and view updates
                        // happen only in handleMessage.
                        sendResult(t,call,response);
                    }

                    @Override
                    public void onAfter(@Nullable String s, @Nullable Exception e) {
                        super.onAfter(s, e);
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
                        // Shows a network-error toast and leaves any list already shown in place.
                        ToastUtils.postShort(getResources().getString(R.string.net_error));
                    }
                });
    }
    private void initViews(){
        backLay=(LinearLayout)findViewById(R.id.topbar_back_lay);
        backImage=(ImageView)findViewById(R.id.topbar_back);
        titleText=(TextView)findViewById(R.id.topbar_title);
        listView=(ListView)findViewById(R.id.lv_activityjilv);

        backLay.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        backImage.setImageDrawable(getResources().getDrawable(R.drawable.spxq_an_06));
        titleText.setText(getResources().getString(R.string.activity_jilv));

        backLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(ActivityJilvActivity.this,ActivityJilvDetail.class);
                // ActivityJilvDetail reads this extra as msgId and sends it to the server to fetch
                // the message body.
                intent.putExtra("msgId",dataList.get(position).getUsermsg_id());
                startActivity(intent);
            }
        });
    }
}
