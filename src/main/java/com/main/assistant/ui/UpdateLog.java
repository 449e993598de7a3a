/*
 * Shows the static update-log layout under a top bar with a back control and a title read from a
 * string resource; tapping either the back area or the back icon closes the screen.
 */
package com.main.assistant.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;

public class UpdateLog extends BaseActivity implements View.OnClickListener {
    private LinearLayout backLayout;
    private ImageView backButton;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updatelog);

        backLayout=(LinearLayout) findViewById(R.id.topbar_back_lay);
        backButton=(ImageView) findViewById(R.id.topbar_back);
        titleView=(TextView) findViewById(R.id.topbar_title);
        titleView.setText(getResources().getString(R.string.geng_xin_ri_zhi));
        // The back area and title are made visible explicitly, so the shared top bar shows them on
        // this screen.
        backLayout.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);

        backLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both registered views share one branch that finishes the activity; any other id falls
        // through and nothing happens.
        switch (v.getId()){
            case R.id.topbar_back_lay:
            case R.id.topbar_back:
                finish();
                break;
        }
    }
}
