/*
 * Shows a list of categories fetched for the current branch with IsType set to party, and opens a
 * category's item list on tap. onCreate reads the branch id from SessionPrefs and, when the
 * network is available, posts it to the CategoryModule endpoint. The response string passes
 * through the handler as a message with what 1 and is parsed with GsonUtils.fromJsonOrNull. The
 * table of an ok reply becomes both categoryList and the data of a new CommunityCategoryAdapter.
 * onItemClick reads the tapped row from categoryList, so the list and the adapter must hold the
 * same rows.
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
import com.main.assistant.adapter.CommunityCategoryAdapter;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.util.GsonUtils;
import com.main.assistant.util.ToastUtils;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.feng.dialog.LoadingDialog;
import com.main.assistant.ui.feng.entity.CategoryModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc   党建天地
 */

public class CZ_DangjianTiandi extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView titleView;
    private ImageView backImage;
    private LinearLayout backLayout;
    private ListView listView;
    private CommunityCategoryAdapter adapter;
    private String requestUrl = "http://www.service.example/webservice/" + UrlTools.FileName.NanHuan + ".asmx/" + UrlTools
            .InterfaceNanhuan.CategoryModule;
    /**
     * Branch id from SessionPrefs, sent as b_id with the category request.
     */
    private String branchId;
    private String regionKey = LoadingDialog.getRegionKey(this);

    /**
     * Starts empty and is replaced by the parsed table on an ok reply; this is the same list the
     * adapter shows and onItemClick indexes.
     */
    private List<CategoryModule.TableBean> categoryList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cz_dangjiantiandi);
        // Read before loadCategories so that the POST carries it.
        branchId = SessionPrefs.getMarchantsId(this);
        initViews();
        if (AppUtils.isNetworkAvailable()) {
            loadCategories();
        } else {
            ToastUtils.postShort(getResources().getString(R.string.net_nonet));
        }
    }

    /**
     * Created with the activity on the main thread, so handleMessage may set the adapter; codes
     * other than 1 are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    CategoryModule categoryModule = GsonUtils.fromJsonOrNull((String) msg.obj, CategoryModule.class);
                    // A null parse and a reply that is not ok both show data_no, and categoryList
                    // then keeps its previous content.
                    if (categoryModule != null && categoryModule.isOk()) {
                        categoryList = categoryModule.getTable();
                        adapter = new CommunityCategoryAdapter(CZ_DangjianTiandi.this, categoryList);
                        listView.setAdapter(adapter);
                    } else {
                        ToastUtils.postShort(getResources().getString(R.string.data_no));
                    }
                    break;
            }
        }
    };

    private void initViews() {
        titleView = (TextView) findViewById(R.id.topbar_title);
        backImage = (ImageView) findViewById(R.id.topbar_back);
        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        listView = (ListView) findViewById(R.id.lv_dangjiantiandi);
        // The item listener is set before any data arrives; until an adapter is set there are no
        // rows to tap.
        listView.setOnItemClickListener(this);

        backLayout.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        backImage.setImageDrawable(getResources().getDrawable(R.drawable.spxq_an_06));
        // The title is whatever the caller put in the title extra.
        titleView.setText(getIntent().getStringExtra("title"));

        backLayout.setOnClickListener(this);

    }

    /**
     * One POST with b_id and the fixed IsType value party; the reply reaches the list through the
     * handler.
     */
    private void loadCategories() {
        LoadingDialog.show(this);
        OkHttpUtils.post(requestUrl)
                .params("b_id", branchId)
                .params("IsType", "party")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Passes the raw body on unparsed; handleMessage does the parsing.
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = s;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // On failure only the net_error toast appears and categoryList stays as it
                        // was, empty on the first load.
                        ToastUtils.postShort(getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onAfter(@Nullable String s, @Nullable Exception e) {
                        super.onAfter(s, e);
                        // Closes the dialog opened at the start of loadCategories after either
                        // outcome.
                        LoadingDialog.dismiss();
                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_back_lay:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(CZ_DangjianTiandi.this, CategroyListActivity.class);
        intent.putExtra("title", categoryList.get(position).getTypeName());
        intent.putExtra("CategroyId", categoryList.get(position).getId());
        startActivity(intent);

    }
}
