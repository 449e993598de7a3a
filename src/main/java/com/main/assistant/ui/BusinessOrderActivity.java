/*
 * Shows a BusinessOrderListFragment inside a container of its layout and closes itself when the
 * top bar's back area or back icon is tapped. initViews first finds the back views, then attaches
 * the fragment through the platform FragmentManager if the container is empty, and finally
 * registers the activity as their click listener.
 */
package com.main.assistant.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;

public class BusinessOrderActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout backLayout;
    private ImageView backButton;
    private BusinessOrderListFragment billFragment;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_order);
        initViews();
    }

    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.myBill_backLay_Business);
        backLayout.setVisibility(View.VISIBLE);
        backButton = (ImageView) findViewById(R.id.myBill_back_business);
        // A new fragment is added only when the container holds none. After the activity is
        // recreated, the restored fragment is reused.
        fragmentManager = this.getFragmentManager();
        //获取管理器
        billFragment = (BusinessOrderListFragment) fragmentManager.findFragmentById(R.id.BusinessBill_container);
        if (billFragment == null) {
            billFragment = new BusinessOrderListFragment();//实例化fragment
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            //开启事务
            transaction.add(R.id.BusinessBill_container, billFragment);
            //填充到activity中，展示出来
            transaction.commit();
            //提交事务
        }
        backLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both back views share one action, so the first case falls through to the second and
        // calls finish.
        switch (v.getId()) {
            case R.id.myBill_backLay_Business:
            case R.id.myBill_back_business:
                finish();
                break;
        }
    }
}
