/*
 * Menu screen with two entries: the first opens CZ_LiuyanZixun, the second CZ_DianhuaZixun, and
 * the top-bar back area closes the screen. The title is taken from the caller's "title" extra. All
 * three clicks go to one onClick that switches on the view id.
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
import com.main.assistant.ui.feng.cusview.ImageTextLayout;

/**
 * 办事预约：留言咨询、电话咨询两个入口。
 */
public class CZ_BanshiYuyue extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private ImageView backImage;
    private LinearLayout backLayout;
    private ImageTextLayout item1;
    private ImageTextLayout item2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cz_banshiyuyue);

        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.topbar_title);
        backImage = (ImageView) findViewById(R.id.topbar_back);
        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        // ImageTextLayout marks itself clickable, so these rows receive clicks without further
        // setup.
        item1 = (ImageTextLayout) findViewById(R.id.itl_01);
        item2 = (ImageTextLayout) findViewById(R.id.itl_02);

        backLayout.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        backImage.setImageDrawable(getResources().getDrawable(R.drawable.spxq_an_06));
        titleView.setText(getIntent().getStringExtra("title"));

        backLayout.setOnClickListener(this);
        item1.setOnClickListener(this);
        item2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_back_lay:
                finish();
                break;
            // The ids itl_01 and itl_02 decide the targets; swapping them in the layout swaps the
            // destinations.
            case R.id.itl_01:
                startActivity(new Intent(CZ_BanshiYuyue.this, CZ_LiuyanZixun.class));
                break;
            case R.id.itl_02:
                startActivity(new Intent(CZ_BanshiYuyue.this, CZ_DianhuaZixun.class));
                break;
        }
    }
}
