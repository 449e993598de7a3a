/*
 * Sets up a top-bar screen with a back area, a title and a right-hand text area. The class loads
 * no further content itself. initViews binds the top-bar views and makes them visible. It fills
 * the title and the right-hand text from string resources and registers this activity as the click
 * listener for both areas. Tapping the back area finishes the activity.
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
 * 活动报名
 */

public class CZ_HuodongBaoming extends BaseActivity implements View.OnClickListener{

    private TextView titleView;
    private ImageView backIcon;
    private LinearLayout backLayout;
    private TextView rightTextView;
    private LinearLayout rightLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cz_huodongbaoming);
        initViews();
    }

    private void initViews(){
        titleView = (TextView) findViewById(R.id.topbar_title);
        backIcon = (ImageView) findViewById(R.id.topbar_back);
        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        // The right-hand text and its surrounding layout are separate views: the text goes on the
        // TextView, while visibility and the click listener go on the layout.
        rightTextView = (TextView) findViewById(R.id.topbar_functionRightPlus_text);
        rightLayout = (LinearLayout) findViewById(R.id.topbar_functionRightText_lay);

        backLayout.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        rightLayout.setVisibility(View.VISIBLE);
        backIcon.setImageDrawable(getResources().getDrawable(R.drawable.spxq_an_06));
        titleView.setText(getResources().getString(R.string.huodongbaoming_title));
        rightTextView.setText(getResources().getString(R.string.huodongbaoming_baomingxinxi));

        backLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back area's id is matched here and leads to finish.
        switch (v.getId()){
            case R.id.topbar_back_lay:
                finish();
                break;
        }
    }
}
