/*
 * Lists the shops of one class. onCreate builds the title from the "name" extra and calls
 * loadList. loadList fetches the shops on a worker thread using the merchant id from SessionPrefs
 * and the "type" extra, then posts the result to handler. handleMessage builds one
 * CharacteristicListBean per non-null child and refreshes the adapter. A tapped row opens
 * CharacteristicDetail with the class name and that shop's b_id and phone.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.adapter.CharacteristicListAdapter;
import com.main.assistant.data.model.CharacteristicListBean;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.CharacteristicApi;
import com.main.assistant.tools.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 特色连锁门店列表
 */
public class CharacteristicList extends BaseActivity
            implements Handler.Callback, View.OnClickListener, AbsListView.OnScrollListener,
            AdapterView.OnItemClickListener {

    /**
     * Created during construction on the main thread, so the reply is handled on that thread.
     */
    private Handler			handler				= new Handler(this);

    private LinearLayout	topbarBackLayout;
    private ImageView		topbarBack;
    private TextView		topbarTitle;

    private CharacteristicListAdapter adapter;
    private ListView		listView;

    /**
     * This is the adapter's backing list, and onItemClick indexes it by list position.
     */
    private List<CharacteristicListBean> items;
    private String			className;

    private int firstVisibleItem, visibleItemCount, totalItemCount;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.characteristic_list);
        topbarBackLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        topbarBack = (ImageView) findViewById(R.id.topbar_back);
        topbarTitle = (TextView) findViewById(R.id.topbar_title);
        className = this.getIntent().getStringExtra("name");
        // String concatenation turns a missing "name" extra into the text null at the start of the
        // title.
        String title = className + this.getResources().getString(R.string.lie_biao);
        topbarTitle.setText(title);
        topbarTitle.setVisibility(View.VISIBLE);
        topbarBackLayout.setVisibility(View.VISIBLE);

        listView = (ListView) findViewById(R.id.characteristic_list_list);
        items = new ArrayList<CharacteristicListBean>();
        adapter = new CharacteristicListAdapter(items, this);
        listView.setAdapter(adapter);

        topbarBackLayout.setOnClickListener(this);
        topbarBack.setOnClickListener(this);
        listView.setOnItemClickListener(this);

        this.loadList();
    }

    private void loadList() {
        if (AppUtils.isNetworkAvailable()) {
            this.showProgress();
            // The int extra is turned into a string on the main thread before the worker starts;
            // an absent extra gives "0".
            final String type = "" + this.getIntent().getIntExtra("type", 0);
            Thread threat = new Thread(new Runnable() {

                @Override
                public void run() {
                    // The merchant id is read inside the worker thread, just before the SOAP call.
                    String m_id = SessionPrefs.getMarchantsId(CharacteristicList.this);
                    CharacteristicApi api = new CharacteristicApi();
                    org.ksoap2.serialization.SoapObject result = api.listBusinesses(m_id, type);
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
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                this.dismissProgress();
                // The dialog is closed first, so a null result still clears it.
                org.ksoap2.serialization.SoapObject result = (org.ksoap2.serialization.SoapObject) msg.obj;
                if (result != null) {
                    for (int i = 0; i < result.getPropertyCount(); i++) {
                        org.ksoap2.serialization.SoapObject temp = (org.ksoap2.serialization.SoapObject) result.getProperty(i);
                        // Null children are skipped rather than stopping the loop. Each field goes
                        // through textOrDefault with "" as the default.
                        if (temp != null) {
                            CharacteristicListBean item = new CharacteristicListBean();
                            item.setB_id(AppUtils.textOrDefault(temp.getProperty("b_id"), ""));
                            item.setCount(AppUtils.textOrDefault(temp.getProperty("number"), ""));
                            item.setName(AppUtils.textOrDefault(temp.getProperty("shopname"), ""));
                            item.setPhone(AppUtils.textOrDefault(temp.getProperty("phone"), ""));
                            item.setPicUrl(AppUtils.textOrDefault(temp.getProperty("photo"), ""));
                            items.add(item);
                        }
                    }
                    // Runs for every non-null result, even one that added no rows.
                    adapter.notifyDataSetChanged();
                }
                break;

            default:
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Both back views share this listener, so any click finishes the screen.
        this.finish();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, CharacteristicDetail.class);
        // These are the same three extra keys that CharacteristicDetailAllService reads:
        // bigClassName, b_id and phone.
        intent.putExtra("bigClassName", className);
        intent.putExtra("b_id", items.get(position).getB_id());
        intent.putExtra("phone", items.get(position).getPhone());
        this.startActivity(intent);
    }

    private void showProgress() {
        // The null check keeps repeated loads from stacking dialogs, and the dialog cannot be
        // cancelled by the user.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
        }
    }

    private void dismissProgress() {
        // Clearing the field after dismissing lets a later showProgress create a new dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
