/*
 * Shows a paged list of help entries for the current community, with two tabs selecting listType 1
 * or 2. loadList fetches page pageIndex+1 on a background thread through UrlTools and posts the
 * raw JSON to mHandler; handleMessage parses it, appends rows to the shared list and advances
 * pageIndex only for a non-empty page. Stopping a scroll at the end of the loaded rows loads the
 * next page. Switching tabs, or returning from the submit screen with result 994, clears the list
 * and starts again from page one. Tapping a row opens its detail with that row's id and state.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.adapter.HelpListAdapter;
import com.main.assistant.data.model.Sq_Help_bean;
import com.main.assistant.data.model.Sq_Help_bean.Sq_help_item;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.util.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class SQ_Help extends BaseActivity implements Callback, OnClickListener, OnScrollListener, OnItemClickListener {

    private String logTag = "SQ_Help";
    /******* * 头 **********/
    private LinearLayout backLayout, functionLayout;
    private ImageView backButton;
    private TextView titleView;
    private Button functionButton;
    private TextView haveNotTab, haveTab;
    private View haveNotView, haveView;
    private ListView repairLsitView;

    private ProgressDialog waittingDialog;

    private HelpListAdapter adapter;
    private List<Sq_help_item> list;

    /**
     * listType picks the tab (1 or 2), pageIndex counts pages loaded with rows, and pageSize is
     * the number of rows requested per page.
     */
    private int listType = 1, pageIndex = 0, pageSize = 20;
    /**
     * One past the position of the last visible row, as computed in onScroll.
     */
    private int visibleLastIndex; // 最后的可视项索引
    private Handler mHandler = new Handler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sq_help);

        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        backButton = (ImageView) findViewById(R.id.topbar_back);
        titleView = (TextView) findViewById(R.id.topbar_title);
        functionLayout = (LinearLayout) findViewById(R.id.topbar_function_lay);
        functionButton = (Button) findViewById(R.id.topbar_function);
        haveNotTab = (TextView) findViewById(R.id.repair_tv_haveNot);
        haveTab = (TextView) findViewById(R.id.repair_tv_have);
        haveNotView = findViewById(R.id.repair_v_haveNot);
        haveView = findViewById(R.id.repair_v_have);
        repairLsitView = (ListView) findViewById(R.id.repair_listv);

        // The adapter shares this list, so rows are added or cleared in place and the adapter is
        // then notified.
        list = new ArrayList<Sq_help_item>();
        adapter = new HelpListAdapter(this, list);
        repairLsitView.setAdapter(adapter);
        repairLsitView.setOnScrollListener(this);

        String title = getIntent().getStringExtra("title");
        titleView.setText(title);
        functionButton.setText(getResources().getString(R.string.tian_jia));

        backLayout.setVisibility(View.VISIBLE);
        functionLayout.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);

        backLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        functionLayout.setOnClickListener(this);
        functionButton.setOnClickListener(this);
        haveNotTab.setOnClickListener(this);
        haveTab.setOnClickListener(this);
        repairLsitView.setOnItemClickListener(this);

        loadList();
    }

    /**
     * 加载数据
     */
    private void loadList() {
        if (AppUtils.isNetworkAvailable()) {
            showWaittingDialog();
            final String userId = SessionPrefs.getId(this);
            final String communityId = SessionPrefs.getChangedCommunityId(this);

            new Thread(new Runnable() {

                @Override
                public void run() {
                    // The server's pages start at 1: with pageIndex 0, page 1 is requested.
                    int pageIndviduals = pageIndex + 1;
                    String result = new UrlTools().getCmuntyHelpApp(
                            pageIndviduals + "", pageSize + "", listType + "", communityId, userId);
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            }).start();
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            // Notifying even on failure lets a list just cleared by a tab switch show as empty.
            adapter.notifyDataSetChanged();
            cancelWaittingDialog();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                cancelWaittingDialog();
                String jsonData = (String) msg.obj;
                // A null, blank or unparsable reply leaves the rows unchanged, but the adapter is
                // still notified.
                if (jsonData != null && !jsonData.trim().isEmpty()) {
                    Sq_Help_bean bean = GsonUtils.fromJsonOrNull(jsonData, Sq_Help_bean.class);
                    if (bean != null) {
                        List<Sq_help_item> tempList = bean.getTable();
                        if (tempList != null && tempList.size() > 0) {
                            // pageIndex advances only when rows arrive, so an empty page does not
                            // move the paging position.
                            pageIndex++;
                            list.addAll(tempList);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                break;

            default:
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.repair_tv_haveNot:
                haveNotView.setVisibility(View.VISIBLE);
                haveView.setVisibility(View.GONE);
                // Switching tabs resets paging and clears the rows before reloading page one of
                // the new type.
                listType = 1;
                pageIndex = 0;
                list.clear();
                loadList();
                break;

            case R.id.repair_tv_have:
                haveNotView.setVisibility(View.GONE);
                haveView.setVisibility(View.VISIBLE);
                listType = 2;
                pageIndex = 0;
                list.clear();
                loadList();
                break;

            case R.id.topbar_back_lay:
            case R.id.topbar_back:
                finish();
                break;

            case R.id.topbar_function_lay:
            case R.id.topbar_function: {
                Intent intent = new Intent(SQ_Help.this, SQ_HelpSubmit.class);
                // onActivityResult checks only the result code 994, not this request code.
                startActivityForResult(intent, 994);
            }
            break;

            default:
                break;
        }
    }

    /**
     * 显示等待框
     */
    private void showWaittingDialog() {
        if (waittingDialog == null) {
            waittingDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
        }
    }

    /**
     * 取消显示
     */
    private void cancelWaittingDialog() {
        if (waittingDialog != null && waittingDialog.isShowing()) {
            waittingDialog.dismiss();
            waittingDialog = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Intent intent = new Intent(SQ_Help.this, SQ_HelpDetail.class);
        // The click position is used directly as an index into list, matching the adapter's rows.
        intent.putExtra("id", list.get(position).getId());
        intent.putExtra("state", list.get(position).getState());
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful submission the first tab is shown and reloaded from page one so the
        // new entry appears.
        if (resultCode == 994) {
            haveNotView.setVisibility(View.VISIBLE);
            haveView.setVisibility(View.GONE);
            listType = 1;
            pageIndex = 0;
            list.clear();
            loadList();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first visible row 15 and 5 rows on screen gives 20.
        visibleLastIndex = firstVisibleItem + visibleItemCount; // 最后的可视项索引
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Example: pageIndex 1 and pageSize 20 give 20, so reaching row 20 and stopping loads page
        // 2; if page 1 held only 12 rows, visibleLastIndex never reaches 20 and no further page is
        // requested.
        int itemsLastIndex = pageIndex * pageSize; // 数据集最后一项的索引
        if (visibleLastIndex == itemsLastIndex && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            loadList();
        }
    }
}
