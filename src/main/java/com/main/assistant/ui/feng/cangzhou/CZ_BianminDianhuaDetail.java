/*
 * Displays one phone entry passed in by the caller. onCreate reads the title, tel and dec string
 * extras from the launching Intent, and initViews then puts them into three text views under a
 * fixed top-bar title. Nothing is loaded from the network. A missing extra gives null, which
 * TextView.setText shows as empty text.
 */
package com.main.assistant.ui.feng.cangzhou;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;

/**
 * Desc   便民电话详情
 */

public class CZ_BianminDianhuaDetail extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private ImageView backImage;
    private LinearLayout backLayout;
    private TextView titleText;
    private TextView telText;
    private TextView decText;

    private String title;
    private String tel;
    private String dec;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bianmindianhuadetail);
        // The extras must be read before initViews, because initViews copies these fields into the
        // views; reading them afterwards would leave the views blank.
        title = getIntent().getStringExtra("title");
        tel = getIntent().getStringExtra("tel");
        dec = getIntent().getStringExtra("dec");

        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.topbar_title);
        backImage = (ImageView) findViewById(R.id.topbar_back);
        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        titleText = (TextView) findViewById(R.id.tv_bmdhtitle);
        telText = (TextView) findViewById(R.id.tv_bmdhtel);
        decText = (TextView) findViewById(R.id.tv_bmdhdec);

        backLayout.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        backImage.setImageDrawable(getResources().getDrawable(R.drawable.spxq_an_06));
        titleView.setText("详情");

        backLayout.setOnClickListener(this);

        titleText.setText(title);
        telText.setText(tel);
        decText.setText(dec);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_back_lay:
            // topbar_back shares this case, but initViews registers the listener only on
            // topbar_back_lay, so clicks reach here through the back area.
            case R.id.topbar_back:
                finish();
                break;
        }
    }

}
