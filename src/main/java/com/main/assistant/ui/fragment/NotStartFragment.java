/*
 * Lists the user's tasks that the same task web service returns for state "1", with
 * pull-to-refresh and paged load-more. loadData, onRefresh and onLoadMore post the same form
 * fields tagged "notstart", parse the JSON reply into NotStart and pass the outcome to handler,
 * which rewrites tasks, the list shared with NotStartAdapter, and keeps pageIndex. Two local
 * broadcasts, an upload-success action and a confirm-success action, each reload page 1. On
 * request errors the refresh and load-more callbacks close the pull indicator themselves instead
 * of going through handler, and onPause cancels all requests that carry the tag.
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

import okhttp3.Call;
import okhttp3.Response;

import com.baidu.mobstat.StatService;
import com.easemob.chate.utils.CommonUtils;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.main.assistant.R;
import com.main.assistant.adapter.NotStartAdapter;
import com.main.assistant.app.MyApplication;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.ui.feng.cusview.PullToRefreshLayout;
import com.main.assistant.ui.feng.cusview.PullableListView;
import com.main.assistant.ui.feng.entity.NotStart;
import com.main.assistant.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class NotStartFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener {

    private PullableListView listView;
    private PullToRefreshLayout refreshLayout;
    private NotStartAdapter adapter;
    /**
     * Same endpoint as InHandFragment; the state parameter "1" decides which tasks come back.
     */
    private final String url= "http://www.taskservice.example/webservice/" + UrlTools.FileName.MuserTask + ".asmx/" + UrlTools.InterfaceMuserTask.getUserTask;
    /**
     * Message codes for handler: msgData carries a whole NotStart, while msgRefreshEnd and
     * msgLoadMoreEnd carry a task list, or no object when there was nothing to show.
     */
    private final int msgData=0;
    private final int msgRefreshEnd=1;
    private final int msgLoadMoreEnd=2;
    /**
     * Backing list given to NotStartAdapter; it is changed in place so the adapter keeps the same
     * reference.
     */
    private List<NotStart.DsBean> tasks=new ArrayList<>();
    /**
     * Read once at construction, so later requests of this instance reuse the same user id and
     * roles.
     */
    private String userId=SessionPrefs.getMarchantsUserId(MyApplication.getInstance().getApplicationContext());
    private String roles=SessionPrefs.getMarchantsRolesOrEmpty(MyApplication.getInstance().getApplicationContext());
    /**
     * 1-based number of the last page requested; raised by onLoadMore before sending and reset to
     * 1 by the refresh and full-reload branches.
     */
    private int pageIndex=1;
    private String pageSize="20";
    private ProgressDialog progressDialog;
    private Gson gson=new Gson();
    private MyReciver receiver;
    private IntentFilter filter;
    private ConfirmReciver confirmReceiver;
    private IntentFilter confirmFilter;
    private LocalBroadcastManager broadcastManager;
    /**
     * Created without a Looper argument, so it runs on the looper of the thread that constructs
     * the fragment; all changes to tasks happen here.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case msgData:
                    NotStart missions= (NotStart) msg.obj;
                    // Cleared before the isOk check, so a reply that is not ok shows an empty
                    // list.
                    tasks.clear();
                    pageIndex=1;
                    if (missions.isOk()){
                        tasks.addAll(missions.getDs());
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case msgRefreshEnd:
                    // Closes the pull indicator for the success and not-ok paths; request errors
                    // close it in onRefresh's onAfter instead.
                    refreshLayout.refreshFinish(0);
                    pageIndex=1;
                    // A null object means the reply was not ok or getDs returned null; the current
                    // list is kept and a toast is shown.
                    if(msg.obj!=null){
                        tasks.clear();
                        tasks.addAll((List<NotStart.DsBean>) msg.obj);
                        adapter.notifyDataSetChanged();
                    }else{
                        ToastUtils.postShort("当前没有任务数据");
                    }
                    break;
                case msgLoadMoreEnd:
                    refreshLayout.loadMoreFinish(0);
                    if (msg.obj!=null){
                        // Appended, so each new page follows those already shown.
                        tasks.addAll((List<NotStart.DsBean>) msg.obj);
                        adapter.notifyDataSetChanged();
                    }else{
                        // Lowered with no lower bound; e.g. a load-more from page 1 asks for page
                        // 2, and an empty reply returns pageIndex to 1 so the next pull asks for
                        // page 2 again.
                        pageIndex--;
                        ToastUtils.postShort("没有更多任务数据了");
                    }
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_notstart,null);
        filter=new IntentFilter("com.guozi.assistant_UPMISSIONSUCCESS");
        receiver=new MyReciver();
        // A second action with its own receiver; both actions lead to the same loadData call.
        confirmFilter=new IntentFilter("com.guozi.assistant.CONFIRMSUCCESS");
        confirmReceiver=new ConfirmReciver();
        broadcastManager=LocalBroadcastManager.getInstance(getActivity());
        broadcastManager.registerReceiver(receiver,filter);
        // Both receivers stay registered until onDestroyView, which unregisters each of them.
        broadcastManager.registerReceiver(confirmReceiver,confirmFilter);
        initViews(view);
        // Without a connection no request is sent, and the list stays empty until a refresh or a
        // broadcast.
        if (!CommonUtils.isNetWorkConnected(getActivity())) {
            ToastUtils.postShort(getResources().getString(R.string.network_isnot_available));
        } else {
            loadData();
        }
        return view;
    }



    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
        // Every request in this fragment uses the tag "notstart", so leaving the screen cancels
        // any of them still in flight.
        OkHttpUtils.getInstance().cancelTag("notstart");
        dismissLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with StatService.onPause in onPause.
        StatService.onResume(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        broadcastManager.unregisterReceiver(receiver);
        broadcastManager.unregisterReceiver(confirmReceiver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Page 1 reload behind the progress dialog; the handler resets pageIndex to 1.
     */
    private void loadData() {
        showLoading();
        // Always asks for page 1 and hands the whole NotStart to msgData, which decides on isOk.
        OkHttpUtils.post(url)
                .tag("notstart")
                .params("muserid",userId)
                .params("pageIndex","1")
                .params("pageSize",pageSize)
                .params("state","1")
                .params("roles",roles)
                .execute(new StringCallback() {
                    @Override
                    public void onAfter(@Nullable String s, @Nullable Exception e) {
                        super.onAfter(s, e);
                        // Runs after success and after failure, so the dialog is closed either
                        // way.
                        dismissLoading();
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        NotStart missions=gson.fromJson(s,NotStart.class);
                        Message msg=new Message();
                        msg.what=msgData;
                        msg.obj=missions;
                        handler.sendMessage(msg);
                    }
                });
    }

    /**
     * Binds the list view to the adapter over tasks and registers this fragment as the pull
     * layout's listener.
     */
    private void initViews(View view) {
        listView= (PullableListView) view.findViewById(R.id.lv_notstart);
        adapter=new NotStartAdapter(getActivity(),tasks);
        listView.setAdapter(adapter);
        refreshLayout= (PullToRefreshLayout) view.findViewById(R.id.playout_notstart);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Same request as loadData but without the dialog, since the pull layout already shows
        // progress.
        OkHttpUtils.post(url)
                .tag("notstart")
                .params("muserid",userId)
                .params("pageIndex","1")
                .params("pageSize",pageSize)
                .params("state","1")
                .params("roles",roles)
                .execute(new StringCallback() {
                    @Override
                    public void onAfter(@Nullable String s, @Nullable Exception e) {
                        super.onAfter(s, e);
                        // On error the indicator is closed directly and no message is sent, so
                        // pageIndex and the current list stay as they were.
                        if (e!=null){
                            refreshLayout.refreshFinish(0);
                        }
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        NotStart missions=gson.fromJson(s,NotStart.class);
                        // A reply that is not ok reaches the handler with no object, so the list
                        // is kept and a toast is shown.
                        if(!missions.isOk()){
                            handler.sendEmptyMessage(msgRefreshEnd);
                        }else{
                            Message msg=new Message();
                            msg.what=msgRefreshEnd;
                            msg.obj=missions.getDs();
                            handler.sendMessage(msg);
                        }
                    }
                });
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        OkHttpUtils.post(url)
                .tag("notstart")
                .params("muserid", userId)
                .params("pageIndex",String.valueOf(++pageIndex))
                .params("pageSize",pageSize)
                .params("state","1")
                .params("roles",roles)
                .execute(new StringCallback() {
                    @Override
                    public void onAfter(@Nullable String s, @Nullable Exception e) {
                        super.onAfter(s, e);
                        // Errors skip the handler: the indicator is closed and this call's
                        // increment is undone here; e.g. a failed request for page 3 leaves
                        // pageIndex at 2.
                        if (e!=null){
                            refreshLayout.loadMoreFinish(0);
                            pageIndex--;
                        }
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        NotStart missions=gson.fromJson(s,NotStart.class);
                        // A reply that is not ok reaches the handler with no object, and the
                        // handler then lowers pageIndex.
                        if(!missions.isOk()){
                            handler.sendEmptyMessage(msgLoadMoreEnd);
                        }else{
                            Message msg=new Message();
                            msg.what=msgLoadMoreEnd;
                            msg.obj=missions.getDs();
                            handler.sendMessage(msg);
                        }
                    }
                });
    }

    /**
     * Creates and shows the dialog only while no dialog has been created yet, then keeps the
     * reference for dismissLoading.
     */
    public void showLoading() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(getActivity(), null, getResources().getString(R.string.loaddata));
        }
    }

    /**
     * The isShowing check lets both onPause and the loadData callback call this without effect
     * once the dialog is closed.
     */
    public void dismissLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        broadcastManager.unregisterReceiver(receiver);
        broadcastManager.unregisterReceiver(confirmReceiver);
    }

    /**
     * Receives the upload-success action and reloads page 1 behind the dialog.
     */
    public class MyReciver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            loadData();
        }
    }

    /**
     * Receives the confirm-success action and performs the same page-1 reload as MyReciver.
     */
    public class ConfirmReciver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            loadData();
        }
    }

}
