/*
 * Loads a property's staff list from a web service and shows it with EmployeeAdapter; tapping a
 * row opens EmployeeDetail. onCreate reads the business id and title extras, wires the views, and
 * calls loadData only when a network is available. loadData posts b_id; the success callback
 * forwards the raw body to handler as message 1, and onAfter closes the loading dialog in every
 * case. handler parses the JSON, replaces employees with the parsed "Table" rows and installs a
 * new adapter, so employees and the list rows always match for onItemClick.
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.main.assistant.R;
import com.main.assistant.adapter.EmployeeAdapter;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.feng.dialog.LoadingDialog;
import com.main.assistant.ui.feng.entity.Employee;
import com.main.assistant.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 关于我们（员工简介）：列出物业（extra "b_id"）的员工，点击查看员工详情。
 */
public class CZ_AboutUs extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView titleView;
    private ImageView backIcon;
    private LinearLayout backLayout;
    private ListView listView;

    private EmployeeAdapter adapter;
    /**
     * Endpoint assembled from the UrlTools file and interface names; the request is a POST with a
     * single "b_id" form field.
     */
    private String employeeUrl = "http://www.service.example/webservice/" + UrlTools.FileName.NanHuan + ".asmx/" + UrlTools.InterfaceNanhuan.EmployeeList;
    private String businessId;
    /**
     * Starts empty and is replaced, not appended to, by each successful parse; onItemClick reads
     * from whatever list is current.
     */
    private List<Employee.TableBean> employees = new ArrayList<>();
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_list_page);
        // Sent as the "b_id" parameter; a missing extra makes this null.
        businessId = getIntent().getStringExtra("b_id");
        initViews();
        // Offline, only a toast is shown and no adapter is ever set, so the list stays blank and
        // cannot be clicked.
        if (AppUtils.isNetworkAvailable()) {
            loadData();
        } else {
            ToastUtils.postShort(getResources().getString(R.string.net_nonet));
        }
    }

    /**
     * 员工列表：{"ok":true,"Table":[{"name","duty","photo","tel"}]}
     */
    private void loadData() {
        // Shown before the request; LoadingDialog.show first closes any dialog already open.
        LoadingDialog.show(this);
        OkHttpUtils.post(employeeUrl)
                .params("b_id", businessId)
                .execute(new StringCallback() {
                    @Override
                    public void onAfter(@Nullable String s, @Nullable Exception e) {
                        // onAfter runs after both success and error, so the dialog is closed
                        // either way.
                        super.onAfter(s, e);
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The body is handed to handler rather than parsed here; parsing and
                        // adapter changes then run on the handler's thread.
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = s;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Errors only show a toast; the list keeps its previous contents.
                        ToastUtils.postShort(getResources().getString(R.string.net_error));
                    }
                });
    }

    /**
     * Anonymous Handler created on the main thread during construction; it handles message 1 only.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    try {
                        JSONObject result = new JSONObject((String) msg.obj);
                        // optBoolean yields false when "ok" is missing, which is treated the same
                        // as a refusal.
                        if (result.optBoolean("ok")) {
                            // Gson maps each object of the "Table" array to Employee.TableBean; an
                            // empty array gives an empty list and an empty screen.
                            employees = gson.fromJson(result.getJSONArray("Table").toString(),
                                    new TypeToken<List<Employee.TableBean>>() {}.getType());
                            // A new adapter over the new list keeps row positions aligned with
                            // employees.
                            adapter = new EmployeeAdapter(CZ_AboutUs.this, employees);
                            listView.setAdapter(adapter);
                        } else {
                            ToastUtils.postShort(getResources().getString(R.string.data_no));
                        }
                    } catch (JSONException e) {
                        // Malformed JSON or a missing "Table" array ends up here with the same
                        // no-data toast as ok=false.
                        ToastUtils.postShort(getResources().getString(R.string.data_no));
                    }
                    break;
            }
        }
    };

    private void initViews() {
        titleView = (TextView) findViewById(R.id.topbar_title);
        backIcon = (ImageView) findViewById(R.id.topbar_back);
        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        listView = (ListView) findViewById(R.id.lv_screenslist);

        backLayout.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        backIcon.setImageDrawable(getResources().getDrawable(R.drawable.spxq_an_06));
        // The title comes from the caller's "title" extra; null leaves the text view empty.
        titleView.setText(getIntent().getStringExtra("title"));

        backLayout.setOnClickListener(this);
        // Clicks arrive only after an adapter is set, which happens only after a successful parse.
        listView.setOnItemClickListener(this);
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
        Intent intent = new Intent(this, EmployeeDetail.class);
        // All six extras come from the same row; the keys are the names EmployeeDetail is started
        // with.
        intent.putExtra("photo", employees.get(position).getPhoto());
        intent.putExtra("name", employees.get(position).getName());
        intent.putExtra("zhiwu", employees.get(position).getDuty());
        intent.putExtra("tel", employees.get(position).getTel());
        intent.putExtra("bianhao", employees.get(position).getBianhao());
        intent.putExtra("fanwei", employees.get(position).getFanwei());
        startActivity(intent);
    }
}
