/*
 * Shows one employee's photo and details, all taken from intent extras; the only network work is
 * loading the photo. onCreate reads the photo address, name, zhiwu, tel, bianhao and fanwei extras
 * before initViews binds the views, then loadDetail fills them. The photo goes through the shared
 * Universal Image Loader instance with a placeholder shown while loading and on failure.
 */
package com.main.assistant.ui.feng.cangzhou;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;

/**
 * 员工简介详情界面
 */
public class EmployeeDetail extends BaseActivity {

    private TextView title;
    private ImageView back;
    private LinearLayout back_lay;
    private ImageView iv_photo;
    private String url;
    private DisplayImageOptions imageOptions;
    private ImageLoader imageLoader;
    private String name;
    private String zhiwu;
    private String tel;
    private String bianhao;
    private String fanwei;
    private TextView tv_zhiwu;
    private TextView tv_tel;
    private TextView tv_bianhao;
    private TextView tv_fanwei;
    private TextView tv_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.employeedetail);
        // Every field is read once here; a missing extra leaves that field null.
        url = getIntent().getStringExtra("photo");
        name = getIntent().getStringExtra("name");
        zhiwu = getIntent().getStringExtra("zhiwu");
        tel = getIntent().getStringExtra("tel");
        bianhao = getIntent().getStringExtra("bianhao");
        fanwei = getIntent().getStringExtra("fanwei");
        // initViews must run before loadDetail, which writes into the views it binds.
        initViews();
        loadDetail();
    }

    /**
     * 加载详细信息
     */
    private void loadDetail() {
        // The photo is cached on disk but not in memory, default_face is shown both while loading
        // and on failure, IN_SAMPLE_INT decodes at a reduced power-of-two size, and RGB_565 uses 2
        // bytes per pixel instead of 4, e.g. 200x200 takes 80,000 bytes instead of 160,000.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .showImageOnFail(R.drawable.default_face)
                .showImageOnLoading(R.drawable.default_face)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // The shared ImageLoader throws if init has not been called on it before displayImage.
        imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(url, iv_photo, imageOptions);
        tv_name.setText(name);
        tv_zhiwu.setText(zhiwu);
        tv_bianhao.setText(bianhao);
        tv_tel.setText(tel);
        tv_fanwei.setText(fanwei);
    }

    private void initViews() {
        title = (TextView) this.findViewById(R.id.topbar_title);
        back = (ImageView) this.findViewById(R.id.topbar_back);
        back_lay = (LinearLayout) this.findViewById(R.id.topbar_back_lay);
        iv_photo = (ImageView) this.findViewById(R.id.iv_photo_employeedetail);
        tv_zhiwu = (TextView) this.findViewById(R.id.tv_zhiwu_employeedetail);
        tv_tel = (TextView) this.findViewById(R.id.tv_tel_employeedetail);
        tv_bianhao = (TextView) this.findViewById(R.id.tv_bianhao_employeedetail);
        tv_fanwei = (TextView) this.findViewById(R.id.tv_fanwei_employeedetail);
        tv_name = (TextView) this.findViewById(R.id.tv_name_employeedetail);
        back_lay.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        back.setImageDrawable(getResources().getDrawable(
                R.drawable.spxq_an_06));
        // The title here is fixed text and does not come from an intent extra.
        title.setText("员工简介");
        // The back area closes the screen through an anonymous listener, since this class does not
        // implement OnClickListener itself.
        back_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmployeeDetail.this.finish();
            }
        });
    }
}
