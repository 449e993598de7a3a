/*
 * Fetches a list of phone-directory entries for the current business from a web service, shows
 * them in a list, and opens a detail screen for a tapped row. onCreate reads the business id from
 * session preferences and binds the views. It starts the request only when the network is
 * available and otherwise shows a toast. loadData posts the id while a loading dialog is showing.
 * The success callback hands the raw response to the handler as message 1, which parses it,
 * replaces telList and sets a new adapter. onItemClick reads the tapped row from telList by
 * position, so telList must be the list the adapter shows.
 */
package com.main.assistant.ui.feng.cangzhou;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import okhttp3.Call;
import okhttp3.Response;

import com.easemob.chate.activity.BaseActivity;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.main.assistant.R;
import com.main.assistant.adapter.PhoneListAdapter;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.util.GsonUtils;
import com.main.assistant.util.ToastUtils;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.feng.dialog.LoadingDialog;
import com.main.assistant.ui.feng.entity.BianminDianhua;

import java.util.ArrayList;
import java.util.List;

/**
 * 电话信息列表
 */

public class CZ_DianhuaZixun extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView titleView;
    private ImageView backIcon;
    private LinearLayout backLayout;
    private ListView listView;

    private PhoneListAdapter adapter;
    /**
     * The endpoint is built from a base address, a service file name and an operation name taken
     * from UrlTools constants.
     */
    private String guideTelUrl = "http://www.service.example/webservice/" + UrlTools.FileName.NanHuan + ".asmx/" + UrlTools.InterfaceNanhuan.GuideTelList;
    private String businessId;
    private String sessionId = LoadingDialog.getSessionId(this);
    /**
     * Starts as an empty list so it is non-null before any response arrives. The handler replaces
     * it with the parsed table.
     */
    private List<BianminDianhua.TableBean> telList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cz_dianhuazixun);
        // Read before loadData so that the b_id parameter has a value when the request is built.
        businessId = SessionPrefs.getMarchantsId(this);
        initViews();
        if(AppUtils.isNetworkAvailable()){
            loadData();
        }else{
            ToastUtils.postShort(getResources().getString(R.string.net_nonet));
        }
    }

    private void loadData(){
        // The dialog stays up until onAfter dismisses it once the request completes.
        LoadingDialog.show(this);
        OkHttpUtils.post(guideTelUrl)
                .params("b_id", businessId)
                .execute(new StringCallback() {
                    @Override
                    public void onAfter(@Nullable String s, @Nullable Exception e) {
                        super.onAfter(s, e);
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The response string travels through the handler instead of being parsed
                        // here, so parsing and the adapter swap happen in handleMessage. The
                        // handler was created with the activity, so it runs on the main thread.
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = s;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtils.postShort(getResources().getString(R.string.net_error));
                    }
                });
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1 is handled; any other code falls through the switch and does nothing.
            switch (msg.what){
                case 1:
                    BianminDianhua telInfo = GsonUtils.fromJsonOrNull((String) msg.obj, BianminDianhua.class);
                    // A null parse result and a response whose isOk() is false both lead to the
                    // no-data toast. In that case telList and any earlier adapter stay as they
                    // were.
                    if(telInfo != null && telInfo.isOk()){
                        telList = telInfo.getTable();
                        // Each successful response gets a fresh adapter over the same list object
                        // held in telList, which keeps the row positions in step with onItemClick.
                        adapter = new PhoneListAdapter(CZ_DianhuaZixun.this, telList);
                        listView.setAdapter(adapter);
                    }else{
                        ToastUtils.postShort(getResources().getString(R.string.data_no));
                    }
                    break;
            }
        }
    };

    private void initViews(){
        titleView = (TextView) findViewById(R.id.topbar_title);
        backIcon = (ImageView) findViewById(R.id.topbar_back);
        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        listView = (ListView) findViewById(R.id.lv_dianhuazixun);

        backLayout.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        backIcon.setImageDrawable(getResources().getDrawable(R.drawable.spxq_an_06));
        titleView.setText(getResources().getString(R.string.banshiyuyue02));

        backLayout.setOnClickListener(this);
        // Row taps are routed to onItemClick below.
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.topbar_back_lay:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes telList directly. This class adds no header rows, so list position 0 is
        // telList element 0.
        Intent intent = new Intent(this, CZ_DianhuaZixunDetail.class);
        // The detail screen reads these three extras back under the same keys "name", "tel" and
        // "des".
        intent.putExtra("name", telList.get(position).getShopname());
        intent.putExtra("tel", telList.get(position).getTel());
        intent.putExtra("des", telList.get(position).getDescrptions());
        startActivity(intent);
    }
}
