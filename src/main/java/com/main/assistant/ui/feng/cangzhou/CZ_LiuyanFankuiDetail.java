/*
 * Shows one feedback entry as read-only text. onCreate reads five string extras (status, name,
 * time, consultation text and reply) from the launching Intent, initViews binds the top bar and
 * the five text views, and fillViews copies the strings into them. The only interaction is the
 * back area, which closes the screen.
 */
package com.main.assistant.ui.feng.cangzhou;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;

public class CZ_LiuyanFankuiDetail extends BaseActivity {
    private TextView titleText;
    private ImageView backImage;
    private LinearLayout backLayout;
    private TextView statusText,nameText,timeText,consultText,replyText;
    /**
     * Filled once in onCreate from the extras "zhuangtai", "name", "time", "zixun" and "huifu".
     * getStringExtra returns null for a key the caller did not put.
     */
    private String status,name,time,consult,reply;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cz_liuyanfankuidetail);
        status = getIntent().getStringExtra("zhuangtai");
        name = getIntent().getStringExtra("name");
        time = getIntent().getStringExtra("time");
        consult = getIntent().getStringExtra("zixun");
        reply = getIntent().getStringExtra("huifu");
        // Order matters: initViews assigns the view fields that fillViews dereferences, so
        // swapping these calls would fail on null views.
        initViews();
        fillViews();
    }

    private void fillViews() {
        nameText.setText(name);
        statusText.setText(status);
        timeText.setText(time);
        consultText.setText(consult);
        replyText.setText(reply);
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.topbar_title);
        backImage = (ImageView) findViewById(R.id.topbar_back);
        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);

        statusText = (TextView) findViewById(R.id.tv_zhuangtai_liuyanfankuidetail);
        nameText = (TextView) findViewById(R.id.tv_name_liuyanfankuidetail);
        timeText = (TextView) findViewById(R.id.tv_shijian_liuyanfankuidetail);
        consultText = (TextView) findViewById(R.id.tv_zixun_liuyanfankuidetail);
        replyText = (TextView) findViewById(R.id.tv_huifu_liuyanfankuidetail);

        // Back area and title are switched to VISIBLE here, whatever their state in the layout.
        backLayout.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        backImage.setImageDrawable(getResources().getDrawable(R.drawable.spxq_an_06));
        titleText.setText("反馈详情");

        // Tapping the back area finishes this activity and returns to the screen that started it.
        backLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

}
