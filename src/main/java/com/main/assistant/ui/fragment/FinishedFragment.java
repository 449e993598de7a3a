/*
 * Displays a paged list of missions fetched from the task web service with state "6", using the
 * user id and roles read from session prefs. The first load, pull-to-refresh and pull-up load-more
 * all post to the same endpoint under the "finished" tag, so onPause can cancel them together.
 * Each success is parsed with Gson and handed to a Handler as a Message whose what field selects
 * how the shared missions list is replaced or extended. pageIndex is shared by these paths:
 * initial and refresh results reset it to 1, and load-more advances it. A local broadcast receiver
 * reruns the initial load whenever a mission upload reports success.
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
import com.main.assistant.adapter.FinishedMissionAdapter;
import com.main.assistant.app.MyApplication;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.util.ToastUtils;
import com.main.assistant.ui.feng.cusview.PullToRefreshLayout;
import com.main.assistant.ui.feng.cusview.PullableListView;
import com.main.assistant.ui.feng.entity.NotStart;

import java.util.ArrayList;
import java.util.List;

public class FinishedFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener {

    private PullToRefreshLayout refreshLayout;
    private PullableListView listView;
    private FinishedMissionAdapter missionAdapter;
    private String TAG = "FinishedFragment";


    private final String missionListUrl = "http://www.task-service.example/webservice/" + UrlTools.FileName.MuserTask + ".asmx/" + UrlTools.InterfaceMuserTask.getUserTask;
    /**
     * Message codes for the Handler: a first load, a pull-down refresh and a next-page append.
     */
    private final int modeInitial = 0;
    private final int modeRefresh = 1;
    private final int modeLoadMore = 2;

    private Handler handler;
    /**
     * Rows behind the adapter; they change in the Handler, and each change is followed by
     * notifyDataSetChanged.
     */
    private List<NotStart.DsBean> missions = new ArrayList<>();

    private MyReciver receiver;
    private LocalBroadcastManager broadcastManager;
    private IntentFilter filter;

    /**
     * Read once when the fragment is constructed, so later changes in session prefs are not seen
     * by this instance.
     */
    private String userId = SessionPrefs.getMarchantsUserId(MyApplication.getInstance().getApplicationContext());
    private String roles = SessionPrefs.getMarchantsRolesOrEmpty(MyApplication.getInstance().getApplicationContext());
    /**
     * Page last requested; it is 1 after a first load or a refresh.
     */
    private int pageIndex = 1;
    private String pageSize = "20";
    private Gson gson = new Gson();

    private ProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_finished, null);
        filter = new IntentFilter("com.guozi.assistant_UPMISSIONSUCCESS");
        // Unregisters a receiver left from an earlier view of this same instance, so recreating
        // the view does not register it twice.
        if (receiver != null)
            broadcastManager.unregisterReceiver(receiver);
        receiver = new MyReciver();
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        broadcastManager.registerReceiver(receiver, filter);
        initViews(view);
        // When offline, only a toast is shown and no request is made; the list stays empty until a
        // refresh or a broadcast.
        if (!CommonUtils.isNetWorkConnected(getActivity())) {
            ToastUtils.postShort(getResources().getString(R.string.network_isnot_available));
        } else
            loadMissions();
        return view;

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
        // Cancels every in-flight list request sharing the "finished" tag.
        OkHttpUtils.getInstance().cancelTag("finished");
        // Closes any progress dialog still showing when the fragment is left.
        hideProgress();

    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * Fetches page 1 and passes the whole parsed result as modeInitial, leaving the isOk check to
     * the Handler. Used for the first load and for each upload broadcast.
     */
    private void loadMissions() {
        showProgress();
        OkHttpUtils.post(missionListUrl).tag("finished")
                .params("muserid", userId)
                .params("pageIndex", "1")
                .params("pageSize", pageSize)
                .params("state", "6")
                .params("roles", roles).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                NotStart result = gson.fromJson(s, NotStart.class);

                Message message = new Message();
                message.what = modeInitial;
                message.obj = result;
                handler.sendMessage(message);
            }

            @Override
            public void onAfter(@Nullable String s, @Nullable Exception e) {
                super.onAfter(s, e);
                // Dismissed after success or failure alike.
                hideProgress();
            }
        });


    }

    private void initViews(View view) {
        listView = (PullableListView) view.findViewById(R.id.lv_finished);
        missionAdapter = new FinishedMissionAdapter(getActivity(), missions);
        listView.setAdapter(missionAdapter);
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.playout_finished);
        refreshLayout.setOnRefreshListener(this);
        // The callbacks only post Messages; list contents, pageIndex and the spinners of
        // successful replies are handled here.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Refresh stops the spinner and returns pageIndex to 1. A null obj, meaning
                    // the server reported not ok, keeps the current rows and shows a no-data
                    // toast; otherwise the rows are replaced.
                    case modeRefresh:
                        refreshLayout.refreshFinish(0);
                        pageIndex = 1;
                        if (msg.obj != null) {
                            missions.clear();
                            missions.addAll((List<NotStart.DsBean>) msg.obj);
                            missionAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.postShort("当前没有任务数据");
                        }
                        break;
                    // Load-more appends the next page, and a null obj keeps the rows and shows a
                    // no-more-data toast. pageIndex stays as onLoadMore already advanced it.
                    case modeLoadMore:
                        refreshLayout.loadMoreFinish(0);
                        if (msg.obj != null) {
                            missions.addAll((List<NotStart.DsBean>) msg.obj);
                            missionAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.postShort("没有更多任务数据了");
                        }
                        break;
                    // For a first load, obj holds the whole result rather than its rows, so it is
                    // cast to NotStart.
                    case modeInitial:
                        NotStart result = (NotStart) msg.obj;
                        missions.clear();
                        pageIndex = 1;
                        // On failure the list stays cleared and the adapter is told so.
                        if (result.isOk()) {
                            missions.addAll(result.getDs());
                        }
                        missionAdapter.notifyDataSetChanged();
                        break;
                }
            }
        };

    }


    /**
     * Reloads page 1. A not-ok reply is sent as an empty modeRefresh message, which the Handler
     * sees as a null obj.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        OkHttpUtils.post(missionListUrl).tag("finished")
                .params("muserid", userId)
                .params("pageIndex", "1")
                .params("pageSize", pageSize)
                .params("state", "6")
                .params("roles", roles)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        NotStart result = gson.fromJson(s, NotStart.class);
                        if (!result.isOk())
                            handler.sendEmptyMessage(modeRefresh);
                        else {
                            Message msg = new Message();
                            msg.what = modeRefresh;
                            msg.obj = result.getDs();
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onAfter(@Nullable String s, @Nullable Exception e) {
                        super.onAfter(s, e);
                        // The spinner is stopped here only on error, because a successful reply
                        // stops it in the Handler.
                        if (e != null)
                            refreshLayout.refreshFinish(0);
                    }
                });

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // pageIndex is advanced before the request: after a first load or refresh it is 1, so the
        // first pull-up asks for page 2 and the next for page 3.
        OkHttpUtils.post(missionListUrl).tag("finished")
                .params("muserid", userId)
                .params("pageIndex", String.valueOf(++pageIndex))
                .params("pageSize", pageSize)
                .params("state", "6")
                .params("roles", roles)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        NotStart result = gson.fromJson(s, NotStart.class);
                        if (!result.isOk())
                            handler.sendEmptyMessage(modeLoadMore);
                        else {
                            Message msg = new Message();
                            msg.what = modeLoadMore;
                            msg.obj = result.getDs();
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onAfter(@Nullable String s, @Nullable Exception e) {
                        super.onAfter(s, e);
                        // As with refresh, a successful reply ends the load-more spinner in the
                        // Handler, so it is ended here only on error.
                        if (e != null)
                            refreshLayout.loadMoreFinish(0);
                    }
                });
    }

    /**
     * Creates and shows a dialog only while the field is null; hideProgress dismisses it but
     * leaves the field set, so later calls show nothing.
     */
    public void showProgress() {
        if (progressDialog == null)
            progressDialog = ProgressDialog.show(getActivity(), null, getResources().getString(R.string.loaddata));
    }

    public void hideProgress() {

        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreateView.
        broadcastManager.unregisterReceiver(receiver);
    }

    /**
     * Receives the upload-success broadcast sent by UpMissionInfoActivity and reruns the first
     * load, which clears the list and resets paging.
     */
    public class MyReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            FinishedFragment.this.loadMissions();
        }
    }
}
