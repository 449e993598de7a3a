/*
 * Shows the fee history for one house. The house id from the intent, the session username and
 * phone, an empty userID and a fixed source string are posted to the GetFeeHistory endpoint. If
 * state equals "true", ignoring case, the returned charge items go into the list the adapter
 * shares; otherwise the server's error message is shown as a toast. Tapping a row opens the detail
 * screen with that item as the "bean" extra.
 */
package com.main.assistant.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.adapter.YRBillAdapter;
import com.main.assistant.data.model.YRBill;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.util.GsonUtils;
import com.main.assistant.util.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YRBillActivity extends BaseActivity{

    private ListView billList;
    private List<YRBill.ChargeItemsBean> chargeItems;

    private LinearLayout topbarBackLay;
    private TextView topbarTitle;

    private YRBillAdapter billAdapter;
    private String areaId;
    private String houseId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yrbill);
        areaId = getIntent().getStringExtra("areaID");
        // Set by the address picker and sent as the houseID parameter.
        houseId = getIntent().getStringExtra("houseID");
        topbarBackLay = (LinearLayout)findViewById(R.id.topbar_back_lay);
        topbarTitle = (TextView)findViewById(R.id.topbar_title);
        topbarBackLay.setVisibility(View.VISIBLE);
        topbarTitle.setVisibility(View.VISIBLE);
        topbarTitle.setText("账单");

        topbarBackLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        billList = (ListView)findViewById(R.id.lv_yrbill);
        // Shared by reference with the adapter; the callback fills it and then notifies the
        // adapter.
        chargeItems = new ArrayList<>();
        billAdapter = new YRBillAdapter(this, chargeItems);
        billList.setAdapter(billAdapter);

        billList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(YRBillActivity.this, YRBillDetailActivity.class);
                // The detail screen reads this back with getParcelableExtra, so the item type has
                // to stay Parcelable.
                intent.putExtra("bean", chargeItems.get(i));
                startActivity(intent);
            }
        });

        // Without network no request is made, the toast appears and the list stays empty.
        if (AppUtils.isNetworkAvailable()) {
            showWaitDialog();

            Map<String, String> params = new HashMap<>();
            params.put("houseID", houseId);
            params.put("username", SessionPrefs.getAccountUsername(this));
            params.put("userID", "");
            params.put("userPhone", SessionPrefs.getPhone(this));
            params.put("from", "小园");

            NetUtil.post(getBillUrl(), params, new NetUtil.RequestCallback() {
                @Override
                public void onSuccess2(String resultStr) {

                    YRBill yrBill = GsonUtils.fromJson(resultStr, YRBill.class);
                    // Items are appended without clearing; the request runs only once, from
                    // onCreate.
                    if(yrBill.getState().equalsIgnoreCase("true")){
                        chargeItems.addAll(yrBill.getChargeItems());
                        billAdapter.notifyDataSetChanged();
                    }else{
                        showToastMsgShortSafe(yrBill.getErrorMesage());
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

    public String getBillUrl() {

        // PathUrl's base URL with the GetFeeHistory method name appended.
        return com.main.assistant.data.net.PathUrl.YIRUAN_URL + "GetFeeHistory";
    }


}
