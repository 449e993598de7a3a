/*
 * Lists a shop's preferential offers and opens the detail screen for a tapped one. onCreate builds
 * the list around itemList and calls loadItems with the "b_id" extra. A worker thread fetches the
 * offers over SOAP and posts them to handler, and handleMessage turns each child into a row map
 * holding the id, name and shortened start and end times. onItemClick reads the id back from the
 * same list by position and passes it on as the "id" extra.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.adapter.CharacteristicPreferentialAdapter;
import com.main.assistant.service.CharacteristicApi;
import com.main.assistant.tools.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CharacteristicDetailPreferential extends BaseActivity
            implements Handler.Callback, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Created during construction on the main thread, so replies are handled on that thread.
     */
    private Handler			handler		= new Handler(this);

    private LinearLayout	topbarBackLayout;
    private ImageView		topbarBack;
    private TextView		topbarTitle;
    private ListView		listView;

    /**
     * This is the adapter's backing list, and onItemClick uses list positions as direct indexes
     * into it, so rows are only appended here, in result order.
     */
    private List<Map<String, String>>	itemList;
    private CharacteristicPreferentialAdapter adapter;

    private ProgressDialog	progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.characteristics_detail_preferential);

        topbarBackLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        topbarBack = (ImageView) findViewById(R.id.topbar_back);
        topbarTitle = (TextView) findViewById(R.id.topbar_title);
        topbarTitle.setText(this.getResources().getString(R.string.huo_dong_xiang_qing));

        topbarBackLayout.setVisibility(View.VISIBLE);
        topbarTitle.setVisibility(View.VISIBLE);

        listView = (ListView) findViewById(R.id.characteristicDetail_preferentialLv);

        itemList = new ArrayList<Map<String, String>>();
        adapter = new CharacteristicPreferentialAdapter(this, itemList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        topbarBackLayout.setOnClickListener(this);
        topbarBack.setOnClickListener(this);

        this.loadItems(this.getIntent().getStringExtra("b_id"));
    }

    /**
     * The worker thread only fetches and posts message 0, whose result may be null. Offline, only
     * a toast is shown and an already open dialog is closed.
     */
    private void loadItems(final String bId) {
        if (AppUtils.isNetworkAvailable()) {
            this.showProgress();
            Thread threat = new Thread(new Runnable() {

                @Override
                public void run() {
                    CharacteristicApi api = new CharacteristicApi();
                    org.ksoap2.serialization.SoapObject result = api.preferentiaList(bId);
                    Message m = new Message();
                    m.what = 0;
                    m.obj = result;
                    handler.sendMessage(m);
                }
            });
            threat.start();
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            this.dismissProgress();
        }
    }

    @Override
    public void onClick(View arg0) {
        // Both back views share this listener, so any click finishes the screen.
        this.finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The "id" key matches what CharacteristicDetailPreferentialDetail reads in onCreate.
        Intent intent = new Intent(this, CharacteristicDetailPreferentialDetail.class);
        intent.putExtra("id", itemList.get(position).get("id"));
        this.startActivity(intent);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The dialog is closed first, so a null result still clears it. Every child must be a
        // SoapObject because of the cast.
        switch (msg.what) {
            case 0:
                this.dismissProgress();
                org.ksoap2.serialization.SoapObject result = (org.ksoap2.serialization.SoapObject) msg.obj;
                if (result != null) {
                    for (int i = 0; i < result.getPropertyCount(); i++) {
                        org.ksoap2.serialization.SoapObject temp = (org.ksoap2.serialization.SoapObject) result.getProperty(i);
                        Map<String, String> item = new HashMap<String, String>();
                        item.put("id", AppUtils.valueOrDefault(temp.getProperty("id").toString(), ""));
                        // A value longer than ten characters keeps only its first ten; for
                        // example, a 19-character value becomes its first 10 characters, and a
                        // value of 10 or fewer stays whole.
                        String time = AppUtils.valueOrDefault(temp.getProperty("starttime").toString(), "");
                        if (time.length() > 10) {
                            time = time.substring(0, 10);
                        }
                        item.put("starttime", time);
                        item.put("name", AppUtils.valueOrDefault(temp.getProperty("name").toString(), ""));
                        // The same variable and the same ten-character cut are reused for the end
                        // time.
                        time = AppUtils.valueOrDefault(temp.getProperty("endtime").toString(), "");
                        if (time.length() > 10) {
                            time = time.substring(0, 10);
                        }
                        item.put("endtime", time);
                        itemList.add(item);
                    }
                    // With no rows, the adapter is not notified and the list stays empty.
                    if (itemList.size() > 0) {
                        adapter.notifyDataSetChanged();
                    }
                }
                break;

            default:
                break;
        }
        return false;
    }

    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
        }
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
