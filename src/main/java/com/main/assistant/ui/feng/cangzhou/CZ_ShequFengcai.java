/*
 * Shows the community categories for the current region and opens a category list when a row is
 * tapped. onCreate reads the region id, binds the views and, if online, calls loadCategories. That
 * method POSTs the id with a fixed "IsType" value and forwards the raw response to handler. The
 * handler parses it into CategoryModule and, on success, stores the table in categories and
 * attaches a new CommunityCategoryAdapter. onItemClick reads name and id from categories by
 * position, so it depends on that list backing the adapter.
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
import com.main.assistant.tools.AppUtils;
import com.main.assistant.util.GsonUtils;
import com.main.assistant.util.ToastUtils;
import com.main.assistant.ui.feng.dialog.LoadingDialog;
import com.main.assistant.ui.feng.entity.CategoryModule;

import java.util.List;

/**
 * 社区风采(社区分类)
 */

public class CZ_ShequFengcai extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

    private TextView titleText;
    private ImageView backImage;
    private LinearLayout backLayout;
    private TextView rightText;
    private LinearLayout rightLayout;

    private ListView listView;
    /**
     * Read from SessionPrefs.getMarchantsId in onCreate and sent as "b_id".
     */
    private String regionId;
    /**
     * Null until a successful response arrives; the list shows no rows before that, so onItemClick
     * cannot run against it.
     */
    private List<CategoryModule.TableBean> categories;
    private CommunityCategoryAdapter adapter;

    private String apiUrl = "http://www.service-host.example/webservice/" + UrlTools.FileName.NanHuan + ".asmx/" +
            UrlTools.InterfaceNanhuan.CategoryModule;
    private String accountKey = LoadingDialog.getAccountKey(CZ_ShequFengcai.this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cz_shequfengcai);

        regionId = SessionPrefs.getMarchantsId(this);

        initViews();
        // Offline, only a toast is shown and the list stays empty; nothing retries later.
        if (AppUtils.isNetworkAvailable()) {
            loadCategories();
        } else {
            ToastUtils.postShort(getResources().getString(R.string.net_nonet));
        }
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.topbar_title);
        backImage = (ImageView) findViewById(R.id.topbar_back);
        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        rightText = (TextView) findViewById(R.id.topbar_functionRightPlus_text);
        rightLayout = (LinearLayout) findViewById(R.id.topbar_functionRightText_lay);

        listView = (ListView) findViewById(R.id.lv_shequfengcai);

        backLayout.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        // The right-hand item gets its text and click listener below but is set to GONE, so it
        // takes no space and receives no taps.
        rightLayout.setVisibility(View.GONE);
        backImage.setImageDrawable(getResources().getDrawable(R.drawable.spxq_an_06));
        titleText.setText(getIntent().getStringExtra("title"));
        rightText.setText(getResources().getString(R.string.shequfengcai_singup));

        backLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    private void loadCategories() {
        LoadingDialog.show(CZ_ShequFengcai.this);
        OkHttpUtils.post(apiUrl)
                .params("b_id", regionId, new boolean[0])
                .params("IsType","mien",new boolean[0])
                .execute(new StringCallback() {
                    @Override
                    public void onAfter(@Nullable String s, @Nullable Exception e) {
                        super.onAfter(s, e);
                        // Runs after success or error, so the loading dialog is always dismissed
                        // once the request ends.
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Message message = new Message();
                        message.what = 1;
                        message.obj = s;
                        // The raw string is forwarded as what=1; parsing and list updates happen
                        // in handler.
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
                    // fromJsonOrNull returns null for unparseable text. Null and not-ok results
                    // both show the "no data" toast and leave any current adapter unchanged.
                    CategoryModule model = GsonUtils.fromJsonOrNull(result, CategoryModule.class);
                    if (model != null && model.isOk()) {
                        categories = model.getTable();
                        // A new adapter is built on each successful load rather than updating an
                        // existing one.
                        adapter = new CommunityCategoryAdapter(CZ_ShequFengcai.this, categories);
                        listView.setAdapter(adapter);
                    } else {
                        ToastUtils.postShort(getResources().getString(R.string.data_no));
                    }
                    break;
            }
        }
    };


    @Override
    public void onClick(View v) {
        // Only the back area id is handled here.
        switch (v.getId()) {
            case R.id.topbar_back_lay:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the tapped category's type name as "title" and its id as "CategroyId"; both are
        // read from categories at the same position.
        Intent intent = new Intent(CZ_ShequFengcai.this,CategroyListActivity.class);
        intent.putExtra("title",categories.get(position).getTypeName());
        intent.putExtra("CategroyId",categories.get(position).getId());
        startActivity(intent);
    }

}
