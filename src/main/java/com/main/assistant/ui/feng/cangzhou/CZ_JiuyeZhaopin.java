/*
 * Fetches job listings for the current business from a web service and shows them in a list.
 * Tapping a row opens a web view page for that job. onCreate reads the business id from session
 * preferences and binds the views. It requests data only when the network is available and
 * otherwise shows a toast. loadData posts the id with a loading dialog showing. The success
 * callback forwards the raw response to the handler as message 1, which parses it into jobList and
 * sets a new adapter. onItemClick then reads the tapped job from jobList by position and passes
 * its URL and name on.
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
import com.main.assistant.adapter.JobListAdapter;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.util.GsonUtils;
import com.main.assistant.util.ToastUtils;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.feng.dialog.LoadingDialog;
import com.main.assistant.ui.feng.entity.JiuyeZhaopin;

import java.util.ArrayList;
import java.util.List;

/**
 * 就业招聘
 */

public class CZ_JiuyeZhaopin extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView titleView;
    private ImageView backIcon;
    private LinearLayout backLayout;
    private ListView listView;

    private JobListAdapter adapter;
    /**
     * The endpoint joins a base address, a service file name and the job-list operation name from
     * UrlTools constants.
     */
    private String jobListUrl = "http://www.service.example/webservice/" + UrlTools.FileName.NanHuan + ".asmx/" + UrlTools.InterfaceNanhuan.JobList;
    private String businessId;
    private String sessionId = LoadingDialog.getSessionId(this);
    /**
     * Empty at first so it is non-null before the response arrives; the handler replaces it with
     * the parsed table.
     */
    private List<JiuyeZhaopin.TableBean> jobList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cz_jiuyezhaopin);
        // Set before loadData, which sends it as the b_id parameter.
        businessId = SessionPrefs.getMarchantsId(this);
        initViews();
        if(AppUtils.isNetworkAvailable()){
            loadData();
        }else{
            ToastUtils.postShort(getResources().getString(R.string.net_nonet));
        }
    }

    /**
     * 就业招聘数据
     */
    private void loadData(){
        // The loading dialog is dismissed in onAfter once the request finishes.
        LoadingDialog.show(this);
        OkHttpUtils.post(jobListUrl)
                .params("b_id", businessId)
                .execute(new StringCallback() {
                    @Override
                    public void onAfter(@Nullable String s, @Nullable Exception e) {
                        super.onAfter(s, e);
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Message code 1 is the only one handleMessage acts on. The raw string is
                        // passed along and parsed there, on the main thread where the handler was
                        // created.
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
                    JiuyeZhaopin jiuyeZhaopin = GsonUtils.fromJsonOrNull((String) msg.obj, JiuyeZhaopin.class);
                    // A null parse result or a false isOk() shows the no-data toast and leaves the
                    // current list and adapter unchanged.
                    if(jiuyeZhaopin != null && jiuyeZhaopin.isOk()){
                        jobList = jiuyeZhaopin.getTable();
                        // The new adapter wraps the same list object stored in jobList, so a list
                        // position maps straight to a jobList index.
                        adapter = new JobListAdapter(CZ_JiuyeZhaopin.this, jobList);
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
        listView = (ListView) findViewById(R.id.lv_jiuyezhaopin);

        backLayout.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        backIcon.setImageDrawable(getResources().getDrawable(R.drawable.spxq_an_06));
        titleView.setText(getResources().getString(R.string.bianminfuwu01));

        backLayout.setOnClickListener(this);
        // Row taps are handled by onItemClick.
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
        // The web view screen receives the job's path URL under "url" and its name under "title".
        // For example, tapping the third row sends jobList element 2.
        Intent intent = new Intent(this, JiuyeZhaopinWebView.class);
        intent.putExtra("url", jobList.get(position).getPathurl());
        intent.putExtra("title", jobList.get(position).getJobName());
        startActivity(intent);
    }
}
