/*
 * Lists property orders handed over in the "data" extra as a serialized ArrayList of
 * SQ_order_bean, and opens SQ_order_detail for the tapped one. Nothing is fetched here: the
 * adapter shows the list from the intent as it is, and the back controls close the screen.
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

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.adapter.SqOrderAdapter;
import com.main.assistant.data.model.SQ_order_bean;

import java.util.ArrayList;
import java.util.List;

public class SQ_Order_list extends BaseActivity implements Handler.Callback, View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private LinearLayout backLayout;
    private ImageView backButton;
    private TextView titleView;

    private ListView orderListView;
    private List<SQ_order_bean> orders;
    private SqOrderAdapter orderAdapter;

    private int lastVisibleItem, page, pageSize;
    private ProgressDialog progressDialog;
    private Handler handler = new Handler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sq_order);
        page = 1;
        pageSize = 10;
        // The extra must be an ArrayList for the cast to succeed; if it is absent the result is
        // null and initViews swaps in an empty list.
        orders= (ArrayList<SQ_order_bean>) getIntent().getSerializableExtra("data");
        initViews();
    }

    private void initViews() {
        backLayout = (LinearLayout)this.findViewById(R.id.topbar_back_lay);
        backButton = (ImageView)this.findViewById(R.id.topbar_back);
        titleView = (TextView)this.findViewById(R.id.topbar_title);
        titleView.setText(getResources().getString(R.string.lie_biao));
        backLayout.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);

        orderListView = (ListView)findViewById(R.id.sq_order_lv);

        // Ensures the adapter and onItemClick always work on a list, even when the extra was
        // missing.
        if (orders == null) {
            orders = new ArrayList<SQ_order_bean>();
        }
        // The adapter gets the same list instance that onItemClick reads. This list has no footer
        // row, so list positions map directly to orders.
        orderAdapter = new SqOrderAdapter(this, orders);
        orderListView.setAdapter(orderAdapter);
        orderListView.setOnItemClickListener(this);
        backLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }




    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            // Either back control finishes the activity.
            case R.id.topbar_back_lay:
            case R.id.topbar_back:
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        }
        return false;
    }

    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
        }
    }

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Number of rows up to and including the last visible one; for example, 3 + 7 = 10 when
        // rows 3 through 9 are shown.
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (lastVisibleItem == page && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the tapped bean itself under the key "data".
        Intent intent=new Intent(SQ_Order_list.this,SQ_order_detail.class);
        intent.putExtra("data",orders.get(position));
        startActivity(intent);
    }
}
