/*
 * Loads a list of financial product titles for the current merchant from a web service and opens
 * the page of a chosen entry. loadTitles posts the merchant id, and handleMessage parses the JSON
 * reply, fills items and refreshes the NoticeListAdapter. A tap clears that entry's unread
 * markers, posts its id to a second endpoint and, on success, passes the returned address and the
 * title to ShowBankPropagandaActivity before closing this list. showLoading and hideLoading share
 * one progress dialog field, so this screen shows at most one dialog at a time.
 */
package com.main.assistant.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.adapter.NoticeListAdapter;
import com.main.assistant.app.MyApplication;
import com.main.assistant.data.model.BankPropabanda;
import com.main.assistant.data.model.BankPropagandaUrl;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.prefs.PushPrefs;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.util.GsonUtils;
import com.main.assistant.util.NetUtil;
import com.main.assistant.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 金融产品宣传界面
 */
public class BankPropagandaActivity extends Activity implements View.OnClickListener, Handler.Callback,
        AdapterView.OnItemClickListener {

    private TextView titleView;//标题头部
    private LinearLayout backLayout;//返回的线性布局

    private ListView listView;
    /**
     * Each row is a map with string values under title, time and id; the adapter holds this same
     * list, so appending and then calling notifyDataSetChanged updates the view.
     */
    private List<Map<String, String>> items;
    private NoticeListAdapter adapter;

    private ProgressDialog progressDialog;

    private BankPropabanda notice;

    /**
     * Endpoint for the title list, joined from the service base, the bankNotice service file and
     * the getTitle method name.
     */
    private String titleApiUrl = "http://www.service.example/webservice/"
            + UrlTools.FileName.bankNotice
            + ".asmx/"
            + UrlTools.InterfaceBankPropaganda.getTitle;

    private TextView emptyView;

    /**
     * Takes this activity as its callback, but loadTitles calls handleMessage directly instead of
     * sending through it.
     */
    private Handler handler = new Handler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_propaganda);
        initViews();
        loadTitles();
    }

    /**
     * 初始化view
     */
    private void initViews() {

        titleView = (TextView) findViewById(R.id.topbar_title);
        titleView.setText("金融产品");
        titleView.setVisibility(View.VISIBLE);
        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.lv_ban_propaganda);
        listView.setOnItemClickListener(this);
        emptyView = (TextView) findViewById(R.id.tv_newMessage_bank_propaganda_list);
        items = new ArrayList<>();
        adapter = new NoticeListAdapter(BankPropagandaActivity.this, items);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_back_lay:
                finish();
                break;
        }
    }

    /**
     * 加载列表数据
     */
    private void loadTitles() {
        // Without a network the request is never sent and the list stays empty.
        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.postShort("网络异常，请稍后重试");
            return;
        }
        showLoading();
        Map<String, String> params = new HashMap<>();
        // The merchant id from the saved session selects which products the service returns.
        params.put("b_id", SessionPrefs.getMarchantsId(BankPropagandaActivity.this));
        NetUtil.post(titleApiUrl, params, new NetUtil.RequestCallback() {
            @Override
            public void onSuccess2(String result) {
                // Wraps the reply in a what-0 message and calls handleMessage in-line, so the
                // parsing runs on whichever thread delivers onSuccess2.
                Message message = new Message();
                message.what = 0;
                message.obj = result;
                handleMessage(message);
            }

            @Override
            public void onError2(int errorCode, Exception e) {
                // A failure dismisses the dialog and shows a toast; the list is left empty.
                hideLoading();
                ToastUtils.postShort("网络异常，请稍后重试");
            }

            @Override
            public void onFinish() {

            }
        });

    }

    private String logTag = "BankPropagandaActivity";

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                hideLoading();
                String string = (String) msg.obj;
                Log.e(logTag, string);
                notice = GsonUtils.fromJson(string, BankPropabanda.class);
                Log.e(logTag, notice.getState());
                // State "0" means the reply carries data; each entry becomes a row map, and string
                // concatenation turns the numeric id into text.
                if (notice.getState().equals("0")) {
                    for (int i = 0; i < notice.getMessageJson().size(); i++) {
                        Map map = new HashMap();
                        map.put("title", notice.getMessageJson().get(i).getTitle());
                        map.put("time", notice.getMessageJson().get(i).getTime());
                        map.put("id", notice.getMessageJson().get(i).getId() + "");
                        Log.e(logTag, notice.getMessageJson().get(i).getTitle() + ","
                                + notice.getMessageJson().get(i).getTime() + ","
                                + notice.getMessageJson().get(i).getId());
                        // Rows are only appended, never cleared, so the list grows by whatever one
                        // load returns.
                        items.add(map);
                    }
                    adapter.notifyDataSetChanged();

                } else {
                    // This call does nothing if the dialog is already gone, because the first
                    // hideLoading nulled it.
                    hideLoading();
                    ToastUtils.postShort("当前无数据，请联系负责方");
                }
                break;
        }
        // Returning false reports the message as not consumed; only what 0 is handled.
        return false;
    }

    /**
     * Endpoint for an entry's details, built like titleApiUrl but ending in the getInfo method
     * name.
     */
    private String infoApiUrl = "http://www.service.example/webservice/"
            + UrlTools.FileName.bankNotice
            + ".asmx/"
            + UrlTools.InterfaceBankPropaganda.getInfo;

    private BankPropagandaUrl noticeUrl;
    private String detailUrl;

    /**
     * 访问具体url并把值传入详细页面
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The position indexes items directly, which matches the rows on screen because the
        // adapter shares this list.
        final Map item = items.get(position);

        // The unread state for this id is cleared as soon as the row is tapped and before the
        // network check, so it is cleared even if the detail request never runs.
        if (PushPrefs.getBankPropagandaUnreadList(MyApplication.getInstance().getApplicationContext()) != null) {
            PushPrefs.removeBankPropagandaUnread(MyApplication.getInstance().getApplicationContext(),
                    (String) item.get("id"));
            PushPrefs.deleteCommunityRecords(MyApplication.getInstance().getApplicationContext(), (String) item.get("id"));

        }
        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.postShort("网络异常，请稍后重试");
            return;
        }
        showLoading();
        Map map = new HashMap();
        // The service expects the key Id holding the row's id string.
        map.put("Id", item.get("id"));
        Log.e(logTag, "这是传进map的id" + (String) item.get("id"));
        NetUtil.post(infoApiUrl, map, new NetUtil.RequestCallback() {
            @Override
            public void onSuccess2(String result) {
                hideLoading();
                noticeUrl = GsonUtils.fromJson(result, BankPropagandaUrl.class);

                // On state "0" the payload's text form is used as the page address; the address
                // and the row title go to ShowBankPropagandaActivity, and this list is finished so
                // Back does not return to it.
                if (noticeUrl.getState().equals("0")) {
                    detailUrl = noticeUrl.getMessageJson().toString();
                    Intent intent = new Intent(BankPropagandaActivity.this, ShowBankPropagandaActivity.class);
                    intent.putExtra("url", detailUrl);
                    intent.putExtra("title", (String) item.get("title"));

                    startActivity(intent);
                    finish();
                } else {
                    hideLoading();
                    ToastUtils.postShort("未获取到地址URL");

                }
            }

            @Override
            public void onError2(int errorCode, Exception e) {
                hideLoading();
                ToastUtils.postShort("未获取到地址URL");
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 显示加载提示
     */
    private void showLoading() {
        // A call while a dialog already exists does nothing, so overlapping loads share one
        // dialog; the user cannot cancel it.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(BankPropagandaActivity.this, "", "正在加载...", true, false);
        }
    }

    /**
     * 隐藏加载提示
     */
    private void hideLoading() {
        // Dismisses the dialog and nulls the field, so the next showLoading creates a fresh one.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
