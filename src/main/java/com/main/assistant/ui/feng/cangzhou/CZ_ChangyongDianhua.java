/*
 * Sets up the shared top bar with a back control that closes the screen and a title from the
 * changyongdianhua_title string resource. It makes no request and reads no Intent extras.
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
 * Desc   首页-便民-常用电话
 */

public class CZ_ChangyongDianhua extends BaseActivity implements View.OnClickListener {
    /**
     * Screen with only the top bar.
     */
    private TextView titleView;
    private ImageView backImage;
    private LinearLayout backLayout;

    private String regionKey = LoadingDialog.getRegionKey(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // screens_topbar must contain the three top-bar ids that initViews looks up; otherwise
        // findViewById returns null and the later calls on those views fail.
        setContentView(R.layout.screens_topbar);
        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.topbar_title);
        backImage = (ImageView) findViewById(R.id.topbar_back);
        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);

        backLayout.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        backImage.setImageDrawable(getResources().getDrawable(R.drawable.spxq_an_06));
        titleView.setText(getResources().getString(R.string.changyongdianhua_title));

        // The back area is the only view wired to onClick.
        backLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_back_lay:
                finish();
                break;
        }
    }
}
