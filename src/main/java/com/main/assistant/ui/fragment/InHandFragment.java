/*
 * Lists the user's tasks that the task web service returns for state "5", with pull-to-refresh and
 * paged load-more. loadData, onRefresh and onLoadMore each post the same form fields tagged
 * "inhand", parse the JSON reply into NotStart and pass the outcome to handler as a Message.
 * handler is the only code that changes tasks, the list shared with InHandMissionAdapter, and it
 * keeps pageIndex so load-more asks for the next page. A local upload-success broadcast triggers a
 * full reload, and onPause cancels every request that carries the tag.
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
import com.main.assistant.adapter.InHandMissionAdapter;
import com.main.assistant.app.MyApplication;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.ui.feng.cusview.PullToRefreshLayout;
import com.main.assistant.ui.feng.cusview.PullableListView;
import com.main.assistant.ui.feng.entity.NotStart;
import com.main.assistant.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class InHandFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener {

    private String tag="InHandFragment";
    private PullableListView listView;
    private PullToRefreshLayout refreshLayout;
    private InHandMissionAdapter adapter;
    /**
     * NotStartFragment uses the same endpoint; the state parameter each request sends decides
     * which tasks come back.
     */
    private final String url= "http://www.taskservice.example/webservice/" + UrlTools.FileName.MuserTask + ".asmx/" + UrlTools.InterfaceMuserTask.getUserTask;
    /**
     * Message codes for handler: msgData carries a whole NotStart from loadData, while
     * msgRefreshEnd and msgLoadMoreEnd carry only its task list, or no object when the fetch gave
     * nothing.
     */
    private final int msgData=0;
    private final int msgRefreshEnd=1;
    private final int msgLoadMoreEnd=2;
    /**
     * Backing list given to InHandMissionAdapter in initViews; it is changed in place and followed
     * by notifyDataSetChanged, so the adapter keeps the same reference.
     */
    private List<NotStart.DsBean> tasks=new ArrayList<>();
    /**
     * Read once when the fragment is constructed, so every request of this instance sends the same
     * user id and roles.
     */
    private String userId= SessionPrefs.getMarchantsUserId(MyApplication.getInstance().getApplicationContext());
    private String roles= SessionPrefs.getMarchantsRolesOrEmpty(MyApplication.getInstance().getApplicationContext());
    /**
     * 1-based number of the last page requested; onLoadMore raises it before sending, and
     * refreshes and full reloads set it back to 1.
     */
    private int pageIndex=1;
    /**
     * Kept as a string because it is sent unchanged as a form parameter, asking for 20 tasks per
     * page.
     */
    private String pageSize="20";
    private ProgressDialog progressDialog;
    private Gson gson=new Gson();
    private MyReciver receiver;
    private IntentFilter filter;
    private LocalBroadcastManager broadcastManager;

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * the fragment and runs every list change there.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case msgData:
                    NotStart notStart= (NotStart) msg.obj;
                    // The list is emptied and redrawn before the isOk check, so a reply that is
                    // not ok leaves an empty list rather than stale tasks.
                    tasks.clear();
                    adapter.notifyDataSetChanged();
                    if(notStart.isOk()){
                        tasks.clear();
                        tasks.addAll(notStart.getDs());
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case msgRefreshEnd:
                    // The pull indicator is closed whether or not data came back, which also
                    // covers the failure path where onAfter sends this code with no object.
                    refreshLayout.refreshFinish(0);
                    pageIndex=1;
                    // A null object means the reply was not ok, getDs returned null, or the
                    // request failed; the old list is then kept and only a toast is shown.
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
                    // Appended rather than replaced, so each new page follows the pages already
                    // shown.
                    if (msg.obj!=null){
                        tasks.addAll((List<NotStart.DsBean>) msg.obj);
                        adapter.notifyDataSetChanged();
                    }else{
                        // Undoes the increment from onLoadMore but never goes below 1; e.g. after
                        // asking for page 3, an empty reply returns pageIndex to 2, so the next
                        // pull asks for page 3 again.
                        if(pageIndex>1){
                            pageIndex--;
                        }
                        ToastUtils.postShort("没有更多任务数据了");
                    }
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The receiver is registered here and unregistered in onDestroyView, so a recreated view
        // registers a new receiver once the previous one is gone.
        View view=inflater.inflate(R.layout.fragment_inhand,null);
        filter=new IntentFilter("com.guozi.assistant_UPMISSIONSUCCESS");
        receiver=new MyReciver();
        broadcastManager=LocalBroadcastManager.getInstance(getActivity());
        broadcastManager.registerReceiver(receiver,filter);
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

    /**
     * Binds the list view to the adapter over tasks and makes this fragment the refresh listener,
     * so the pull layout drives onRefresh and onLoadMore.
     */
    private void initViews(View view) {
        listView= (PullableListView) view.findViewById(R.id.lv_inhand);
        adapter=new InHandMissionAdapter(getActivity(),tasks);
        listView.setAdapter(adapter);
        refreshLayout= (PullToRefreshLayout) view.findViewById(R.id.playout_inhand);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
        // All three loaders use the tag "inhand", so leaving the screen cancels whichever of them
        // is in flight.
        OkHttpUtils.getInstance().cancelTag("inhand");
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
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Full reload of page 1 with a blocking progress dialog; used at start and whenever an
     * upload-success broadcast arrives. It also resets pageIndex.
     */
    private void loadData() {
        showLoading();
        pageIndex=1;
        // Always asks for page 1 whatever pageIndex holds; the handler's msgData branch then
        // replaces the whole list.
        OkHttpUtils.post(url)
                .tag("inhand")
                .params("muserid",userId)
                .params("pageIndex","1")
                .params("pageSize",pageSize)
                .params("state","5")
                .params("roles",roles)
                .execute(new StringCallback() {
                    @Override
                    public void onAfter(@Nullable String s, @Nullable Exception e) {
                        super.onAfter(s, e);
                        // Runs after both success and failure, so the dialog is closed on either
                        // path.
                        dismissLoading();
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The whole NotStart is passed on, not just getDs, because the handler
                        // checks isOk itself.
                        NotStart notStart=gson.fromJson(s,NotStart.class);
                        Message msg=new Message();
                        msg.what=msgData;
                        msg.obj=notStart;
                        handler.sendMessage(msg);
                    }
                });
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Same request as loadData but without the dialog; the pull layout shows progress, and the
        // handler's msgRefreshEnd branch closes it and resets pageIndex.
        OkHttpUtils.post(url)
                .tag("inhand")
                .params("muserid",userId)
                .params("pageIndex","1")
                .params("pageSize",pageSize)
                .params("state","5")
                .params("roles",roles)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        NotStart missions=gson.fromJson(s,NotStart.class);
                        // A reply that is not ok sends no object, which the handler treats as
                        // having no tasks: it keeps the list and shows a toast.
                        if(!missions.isOk()){
                            handler.sendEmptyMessage(msgRefreshEnd);
                        }else{
                            Message msg=new Message();
                            msg.what=msgRefreshEnd;
                            msg.obj=missions.getDs();
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onAfter(@Nullable String s, @Nullable Exception e) {
                        super.onAfter(s, e);
                        // Only errors send a message here; with a null exception the result has
                        // already been reported from onSuccess.
                        if(e!=null){
                            handler.sendEmptyMessage(msgRefreshEnd);
                        }
                    }
                });
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // pageIndex is raised before the request is sent, and it is lowered again if the call fails
        // or returns nothing, so later load-more calls retry that page.
        OkHttpUtils.post(url)
                .tag("inhand")
                .params("muserid", userId)
                .params("pageIndex",String.valueOf(++pageIndex))
                .params("pageSize",pageSize)
                .params("state","5")
                .params("roles",roles)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        NotStart missions=gson.fromJson(s,NotStart.class);
                        // A reply that is not ok reaches the handler with no object, which lowers
                        // pageIndex again.
                        if(!missions.isOk()){
                            handler.sendEmptyMessage(msgLoadMoreEnd);
                        }else{
                            Message msg=new Message();
                            msg.what=msgLoadMoreEnd;
                            msg.obj=missions.getDs();
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onAfter(@Nullable String s, @Nullable Exception e) {
                        super.onAfter(s, e);
                        // On failure the handler gets an empty msgLoadMoreEnd, which closes the
                        // indicator and lowers pageIndex.
                        if(e!=null){
                            handler.sendEmptyMessage(msgLoadMoreEnd);
                        }
                    }
                });
    }

    /**
     * Creates and shows the dialog only while no dialog has been created yet; the reference is
     * then kept for dismissLoading.
     */
    public void showLoading() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(getActivity(), null, getResources().getString(R.string.loaddata));
        }
    }

    /**
     * The isShowing check makes a second call harmless, since both onPause and the loadData
     * callback call this method.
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
    }

    /**
     * Receives the upload-success action registered in onCreateView and reloads page 1 behind the
     * dialog.
     */
    public class MyReciver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
             loadData();
        }
    }
}
