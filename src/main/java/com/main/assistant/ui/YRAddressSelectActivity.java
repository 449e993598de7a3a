/*
 * Lets the user pick one of their property addresses and passes the choice on to the repair, fee
 * or bill screen. onCreate reads the caller's type extra first, then builds the list over an empty
 * backing list that the adapter shares by reference, then posts the session phone and community id
 * to the address service. When the state is 0, the returned table rows are appended to that shared
 * list and the adapter is refreshed. A tap sends the row's areaID and houseID to the screen the
 * type selects and closes this one.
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
import com.main.assistant.adapter.YRAddressAdapter;
import com.main.assistant.data.model.YRAddress;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.util.GsonUtils;
import com.main.assistant.util.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity 选择物业住址
 */
public class YRAddressSelectActivity extends BaseActivity {

    private String tag = "YRAddressSelectActivity:";
    private ListView addressList;
    /**
     * The same instance is handed to the adapter, so it must be changed in place and followed by
     * notifyDataSetChanged, never replaced.
     */
    private List<YRAddress.DataSetBean.TableBean> addressItems;

    private LinearLayout topbarBackLay;
    private TextView topbarTitle;

    private YRAddressAdapter addressAdapter;

    /**
     * Routing code from the caller: "0" opens repair, "1" fee payment, "2" bill history.
     */
    private String selectType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yraddressselect);
        selectType = getIntent().getStringExtra("type");
        initViews();
        loadAddresses();
    }

    private void initViews(){
        topbarBackLay = (LinearLayout)findViewById(R.id.topbar_back_lay);
        topbarTitle = (TextView)findViewById(R.id.topbar_title);
        addressList = (ListView)findViewById(R.id.lv_yraddress);

        addressItems = new ArrayList<>();
        addressAdapter = new YRAddressAdapter(this, addressItems);
        addressList.setAdapter(addressAdapter);
        topbarBackLay.setVisibility(View.VISIBLE);
        topbarTitle.setVisibility(View.VISIBLE);
        topbarTitle.setText("房屋选择");

        topbarBackLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    Intent intent = new Intent();

                    intent.putExtra("areaID",addressItems.get(i).getAreaID());
                    intent.putExtra("houseID",addressItems.get(i).getHouseID());
                    Log.e(tag,addressItems.get(i).getHouseID());
                    // The type picks only the target class; the extras are the same for all three
                    // targets.
                    if (selectType.equals("0")){ //物业报修
                        intent.setClass(YRAddressSelectActivity.this, SQ_Repair_Yiruan.class);
                    }else if (selectType.equals("1")){ //交费
                        intent.setClass(YRAddressSelectActivity.this, YRFeeActivity.class);

                    }else if (selectType.equals("2")){ //账单查询
                        intent.setClass(YRAddressSelectActivity.this, YRBillActivity.class);
                    }
                    startActivity(intent);
                    // Finishing right after the start means that going back from the next screen
                    // skips this picker.
                    finish();

            }
        });
    }

    /**
     * 加载住址列表
     */
    private void loadAddresses() {

        // Closed in onFinish, which runs after both the success and the error callback.
        showWaitDialog();

        Map<String, String> params = new HashMap<>();
        params.put("phone", SessionPrefs.getPhone(this));
        params.put("cmuntyid", SessionPrefs.getChangedCommunityId(this));

        NetUtil.post(getAddressUrl(), params, new NetUtil.RequestCallback() {
            @Override
            public void onSuccess2(String resultStr) {

                YRAddress yraddress = GsonUtils.fromJson(resultStr, YRAddress.class);
                // Only state 0 adds rows; any other state leaves the list empty and shows no
                // message.
                if(yraddress.getState()==0){
                    addressItems.addAll(yraddress.getDataSet().getTable());
                    addressAdapter.notifyDataSetChanged();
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

    }

    private String getAddressUrl() {
        return "http://www.appserver.example/webservice/" + UrlTools.FileName.zhongLianYiRuan + ".asmx/" + UrlTools.InterfaceZhongLianYiRuan.getUserInfomation;
    }
}
