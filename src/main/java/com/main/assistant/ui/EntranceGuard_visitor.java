/*
 * Lists the temporary keys this user has issued, 30 per page. Pull-to-refresh reloads page 1 and
 * replaces the list. Scrolling to the last row and stopping there appends the next page. pageIndex
 * records the last page merged in, and loadingMore blocks a second append while one is pending, so
 * the callbacks and the scroll handler rely on both fields staying in step with visitors.
 */
package com.main.assistant.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.adapter.VisitorAdapter;
import com.main.assistant.data.model.EVisitor;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.util.GsonUtils;
import com.main.assistant.util.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EntranceGuard_visitor extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AbsListView.OnScrollListener {
    private LinearLayout backLayout;
    private ListView visitorListView;
    private TextView titleView;
    private ImageView backIcon;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Backing list handed to VisitorAdapter in initViews; after that it is only changed in place,
     * each time followed by notifyDataSetChanged, and never reassigned.
     */
    private List<EVisitor.DataBean.DsBean> visitors;
    private VisitorAdapter visitorAdapter;

    private final String visitorUrl = "http://www.service.example/webservice/"
            + UrlTools.FileName.EntranceManage
            + ".asmx/"
            + UrlTools.InterfaceEntranceManage.getApplyTempPass2;
    /**
     * pageIndex is the highest page appended so far. pageSize is both the request size and the
     * fullness test used before loading more.
     */
    private int pageIndex = 1, pageSize = 30;
    private boolean loadingMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.entrance_guard_visitor);

        initViews();
        loadVisitors();
    }

    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        backIcon = (ImageView) findViewById(R.id.topbar_back);
        titleView = (TextView) findViewById(R.id.topbar_title);

        titleView.setText("临时钥匙发放历史");
        titleView.setVisibility(View.VISIBLE);
        backLayout.setVisibility(View.VISIBLE);


        visitorListView = (ListView) findViewById(R.id.lv_visitor);
        visitorListView.setOnScrollListener(this);
        visitors = new ArrayList<>();
        visitorAdapter = new VisitorAdapter(EntranceGuard_visitor.this, visitors);
        visitorListView.setAdapter(visitorAdapter);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_visitor);
        refreshLayout.setColorSchemeResources(R.color.main_color);
        refreshLayout.setOnRefreshListener(this);

        backLayout.setOnClickListener(this);
        backIcon.setOnClickListener(this);
    }


    private void loadVisitors() {
        // During pull-to-refresh the swipe spinner already shows progress, so the modal dialog
        // appears only for a plain load.
        if (!refreshLayout.isRefreshing()) {
            showWaitDialog();
        }
        Map<String, String> params = new HashMap<>();
        // Always asks for page 1, so this one method serves both the first load and every refresh.
        params.put("pageIndex", "" + 1);
        params.put("pageSize", "" + pageSize);
        params.put("userid", SessionPrefs.getId(EntranceGuard_visitor.this));
        params.put("userType", "1");


        NetUtil.post(visitorUrl, params, new NetUtil.RequestCallback() {
            @Override
            public void onSuccess2(String info) {

                EVisitor evis = GsonUtils.fromJson(info, EVisitor.class);
                if (evis.getState().equals("0")) {
                    visitors.clear();
                    visitors.addAll(evis.getData().getDs());
                    visitorAdapter.notifyDataSetChanged();
                    // Resets paging after a reload, so the next append asks for page 2 again.
                    pageIndex = 1;
                } else if (evis.getState().equals("1")) {
                    showToastMsgShortSafe("获取临时钥匙发送历史失败，请稍后再试");
                }
            }

            @Override
            public void onError2(int errorCode, Exception e) {
                showServerError();
            }

            @Override
            public void onFinish() {
                // Mirrors the check made before the request: closes the dialog for a plain load,
                // or stops the spinner for a refresh.
                if (!refreshLayout.isRefreshing()) {
                    dissWaitDialog();
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        if (AppUtils.isNetworkAvailable()) {
            loadVisitors();
        } else {
            showNoNetToast();
            // Stops the spinner here, because no request runs whose onFinish would stop it.
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Goes on only when scrolling has stopped, the last row is visible and no append is
        // pending.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                || view.getLastVisiblePosition() != view.getCount() - 1 || loadingMore) {
            return;
        }
        // A full last page suggests more data. For example, 30 rows with pageIndex 1 requests page
        // 2; if that returns 12 rows the size becomes 42, not 60, so no further page is requested.
        if (visitors.size() == pageIndex * pageSize) {
            // Set before posting, so further idle events at the bottom return early until onFinish
            // clears it.
            loadingMore = true;
            showWaitDialog();
            Map<String, String> params = new HashMap<>();
            params.put("pageIndex", "" + (pageIndex + 1));
            params.put("pageSize", "" + pageSize);
            params.put("userid", SessionPrefs.getId(EntranceGuard_visitor.this));
            params.put("userType", "1");

            NetUtil.post(visitorUrl, params, new NetUtil.RequestCallback() {
                @Override
                public void onSuccess2(String info) {

                    EVisitor evis = GsonUtils.fromJson(info, EVisitor.class);
                    if (evis.getState().equals("0")) {

                        // pageIndex advances only on state 0, keeping the fullness test in line
                        // with what was appended.
                        pageIndex++;
                        visitors.addAll(evis.getData().getDs());
                        visitorAdapter.notifyDataSetChanged();

                    } else if (evis.getState().equals("1")) {
                        // State 1 on an append is reported as no more data.
                        showToastMsgShortSafe("没有更多数据了");
                    }
                }

                @Override
                public void onError2(int errorCode, Exception e) {
                    showServerError();
                }

                @Override
                public void onFinish() {
                    // Cleared in onFinish so a later idle scroll at the bottom can try again.
                    loadingMore = false;
                    dissWaitDialog();
                }
            });
        } else if (visitors.size() < pageIndex * pageSize) {
        }
    }


    @Override
    public void onClick(View v) {
        // Both the back layout and the back icon use this listener, so either click closes the
        // screen.
        finish();
    }
}
