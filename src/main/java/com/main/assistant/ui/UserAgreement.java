/*
 * Shows the static user-agreement layout under a top bar whose title comes from a string resource;
 * both the back area and the back icon close the screen.
 */
package com.main.assistant.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;

public class UserAgreement extends BaseActivity implements View.OnClickListener {
    private LinearLayout backLayout;
    private ImageView backButton;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agreenment);

        backLayout=(LinearLayout) findViewById(R.id.topbar_back_lay);
        backButton=(ImageView) findViewById(R.id.topbar_back);
        titleView=(TextView) findViewById(R.id.topbar_title);
        // The back area and title are made visible explicitly, so the shared top bar shows them on
        // this screen.
        backLayout.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getResources().getString(R.string.yong_hu_xie_yi));

        backLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both registered ids lead to finish(); any other view id is ignored.
        switch(v.getId()){
            case R.id.topbar_back:
            case R.id.topbar_back_lay:
                finish();
                break;
        }
    }
}
