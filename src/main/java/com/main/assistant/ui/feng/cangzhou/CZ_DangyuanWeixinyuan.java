/*
 * Shows a screen with a top bar and a list filled from ten entries built in memory, with no
 * network request. onCreate inflates the layout, then initViews binds the top-bar views and the
 * list, and only after that loadData builds the entries and attaches the adapter. That order
 * matters because listView is null until initViews has looked it up. Each entry is a map whose
 * "title" value ends in its index and whose "time" value is fixed; the adapter reads these keys.
 * Tapping the back area finishes the activity.
 */
package com.main.assistant.ui.feng.cangzhou;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.adapter.WeixinyuanAdapter;
import com.main.assistant.ui.feng.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 党员微心愿
 */

public class CZ_DangyuanWeixinyuan extends BaseActivity implements View.OnClickListener{

    private TextView titleView;
    private ImageView backIcon;
    private LinearLayout backLayout;
    private ListView listView;

    private WeixinyuanAdapter adapter;
    private String sessionId = LoadingDialog.getSessionId(this);
    private List<Map<String,String>> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cz_dangyuanweixinyuan);
        initViews();
        loadData();
    }

    private void loadData(){
        // 填充占位数据
        for(int i =0; i<10; i++){
            Map<String,String> map = new HashMap<>();
            map.put("title","标题"+i);
            map.put("time", "123456798");
            dataList.add(map);
        }
        // A new adapter is built over dataList and set on the list view that initViews bound.
        adapter = new WeixinyuanAdapter(this, dataList);
        listView.setAdapter(adapter);
    }

    private void initViews(){
        titleView = (TextView) findViewById(R.id.topbar_title);
        backIcon = (ImageView) findViewById(R.id.topbar_back);
        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        listView = (ListView) findViewById(R.id.lv_dangyuanweixinyuan);

        backLayout.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        backIcon.setImageDrawable(getResources().getDrawable(R.drawable.spxq_an_06));
        titleView.setText(getResources().getString(R.string.dangjiantiandi02));

        // Only the back area is given a listener, so onClick receives that id alone.
        backLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.topbar_back_lay:
                finish();
                break;
        }
    }
}
