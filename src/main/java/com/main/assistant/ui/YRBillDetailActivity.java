/*
 * Displays one charge item passed as the intent's "bean" parcel: its charge id, name, description
 * and amount fill four text views under the order-detail title.
 */
package com.main.assistant.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.data.model.YRBill;

public class YRBillDetailActivity extends BaseActivity {

    private LinearLayout topbarBackLay;
    private TextView topbarTitle;
    private YRBill.ChargeItemsBean chargeItem;

    private TextView chargeIdText;
    private TextView nameText;
    private TextView priceText;
    private TextView timeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView; the item must be present, because every text below is taken
        // from it.
        chargeItem = getIntent().getParcelableExtra("bean");
        setContentView(R.layout.activity_yrbilldetail);

        topbarBackLay = (LinearLayout)findViewById(R.id.topbar_back_lay);
        topbarTitle = (TextView)findViewById(R.id.topbar_title);
        topbarBackLay.setVisibility(View.VISIBLE);
        topbarTitle.setVisibility(View.VISIBLE);
        topbarTitle.setText("物业订单详情");

        topbarBackLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        chargeIdText = (TextView)findViewById(R.id.tv_chargeid_yrbilldetail);
        nameText = (TextView)findViewById(R.id.tv_name_yrbilldetail);
        priceText = (TextView)findViewById(R.id.tv_price_yrbilldetail);
        timeText = (TextView)findViewById(R.id.tv_time_yrbilldetail);

        chargeIdText.setText(chargeItem.getChargeId());
        nameText.setText(chargeItem.getName());
        // The description goes into the view whose id names time.
        timeText.setText(chargeItem.getDesc());
        priceText.setText(chargeItem.getAmount());
    }

}
