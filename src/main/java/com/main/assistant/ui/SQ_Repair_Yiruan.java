/*
 * Shows the signed-in user's repair requests for one house in three tabs: unfinished, in hand and
 * done. Each tab maps to a numeric state of 0, 1 or 2, and that state is sent to the server. The
 * area and house ids come from the launching intent and are passed on to both the detail and the
 * submit screens. Every tab switch clears the shared item list, refreshes the adapter and reloads,
 * so the list holds only one state's results. A successful submit comes back through request code
 * 994 and resets the screen to the unfinished tab.
 */
package com.main.assistant.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.adapter.RepairYrListAdapter;
import com.main.assistant.data.model.YRRepair;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.util.GsonUtils;
import com.main.assistant.util.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SQ_Repair_Yiruan extends BaseActivity implements View.OnClickListener{

    private String TAG = "SQ_Repair";
    private LinearLayout backLayout;
    private ImageView backImage;
    private TextView titleText;
    private LinearLayout functionLayout;
    private Button functionButton;
    private TextView noPayText;
    private TextView inHandText;
    private TextView donePayText;
    private View noPayLine;
    private View inHandLine;
    private View donePayLine;
    private ListView renewListView;
    /**
     * Backing list shared with the adapter. It is only cleared and refilled in place, never
     * reassigned after onCreate, because the adapter was built with this same reference.
     */
    private List<YRRepair.UserlistBean> items;
    // 报修网络请求地址
    private String repairHistoryUrl = com.main.assistant.data.net.PathUrl.YIRUAN_URL + "obtainRepairHistory";
    private String areaId;
    private String houseId;

    /**
     * Currently selected tab: 0 is unfinished, 1 is in hand and 2 is done. It is sent as the state
     * parameter and forwarded to the detail screen.
     */
    private int state;

private RepairYrListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sq_repair_yiruan);
        // Either id may be null if the launcher leaves out the extra. Both are forwarded unchanged
        // to the request and to the child screens.
        areaId = getIntent().getStringExtra("areaID");
        houseId = getIntent().getStringExtra("houseID");

        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        backImage = (ImageView) findViewById(R.id.topbar_back);
        titleText = (TextView) findViewById(R.id.topbar_title);
        functionLayout = (LinearLayout) findViewById(R.id.topbar_function_lay);
        functionButton = (Button) findViewById(R.id.topbar_function);

        noPayText = (TextView) findViewById(R.id.tv_not_repairyr);
        inHandText = (TextView) findViewById(R.id.tv_inhand_repairyr);
        donePayText = (TextView) findViewById(R.id.tv_done_repairyr);
        noPayLine = findViewById(R.id.v_not_repairyr);
        inHandLine = findViewById(R.id.v_inhand_repairyr);
        donePayLine = findViewById(R.id.v_done_repairyr);
        renewListView = (ListView) findViewById(R.id.repair_listv);

        items = new ArrayList<>();
        adapter = new RepairYrListAdapter(SQ_Repair_Yiruan.this, items);
        renewListView.setAdapter(adapter);
        renewListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(SQ_Repair_Yiruan.this, SQ_RepairDetail_Yiruan.class);
                intent.putExtra("areaID",areaId);
                intent.putExtra("houseID",houseId);
                // Position i indexes the same list the adapter shows, so the id belongs to the
                // tapped row. The current tab state goes along with it.
                intent.putExtra("id",items.get(i).getObtailID());
                intent.putExtra("state",state);
                startActivity(intent);
            }
        });

        titleText.setText("我的报修");
        functionButton.setText(getResources().getString(R.string.bao_xiu));

        backLayout.setVisibility(View.VISIBLE);
        functionLayout.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);

        backLayout.setOnClickListener(this);
        backImage.setOnClickListener(this);
        functionLayout.setOnClickListener(this);
        functionButton.setOnClickListener(this);
        noPayText.setOnClickListener(this);
        inHandText.setOnClickListener(this);
        donePayText.setOnClickListener(this);

        // Simulating a tap on the first tab runs the same path as a user tap. The initial
        // underline, state 0 and the first load therefore all come from onClick.
        noPayText.performClick();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_not_repairyr: {// 未完成
                noPayLine.setVisibility(View.VISIBLE);
                inHandLine.setVisibility(View.GONE);
                donePayLine.setVisibility(View.GONE);

                // Clearing and notifying before the request empties the view at once, so rows from
                // the previous tab are not shown while the new state loads.
                state = 0;
                items.clear();
                adapter.notifyDataSetChanged();
                loadRepairs();
            }
            break;

            case R.id.tv_inhand_repairyr: {// 处理中
                noPayLine.setVisibility(View.GONE);
                inHandLine.setVisibility(View.VISIBLE);
                donePayLine.setVisibility(View.GONE);

                state = 1;
                items.clear();
                adapter.notifyDataSetChanged();
                loadRepairs();
            }
            break;

            case R.id.tv_done_repairyr: {// 已完成
                noPayLine.setVisibility(View.GONE);
                inHandLine.setVisibility(View.GONE);
                donePayLine.setVisibility(View.VISIBLE);

                state = 2;
                items.clear();
                adapter.notifyDataSetChanged();
                loadRepairs();
            }
            break;
            case R.id.topbar_back_lay:
            case R.id.topbar_back:
                finish();
                break;
            case R.id.topbar_function_lay:
            case R.id.topbar_function: {
                Intent repairIntent = new Intent(SQ_Repair_Yiruan.this, SQ_RepairSubmit_Yiruan.class);
                repairIntent.putExtra("areaID", areaId);
                repairIntent.putExtra("houseID", houseId);
                // 994 must match the check in onActivityResult. Only that code together with
                // RESULT_OK triggers a reload.
                this.startActivityForResult(repairIntent, 994);
            }
            break;
        }
    }

    /**
     * 获取物业报修数据.
     */
    private void loadRepairs() {
        // Without a network only a toast is shown, and the list stays empty because onClick has
        // already cleared it.
        if (AppUtils.isNetworkAvailable()) {
            showWaitDialog();
            Map<String, String> params = new HashMap<>();
            params.put("communityID", areaId);
            params.put("houseID", houseId);
            params.put("username", SessionPrefs.getAccountUsername(SQ_Repair_Yiruan.this));
            params.put("userID", "");
            params.put("userPhone", SessionPrefs.getPhone(SQ_Repair_Yiruan.this));
            params.put("from", "小园");
            // The int state becomes its decimal text, so for example 1 is sent as "1".
            params.put("state", state + "");
            NetUtil.post(repairHistoryUrl, params, new NetUtil.RequestCallback() {

                @Override
                public void onSuccess2(String str) {
                    try {
                        YRRepair repair = GsonUtils.fromJson(str, YRRepair.class);
                        // The response state is compared as text ignoring case, so "TRUE" or
                        // "True" also count as success. Rows are appended to whatever items
                        // already holds.
                        if (repair.getState().equalsIgnoreCase("true")) {
                            items.addAll(repair.getUserlist());
                            adapter.notifyDataSetChanged();
                        } else {
                            showToastMsgShortSafe(repair.getErrorMesage());
                        }
                    } catch (Exception e) {
                        // Any exception while parsing or reading the result, including a null
                        // state field, is reported as a server error rather than crashing the
                        // screen.
                        showServerError();
                    }
                }

                @Override
                public void onError2(int errorCode, Exception e) {
                    showServerError();
                }

                @Override
                public void onFinish() {
                    // Closes the wait dialog opened just before the post.
                    dissWaitDialog();
                }
            });
        } else {
            showNoNetToast();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A submit that returns RESULT_OK shows the unfinished tab again with a fresh load. These
        // steps repeat the first-tab branch of onClick without simulating a click.
        if (requestCode == 994 && resultCode == RESULT_OK) {
            noPayLine.setVisibility(View.VISIBLE);
            inHandLine.setVisibility(View.GONE);
            donePayLine.setVisibility(View.GONE);

            state = 0;
            items.clear();
            adapter.notifyDataSetChanged();
            loadRepairs();
        }
    }
}
