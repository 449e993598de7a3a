/*
 * Lists business types for the current region and opens the business list for a tapped type.
 * onCreate reads the region id, binds the views and, if online, calls loadBusinessTypes. That
 * method POSTs the id and forwards the raw response to handler. The handler parses it into
 * Shenghuoquan and, when it is valid, stores the table in businessTypes and attaches a new
 * LifeCircleAdapter. onItemClick indexes businessTypes by position, so it relies on that same list
 * backing the adapter.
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

import okhttp3.Response;
import okhttp3.Call;

import com.easemob.chate.activity.BaseActivity;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.main.assistant.R;
import com.main.assistant.adapter.LifeCircleAdapter;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.util.GsonUtils;
import com.main.assistant.util.ToastUtils;
import com.main.assistant.ui.feng.dialog.LoadingDialog;
import com.main.assistant.ui.feng.entity.Shenghuoquan;

import java.util.List;

/**
 * 南环·生活圈
 */
public class CZ_ShenghuoQuan extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

    private TextView titleText;
    private ImageView backImage;
    private LinearLayout backLayout;
    private ListView listView;

    /**
     * Assigned only on a successful parse and null before that. No rows exist until then, so no
     * item click can reach it while it is null.
     */
    private List<Shenghuoquan.TableBean> businessTypes;
    private LifeCircleAdapter adapter;

    /**
     * Read from SessionPrefs.getMarchantsId in onCreate and sent as "b_id".
     */
    private String regionId;

    private String apiUrl = "http://www.service-host.example/webservice/" + UrlTools.FileName.NanHuan + ".asmx/" +
            UrlTools.InterfaceNanhuan.BusinessTypeList;
    private String accountKey = LoadingDialog.getAccountKey(CZ_ShenghuoQuan.this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cz_shenghuoquan);
        regionId = SessionPrefs.getMarchantsId(this);
        initViews();
        // Offline, the screen only toasts and keeps an empty list; there is no retry.
        if (AppUtils.isNetworkAvailable()) {
            loadBusinessTypes();
        } else {
            ToastUtils.postShort(getResources().getString(R.string.net_nonet));
        }
    }

    private void loadBusinessTypes() {
        LoadingDialog.show(CZ_ShenghuoQuan.this);
        OkHttpUtils.post(apiUrl)
                .params("b_id", regionId, new boolean[0])
                .execute(new StringCallback() {
                    @Override
                    public void onAfter(@Nullable String s, @Nullable Exception e) {
                        super.onAfter(s, e);
                        // onAfter runs after success or error, so the dialog never stays up after
                        // a finished request.
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Message message = new Message();
                        message.what = 1;
                        message.obj = s;
                        // Parsing is left to handler, which runs on the thread that built the
                        // activity, so the ListView is only touched from there.
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtils.postShort(getResources().getString(R.string.net_error));
                    }
                });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    // fromJsonOrNull yields null for input it cannot parse. A null model and a
                    // model whose isOk is false both lead to the "no data" toast, and any adapter
                    // already set stays in place.
                    Shenghuoquan model = GsonUtils.fromJsonOrNull(result, Shenghuoquan.class);
                    if(model != null && model.isOk()) {
                        businessTypes = model.getTable();
                        // Each successful load builds a fresh adapter over the new list, replacing
                        // any earlier one.
                        adapter = new LifeCircleAdapter(CZ_ShenghuoQuan.this,businessTypes);
                        listView.setAdapter(adapter);
                    } else {
                        ToastUtils.postShort(getResources().getString(R.string.data_no));
                    }
                    break;
            }
        }
    };

    private void initViews() {
        titleText = (TextView) findViewById(R.id.topbar_title);
        backImage = (ImageView) findViewById(R.id.topbar_back);
        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);

        listView = (ListView) findViewById(R.id.lv_shenghuoquan);

        backLayout.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        backImage.setImageDrawable(getResources().getDrawable(R.drawable.spxq_an_06));
        // The title comes from the caller's "title" extra rather than from a resource.
        titleText.setText(getIntent().getStringExtra("title"));

        backLayout.setOnClickListener(this);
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
        // The tapped type's id is passed as "zero_id". position indexes businessTypes directly,
        // which holds because the adapter was built from that list.
        Intent intent = new Intent(CZ_ShenghuoQuan.this,CZ_BusinessList.class);
        intent.putExtra("zero_id",businessTypes.get(position).getId());
        startActivity(intent);
    }
}
