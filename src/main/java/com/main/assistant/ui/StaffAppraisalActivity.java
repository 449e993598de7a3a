/*
 * Shows the employees of the session's company and branch for appraisal and lets the user praise
 * an employee or withdraw a praise. onCreate reads the screen title from the intent and the
 * company and branch ids from SessionPrefs, then initViews binds an adapter over the shared
 * appraisals list. loadAppraisals posts those ids, parses the JSON reply with Gson and passes the
 * employee list to the main-thread handler, which refills appraisals and refreshes the adapter.
 * The adapter reports taps through PraiseListener to onPraise and onCancelPraise, and each
 * successful call reloads the whole list so the counts stay current. All three requests share one
 * progress dialog that is shown before a request and hidden in onAfter.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import okhttp3.Response;

import com.easemob.chate.activity.BaseActivity;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.main.assistant.R;
import com.main.assistant.adapter.StaffAppraisalAdapter;
import com.main.assistant.data.model.Praise;
import com.main.assistant.data.model.StaffAppraisal;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 员工考评
 */

public class StaffAppraisalActivity extends BaseActivity implements StaffAppraisalAdapter.PraiseListener {

    private String tag = "StaffAppraisalActivity";

    private LinearLayout backLayout;
    private ImageView backButton;
    private TextView titleView;

    private ListView listView;

    private ProgressDialog progressDialog;
    /**
     * Each endpoint is built the same way from a fixed service base, the Praise service file name
     * from UrlTools, the .asmx suffix and a method name, giving the list, praise and cancel-praise
     * calls.
     */
    private String getAppraisalEmployeeUrl = "http://www.community-service.example/webservice/"+UrlTools.FileName.Praise+".asmx/"+ UrlTools.InterfacePraise.getAprsEmployee;
    private String praiseUrl = "http://www.community-service.example/webservice/"+UrlTools.FileName.Praise+".asmx/"+UrlTools.InterfacePraise.aprsEmpPraise;
    private String cancelPraiseUrl = "http://www.community-service.example/webservice/"+UrlTools.FileName.Praise+".asmx/"+UrlTools.InterfacePraise.cancelAprsEmpPraise;

    private StaffAppraisalAdapter adapter;
    /**
     * The field is never reassigned; the handler only clears and refills it, so it stays the same
     * object that was handed to the adapter in initViews.
     */
    private List<StaffAppraisal.StaffAppraisalBean> appraisals = new ArrayList<>();

    private String title;
    private String branchId;
    /**
     * Both ids come from SessionPrefs in onCreate and are sent as bid and c_id, so they must be
     * set before loadAppraisals runs.
     */
    private String companyId;

    private Gson gson = new Gson();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staffapp);
        title = getIntent().getStringExtra("title");
        companyId = SessionPrefs.getId(this);
        branchId = SessionPrefs.getMarchantsId(this);
        initViews();
        // Without a network the list is left empty and no message is shown, unlike the praise
        // actions, which report the missing connection.
        if(AppUtils.isNetworkAvailable()){
            loadAppraisals();
        }
    }

    private void initViews(){
        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        backButton = (ImageView) findViewById(R.id.topbar_back);
        titleView = (TextView) findViewById(R.id.topbar_title);
        listView = (ListView) findViewById(R.id.lv_staffapp);
        // Passing this as the third argument makes the activity the PraiseListener, so praise and
        // cancel taps in list rows arrive at onPraise and onCancelPraise.
        adapter = new StaffAppraisalAdapter(this,appraisals,this);
        listView.setAdapter(adapter);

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
    }

    //获取员工列表
    private void loadAppraisals(){
        showProgress();
        OkHttpUtils.post(getAppraisalEmployeeUrl)
                .params("bid",branchId)
                .params("c_id",companyId)
                .execute(new StringCallback() {
                    @Override
                    public void onAfter(@Nullable String s, @Nullable Exception e) {
                        // Dismissal sits in onAfter so a single place closes the dialog whichever
                        // way the request ends, success or error.
                        super.onAfter(s, e);
                        dismissProgress();
                    }

                    @Override
                    public void onSuccess(String s, okhttp3.Call call, Response response) {
                        // The reply's state field picks the outcome: "0" hands the data list to
                        // the handler, "1" shows the no-data toast on the UI thread, and any other
                        // value changes nothing, leaving the previous list on screen.
                        StaffAppraisal staffAppraisal = gson.fromJson(s,StaffAppraisal.class);
                        if(staffAppraisal.getState().equals("0")){
                            // The handler was created on the main thread with no explicit looper,
                            // so sending the list through it makes the list update and adapter
                            // refresh run on the main thread.
                            Message message = new Message();
                            message.what = 0;
                            message.obj = staffAppraisal.getData();
                            handler.sendMessage(message);
                        }else if(staffAppraisal.getState().equals("1")){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.postShort(getResources().getString(R.string.data_no));
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(okhttp3.Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtils.postShort(getResources().getString(R.string.server_error));
                    }
                });
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    // Clearing before addAll replaces the old rows, so the reload after each
                    // praise or cancel shows fresh counts instead of appending; for example 5 old
                    // rows and a reply of 5 give 5 rows, not 10.
                    appraisals.clear();
                    appraisals.addAll((List<StaffAppraisal.StaffAppraisalBean>)msg.obj);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * One dialog instance is kept for the activity's lifetime: the first call creates and shows
     * it, and later calls show it again only when it is hidden, so a reload started from a praise
     * callback does not stack a second dialog.
     */
    private void showProgress(){
        if(progressDialog == null){
            progressDialog = ProgressDialog.show(this,null,getResources().getString(R.string.data_wait_load));
        }else{
            if(!progressDialog.isShowing()){
                progressDialog.show();
            }
        }
    }

    /**
     * Only hides the dialog and keeps the instance so showProgress can reuse it; the null check
     * covers a dismiss before any request has created it.
     */
    private void dismissProgress(){
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    /**
     * 点赞
     */
    @Override
    public void onPraise(String ep_id) {
        // With no network nothing is sent and the no-network toast is shown instead.
        if(AppUtils.isNetworkAvailable()){
            showProgress();
            // Here eplid carries the employee id from the row, and the branch id is sent as bid
            // alongside the company id.
            OkHttpUtils.post(praiseUrl)
                    .params("c_id",companyId)
                    .params("eplid",ep_id)
                    .params("bid",branchId)
                    .execute(new StringCallback() {
                        @Override
                        public void onAfter(@Nullable String s, @Nullable Exception e) {
                            super.onAfter(s, e);
                            dismissProgress();
                        }

                        @Override
                        public void onSuccess(String s, okhttp3.Call call, Response response) {
                            Praise praise = gson.fromJson(s,Praise.class);
                            // State "0" means the praise was recorded, so the list is reloaded to
                            // pick up the new count and a success toast is shown; "1" reports that
                            // the praise limit has been reached and "2" that this employee was
                            // already praised today; other states give no feedback.
                            if(praise.getState().equals("0")){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The reload runs on the UI thread, shows the dialog again
                                        // and replaces the list through the handler.
                                        loadAppraisals();
                                        ToastUtils.postShort("点赞成功");
                                    }
                                });
                            }else if(praise.getState().equals("1")){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.postShort("当前点赞次数已达上限");
                                    }
                                });
                            }else if(praise.getState().equals("2")){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.postShort("当天已赞过该员工");
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(okhttp3.Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            ToastUtils.postShort(getResources().getString(R.string.server_error));
                        }
                    });
        }else {
            ToastUtils.postShort(getResources().getString(R.string.net_nonet));
        }
    }

    /**
     * 取消点赞
     */
    @Override
    public void onCancelPraise(String praiseId) {
        if(AppUtils.isNetworkAvailable()){
            showProgress();
            // Cancelling sends only c_id and eplid, with no branch id, and eplid here holds the
            // praise id passed by the adapter rather than an employee id.
            OkHttpUtils.post(cancelPraiseUrl)
                    .params("c_id",companyId)
                    .params("eplid",praiseId)
                    .execute(new StringCallback() {
                        @Override
                        public void onAfter(@Nullable String s, @Nullable Exception e) {
                            super.onAfter(s, e);
                            dismissProgress();
                        }

                        @Override
                        public void onSuccess(String s, okhttp3.Call call, Response response) {
                            Praise praise = gson.fromJson(s,Praise.class);
                            // Only state "0" is handled, by reloading the list and confirming; any
                            // other reply leaves the list unchanged with no message.
                            if(praise.getState().equals("0")){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadAppraisals();
                                        ToastUtils.postShort("取消点赞成功");
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(okhttp3.Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            ToastUtils.postShort(getResources().getString(R.string.server_error));
                        }
                    });
        }else {
            ToastUtils.postShort(getResources().getString(R.string.net_nonet));
        }
    }
}
