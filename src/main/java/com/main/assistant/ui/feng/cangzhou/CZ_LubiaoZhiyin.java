/*
 * Static guidance screen. It inflates its layout, sets the title from a string resource and wires
 * the back area to finish the activity. Nothing is loaded over the network.
 */
package com.main.assistant.ui.feng.cangzhou;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.ui.feng.dialog.LoadingDialog;

/**
 * 便民服务 ---> 路标指引
 */

public class CZ_LubiaoZhiyin extends BaseActivity implements View.OnClickListener {

    private TextView titleText;
    private ImageView backImage;
    private LinearLayout backLayout;

    private String accountKey = LoadingDialog.getAccountKey(CZ_LubiaoZhiyin.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cz_lubiaozhiyin);

        initViews();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.topbar_title);
        backImage = (ImageView) findViewById(R.id.topbar_back);
        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);

        // The back area and title are made visible explicitly, whatever their state in the layout.
        backLayout.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        backImage.setImageDrawable(getResources().getDrawable(R.drawable.spxq_an_06));
        titleText.setText(getResources().getString(R.string.bianminfuwu03));

        backLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back area is registered, so this is the single case; a click from any other id
        // falls through and does nothing.
        switch (v.getId()) {
            case R.id.topbar_back_lay:
                finish();
                break;
        }
    }

}
