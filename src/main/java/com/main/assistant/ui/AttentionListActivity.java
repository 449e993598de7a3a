/*
 * Lists the shops the signed-in user follows and lets the user cancel a chosen set of those
 * follows. onCreate shows a blocking loading dialog. A worker thread then fetches the list with
 * the session id, stores it in result and posts message 0, and handleMessage turns each returned
 * node into a string map in attentions, the list the adapter renders. The top bar function button
 * joins the selected entries into one string and asks for confirmation; a second worker posts
 * message 1 after deleteSubscription, and the selected maps are dropped. Workers only write fields
 * and post messages, so every view change happens in handleMessage on the UI thread.
 */
package com.main.assistant.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.adapter.AttentionAdapter;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.SubscribeApi;
import com.main.assistant.tools.AppUtils;
import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 显示所有关注的店铺
public class AttentionListActivity extends BaseActivity implements Handler.Callback,
        View.OnClickListener, AdapterView.OnItemClickListener {

    private LinearLayout topbarBackLay;

    private ImageView topbarBack;

    private TextView topbarTitle;

    private LinearLayout topbarFunctionLay;

    private Button topbarFunction;

    // 键:id\fl\c_id\b_id\riqi\shopname\photo\isSelect;
    private List<Map<String, String>> attentions = new ArrayList<Map<String, String>>();

    private ListView attentionList;

    private AttentionAdapter adapter;

    /**
     * Created while the activity is constructed on the main thread, so messages posted by the
     * worker threads are handled by handleMessage on the UI thread.
     */
    private Handler handler = new Handler(this);

    /**
     * Written by the loading thread just before it posts message 0; null when the call returned
     * nothing.
     */
    private SoapObject result;

    /**
     * Written by the cancel thread before it posts message 1; only the value "1" is treated as
     * success.
     */
    private String cancelResult;

    private ProgressDialog loadingDialog;

    @Override
    public boolean handleMessage(Message msg) {
        // Message 0 follows a load and message 1 follows a cancel request. Returning false passes
        // the message on to the plain Handler's own handleMessage, which does nothing.
        switch (msg.what) {
        case 0:
            // With no result, only the dialog opened in initViews is closed and the list stays
            // empty.
            if (result == null) {
                loadingDialog.dismiss();
                break;
            }
            // Each property of result is one followed shop, and each new map is appended to
            // whatever attentions already holds.
            for (int i = 0; i < result.getPropertyCount(); i++) {
                SoapObject node = (SoapObject) result.getProperty(i);
                Map<String, String> attention = new HashMap<String, String>();
                // 键:id\fl\c_id\b_id\riqi\shopname\photo\isSelect
                attention.put("id",
                        AppUtils.valueOrDefault(node.getProperty("id").toString(), ""));
                attention.put("fl",
                        AppUtils.valueOrDefault(node.getProperty("fl").toString(), ""));
                attention
                        .put("c_id", AppUtils.valueOrDefault(node.getProperty("c_id")
                                .toString(), ""));
                attention
                        .put("b_id", AppUtils.valueOrDefault(node.getProperty("b_id")
                                .toString(), ""));
                attention
                        .put("riqi", AppUtils.valueOrDefault(node.getProperty("riqi")
                                .toString(), ""));
                attention.put("shopname",
                        AppUtils.valueOrDefault(node.getProperty("shopname").toString(),
                                ""));
                attention.put("photo",
                        AppUtils.valueOrDefault(node.getProperty("photo").toString(), ""));
                // Every loaded entry starts unselected.
                attention.put("isSelect", "-1");
                attentions.add(attention);
            }
            loadingDialog.dismiss();
            adapter.notifyDataSetChanged();
            break;
        case 1:
            if (result != null) {
                if (cancelResult.equals("1")) {
                    // Matches are gathered first and removed after the loop, because removing from
                    // attentions inside its own for-each loop would throw
                    // ConcurrentModificationException.
                    List<Map<String, String>> needRemove = new ArrayList<Map<String, String>>();
                    for (Map<String, String> map : attentions) {
                        if (!map.get("isSelect").equals("-1")) {
                            needRemove.add(map);
                        }
                    }
                    attentions.removeAll(needRemove);
                    adapter.notifyDataSetChanged();
                    Toast.makeText(this, "取消成功", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "取消失败", Toast.LENGTH_LONG).show();
                }
            }
            break;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention_list);
        initViews();
        loadAttentions();
    }
    /**
     * The session id is read on the UI thread and captured as final so the worker can use it.
     */
    private void loadAttentions() {
        final String id = SessionPrefs.getId(AttentionListActivity.this);
        new Thread(new Runnable() {
            public void run() {
                SubscribeApi api = new SubscribeApi();
                result = api.listSubscriptions(id);

                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    private void initViews() {

        // Shown before the views are bound and not cancelable by the user; it stays up until
        // message 0 arrives.
        loadingDialog = ProgressDialog.show(this, "", "正在加载...", true, false);

        topbarBackLay = (LinearLayout) findViewById(R.id.topbar_back_lay);
        topbarBack = (ImageView) findViewById(R.id.topbar_back);
        topbarTitle = (TextView) findViewById(R.id.topbar_title);
        topbarFunctionLay = (LinearLayout) findViewById(R.id.topbar_function_lay);
        topbarFunction = (Button) findViewById(R.id.topbar_function);
        attentionList = (ListView) findViewById(R.id.lv_attention);

        topbarTitle.setText(getResources().getString(R.string.guan_zhu_lie_biao));
        topbarFunction.setText(R.string.delete);
        topbarBackLay.setVisibility(View.VISIBLE);
        topbarTitle.setVisibility(View.VISIBLE);
        topbarFunctionLay.setVisibility(View.VISIBLE);

        topbarBackLay.setOnClickListener(this);
        topbarBack.setOnClickListener(this);
        topbarFunctionLay.setOnClickListener(this);
        topbarFunction.setOnClickListener(this);

        // The adapter takes the attentions list itself, so later changes to that list reach it
        // through notifyDataSetChanged.
        adapter = new AttentionAdapter(this, attentions);
        attentionList.setOnItemClickListener(this);
        attentionList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.topbar_back_lay:
        case R.id.topbar_back:
            finish();
            break;
        case R.id.topbar_function_lay:
        case R.id.topbar_function:
            deleteSelected();
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int postion,
            long id) {
        // The entry's fl must hold an integer, or parseInt throws NumberFormatException; the
        // number picks what openItem opens.
        int kind = Integer.parseInt(attentions.get(postion).get("fl"));
        openItem(kind, postion);
    }

    // 点击条目触发事件
    private void openItem(int kind, int postion) {

        // Only kind 1 opens a screen; any other fl value makes the tap do nothing.
        switch (kind) {
        // 商家详情
        case 1:
            Intent businessIntent = new Intent(AttentionListActivity.this,
                    Business_detailed.class);
            fillIntentExtras(postion, businessIntent);
            break;
        }

    }

    // 填充Intent并跳转
    private void fillIntentExtras(int postion, Intent businessIntent) {
        // Business_detailed gets b_id and shopname of the tapped entry as string extras.
        businessIntent.putExtra("b_id", attentions.get(postion).get("b_id"));
        businessIntent.putExtra("shopname", attentions.get(postion)
                .get("shopname"));
        startActivity(businessIntent);
    }

    // 选中项拼成 fl|c_id|b_id，多项以逗号分隔
    private void deleteSelected() {
        // Two selected entries with fl 1, c_id 5, b_id 9 and fl 1, c_id 5, b_id 12 give
        // "1|5|9,1|5|12". A comma is written only when the buffer already holds an entry, which is
        // what the length check tests.
        StringBuffer buffer = new StringBuffer();
        for (Map<String, String> map : attentions) {
            if (!map.get("isSelect").equals("-1")) {
                if (buffer.length() > 0) {
                    buffer.append(",");
                    buffer.append(map.get("fl"));
                    buffer.append("|");
                    buffer.append(map.get("c_id"));
                    buffer.append("|");
                    buffer.append(map.get("b_id"));
                } else {
                    buffer.append(map.get("fl"));
                    buffer.append("|");
                    buffer.append(map.get("c_id"));
                    buffer.append("|");
                    buffer.append(map.get("b_id"));
                }
            }
        }
        // With nothing selected, a prompt is shown and no request is made.
        if (buffer.length() == 0) {
            Toast.makeText(this, "请选择要取消的关注", Toast.LENGTH_LONG).show();
        } else {
            confirmCancel(buffer.toString());
        }
    }

    // 提示用户是否取消
    private void confirmCancel(final String cancelIds) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.xiao_xi));
        builder.setMessage(R.string.s_f_qu_xiao);
        // Only the positive button starts the request; the neutral button does nothing, and the
        // dialog closes in either case.
        builder.setPositiveButton("是",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                SubscribeApi api = new SubscribeApi();
                                // Runs on a worker thread; the answer is stored in cancelResult
                                // before message 1 is posted, so handleMessage reads the finished
                                // value.
                                cancelResult = api
                                        .deleteSubscription(cancelIds);
                                Message msg = new Message();
                                msg.what = 1;
                                handler.sendMessage(msg);
                            }
                        }).start();
                    }
                });
        builder.setNeutralButton("否",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.create().show();

    }
}
