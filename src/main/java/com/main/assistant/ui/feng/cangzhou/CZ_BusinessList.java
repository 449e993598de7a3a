/*
 * Lists the businesses for one zero_id within the current branch. onCreate takes zero_id from the
 * launching Intent and the branch id from SessionPrefs. When the network is available, it posts
 * both to the BusinessList endpoint. The response string goes from the OkHttp callback to the
 * handler as a message with what 1, where the table of an ok reply is put into a new
 * BusinessListAdapter on the list view. Failed requests show net_error, replies that cannot be
 * parsed or are not ok show data_no, and the loading dialog is closed in onAfter.
 */
package com.main.assistant.ui.feng.cangzhou;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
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
import com.main.assistant.adapter.BusinessListAdapter;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.util.GsonUtils;
import com.main.assistant.util.ToastUtils;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.feng.dialog.LoadingDialog;
import com.main.assistant.ui.feng.entity.Business;

import java.util.List;

/**
 * Desc   商家列表
 */

public class CZ_BusinessList extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private ImageView backImage;
    private LinearLayout backLayout;
    private ListView listView;
    private BusinessListAdapter adapter;
    /**
     * Null until the first ok reply; it is then replaced by the parsed table, never added to.
     */
    private List<Business.TableBean> businessList;

    private String requestUrl = "http://www.service.example/webservice/" + UrlTools.FileName.NanHuan + ".asmx/" + UrlTools
            .InterfaceNanhuan.BusinessList;
    /**
     * Comes from the zero_id extra and is sent under the same key alongside b_id.
     */
    private String zeroId;
    private String branchId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cz_bussinesslist);
        // Both request values are read before loadBusinessList, so the POST carries them.
        zeroId = getIntent().getStringExtra("zero_id");
        branchId = SessionPrefs.getMarchantsId(this);
        initViews();
        if (AppUtils.isNetworkAvailable()) {
            loadBusinessList();
        } else {
            ToastUtils.postShort(getResources().getString(R.string.net_nonet));
        }
    }

    /**
     * One POST with zero_id and b_id; the call returns at once and the list is filled from the
     * handler.
     */
    private void loadBusinessList() {
        LoadingDialog.show(this);
        OkHttpUtils.post(requestUrl)
                .params("zero_id", zeroId)
                .params("b_id", branchId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Passes the raw body on unparsed; parsing waits until handleMessage.
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = s;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Only a toast is shown; the list keeps its current adapter, or has none
                        // if this was the first load.
                        ToastUtils.postShort(getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onAfter(@Nullable String s, @Nullable Exception e) {
                        super.onAfter(s, e);
                        // Closes the loading dialog opened at the start of loadBusinessList after
                        // either outcome.
                        LoadingDialog.dismiss();
                    }
                });
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.topbar_title);
        backImage = (ImageView) findViewById(R.id.topbar_back);
        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        listView = (ListView) findViewById(R.id.lv_businesslist);

        backLayout.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        backImage.setImageDrawable(getResources().getDrawable(R.drawable.spxq_an_06));
        titleView.setText("商家列表");

        // Only the back area is registered, so onClick handles just that one id.
        backLayout.setOnClickListener(this);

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
     * Runs on the main thread the activity is created on, which lets it set the list adapter;
     * codes other than 1 are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // A body that does not parse as Business is treated as no data.
                    Business business = GsonUtils.fromJsonOrNull((String) msg.obj, Business.class);
                    // Each ok reply builds a fresh adapter over the new table instead of updating
                    // the old one.
                    if (business != null && business.isOk()) {
                        businessList = business.getTable();
                        adapter = new BusinessListAdapter(CZ_BusinessList.this, businessList);
                        listView.setAdapter(adapter);
                    } else {
                        ToastUtils.postShort(getResources().getString(R.string.data_no));
                    }
                    break;
            }
        }
    };


}
