/*
 * Lists customer-service chat accounts for the id passed in the launching Intent and opens a chat
 * with the one tapped. onCreate reads the Intent extras and binds the views. loadData then fetches
 * the accounts over SOAP on a worker thread while a progress dialog shows. The worker stores the
 * response in jsonArray and posts message 0, which handleMessage runs on the thread that created
 * the Handler: it copies each entry into data, binds data to the list and closes the dialog. Taps
 * index back into that same list to get the chat user id.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.easemob.chate.activity.ChatActivity;
import com.main.assistant.R;
import com.main.assistant.service.MiscApi;
import com.main.assistant.tools.AppUtils;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.HashMap;

// 客服类
public class Online_service extends BaseActivity implements android.os.Handler.Callback, OnClickListener {

    private LinearLayout backLayout; //返回键
    private TextView titleView; //标题
    private ImageView backButton;
    private ListView listView;
    private ProgressDialog progressDialog;
    /**
     * Created with this activity as callback while the activity is constructed on the main thread,
     * so messages the worker sends are handled by handleMessage there.
     */
    private Handler handler = new Handler(this);
    private String serviceId;

    /**
     * Holds one map per account, keyed hx_id and nc. The adapter displays it and openChat indexes
     * it by list position, so both must see the same order.
     */
    private ArrayList<HashMap<String, String>> data;
    private SimpleAdapter adapter;
    /**
     * Raw SOAP response, written by the worker thread and read in handleMessage; it is null when
     * the call gave nothing back.
     */
    private SoapObject jsonArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_service);
        initViews();
        loadData();
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, final View view,
                                    int position, long id) {
                openChat(position);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean handleMessage(Message msg) {
        MiscApi miscApi = new MiscApi();
        switch (msg.what) {
            case 0:
                // A null response leaves the list empty but still closes the dialog, because the
                // user cannot cancel it.
                if (jsonArray == null) {
                    progressDialog.dismiss();
                    return false;
                }

                HashMap<String, String> map;
                // The cast assumes every child property is a SoapObject carrying hx_id and nc
                // fields.
                for (int i = 0; i < jsonArray.getPropertyCount(); i++) {
                    map = new HashMap<String, String>();
                    SoapObject jsonObject = (SoapObject) jsonArray.getProperty(i);

                    map.put("hx_id", jsonObject.getProperty("hx_id").toString());
                    // The nickname goes through abbreviate with a limit of 10 before display,
                    // while hx_id is kept unchanged because openChat needs the full id.
                    map.put("nc", miscApi.abbreviate(jsonObject.getProperty("nc").toString(), 10));
                    data.add(map);
                }

                // The from and to arrays pair by index: hx_id fills hx_id_t and nc fills nc_t.
                adapter = new SimpleAdapter(this, data,
                        R.layout.config_item1, new String[]{"hx_id", "nc"}, new int[]{R.id.hx_id_t, R.id.nc_t});
                listView.setAdapter(adapter);

                progressDialog.dismiss();

                break;
        }


        return false;
    }


    /* 加载客服账号数据 */
    private void loadData() {

        // The dialog is indeterminate and not cancelable, so each branch here and in handleMessage
        // has to dismiss it.
        progressDialog = ProgressDialog.show(this, "", "正在加载...", true, false);

        if (AppUtils.isNetworkAvailable()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    com.main.assistant.service.BusinessService businessService = new com.main.assistant.service.BusinessService();
                    // serviceId was read from the Intent in initViews, which onCreate runs before
                    // loadData.
                    jsonArray = businessService.getCustomerService(serviceId);
                    // Sent only after the assignment so that handleMessage reads the fetched
                    // response; 0 is the only message case handled.
                    handler.sendEmptyMessage(0);
                }
            }).start();

        } else {
            Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }

    }

    private void openChat(int position) {
        // position indexes data directly because the adapter was built on that list, and the hx_id
        // value becomes the userId extra for the chat screen.
        String users = data.get(position).get("hx_id").toString();
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("userId", users);
        startActivity(intent);
    }

    private void initViews() {
        // Extras from the launching screen: id selects whose accounts are fetched, and title
        // becomes the top-bar text.
        serviceId = getIntent().getStringExtra("id");
        String shopName = getIntent().getStringExtra("title");

        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        backButton = (ImageView) findViewById(R.id.topbar_back);
        titleView = (TextView) findViewById(R.id.topbar_title);
        listView = (ListView) findViewById(R.id.onLineService_list);
        data = new ArrayList<>();

        titleView.setVisibility(View.VISIBLE);
        backLayout.setVisibility(View.VISIBLE);

        backButton.setVisibility(View.VISIBLE);

        backLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);

        titleView.setText(shopName);
    }


    @Override
    public void onClick(View v) {
        // The back area and the back icon are both registered here, and each one just finishes the
        // activity.
        switch (v.getId()) {
            case R.id.topbar_back_lay:
                finish();
                break;
            case R.id.topbar_back:
                finish();
                break;
            default:
                break;
        }
    }
}
