/*
 * Lists the tasks that the getUndealTask service returns for taskDate "2", with pull-to-refresh
 * and paging of 20 rows. loadTasks, onRefresh and onLoadMore post the same form fields and parse
 * the reply into NotStart with Gson. They pass it to the handler under whatInit, whatRefresh or
 * whatLoadMore, and the handler changes the shared tasks list in place and refreshes the adapter.
 * The handler resets pageIndex to 1 on first load and refresh. onLoadMore raises it before each
 * request, and it is lowered again only when that request fails with an exception. A local grab
 * broadcast, or the adapter's onTaskGrabbed callback, reloads page 1.
 */
package com.main.assistant.ui.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import okhttp3.Response;
import okhttp3.Call;

import com.baidu.mobstat.StatService;
import com.easemob.chate.utils.CommonUtils;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.main.assistant.R;
import com.main.assistant.adapter.YestodayMissionAdapter;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.prefs.EntranceGuardTools;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.ui.feng.cusview.PullToRefreshLayout;
import com.main.assistant.ui.feng.cusview.PullableListView;
import com.main.assistant.ui.feng.entity.NotStart;
import com.main.assistant.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 昨日任务
 */

public class YestodayMissionFragment extends Fragment implements YestodayMissionAdapter.OnTaskGrabListener,PullToRefreshLayout.OnRefreshListener{
    private PullableListView listView;
    private PullToRefreshLayout refreshLayout;

    private YestodayMissionAdapter adapter;

    private BroadcastReceiver receiver;
    private IntentFilter filter;

    private LocalBroadcastManager broadcastManager;

    private ProgressDialog progressDialog;

    private final String taskUrl="http://www.assistant.example/webservice/"+UrlTools.FileName.MuserTask+".asmx/"
            + UrlTools.InterfaceMuserTask.getUndealTask;

    private Gson gson=new Gson();

    private final int whatInit=0;
    private final int whatRefresh=1;
    private final int whatLoadMore=2;

    /**
     * Handed to the adapter in initViews. Only the handler changes it, always in place, before
     * calling notifyDataSetChanged.
     */
    private List<NotStart.DsBean> tasks=new ArrayList<>();
    /**
     * Example: the first load leaves it at 1. A pull-up sends 2. If that reply is not ok the value
     * stays 2, so the next pull-up sends 3. Only a request exception brings it back to 2.
     */
    private int pageIndex=1;
    private String pageSize="20";
    /**
     * Created on the thread that constructs the fragment. The request callbacks reach the list and
     * adapter only through messages sent here.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case whatInit:
                    NotStart data= (NotStart) msg.obj;
                    tasks.clear();
                    // loadTasks always asks for page 1, so paging restarts here, when its reply
                    // arrives, rather than when the request is sent.
                    pageIndex=1;
                    // When the reply is not ok, the list stays empty after the clear, and the
                    // adapter is still notified.
                    if(data.isOk()){
                        tasks.addAll(data.getDs());
                    }
                    adapter.notifyDataSetChanged();

                    break;
                case whatRefresh:
                    refreshLayout.refreshFinish(0);
                    // Set even when the refresh brought no data, so the next pull-up asks for page
                    // 2.
                    pageIndex=1;
                    if(msg.obj!=null){
                        tasks.clear();
                        tasks.addAll((List<NotStart.DsBean>) msg.obj);
                        adapter.notifyDataSetChanged();
                    }else{
                        ToastUtils.postShort("当前没有任务数据");
                    }

                    break;
                case whatLoadMore:
                    // Closes the load-more animation when a reply arrived. The exception path
                    // closes it in onAfter instead.
                    refreshLayout.loadMoreFinish(0);
                    if(msg.obj!=null){
                        tasks.addAll((List<NotStart.DsBean>) msg.obj);
                        adapter.notifyDataSetChanged();
                    }else{
                        // A reply that is not ok only shows this toast; pageIndex keeps the value
                        // that was sent.
                        ToastUtils.postShort("没有更多任务数据了");
                    }
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_yestodaymission,null);

        broadcastManager=LocalBroadcastManager.getInstance(getActivity());
        //注册抢单的广播
        filter=new IntentFilter("com.guozi.assistant.QIANGDANSUCCESS");
        receiver=new MyReciver();
        // Each view creation registers a new receiver instance. onDestroy unregisters the one held
        // in the field.
        broadcastManager.registerReceiver(receiver,filter);
        initViews(view);
        // Without a connection nothing is requested, and the list stays empty until a refresh or a
        // broadcast.
        if(!CommonUtils.isNetWorkConnected(getActivity())){
            ToastUtils.postShort(getResources().getString(R.string.network_isnot_available));
        }else {
            loadTasks();
        }


        return view;
    }
    /**
     * Always fetches page 1 of the taskDate "2" list; the handler restarts paging from it.
     */
    private void loadTasks() {
        // The dialog is dismissed in onAfter once the request ends, whatever the outcome.
        showProgress();
        //加载数据
        //初始化任务数据
        OkHttpUtils.post(taskUrl)
                .params("bid", EntranceGuardTools.getBId(getActivity()))
                .params("pageIndex","1")
                .params("pageSize",pageSize)
                .params("taskDate","2")
                .params("roles",SessionPrefs.getMarchantsRolesOrEmpty(getActivity()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call httpCall, Response httpResponse) {
                        NotStart data = gson.fromJson(s, NotStart.class);
                        Message msg = new Message();
                        msg.what = whatInit;
                        msg.obj = data;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onAfter(@Nullable String s, @Nullable Exception e) {
                        super.onAfter(s, e);
                        hideProgress();
                    }
                });
    }
    private void initViews(View view) {
        listView= (PullableListView) view.findViewById(R.id.lv_yestodaymission);
        //初始化适配器
        adapter=new YestodayMissionAdapter(getActivity(),tasks,this);
        listView.setAdapter(adapter);
        refreshLayout= (PullToRefreshLayout) view.findViewById(R.id.playout_yestodaymission);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        OkHttpUtils.post(taskUrl)
                .params("bid", EntranceGuardTools.getBId(getActivity()))
                .params("pageIndex","1")
                .params("pageSize",pageSize)
                .params("taskDate","2")
                .params("roles", SessionPrefs.getMarchantsRolesOrEmpty(getActivity()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call httpCall, Response httpResponse) {
                        NotStart data = gson.fromJson(s, NotStart.class);
                        // A reply that is not ok is sent without obj, so the handler keeps the
                        // current rows and shows a toast.
                        if(!data.isOk()){
                            handler.sendEmptyMessage(whatRefresh);
                        }else{
                            Message msg=new Message();
                            msg.what=whatRefresh;
                            msg.obj=data.getDs();
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onAfter(@Nullable String s, @Nullable Exception e) {
                        super.onAfter(s, e);
                        // On a request exception the animation is closed here directly. No message
                        // reaches the handler, so the rows and pageIndex stay as they were and no
                        // toast is shown.
                        if(e!=null){
                            refreshLayout.refreshFinish(0);
                        }
                    }
                });
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
//        加载数据
        pageIndex++;
        // pageIndex was raised just above, so this request sends the next page number.
        OkHttpUtils.post(taskUrl)
                .params("bid", EntranceGuardTools.getBId(getActivity()))
                .params("pageIndex",String.valueOf(pageIndex))
                .params("pageSize",pageSize)
                .params("taskDate","2")
                .params("roles", SessionPrefs.getMarchantsRolesOrEmpty(getActivity()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call httpCall, Response httpResponse) {
                        NotStart data = gson.fromJson(s, NotStart.class);
                        if(!data.isOk()){
                            handler.sendEmptyMessage(whatLoadMore);
                        }else{
                            Message msg=new Message();
                            msg.what=whatLoadMore;
                            msg.obj=data.getDs();
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onAfter(@Nullable String s, @Nullable Exception e) {
                        super.onAfter(s, e);
                        if(e!=null){
                            // Rolls back the increment, but only on an exception. The animation is
                            // also closed here, because the handler receives no message in this
                            // case.
                            pageIndex--;
                            refreshLayout.loadMoreFinish(0);
                        }
                    }
                });
    }

    /**
     * Only the first call shows a dialog. The field is never reset, so loads that run after
     * hideProgress has dismissed it show none.
     */
    public void showProgress(){
        if(progressDialog==null){
            progressDialog=ProgressDialog.show(getActivity(),null,getResources().getString(R.string.loaddata));
        }

    }
    public void hideProgress(){
        if(progressDialog!=null){
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }
    }
    @Override
    public void onTaskGrabbed() {
        // A grab reported by the adapter reloads page 1, and the handler then restarts paging from
        // it.
        loadTasks();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView. After this, the receiver held in the field
        // gets no more grab broadcasts.
        broadcastManager.unregisterReceiver(receiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    public class MyReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any intent that matches the grab filter reloads page 1; the intent's extras are not
            // read.
            loadTasks();
        }
    }
}
