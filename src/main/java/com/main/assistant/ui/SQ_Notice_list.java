/*
 * Shows a paged list of notices for the id passed in the "sq_b_id" extra, fetching each page from
 * a SOAP service on a worker thread. loadNotices starts a request, and handleMessage, which runs
 * on the thread that created the handler, appends the returned rows to lists and refreshes the
 * adapter. The scroll callbacks share lastVisibleItem, totalCount and loading, so the next page is
 * requested only when the footer row is reached and no request is in flight. Tapping a row opens
 * SQ_notice_Content with that notice's id and read flag.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.adapter.NoticeAdapter;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.CommunityService;
import com.main.assistant.tools.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
	通知列表
 */
public class SQ_Notice_list extends BaseActivity implements Handler.Callback,
        View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private String tag="Notice_list";

    private LinearLayout backLayout;
    private ImageView backButton;
    private TextView titleView;

    /**
     * Number of notices held in lists. It is set after each page arrives and serves both as the
     * scroll trigger and as the base for the next start row.
     */
    private int totalCount;
    private String bId;
    private List<Map<String, String>> lists;
    private ListView listView;
    private NoticeAdapter adapter;
    /**
     * Count of rows up to and including the last visible row, as set by onScroll; the footer
     * counts as a row.
     */
    private int lastVisibleItem;
    /**
     * page is the start row sent to the service and starts at 1; rowEnd is always page plus
     * pageSize.
     */
    private int  page=1,rowEnd,pageSize=10;
    /**
     * True from the start of a request until its reply is handled, so scrolling cannot start a
     * second request in the meantime.
     */
    private boolean loading;
    private ProgressDialog alertDialog;
    private View footerView;
    /**
     * Created with this activity as callback, so replies posted by the worker thread are handled
     * on the thread that built the activity, where views may be touched.
     */
    private Handler handler = new Handler(this);

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // what 0 is the only message the worker thread sends; obj holds the service reply, or
            // null.
            case 0:
                org.ksoap2.serialization.SoapObject data = (org.ksoap2.serialization.SoapObject) msg.obj;
                // Cleared before the null check so that, after an empty reply, a later scroll can
                // retry the same start row.
                loading = false;
                hideProgress();
                if (data == null) {
                    footerView.setVisibility(View.GONE);
                    return false;
                }
                // Each property of the reply is one notice record. Its fields are copied as
                // strings into a map under the keys that NoticeAdapter and openDetail read.
                for (int i = 0; i < data.getPropertyCount(); i++) {
                    Map<String, String> map = new HashMap<String, String>();
                    org.ksoap2.serialization.SoapObject js = (org.ksoap2.serialization.SoapObject) data.getProperty(i);
                    map.put("id", js.getProperty("id").toString());
                    map.put("b_id", js.getProperty("b_id").toString());
                    map.put("tm", AppUtils.valueOrDefault(js.getProperty("tm").toString(), ""));
                    map.put("nr", AppUtils.valueOrDefault(js.getProperty("nr").toString(), ""));
                    String riqi = AppUtils.valueOrDefault(js.getProperty("riqi").toString(), "");
                    // 只显示带 T 的日期，去掉 T 和时区后缀
                    String time = "";
                    // Dates without a T are stored as an empty string. In the others T becomes a
                    // space, and a value holding a plus sign loses its last six characters, the
                    // length of an offset such as +08:00, so "dateT10:30:00+08:00" becomes "date
                    // 10:30:00".
                    if (riqi.contains("T")) {
                        time = riqi.replace("T", " ");
                        if (time.contains("+")) {
                            time = time.substring(0, time.length() - 6);
                        }
                    }
                    map.put("riqi", time);
                    map.put("rownumber", js.getProperty("rownumber").toString());
                    map.put("isRead", js.getProperty("isRead").toString());
                    lists.add(map);
                }
                // lists keeps every page received so far, so its size is the running total: after
                // a first page of 10 it is 10, which makes the next start row 11.
                totalCount = lists.size();
                adapter.notifyDataSetChanged();
                footerView.setVisibility(View.GONE);
                break;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_list);
        initViews();
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        // The blocking dialog is shown only for the first page; later pages show the footer row
        // instead.
        showProgress();
        bId = this.getIntent().getStringExtra("sq_b_id");
        String title = this.getIntent().getStringExtra("title");
        backLayout = (LinearLayout)this.findViewById(R.id.topbar_back_lay);
        backButton = (ImageView)this.findViewById(R.id.topbar_back);
        titleView = (TextView)this.findViewById(R.id.topbar_title);
        listView = (ListView) this.findViewById(R.id.list);
        footerView = this.getLayoutInflater().inflate(
                R.layout.load, null);
        // The footer stays part of the list, so the ListView holds one row more than lists.
        listView.addFooterView(footerView);

        lists = new ArrayList<Map<String, String>>();
        adapter = new NoticeAdapter(this, lists);
        listView.setAdapter(adapter);

        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        backLayout.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);

        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        backLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // The first request starts at row 1 and sends 11 as the end row.
        loadNotices(page);
    }

    /**
     * 加载数据
     *
     * @param pg 起始行号
     */
    private void loadNotices(final int pg) {
        // rowEnd is derived from the start row: pg 1 gives 11, pg 11 gives 21. Both are sent as
        // strings together with the notice owner id and the session id.
        rowEnd = pageSize + pg;
        if (AppUtils.isNetworkAvailable()) {
            loading = true;
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // Read inside the worker thread just before the blocking service call;
                    // whatever the call returns, including null, is posted back as message 0.
                    String id = SessionPrefs.getId(SQ_Notice_list.this);
                    org.ksoap2.serialization.SoapObject js = new CommunityService().findNoticeByCid(
                            bId, id, pg + "", rowEnd + "");
                    Message message = new Message();
                    message.what = 0;
                    message.obj = js;
                    SQ_Notice_list.this.handler.sendMessage(message);
                }
            }).start();
        } else {
            // With no network nothing is requested and handleMessage never runs, so the dialog is
            // closed here instead.
            Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
            hideProgress();
        }
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.topbar_back_lay:
            case R.id.topbar_back:
                this.finish();
                break;
            default:
                break;
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        lastVisibleItem = firstVisibleItem + visibleItemCount;

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires when scrolling stops with the footer as the last visible row: with 10 notices the
        // footer is row 11, so lastVisibleItem must equal 11, and page then becomes 11.
        if (!loading && lastVisibleItem == (totalCount + 1) && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            footerView.setVisibility(View.VISIBLE);
            page = totalCount + 1;
            loadNotices(page);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or beyond lists.size() belong to the footer row, which has no notice behind
        // it.
        if (position >= lists.size()) {
            return;
        }
        openDetail(position);
    }

    private void openDetail(int i) {
        Map<String, String> map = lists.get(i);
        Intent intent = new Intent(this, SQ_notice_Content.class);
        intent.putExtra("isRead", map.get("isRead"));
        intent.putExtra("id", map.get("id"));
        startActivity(intent);
    }

    private void showProgress() {
        // Reuses a dialog that is already set, so repeated calls do not stack dialogs.
        if (alertDialog == null) {
            alertDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
        }
    }

    private void hideProgress() {
        if (alertDialog != null && alertDialog.isShowing()) {
            // Nulled after dismissing so that a later showProgress builds a new dialog.
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

}
