/*
 * Lists offers for the merchant id stored in SessionPrefs and opens a detail screen when an offer
 * is tapped. onCreate builds the views and, only when the network is available, calls
 * loadPraiseList, which posts to the offer service while a progress dialog shows. The success
 * callback parses the JSON with Gson and hands the data to the main-thread handler, which appends
 * it to praiseList and refreshes the adapter. The item click reads the same praiseList by
 * position, so the list and the adapter rows must stay in the same order.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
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

import okhttp3.Response;
import okhttp3.Call;

import com.easemob.chate.activity.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.main.assistant.R;
import com.main.assistant.adapter.PraiseListAdapter;
import com.main.assistant.data.model.PraiseList;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *优惠列表界面
 */

public class SQ_PraiseList extends BaseActivity {
    private LinearLayout backLayout;
    private ImageView backButton;
    private TextView titleView;

    private ListView         listView;
    private PraiseListAdapter   praiseAdapter;
    private String title;
    private ProgressDialog progressDialog;


    /**
     * Endpoint made of the service's file name and its list method, taken from UrlTools constants.
     */
    private String praiseListUrl = "http://www.service.example/webservice/"
            + UrlTools.FileName.Praise + ".asmx/" + UrlTools.InterfacePraise.Find_PraiseList;
    /**
     * The same list instance is passed to the adapter in initViews and indexed by the item click.
     */
    private List<PraiseList.PraiseListBean>praiseList=new ArrayList<>();
    private Gson gson = new Gson();

    /**
     * Runs on the main thread, so the list and adapter are changed only there; any message code
     * other than 0 is ignored.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    // Appends rather than replaces, so each successful load adds its rows after
                    // the existing ones.
                    praiseList.addAll((List<PraiseList.PraiseListBean>)msg.obj);
                    praiseAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_praiselist);
        title=getIntent().getStringExtra("title");
        initViews();
        // Without a network the request is skipped, a toast is shown, and the list stays empty.
        if (AppUtils.isNetworkAvailable()) {
            loadPraiseList();
        } else {
            ToastUtils.postShort(getResources().getString(R.string.net_nonet));
        }
    }

    private void loadPraiseList() {
        showProgress();
        // The merchant id goes as the "b_id" form field.
        OkHttpUtils.post(praiseListUrl).params("b_id", SessionPrefs.getMarchantsId(this))
                .execute(new StringCallback() {
                    @Override
                    public void onAfter(@Nullable String s, @Nullable Exception e) {
                        // Runs once the request finishes, so the dialog opened in showProgress is
                        // closed after both success and error.
                        super.onAfter(s, e);
                        dismissProgress();
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        PraiseList listRoot;
                        try {
                            // Malformed JSON shows the server error toast and stops; the list is
                            // left unchanged.
                            listRoot = gson.fromJson(s, PraiseList.class);
                        } catch (JsonParseException ex) {
                            ToastUtils.postShort(getResources().getString(R.string.server_error));
                            return;
                        }
                        // Only state "0" is treated as success; any other state, a null state or
                        // an empty body is silently ignored.
                        if (listRoot != null && "0".equals(listRoot.getState())) {
                            Message msg = new Message();
                            msg.what = 0;
                            msg.obj = listRoot.getData();
                            // Handing the data to the handler keeps the list change on the main
                            // thread rather than in the network callback.
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Network or HTTP failures show the same server error toast as a parse
                        // failure.
                        ToastUtils.postShort(getResources().getString(R.string.server_error));
                    }
                });
    }

    private void initViews() {
        //标准头部
        backLayout = (LinearLayout)findViewById(R.id.topbar_back_lay);
        backButton = (ImageView)findViewById(R.id.topbar_back);
        titleView = (TextView)findViewById(R.id.topbar_title);
        listView=(ListView)findViewById(R.id.lv_praiselist);
        // The adapter is created before any data arrives, so the screen starts with an empty list.
        praiseAdapter=new PraiseListAdapter(SQ_PraiseList.this,praiseList);
        listView.setAdapter(praiseAdapter);
        backLayout.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        backButton.setImageDrawable(getResources().getDrawable(R.drawable.spxq_an_06));
        titleView.setText(title);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the tapped offer's id, name, deadline, limit and content, plus this
                // screen's title, to the detail activity.
                Intent it=new Intent(SQ_PraiseList.this,SQ_PraiseList_Detail.class);
                it.putExtra("id",praiseList.get(position).getId());
                //标题
                it.putExtra("title",title);
                //副标题
                it.putExtra("ptitle",praiseList.get(position).getPraise_name());
                it.putExtra("endtime",praiseList.get(position).getPraise_deadline());
                it.putExtra("limit",praiseList.get(position).getPraise_limit());
                it.putExtra("intro",praiseList.get(position).getPraise_content());
                startActivity(it);
            }
        });
    }
    /**
     * Creates the dialog on first use and reuses it afterwards, showing it again only if it is
     * hidden.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.data_wait_load));
        } else {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * Safe to call before any dialog exists or when it is already hidden.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
