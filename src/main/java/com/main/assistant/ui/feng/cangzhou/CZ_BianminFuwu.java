/*
 * Menu screen with three tappable ImageTextLayout items and a back control. Its title comes from
 * the title extra of the launching Intent. onClick maps each item's view id to a screen to start,
 * and every target is started with an Intent that carries no extras. No data is loaded here.
 */
package com.main.assistant.ui.feng.cangzhou;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.ui.BaiduActivity;
import com.main.assistant.ui.feng.dialog.LoadingDialog;
import com.main.assistant.ui.feng.cusview.ImageTextLayout;

/**
 * Desc   首页-便民-便民服务
 */

public class CZ_BianminFuwu extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private ImageView backImage;
    private LinearLayout backLayout;
    private ImageTextLayout item1;
    private ImageTextLayout item2;
    private ImageTextLayout item3;

    private String regionKey = LoadingDialog.getRegionKey(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cz_bianminfuwu);

        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.topbar_title);
        backImage = (ImageView) findViewById(R.id.topbar_back);
        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        item1 = (ImageTextLayout) findViewById(R.id.itl_01);
        item2 = (ImageTextLayout) findViewById(R.id.itl_02);
        item3 = (ImageTextLayout) findViewById(R.id.itl_03);

        backLayout.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        backImage.setImageDrawable(getResources().getDrawable(R.drawable.spxq_an_06));
        // The bar shows whatever the caller put in the title extra; if there is none, the bar has
        // no text.
        titleView.setText(getIntent().getStringExtra("title"));

        // All four clickable views share this activity as their listener, so onClick tells them
        // apart only by view id.
        backLayout.setOnClickListener(this);
        item1.setOnClickListener(this);
        item2.setOnClickListener(this);
        item3.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_back_lay:
                finish();
                break;
            case R.id.itl_01:
                // None of the three targets receives extras, so CZ_BianminDianhua reads its branch
                // id from SessionPrefs on its own.
                startActivity(new Intent(CZ_BianminFuwu.this,CZ_JiuyeZhaopin.class));
                break;
            case R.id.itl_02:
                startActivity(new Intent(CZ_BianminFuwu.this,CZ_BianminDianhua.class));
                break;
            case R.id.itl_03:
                startActivity(new Intent(CZ_BianminFuwu.this,BaiduActivity.class));
                break;
        }
    }
}
