/*
 * Shows a list of categories fetched from a web service for the merchant id kept in SessionPrefs,
 * and opens CategroyListActivity for a tapped category. onCreate reads b_id, binds the views, then
 * calls loadData only when the network is available. The request sends b_id together with IsType
 * "special"; the callback passes the raw body to handler as what 1, which parses it into
 * CategoryModule, stores its table in categories and builds a CommunityCategoryAdapter.
 * onItemClick reads categories by list position, so it needs a successful response to have set it
 * first.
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
import com.main.assistant.adapter.CommunityCategoryAdapter;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.util.GsonUtils;
import com.main.assistant.util.ToastUtils;
import com.main.assistant.ui.feng.dialog.LoadingDialog;
import com.main.assistant.ui.feng.entity.CategoryModule;
import com.main.assistant.tools.AppUtils;

import java.util.List;

public class CZ_ZhuantiBankuai extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView title;
    private ImageView back;
    private LinearLayout back_lay;
    private ListView listView;
    private String b_id;
    private List<CategoryModule.TableBean> categories;
    private CommunityCategoryAdapter adapter;
    /**
     * Built once when the activity is constructed, by joining the base path, the UrlTools file
     * name with ".asmx/", and the CategoryModule interface name.
     */
    private String requestPath = "http://www.service-host.example/webservice/" + UrlTools.FileName.NanHuan + ".asmx/"
            + UrlTools.InterfaceNanhuan.CategoryModule;
    private String session_token = LoadingDialog.getToken(this);
    /**
     * Created during construction on the main thread, so handleMessage, with its parsing and
     * adapter work, runs on the main looper. Only what 1 is handled; other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    CategoryModule categoryModule = GsonUtils.fromJsonOrNull(result, CategoryModule.class);
                    // A null parse result and a response whose isOk() is false both show the
                    // data_no toast, leaving categories and the list as they were.
                    if (categoryModule != null && categoryModule.isOk()) {
                        // Each successful response replaces the list with a new adapter;
                        // categories keeps the same order the rows are shown in.
                        categories = categoryModule.getTable();
                        adapter = new CommunityCategoryAdapter(CZ_ZhuantiBankuai.this, categories);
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
        setContentView(R.layout.cz_zhuantibankuai);
        b_id = SessionPrefs.getMarchantsId(this);
        initViews();
        // With no network no request is sent, so the list stays empty and categories stays null.
        if (AppUtils.isNetworkAvailable()) { //网络可用
            loadData();
        } else { //网络不可用弹框告诉网络不可用
            ToastUtils.postShort(getResources().getString(R.string.net_nonet));
        }
    }

    /**
     * Sets up the shared top bar with a visible back area and title, whose text comes from the
     * "title" intent extra.
     */
    private void initViews() {
        title = (TextView) this.findViewById(R.id.topbar_title);
        back = (ImageView) this.findViewById(R.id.topbar_back);
        back_lay = (LinearLayout) this.findViewById(R.id.topbar_back_lay);
        listView = (ListView) this.findViewById(R.id.lv_zhuantibankuai);
        back_lay.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        back.setImageDrawable(getResources().getDrawable(
                R.drawable.spxq_an_06));
        title.setText(this.getIntent().getStringExtra("title"));
        back_lay.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    /**
     * Shows the loading dialog, then posts b_id and the fixed IsType value "special". onAfter
     * receives either the result or the exception and dismisses the dialog, so it closes on both
     * outcomes; onSuccess forwards the body to handler and onError only shows the net_error toast.
     */
    private void loadData() {
        LoadingDialog.show(CZ_ZhuantiBankuai.this);
        OkHttpUtils.post(requestPath)
                .params("b_id", b_id)
                .params("IsType", "special")
                .execute(new StringCallback() {
                    @Override
                    public void onAfter(@Nullable String s, @Nullable Exception e) {
                        super.onAfter(s, e);
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        Message message = new Message();
                        message.what = 1;
                        message.obj = result;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtils.postShort(getResources().getString(R.string.net_error));
                    }
                })
        ;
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
     * position indexes categories directly; CategroyListActivity reads "title" for its top bar and
     * "CategroyId" for its own request.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(CZ_ZhuantiBankuai.this, CategroyListActivity.class);
        intent.putExtra("title", categories.get(position).getTypeName());
        intent.putExtra("CategroyId", categories.get(position).getId());
        startActivity(intent);
    }
}
