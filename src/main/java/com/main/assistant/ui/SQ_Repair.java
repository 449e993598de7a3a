/*
 * Lists repair requests for one of three states, chosen by tabs. A tab click sets state, clears
 * records and calls loadRecords. loadRecords fetches a SOAP result on a worker thread, using the
 * session id, token and state as text, and posts it to the handler. The handler calls back into
 * this activity, which turns each child SoapObject into a map of string fields and appends it to
 * records, the list shared with RepairListAdapter. When the repair submit screen returns result
 * code 994, the first tab is selected and the list reloads. onDestroy drops queued messages and
 * the dialog.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.adapter.RepairListAdapter;
import com.main.assistant.service.RepairApi;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.tools.AppUtils;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 社区服务-报修列表
 */
public class SQ_Repair extends BaseActivity implements Handler.Callback, View.OnClickListener {
    private LinearLayout backLayout;

    private ImageView backButton;

    private TextView titleView;

    private LinearLayout functionLayout;

    private Button functionButton;

    /**
     * 未处理TAB/处理中TAB/已处理TAB
     */
    private TextView haveNotTab, haveTab, doneTab;

    /**
     * 未处理TAB/处理中TAB/已处理TAB 对应的指示条部分
     */
    private View haveNotIndicator, haveIndicator, doneIndicator;

    /**
     * 报修内容展示
     */
    private ListView listView;

    private ProgressDialog progressDialog;

    /**
     * Created on the main thread with this activity as callback, so handleMessage below runs on
     * the UI thread.
     */
    private Handler handler = new Handler(this);

    private String logTag = "SQ_Repair";

    /**
     * 列表状态,0:未处理,1:处理中,2:已处理
     */
    private int state;

    /**
     * 最终展示的内容
     */
    private List<Map<String, String>> records;

    private RepairListAdapter adapter;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.sq_repair);
        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        backButton = (ImageView) findViewById(R.id.topbar_back);
        titleView = (TextView) findViewById(R.id.topbar_title);
        functionLayout = (LinearLayout) findViewById(R.id.topbar_function_lay);
        functionButton = (Button) findViewById(R.id.topbar_function);

        haveNotTab = (TextView) findViewById(R.id.repair_tv_haveNot);
        haveTab = (TextView) findViewById(R.id.repair_tv_have);
        doneTab = (TextView) findViewById(R.id.repair_tv_done);

        haveNotIndicator = findViewById(R.id.repair_v_haveNot);
        haveIndicator = findViewById(R.id.repair_v_have);
        doneIndicator = findViewById(R.id.repair_v_done);

        listView = (ListView) findViewById(R.id.repair_listv);

        records = new ArrayList<Map<String, String>>();
        adapter = new RepairListAdapter(SQ_Repair.this, records);
        listView.setAdapter(adapter);

        Intent i = getIntent();
        String title = i.getStringExtra("title");

        titleView.setText(title);
        functionButton.setText(getResources().getString(R.string.bao_xiu));
        backLayout.setVisibility(View.VISIBLE);
        functionLayout.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);

        backLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        functionLayout.setOnClickListener(this);
        functionButton.setOnClickListener(this);
        haveNotTab.setOnClickListener(this);
        haveTab.setOnClickListener(this);
        doneTab.setOnClickListener(this);

        // 默认打开未处理
        haveNotTab.performClick();
    }

    /**
     * 加载数据
     */
    private void loadRecords() {
        if (AppUtils.isNetworkAvailable()) {
            showLoading();
            // Session values are read on the main thread and captured as finals for the worker.
            final String id = SessionPrefs.getId(SQ_Repair.this);
            final String token = SessionPrefs.getMarchantsId(SQ_Repair.this);
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    RepairApi repairApi = new RepairApi();
                    // state is read when the thread runs, not when loadRecords is called, and is
                    // passed as a string.
                    SoapObject jsonNode = repairApi.getRepairList(id, token, "" + state);
                    Message message = new Message();
                    message.what = 0;
                    message.obj = jsonNode;
                    handler.sendMessage(message);
                }
            });
            thread.start();
        } else {
            Toast.makeText(SQ_Repair.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            // Offline, the adapter is still refreshed so the records the caller just cleared show
            // as an empty list.
            adapter.notifyDataSetChanged();
            hideLoading();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                hideLoading();
                SoapObject jsonNode = (SoapObject) msg.obj;
                if (jsonNode != null) {
                    // Each property of the result is one repair row. Every field except id passes
                    // through valueOrDefault with an empty default. Rows are appended, so the list
                    // shows only the new result because the caller cleared records first.
                    for (int i = 0; i < jsonNode.getPropertyCount(); i++) {
                        SoapObject node = (SoapObject) jsonNode.getProperty(i);
                        Map<String, String> data = new HashMap<String, String>();
                        data.put("id", node.getProperty("id").toString());
                        data.put("title", AppUtils.valueOrDefault(node.getProperty("title").toString(), ""));
                        data.put("tele_number", AppUtils.valueOrDefault(node.getProperty("tele_number").toString(),
                                ""));
                        data.put("time", AppUtils.valueOrDefault(node.getProperty("time").toString(), ""));
                        data.put("state", AppUtils.valueOrDefault(node.getProperty("state").toString(), ""));
                        data
                                .put("username", AppUtils.valueOrDefault(node.getProperty("username").toString(),
                                        ""));
                        data.put("isRead", AppUtils.valueOrDefault(node.getProperty("isRead").toString(), ""));
                        data.put("score", AppUtils.valueOrDefault(node.getProperty("score").toString(), ""));
                        records.add(data);
                    }
                }
                adapter.notifyDataSetChanged();
                break;
        }

        // Returning false from a Handler.Callback lets the Handler's own handleMessage run as
        // well.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_back_lay:
            case R.id.topbar_back:// 返回
                SQ_Repair.this.finish();
                break;
            case R.id.topbar_function_lay:
            case R.id.topbar_function:// 报修
                Intent intent = new Intent(SQ_Repair.this, SQ_RepairSubmit.class);
                // Opens the submit screen with request code 994. onActivityResult below checks the
                // result code, not this request code.
                startActivityForResult(intent, 994);
                break;
            case R.id.repair_tv_haveNot:// 未处理
                haveNotIndicator.setVisibility(View.VISIBLE);
                haveIndicator.setVisibility(View.GONE);
                doneIndicator.setVisibility(View.GONE);
                // 重新加载数据
                state = 0;
                records.clear();
                loadRecords();
                break;
            case R.id.repair_tv_have:// 处理中
                haveNotIndicator.setVisibility(View.GONE);
                haveIndicator.setVisibility(View.VISIBLE);
                doneIndicator.setVisibility(View.GONE);
                // 重新加载数据
                state = 1;
                records.clear();
                loadRecords();
                break;
            case R.id.repair_tv_done:// 已处理
                haveNotIndicator.setVisibility(View.GONE);
                haveIndicator.setVisibility(View.GONE);
                doneIndicator.setVisibility(View.VISIBLE);
                // 重新加载数据
                state = 2;
                records.clear();
                loadRecords();
                break;
            default:
                break;
        }
    }

    /**
     * 显示请等待的页面
     */
    private void showLoading() {
        if (progressDialog == null)
            progressDialog = ProgressDialog.show(SQ_Repair.this, "", "正在加载...", true, false);
    }

    /**
     * 隐藏请等待的页面
     */
    private void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // Dropping the reference means the next showLoading builds a new dialog.
            progressDialog.dismiss();
            progressDialog = null;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 994 reloads the list. Any other result, such as backing out of the
        // submit screen, leaves the current tab and rows unchanged.
        if (resultCode == 994) {
            haveNotIndicator.setVisibility(View.VISIBLE);
            haveIndicator.setVisibility(View.GONE);
            doneIndicator.setVisibility(View.GONE);
            // 重新加载数据
            state = 0;
            records.clear();
            loadRecords();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops messages already queued so handleMessage does not run for them after this point,
        // then dismisses any dialog that is still showing.
        handler.removeCallbacksAndMessages(null);
        hideLoading();
        super.onDestroy();
    }

}
