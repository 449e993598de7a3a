/*
 * Lists the tasks that the getUndealTask service returns for taskDate "1", with pull-to-refresh
 * and paging of 20 rows. Three request paths (loadTasks, onRefresh and onLoadMore) post the same
 * form fields and differ only in page number and message code. Each parses the JSON reply into
 * NotStart with Gson and hands the result to the handler, which changes the shared tasks list and
 * refreshes the adapter. pageIndex holds the last page shown: loadTasks and refresh reset it to 1,
 * and onLoadMore raises it before its request and lowers it again when that request yields
 * nothing. A local grab broadcast, or the adapter's onGrabbed callback, reloads page 1.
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
import com.main.assistant.adapter.TodayMissionAdapter;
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
 * 今日任务
 */

public class TodayMissionFragment extends Fragment implements TodayMissionAdapter.TodayMissionGrabListener,PullToRefreshLayout.OnRefreshListener {
    private String logTag="TodayMissionFragment";
    private final String taskUrl="http://www.assistant.example/webservice/"+UrlTools.FileName.MuserTask+".asmx/"+UrlTools.InterfaceMuserTask.getUndealTask;

    private PullableListView listView;
    private PullToRefreshLayout refreshLayout;

    /**
     * The manager and receiver are kept in fields so that onDestroy, or a later onCreateView, can
     * unregister the same receiver instance.
     */
    private  LocalBroadcastManager broadcastManager;
    private IntentFilter filter;
    private MyReciver receiver;

    private ProgressDialog progressDialog;

    /**
     * Message codes shared by the request callbacks and the handler: first load, pull-down
     * refresh, and pull-up load more.
     */
    private final int whatInit=0;
    private final int whatRefresh=1;
    private final int whatLoadMore=2;

    private TodayMissionAdapter adapter;
    /**
     * Handed to the adapter in initViews. Only the handler changes it, always in place, so
     * notifyDataSetChanged shows each change.
     */
    private List<NotStart.DsBean> tasks=new ArrayList<>();
    /**
     * Last page number requested. Example: after the first load it is 1. A pull-up raises it to 2
     * and sends "2". If that reply is empty or fails, it falls back to 1, so the next pull-up asks
     * for page 2 again.
     */
    private int pageIndex=1;
    /**
     * Sent as a string form field, with the same value on every request.
     */
    private String pageSize="20";

    private Gson gson=new Gson();
    /**
     * Created on the thread that constructs the fragment. The request callbacks reach the list and
     * adapter only by sending messages here.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case whatInit:
                    // When the reply is not ok, the list stays empty after the clear, and
                    // notifyDataSetChanged still runs so the old rows disappear.
                    NotStart data= (NotStart) msg.obj;
                    tasks.clear();
                    if(data.isOk()){
                        tasks.addAll(data.getDs());
                    }
                    adapter.notifyDataSetChanged();

                    break;
                case whatRefresh:
                    // Ends the pull-down animation on every outcome, since both the success path
                    // and the failure path send this code.
                    refreshLayout.refreshFinish(0);
                    pageIndex=1;
                    // A null obj means the request failed or the server reply was not ok; the
                    // current rows are then kept and only a toast is shown.
                    if(msg.obj!=null){
                        tasks.clear();
                        tasks.addAll((List<NotStart.DsBean>) msg.obj);
                        adapter.notifyDataSetChanged();
                    }else{
                        ToastUtils.postShort("当前没有任务数据");
                    }

                    break;
                case whatLoadMore:
                    refreshLayout.loadMoreFinish(0);
                    if(msg.obj!=null){
                        tasks.addAll((List<NotStart.DsBean>) msg.obj);
                        adapter.notifyDataSetChanged();
                    }else{
                        // Undoes the increment made in onLoadMore, since the requested page added
                        // nothing.
                        pageIndex--;
                        ToastUtils.postShort("没有更多任务数据了");
                    }
                    break;
            }
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_todaymission,null);
        broadcastManager=LocalBroadcastManager.getInstance(getActivity());
        //注册抢单的广播
        filter=new IntentFilter("com.guozi.assistant.QIANGDANSUCCESS");
        // onCreateView can run again for the same fragment when its view is rebuilt. Unregistering
        // the previous receiver first keeps a single broadcast from triggering two reloads.
        if(receiver!=null){
            broadcastManager.unregisterReceiver(receiver);
        }
        receiver=new MyReciver();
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
     * Always fetches page 1 with taskDate "1" and resets pageIndex, as the refresh path does.
     */
    private void loadTasks() {
        pageIndex=1;
        // The dialog is hidden in onAfter below, which the library calls once the request has
        // ended.
        showProgress();
        //加载数据
        //初始化任务数据
        OkHttpUtils.post(taskUrl)
                .params("bid", EntranceGuardTools.getBId(getActivity()))
                .params("pageIndex","1")
                .params("pageSize",pageSize)
                .params("taskDate","1")
                .params("roles", SessionPrefs.getMarchantsRolesOrEmpty(getActivity()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call httpCall, Response httpResponse) {
                        // Gson maps the whole reply into NotStart. The handler decides through
                        // isOk whether its rows are used.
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
        listView= (PullableListView) view.findViewById(R.id.lv_todaymission);
        //初始化适配器
        adapter=new TodayMissionAdapter(getActivity(),tasks,this);
        listView.setAdapter(adapter);
        refreshLayout= (PullToRefreshLayout) view.findViewById(R.id.playout_todaymission);
        refreshLayout.setOnRefreshListener(this);

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        //加载数据
        OkHttpUtils.post(taskUrl)
                .params("bid", EntranceGuardTools.getBId(getActivity()))
                .params("pageIndex","1")
                .params("pageSize",pageSize)
                .params("taskDate","1")
                .params("roles", SessionPrefs.getMarchantsRolesOrEmpty(getActivity()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call httpCall, Response httpResponse) {
                        NotStart data = gson.fromJson(s, NotStart.class);
                        // A reply that is not ok is sent with no obj, and the handler reads that
                        // as no data.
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
                        // A non-null exception marks a failed request. The empty message lets the
                        // handler close the refresh animation and show the toast.
                        if(e!=null){
                            handler.sendEmptyMessage(whatRefresh);
                        }
                    }
                });
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        //加载数据
        pageIndex++;
        OkHttpUtils.post(taskUrl)
                .params("bid", EntranceGuardTools.getBId(getActivity()))
                .params("pageIndex",String.valueOf(pageIndex))
                .params("pageSize",pageSize)
                .params("taskDate","1")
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
                        // On failure, the empty message makes the handler finish the load-more
                        // animation and roll pageIndex back.
                        if(e!=null){
                            handler.sendEmptyMessage(whatLoadMore);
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
    public void onGrabbed() {
        // A grab reported by the adapter reloads page 1, so both the list and paging restart from
        // the top.
        loadTasks();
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView. After this, no grab broadcast reaches the
        // fragment.
        broadcastManager.unregisterReceiver(receiver);
    }

    /**
     * Any intent that matches the grab filter reloads page 1; the intent's extras are not read.
     */
    public class MyReciver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            loadTasks();
        }
    }
}
