/*
 * Shows one offer's title, end time, limit and content, taken from the intent extras "title",
 * "endtime", "limit" and "content". A close area finishes the screen.
 */
package com.main.assistant.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.main.assistant.R;

/**
 *说明界面
 */

public class SQ_PraiseIntro extends Activity {
    private LinearLayout closeLayout;
    private TextView titleView;
    private TextView endTimeView;
    private TextView limitView;
    private TextView contentView;

    private String praiseTitle;
    private String endTime;
    private String limit;
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_praiseintro);
        praiseTitle = getIntent().getStringExtra("title");
        endTime = getIntent().getStringExtra("endtime");
        limit = getIntent().getStringExtra("limit");
        content = getIntent().getStringExtra("content");

        // Must run before the setText calls below, because it assigns the view fields they use.
        initViews();
        titleView.setText(praiseTitle);
        endTimeView.setText(endTime);
        limitView.setText(limit);
        contentView.setText(content);
    }

    private void initViews() {
        closeLayout=(LinearLayout)findViewById(R.id.ll_close);
        titleView=(TextView)findViewById(R.id.tv_title_praiseintro);
        endTimeView=(TextView)findViewById(R.id.tv_endtime_praiseintro);
        limitView=(TextView)findViewById(R.id.tv_limit_praiseintro);
        contentView=(TextView)findViewById(R.id.tv_content_praiseintro);
        // Closing just finishes the activity; nothing is returned to the caller.
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
