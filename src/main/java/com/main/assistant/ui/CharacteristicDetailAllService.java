/*
 * Shows one shop's service items in a list. onCreate reads the shop id, phone and big-class name
 * from the launching intent and calls loadServiceItems. That method fetches the items over SOAP on
 * a worker thread and posts the result to handler. handleMessage then runs on the main thread,
 * turns each child object into a row map and refreshes the adapter. serviceItems is the list the
 * adapter was built on, so rows appear by appending to it.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.adapter.ServiceAdapter;
import com.main.assistant.service.CharacteristicApi;
import com.main.assistant.tools.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CharacteristicDetailAllService extends BaseActivity implements Handler.Callback, View.OnClickListener {

    private String			tag		= "CharacteristicDetailAllService";
    /**
     * The field initializer runs while the activity is constructed on the main thread, so this
     * handler delivers the worker's reply to handleMessage on that thread, where views may be
     * touched.
     */
    private Handler			handler	= new Handler(this);

    private LinearLayout	backLayout;
    private ImageView		backButton;
    private TextView		titleView;
    private ListView		serviceListView;

    private String			phone;
    private String			bigClassName;
    private String			bId;

    private ProgressDialog	progressDialog;

    /**
     * The adapter holds this same list instance, so it has to be changed in place; assigning a new
     * list would leave the adapter showing the old one.
     */
    private List<Map<String, String>>	serviceItems;
    private ServiceAdapter				serviceAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.characteristics_detail_allservice);
        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        backButton = (ImageView) findViewById(R.id.topbar_back);
        titleView = (TextView) findViewById(R.id.topbar_title);
        titleView.setText(this.getResources().getString(R.string.fu_wu_xiang_mu));
        backLayout.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        serviceListView = (ListView) findViewById(R.id.characteristicDetail_allServiceLv);

        serviceItems = new ArrayList<Map<String, String>>();
        serviceAdapter = new ServiceAdapter(this, serviceItems);
        serviceListView.setAdapter(serviceAdapter);

        backLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // getStringExtra gives null for a missing extra, and these three values are copied
        // unchanged into every row in handleMessage.
        phone = this.getIntent().getStringExtra("phone");
        bigClassName = this.getIntent().getStringExtra("bigClassName");
        bId = this.getIntent().getStringExtra("b_id");

        loadServiceItems(bId);
    }

    /**
     * The worker thread only calls the API and posts the raw result, which may be null, as message
     * 0; it touches no views.
     */
    private void loadServiceItems(final String bId) {
        if (AppUtils.isNetworkAvailable()) {
            this.showProgress();
            Thread thrad = new Thread(new Runnable() {

                @Override
                public void run() {
                    CharacteristicApi api = new CharacteristicApi();
                    org.ksoap2.serialization.SoapObject result = api.itemList(bId);
                    Message m = new Message();
                    m.what = 0;
                    m.obj = result;
                    handler.sendMessage(m);
                }
            });
            thrad.start();
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            // No request was started, so this only closes a dialog that is still open.
            this.dismissProgress();
        }
    }

    @Override
    public void onClick(View arg0) {
        this.finish();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // The dialog is closed before the null check, so it also goes away when the call
                // returned nothing.
                this.dismissProgress();
                org.ksoap2.serialization.SoapObject result = (org.ksoap2.serialization.SoapObject) msg.obj;
                if (result != null) {
                    for (int i = 0; i < result.getPropertyCount(); i++) {
                        // The cast requires every child of the result to be a SoapObject.
                        org.ksoap2.serialization.SoapObject temp = (org.ksoap2.serialization.SoapObject) result.getProperty(i);
                        Map<String, String> item = new HashMap<String, String>();
                        item.put("id", AppUtils.valueOrDefault(temp.getProperty("id").toString(), ""));
                        item.put("item_name", AppUtils.valueOrDefault(temp.getProperty("item_name").toString(), ""));
                        // Besides its own id and name, each row carries the shop context taken
                        // from the intent.
                        item.put("b_id", bId);
                        item.put("phone", phone);
                        item.put("bigClassName", bigClassName);
                        serviceItems.add(item);
                    }
                    if (serviceItems.size() > 0) {
                        serviceAdapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void showProgress() {
        // The null check keeps a second call from stacking another dialog. The dialog is
        // indeterminate and not cancelable, so only dismissProgress closes it.
        if (this.progressDialog == null) {
            progressDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
        }
    }

    private void dismissProgress() {
        // Clearing the field lets the next showProgress create a fresh dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
