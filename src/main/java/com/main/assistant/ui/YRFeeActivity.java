/*
 * Lists the charges that GetFee returns for one house and reloads them after a payment. onCreate
 * takes houseID from the intent, builds the list and adapter around a shared ArrayList, then
 * loadFees posts the house id. A row tap starts the pay screen for a result with request code 0,
 * and when it comes back with RESULT_OK, loadFees runs again.
 */
package com.main.assistant.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.adapter.YRFeeAdapter;
import com.main.assistant.data.model.YRFee;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.util.GsonUtils;
import com.main.assistant.util.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YRFeeActivity extends BaseActivity{

    private String tag = "YRFeeActivity";
    private List<YRFee.ChargeItemsBean> chargeItems;
    private ListView feeList;

    private LinearLayout topbarBackLay;
    private TextView topbarTitle;
    private YRFeeAdapter feeAdapter;
    private String houseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yrfee);
        houseId = getIntent().getStringExtra("houseID");
        initViews();
        // initViews has to run first: the loadFees callback writes into chargeItems and
        // feeAdapter, which initViews creates.
        loadFees();
    }

    private void loadFees() {
        if (AppUtils.isNetworkAvailable()) {
            showWaitDialog();

            Map<String, String> params = new HashMap<>();
            params.put("houseID", houseId);

            NetUtil.post(getFeeUrl(), params, new NetUtil.RequestCallback() {
                @Override
                public void onSuccess2(String resultStr) {

                    YRFee yrFee = GsonUtils.fromJson(resultStr, YRFee.class);
                    if(yrFee.getState().equalsIgnoreCase("true")){
                        // Cleared before adding because loadFees also runs after each successful
                        // payment; without it, the reload would repeat every row.
                        chargeItems.clear();

                        chargeItems.addAll(yrFee.getChargeItems());
                        feeAdapter.notifyDataSetChanged();
                    }else{
                        // A state other than "true" shows the server's error text and keeps the
                        // current rows.
                        showToastMsgShortSafe(yrFee.getErrorMesage());
                    }
                }

                @Override
                public void onError2(int errorCode, Exception ex) {
                    showServerError();
                }

                @Override
                public void onFinish() {
                    dissWaitDialog();
                }
            });
        }else {
            showNoNetToast();
        }
    }

    private void initViews() {
        topbarBackLay = (LinearLayout)findViewById(R.id.topbar_back_lay);
        topbarTitle = (TextView)findViewById(R.id.topbar_title);
        feeList = (ListView)findViewById(R.id.lv_yrfee);

        chargeItems = new ArrayList<>();
        feeAdapter = new YRFeeAdapter(this, chargeItems);
        feeList.setAdapter(feeAdapter);

        topbarBackLay.setVisibility(View.VISIBLE);
        topbarTitle.setVisibility(View.VISIBLE);
        topbarTitle.setText("交费列表");

        topbarBackLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        feeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(YRFeeActivity.this, YRFeePayActivity.class);
                intent.putExtra("bean", chargeItems.get(position));
                // Request code 0 is the one onActivityResult checks before it refreshes.
                YRFeeActivity.this.startActivityForResult(intent, 0);
            }
        });
    }

    public String getFeeUrl() {

        return com.main.assistant.data.net.PathUrl.YIRUAN_URL + "GetFee";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled payment, returns without reloading the list.
        if (requestCode == 0 && resultCode == RESULT_OK) { //支付成功
            Log.e(tag, "支付成功了，进行列表刷新");
            loadFees();
        }
    }


}
