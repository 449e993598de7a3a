/*
 * Shows the merchant's feedback messages in a pull-to-refresh list, filtered by reply state
 * through three tabs. loadPage fetches the first page for a state, and onLoadMore fetches the next
 * page. Both hand the parsed data to handler, which replaces or appends the entries in items and
 * refreshes the adapter. feedState and pageIndex are shared state: the tabs set feedState and
 * refresh and load-more reuse it, while pageIndex goes back to 1 on every fresh list and grows by
 * one on each load-more. Tapping an entry opens B_handlemessageDetail, and a result code of 1 from
 * it reloads the current tab.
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
import android.widget.TextView;

import okhttp3.Call;
import okhttp3.Response;

import com.easemob.chate.activity.BaseActivity;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.main.assistant.R;
import com.main.assistant.adapter.FeedbackAdapter2;
import com.main.assistant.data.model.B_handlemessage_m;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.feng.cusview.PullToRefreshLayout;
import com.main.assistant.ui.feng.cusview.PullableListView;
import com.main.assistant.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class B_handlemessage extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {
    private String TAG = "B_handlemessage";

    private TextView titleTV;
    private ImageView backIV;
    private LinearLayout backLL;

    private TextView allTV, notStartTV, finishedTV;

    private PullToRefreshLayout playout;
    private PullableListView plv;
    private FeedbackAdapter2 adapter;

    private ProgressDialog pd;
    /**
     * Current tab's filter, always one of the STATE_ constants, sent as the feedState request
     * parameter by refresh and load-more.
     */
    private int feedState;
    /**
     * Read once in onCreate and sent as b_id with every list request.
     */
    private String businessId;

    private final String feedbackUrl = "http://www.service.example/webservice/" + UrlTools.FileName.NanHuan + ".asmx/" + UrlTools.InterfaceNanhuan.getFeedBack;

    /**
     * Filter values sent to the server as strings, so STATE_ALL goes out as "-1".
     */
    public final int STATE_ALL = -1;
    public final int STATE_UNREPLIED = 0;
    public final int STATE_REPLIED = 1;

    /**
     * Message codes telling handler whether to replace the list or append to it.
     */
    public final int MSG_LOAD_LIST = 10;
    public final int MSG_LOAD_MORE = 11;

    /**
     * Rows shown by the adapter; the handler clears and refills this same list instance and then
     * notifies the adapter.
     */
    private List<B_handlemessage_m.DataBean> items = new ArrayList<>();

    /**
     * Last page requested. loadPage always asks for page 1, and onLoadMore raises this before
     * asking, so after the first list the next load-more sends 2.
     */
    private int pageIndex = 1;
    /**
     * Kept as a string because it is passed straight into the request parameters.
     */
    private String pageSize = "20";

    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b_handlemessage);

        // The business id must be read before the first loadPage, which sends it.
        businessId = SessionPrefs.getMarchantsUserBId(this);

        initViews();

        feedState = STATE_ALL;
        // The first load uses the "all" filter; its tab styling comes from the layout, because
        // selectFeedState is not called here.
        loadPage(feedState);
    }

    /**
     * 加载数据
     *
     * @param state
     */
    private void loadPage(int state) {
        // Without a network, the pull indicator is ended with FAIL so it doesn't spin forever, and
        // no request is made.
        if (!AppUtils.isNetworkAvailable()) {
            playout.refreshFinish(PullToRefreshLayout.FAIL);
            ToastUtils.postShort(getResources().getString(R.string.net_nonet));
            return;
        }

        // The dialog stays up until onAfter runs for this request.
        showProgress();

        // Always requests page 1, whatever pageIndex holds; paging past it happens only in
        // onLoadMore.
        OkHttpUtils.post(feedbackUrl)
                .params("pageIndex", "1")
                .params("pageSize", pageSize)
                .params("b_id", businessId)
                .params("feedState", state + "")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The response's state field is not checked here; its data list goes to
                        // the handler as is.
                        B_handlemessage_m bean = gson.fromJson(s, B_handlemessage_m.class);

                        Message message = new Message();
                        message.what = MSG_LOAD_LIST;
                        message.obj = bean.getData();
                        // The list and adapter are changed only inside handler, which runs on the
                        // thread the activity was created on.
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onAfter(@Nullable String s, @Nullable Exception e) {
                        super.onAfter(s, e);
                        // onAfter hides the dialog on both success and error.
                        hideProgress();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Stops the pull indicator as failed so the user can pull again.
                        playout.refreshFinish(PullToRefreshLayout.FAIL);
                        ToastUtils.postShort(getResources().getString(R.string.server_error));
                    }
                });
    }

    private void initViews() {
        titleTV = (TextView) findViewById(R.id.topbar_title);
        backIV = (ImageView) findViewById(R.id.topbar_back);
        backLL = (LinearLayout) findViewById(R.id.topbar_back_lay);
        playout = (PullToRefreshLayout) findViewById(R.id.playout_handlemessage);
        plv = (PullableListView) findViewById(R.id.plv_handlemessage);
        allTV = (TextView) findViewById(R.id.tv_all);
        notStartTV = (TextView) findViewById(R.id.tv_notstart);
        finishedTV = (TextView) findViewById(R.id.tv_finished);

        backLL.setVisibility(View.VISIBLE);
        titleTV.setVisibility(View.VISIBLE);
        backIV.setImageDrawable(getResources().getDrawable(R.drawable.spxq_an_06));
        titleTV.setText("留言反馈");

        // The activity itself handles every click, row tap and pull gesture wired below.
        backLL.setOnClickListener(this);
        allTV.setOnClickListener(this);
        notStartTV.setOnClickListener(this);
        finishedTV.setOnClickListener(this);
        plv.setOnItemClickListener(this);
        playout.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_back_lay:
                finish();
                break;
            case R.id.tv_all:
                selectFeedState(STATE_ALL);
                break;
            case R.id.tv_notstart:
                selectFeedState(STATE_UNREPLIED);
                break;
            case R.id.tv_finished:
                selectFeedState(STATE_REPLIED);
                break;
            default:
                break;
        }
    }

    /**
     * Created while the activity's fields are initialised, so it is bound to the main thread's
     * looper and its messages reach the views there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOAD_LIST:
                    // A fresh list replaces all rows and restarts paging, so the next load-more
                    // asks for page 2.
                    items.clear();
                    // 列表从第一页重新开始
                    pageIndex = 1;
                    items.addAll((List<B_handlemessage_m.DataBean>) msg.obj);
                    // The first list creates and attaches the adapter. Later lists, such as a
                    // refresh or a tab switch, end the pull indicator with 0 and only notify the
                    // adapter.
                    if (adapter == null) {
                        adapter = new FeedbackAdapter2(items, B_handlemessage.this);
                        plv.setAdapter(adapter);
                    } else {
                        playout.refreshFinish(0);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case MSG_LOAD_MORE:
                    // Ends the load-more indicator and appends the new rows; the adapter already
                    // exists from the earlier list load.
                    playout.loadMoreFinish(0);
                    List<B_handlemessage_m.DataBean> moreBeans = (List<B_handlemessage_m.DataBean>) msg.obj;
                    items.addAll(moreBeans);
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 根据标签显示不同的内容
     *
     * @param state
     */
    private void selectFeedState(int state) {
        // The state is passed to loadPage directly, so the request does not depend on feedState
        // being assigned further down.
        loadPage(state);
        // All three tabs go back to unselected first, then the chosen one is highlighted white on
        // its selected background.
        resetTabStyles();
        // Resets paging so a load-more after switching tabs continues from page 1 of the new
        // filter.
        pageIndex = 1;
        switch (state) {
            case STATE_ALL:
                feedState = STATE_ALL;
                allTV.setTextColor(getResources().getColor(R.color.white));
                allTV.setBackgroundDrawable(getResources().getDrawable(R.drawable.renwu_left_selected));

                break;
            case STATE_UNREPLIED:
                feedState = STATE_UNREPLIED;
                notStartTV.setTextColor(getResources().getColor(R.color.white));
                notStartTV.setBackgroundDrawable(getResources().getDrawable(R.drawable.renwu_mid_selected));
                break;
            case STATE_REPLIED:
                feedState = STATE_REPLIED;
                finishedTV.setTextColor(getResources().getColor(R.color.white));
                finishedTV.setBackgroundDrawable(getResources().getDrawable(R.drawable.renwu_right_selected));
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A pull reloads page 1 of the tab currently selected.
        loadPage(feedState);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Same network check as loadPage, but it ends the load-more indicator instead of the
        // refresh one.
        if (!AppUtils.isNetworkAvailable()) {
            playout.loadMoreFinish(PullToRefreshLayout.FAIL);
            ToastUtils.postShort(getResources().getString(R.string.net_nonet));
            return;
        }

        showProgress();

        // Advanced before the request so the request asks for the next page, for example 1 to 2.
        pageIndex++;

        OkHttpUtils.post(feedbackUrl)
                .params("pageIndex", pageIndex + "")
                .params("pageSize", pageSize)
                .params("b_id", businessId)
                .params("feedState", feedState + "")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String c, Call call, Response response) {
                        B_handlemessage_m bean = gson.fromJson(c, B_handlemessage_m.class);

                        // State "0" carries rows to append. State "1" means there are no more
                        // pages: the indicator ends normally and a toast is shown. Any other state
                        // ends the indicator as failed.
                        if (bean.getState().equals("0")) {
                            // 正常情况
                            Message message = new Message();
                            message.what = MSG_LOAD_MORE;
                            message.obj = bean.getData();
                            handler.sendMessage(message);
                        } else if (bean.getState().equals("1")) {
                            // 没有数据了
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    playout.loadMoreFinish(0);
                                    ToastUtils.postShort(getResources().getString(R.string.data_nomore));
                                }
                            });
                        } else {
                            playout.loadMoreFinish(PullToRefreshLayout.FAIL);
                        }
                    }

                    @Override
                    public void onAfter(@Nullable String s, @Nullable Exception e) {
                        super.onAfter(s, e);
                        hideProgress();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Undoes the earlier increment, so a retry asks for the same page again,
                        // for example 2 back to 1.
                        pageIndex--;
                        playout.loadMoreFinish(PullToRefreshLayout.FAIL);
                        ToastUtils.postShort(getResources().getString(R.string.server_error));
                    }
                });


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes items directly, since the adapter was built from this list.
        B_handlemessage_m.DataBean item = items.get(position);
        Intent intent = new Intent(this, B_handlemessageDetail.class);
        // These extra keys are the ones B_handlemessageDetail reads in its onCreate.
        intent.putExtra("id", item.getId());
        intent.putExtra("state", item.getFeedstate());
        intent.putExtra("time", item.getSubmittime());
        intent.putExtra("name", item.getName());
        intent.putExtra("content", item.getContents());
        // Started for a result so that a successful reply can trigger the reload in
        // onActivityResult.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The detail screen sets result 1 only after the server accepts a reply. Reloading through
        // selectFeedState refetches page 1 and keeps the same tab highlighted.
        if (resultCode == 1) {
            // 回复成功之后更新列表
            selectFeedState(feedState);
        }
    }

    /**
     * 切换标签之后让所有标签都不选中
     */
    private void resetTabStyles() {
        // Called before a tab is highlighted, so only one tab ever shows as selected.
        allTV.setBackgroundDrawable(getResources().getDrawable(R.drawable.renwu_left_unselected));
        notStartTV.setBackgroundDrawable(getResources().getDrawable(R.drawable.renwu_mid_unselected));
        finishedTV.setBackgroundDrawable(getResources().getDrawable(R.drawable.renwu_right_unselected));

        notStartTV.setTextColor(getResources().getColor(R.color.titleColor));
        allTV.setTextColor(getResources().getColor(R.color.titleColor));
        finishedTV.setTextColor(getResources().getColor(R.color.titleColor));
    }

    /**
     * One dialog is created lazily and reused; it is shown again only if it is not already
     * visible.
     */
    public void showProgress() {
        if (pd == null) {
            pd = ProgressDialog.show(this, null, getResources().getString(R.string.loaddata));
        } else {
            if (!pd.isShowing()) {
                pd.show();
            }
        }
    }

    /**
     * Safe to call when no dialog exists yet, or when it is already hidden.
     */
    public void hideProgress() {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }
}
