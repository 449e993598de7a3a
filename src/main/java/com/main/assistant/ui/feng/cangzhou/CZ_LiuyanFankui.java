/*
 * Fetches the user's feedback messages from a web service and lists them. Tapping one opens a
 * detail screen with its status, author, time, content and reply. onCreate reads two ids from
 * session preferences, the merchants id for b_id and the plain id for c_id, and binds the views.
 * It sends the request only when the network is available and otherwise shows a toast. The success
 * callback forwards the raw response to the handler as message 1, which parses it into
 * feedbackList and sets a new adapter. onItemClick indexes feedbackList by position and converts
 * the row's state code into a status label before passing all fields as extras.
 */
package com.main.assistant.ui.feng.cangzhou;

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
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.main.assistant.R;
import com.main.assistant.adapter.FeedbackAdapter2;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.util.GsonUtils;
import com.main.assistant.util.ToastUtils;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.feng.dialog.LoadingDialog;
import com.main.assistant.data.model.B_handlemessage_m;
import com.main.assistant.ui.feng.entity.MyFeedBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 留言反馈
 */

public class CZ_LiuyanFankui extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView titleView;
    private ImageView backIcon;
    private LinearLayout backLayout;
    private ListView listView;

    private FeedbackAdapter2 adapter;
    /**
     * The endpoint joins a base address, a service file name and the feedback operation name from
     * UrlTools constants.
     */
    private String feedbackUrl = "http://www.service.example/webservice/" + UrlTools.FileName.NanHuan + ".asmx/" + UrlTools.InterfaceNanhuan.MyFeedBack;
    private String businessId;
    private String categoryId;
    private String sessionId = LoadingDialog.getSessionId(this);
    /**
     * Empty until the handler replaces it with the table parsed from the response.
     */
    private List<B_handlemessage_m.DataBean> feedbackList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cz_liuyanfankui);
        // Both ids are read before loadData, which sends them as c_id and b_id.
        categoryId = SessionPrefs.getId(this);
        businessId = SessionPrefs.getMarchantsId(this);
        initViews();
        if(AppUtils.isNetworkAvailable()){
            loadData();
        }else{
            ToastUtils.postShort(getResources().getString(R.string.net_nonet));
        }
    }

    /**
     * 我的反馈信息
     */
    private void loadData(){
        // The loading dialog stays visible until onAfter dismisses it at the end of the request.
        LoadingDialog.show(this);
        OkHttpUtils.post(feedbackUrl)
                .params("b_id", businessId)
                .params("c_id", categoryId)
                .execute(new StringCallback() {
                    @Override
                    public void onAfter(@Nullable String s, @Nullable Exception e) {
                        super.onAfter(s, e);
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Parsing is deferred to handleMessage as message 1, so the list update
                        // runs on the main thread where the handler was created.
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = s;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtils.postShort(getResources().getString(R.string.net_error));
                    }
                });
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    MyFeedBack myFeedBack = GsonUtils.fromJsonOrNull((String) msg.obj, MyFeedBack.class);
                    // A null parse result or a false isOk() shows the no-data toast, keeping the
                    // earlier list and adapter.
                    if(myFeedBack != null && myFeedBack.isOk()){
                        feedbackList = myFeedBack.getTable();
                        // This adapter takes the list first and the context second, the reverse of
                        // the other list screens. It wraps the same list object held in
                        // feedbackList.
                        adapter = new FeedbackAdapter2(feedbackList, CZ_LiuyanFankui.this);
                        listView.setAdapter(adapter);
                    }else{
                        ToastUtils.postShort(getResources().getString(R.string.data_no));
                    }
                    break;
            }
        }
    };

    private void initViews(){
        titleView = (TextView) findViewById(R.id.topbar_title);
        backIcon = (ImageView) findViewById(R.id.topbar_back);
        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        listView = (ListView) findViewById(R.id.lv_liuyanfankui);

        backLayout.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        backIcon.setImageDrawable(getResources().getDrawable(R.drawable.spxq_an_06));
        titleView.setText(getResources().getString(R.string.liuyanfankui_title));

        backLayout.setOnClickListener(this);
        // Row taps are routed to onItemClick.
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.topbar_back_lay:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The state code decides the "zhuangtai" extra below: "0" sends the first label and "1"
        // sends the second. Any other value, such as "2", adds no status extra at all.
        String feedState = feedbackList.get(position).getFeedstate();
        Intent intent = new Intent(this, CZ_LiuyanFankuiDetail.class);
        if(feedState.equals("0"))   intent.putExtra("zhuangtai", "未回复");
        else if(feedState.equals("1"))  intent.putExtra("zhuangtai", "已回复");
        // The detail screen receives name, submit time, content and reply under "name", "time",
        // "zixun" and "huifu". All of them come from the same row.
        intent.putExtra("name", feedbackList.get(position).getName());
        intent.putExtra("time", feedbackList.get(position).getSubmittime());
        intent.putExtra("zixun", feedbackList.get(position).getContents());
        intent.putExtra("huifu", feedbackList.get(position).getFeedback());
        startActivity(intent);
    }
}
