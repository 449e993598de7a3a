/*
 * Shows the items of one category and opens CategroyDetailActivity for a tapped item. onCreate
 * reads the "title" and "CategroyId" intent extras, which CZ_ZhuantiBankuai sets, plus the
 * merchant id from SessionPrefs, binds the views and calls loadData only when the network is
 * available. The request posts b_id and CategroyId; the callback passes the raw body to handler as
 * what 1, which parses it into CategroyList, stores its table in categroies and builds a
 * CategoryAdapter. onItemClick reads categroies by list position, so it needs a successful
 * response to have set it first.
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
import com.main.assistant.adapter.CategoryAdapter;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.util.GsonUtils;
import com.main.assistant.util.ToastUtils;
import com.main.assistant.ui.feng.dialog.LoadingDialog;
import com.main.assistant.ui.feng.entity.CategroyList;
import com.main.assistant.tools.AppUtils;

import java.util.List;

public class CategroyListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView title;
    private ImageView back;
    private LinearLayout back_lay;
    private ListView listView;
    private String b_id;
    private String categroyId;
    private List<CategroyList.TableBean> categroies;
    private CategoryAdapter adapter;
    /**
     * Built once when the activity is constructed, by joining the base path, the UrlTools file
     * name with ".asmx/", and the CategroyList interface name.
     */
    private String requestPath = "http://www.service-host.example/webservice/" + UrlTools.FileName.NanHuan + ".asmx/"
            + UrlTools.InterfaceNanhuan.CategroyList;
    private String session_token = LoadingDialog.getToken(this);
    private String text;
    /**
     * Created during construction on the main thread, so parsing and adapter creation in
     * handleMessage run on the main looper. Only what 1 is handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    CategroyList categroyListModule = GsonUtils.fromJsonOrNull(result, CategroyList.class);
                    // A null parse result and a response whose isOk() is false both show the
                    // data_no toast, and categroies keeps its earlier value.
                    if (categroyListModule != null && categroyListModule.isOk()) {
                        categroies = categroyListModule.getTable();
                        adapter = new CategoryAdapter(CategroyListActivity.this, categroies);
                        listView.setAdapter(adapter);
                    } else {
                        ToastUtils.postShort(getResources().getString(R.string.data_no));
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.categroylist);
        // text must be read before initViews, which copies it into the top-bar title.
        text = getIntent().getStringExtra("title");
        b_id = SessionPrefs.getMarchantsId(this);
        // Sent unchanged as the CategroyId form parameter; a missing extra leaves it null.
        categroyId = getIntent().getStringExtra("CategroyId");
        initViews();
        // With no network no request is sent, so the list stays empty and categroies stays null.
        if (AppUtils.isNetworkAvailable()) { //网络可用
            loadData();
        } else { //网络不可用弹框告诉网络不可用
            ToastUtils.postShort(getResources().getString(R.string.net_nonet));
        }
    }

    /**
     * Shows the loading dialog, then posts b_id and categroyId. The order the callbacks are
     * declared in does not matter: onAfter receives either the result or the exception and
     * dismisses the dialog on both outcomes, onSuccess forwards the body to handler, and onError
     * only shows the net_error toast.
     */
    private void loadData() {
        LoadingDialog.show(CategroyListActivity.this);
        OkHttpUtils.post(requestPath)
                .params("b_id", b_id)
                .params("CategroyId", categroyId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        Message message = new Message();
                        message.what = 1;
                        message.obj = result;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onAfter(@Nullable String s, @Nullable Exception e) {
                        super.onAfter(s, e);
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtils.postShort(getResources().getString(R.string.net_error));
                    }
                })
        ;
    }

    private void initViews() {
        title = (TextView) this.findViewById(R.id.topbar_title);
        back = (ImageView) this.findViewById(R.id.topbar_back);
        back_lay = (LinearLayout) this.findViewById(R.id.topbar_back_lay);
        listView = (ListView) this.findViewById(R.id.lv_categroylist);
        back_lay.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        back.setImageDrawable(getResources().getDrawable(
                R.drawable.spxq_an_06));
        title.setText(text);
        back_lay.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_back_lay:
                this.finish();
                break;

            default:
                break;
        }
    }

    /**
     * position indexes categroies directly, e.g. the first row reads categroies.get(0);
     * CategroyDetailActivity loads a page only if the "url" extra set from getPathurl() is not
     * null or empty.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(CategroyListActivity.this, CategroyDetailActivity.class);
        intent.putExtra("title", categroies.get(position).getTitle());
        intent.putExtra("url", categroies.get(position).getPathurl());
        startActivity(intent);
    }
}
