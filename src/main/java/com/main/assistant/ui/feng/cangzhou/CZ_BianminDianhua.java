/*
 * Shows a phone list for the current branch. onCreate reads the branch id from SessionPrefs and
 * builds the top bar. When the network is available, it posts the branch id to the ServiceTelList
 * endpoint. The raw response string goes from the OkHttp callback to the handler as a message with
 * what 1, where it is parsed into BianminDianhua and its table is given to a new PhoneListAdapter.
 * With no network, no request is made and the list stays empty. The loading dialog opened before
 * the request is closed in onAfter.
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
 * Desc   便民电话
 */

public class CZ_BianminDianhua extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private ImageView backImage;
    private LinearLayout backLayout;
    private ListView phoneListView;
    private PhoneListAdapter adapter;
    /**
     * Read from SessionPrefs in onCreate before loadPhoneList runs, which sends it as the b_id
     * parameter.
     */
    private String branchId;
    private String requestUrl = "http://www.service.example/webservice/" + UrlTools.FileName.NanHuan + ".asmx/" + UrlTools
            .InterfaceNanhuan.ServiceTelList;
    private String regionKey = LoadingDialog.getRegionKey(this);
    /**
     * Starts empty and is replaced as a whole by the parsed table on an ok reply; the new adapter
     * is built over this list.
     */
    private List<BianminDianhua.TableBean> phoneList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cz_bianmindianhua);
        // The branch id is read before initViews and the network check, so loadPhoneList has it
        // when the request is built.
        branchId = SessionPrefs.getMarchantsId(this);
        initViews();
        if (AppUtils.isNetworkAvailable()) {
            loadPhoneList();
        } else {
            ToastUtils.postShort(getResources().getString(R.string.net_nonet));
        }

    }

    /**
     * Sends one POST with b_id and returns at once; the result arrives later through the callback
     * and the handler.
     */
    private void loadPhoneList() {
        LoadingDialog.show(this);
        OkHttpUtils.post(requestUrl)
                .params("b_id", branchId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The body is not parsed here; it is wrapped in a message with what 1 and
                        // left for handleMessage, the only code that reads it.
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = s;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A failed request only shows the net_error toast; the list keeps whatever
                        // adapter it had, which is none on the first load.
                        ToastUtils.postShort(getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onAfter(@Nullable String s, @Nullable Exception e) {
                        super.onAfter(s, e);
                        // Closes the dialog opened at the start of loadPhoneList; placing it in
                        // onAfter makes it run after both the success and the error outcome.
                        LoadingDialog.dismiss();
                    }
                });
    }

    /**
     * Looks up the shared top-bar views and the list, shows the back area and the title, and wires
     * the back area to onClick.
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.topbar_title);
        backImage = (ImageView) findViewById(R.id.topbar_back);
        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        phoneListView = (ListView) findViewById(R.id.lv_bianmindianhua);

        backLayout.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        backImage.setImageDrawable(getResources().getDrawable(R.drawable.spxq_an_06));
        titleView.setText(getResources().getString(R.string.bianminfuwu02));

        // Only the layout around the back image gets this listener, so onClick has just the
        // topbar_back_lay id to handle.
        backLayout.setOnClickListener(this);
    }

    /**
     * Created along with the activity on the main thread, so handleMessage runs there and may set
     * the list adapter; message codes other than 1 are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // If the body is not valid JSON for BianminDianhua, an error message is
                    // shown instead.
                    BianminDianhua dianhua = GsonUtils.fromJsonOrNull((String) msg.obj, BianminDianhua.class);
                    if (dianhua == null) {
                        ToastUtils.postShort(getResources().getString(R.string.net_error));
                        break;
                    }
                    // A parse failure was already answered above with net_error, so data_no here
                    // marks a reply that parsed but is not ok; the two toasts tell a bad body from
                    // a negative reply.
                    if (dianhua.isOk()){
                        phoneList = dianhua.getTable();
                        adapter = new PhoneListAdapter(CZ_BianminDianhua.this,phoneList);
                        phoneListView.setAdapter(adapter);
                    }else {
                        ToastUtils.postShort(getResources().getString(R.string.data_no));
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Only the back area is registered with this listener; its click closes the screen.
        switch (v.getId()) {
            case R.id.topbar_back_lay:
                finish();
                break;
        }
    }


}
