/*
 * Shows one phone-directory entry's name, number and description, which the list screen passes in
 * as intent extras under the keys "name", "tel" and "des". onCreate reads the extras first and
 * then binds the views in initViews. Only after that does fillViews write the text, since the text
 * views are null until they are looked up. A missing extra leaves its field null, and setText then
 * shows an empty view.
 */
package com.main.assistant.ui.feng.cangzhou;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;

public class CZ_DianhuaZixunDetail extends BaseActivity {

    private TextView titleView;
    private ImageView backIcon;
    private LinearLayout backLayout;
    private TextView nameView;
    private TextView telView;
    private TextView descView;

    private String shopName;
    private String telNumber;
    private String description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dianhuazixundetail);
        // The extras are copied into fields before the views exist, and fillViews uses them
        // afterwards.
        shopName = getIntent().getStringExtra("name");
        telNumber = getIntent().getStringExtra("tel");
        description = getIntent().getStringExtra("des");
        initViews();
        fillViews();
    }

    /**
     * 填充电话信息
     */
    private void fillViews() {
        nameView.setText(shopName);
        telView.setText(telNumber);
        descView.setText(description);
    }

    private void initViews(){
        titleView = (TextView) findViewById(R.id.topbar_title);
        backIcon = (ImageView) findViewById(R.id.topbar_back);
        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        nameView = (TextView) findViewById(R.id.tv_name_dianhuazixundetail);
        telView = (TextView) findViewById(R.id.tv_tel_dianhuazixundetail);
        descView = (TextView) findViewById(R.id.tv_miaoshu_dianhuazixundetail);

        backLayout.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        backIcon.setImageDrawable(getResources().getDrawable(R.drawable.spxq_an_06));
        // The title is a literal string here, where the other screens load theirs from string
        // resources.
        titleView.setText("电话信息");

        // An anonymous listener closes the screen when the back area is tapped.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
