/*
 * Shows the merchant user's complaints, filtered by a processing state chosen with three tabs.
 * Each load reads the user id from SessionPrefs and calls getComplaintList with the current state
 * on a worker thread, then posts the returned node as message 0. handleMessage converts that node
 * into maps in complaints, the list the adapter renders. Switching tabs clears the list, sets
 * state to "0", "1" or "2" and loads again. Tapping an entry opens B_ComplaintDetail for a result,
 * and result code 989 clears and reloads the current tab.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.adapter.ComplaintAdapter;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.ComplaintService;
import com.main.assistant.tools.AppUtils;
import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class B_Complaint extends BaseActivity implements Handler.Callback,
        View.OnClickListener, AdapterView.OnItemClickListener {

    private LinearLayout topbarBackLay;
    private ImageView topbarBack;
    private TextView topbarTitle;

    private TextView tvHaveNot;
    private TextView tvHave;
    private TextView tvDone;

    private View viewHaveNot;
    private View viewHave;
    private View viewDone;

    private ListView complaintList;

    /**
     * The adapter was built with this same list instance, so clearing or appending here and then
     * calling notifyDataSetChanged is how the list view changes.
     */
    private List<Map<String, String>> complaints;
    private ComplaintAdapter adapter;

    private ProgressDialog loadingDialog;

    private String historyAction = "AddComplaintHistory";
    /**
     * The tab filter sent to the service and passed on to the detail screen; "1" matches the tab
     * selected when the screen opens.
     */
    private String state = "1";

    /**
     * Built on the main thread with this activity as its callback, so worker results are handled
     * on the UI thread.
     */
    private Handler handler = new Handler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b_complaint);

        topbarBackLay = (LinearLayout) this.findViewById(R.id.topbar_back_lay);
        topbarBack = (ImageView) this.findViewById(R.id.topbar_back);
        topbarTitle = (TextView) this.findViewById(R.id.topbar_title);

        topbarTitle.setText(getResources().getString(R.string.yi_jian_fan_kui));
        topbarBackLay.setVisibility(View.VISIBLE);
        topbarTitle.setVisibility(View.VISIBLE);

        tvHaveNot = (TextView) this.findViewById(R.id.addComplaintHistory_tv_haveNot);
        tvHave = (TextView) this.findViewById(R.id.addComplaintHistory_tv_have);
        tvDone = (TextView) this.findViewById(R.id.addComplaintHistory_tv_done);

        viewHaveNot = this.findViewById(R.id.addComplaintHistory_v_haveNot);
        viewHave = this.findViewById(R.id.addComplaintHistory_v_have);
        viewDone = this.findViewById(R.id.addComplaintHistory_v_done);

        complaintList = (ListView) this.findViewById(R.id.addComplaintHistory_list);

        complaints = new ArrayList<Map<String, String>>();
        adapter = new ComplaintAdapter(complaints, this);
        complaintList.setAdapter(adapter);
        complaintList.setOnItemClickListener(this);

        topbarBackLay.setOnClickListener(this);
        topbarBack.setOnClickListener(this);
        tvHaveNot.setOnClickListener(this);
        tvHave.setOnClickListener(this);
        tvDone.setOnClickListener(this);

        loadComplaints();
    }

    private void loadComplaints() {
        // Callers clear complaints before calling this, so the view empties at once instead of
        // showing the old tab until the reply arrives.
        adapter.notifyDataSetChanged();
        if (AppUtils.isNetworkAvailable()) {
            showLoading();

            // Read on the UI thread and captured as final for the worker.
            final String userId = SessionPrefs.getMarchantsUserBId(this);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    SoapObject node = new ComplaintService().getComplaintList(
                            userId, state);

                    Message msg = new Message();
                    msg.what = 0;
                    // The node travels in msg.obj; when it is null, handleMessage only hides the
                    // dialog and refreshes the view.
                    msg.obj = node;
                    handler.sendMessage(msg);
                }
            }).start();

        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            hideLoading();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            hideLoading();
            SoapObject node = (SoapObject) msg.obj;
            if (node != null) {
                // Each property is one complaint; its fields are copied into a flat map for the
                // adapter and appended after whatever the list already holds.
                for (int i = 0; i < node.getPropertyCount(); i++) {
                    SoapObject complaint = (SoapObject) node.getProperty(i);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("phone", AppUtils.valueOrDefault(complaint.getProperty("phone")
                            .toString(), ""));
                    map.put("username", AppUtils.valueOrDefault(complaint.getProperty("username")
                            .toString(), ""));
                    map.put("id", AppUtils.valueOrDefault(complaint.getProperty("id")
                            .toString(), ""));
                    map.put("title", AppUtils.valueOrDefault(complaint.getProperty("title")
                            .toString(), ""));
                    map.put("detail", AppUtils.valueOrDefault(complaint.getProperty(
                            "detail").toString(), ""));
                    map.put("time", AppUtils.valueOrDefault(complaint.getProperty("time")
                            .toString(), ""));
                    map.put("state", AppUtils.valueOrDefault(complaint.getProperty("state")
                            .toString(), ""));
                    map.put("photo", AppUtils.valueOrDefault(complaint.getProperty("photo")
                            .toString(), ""));
                    complaints.add(map);
                }
            }
            adapter.notifyDataSetChanged();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.addComplaintHistory_tv_haveNot:
            // All three tabs follow the same pattern: show only the chosen tab's underline, empty
            // the list, set the state code and reload.
            viewHaveNot.setVisibility(View.VISIBLE);
            viewHave.setVisibility(View.GONE);
            viewDone.setVisibility(View.GONE);
            complaints.clear();

            state = "0";
            loadComplaints();
            break;
        case R.id.addComplaintHistory_tv_have:
            viewHaveNot.setVisibility(View.GONE);
            viewHave.setVisibility(View.VISIBLE);
            viewDone.setVisibility(View.GONE);
            complaints.clear();

            state = "1";
            loadComplaints();
            break;
        case R.id.addComplaintHistory_tv_done:
            viewHaveNot.setVisibility(View.GONE);
            viewHave.setVisibility(View.GONE);
            viewDone.setVisibility(View.VISIBLE);
            complaints.clear();

            state = "2";
            loadComplaints();
            break;
        case R.id.topbar_back_lay:
        case R.id.topbar_back:
            this.finish();
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // B_ComplaintDetail sets 989 when it changed a complaint's state on the server; any other
        // result leaves the list as it is.
        if (resultCode == 989) {
            complaints.clear();
            loadComplaints();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, B_ComplaintDetail.class);
        // The detail screen needs the id to fetch the complaint and the current tab state to
        // decide which action buttons to show.
        intent.putExtra("id", complaints.get(position).get("id"));
        intent.putExtra("state", state);
        startActivityForResult(intent, 989);
    }

    private void showLoading() {
        // A call made while a dialog already exists creates no second dialog.
        if (loadingDialog == null) {
            loadingDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
        }
    }

    private void hideLoading() {
        // Clearing the field lets the next showLoading create a fresh dialog.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
