/*
 * Shows one product from the Intent extras "good_name", "price" and "photo", with no network call.
 * The picture is set up through an ImageControl, and the name and price are written as text.
 * Tapping the picture opens a full-screen viewer with that single URL, and either back view closes
 * the screen.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.image.ImageControl;
import com.main.assistant.prefs.ScaleConfig;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.view.YImageView;

import java.util.ArrayList;

public class CharacteristicDetailAllProductDetail extends BaseActivity implements Handler.Callback,View.OnClickListener{

	private LinearLayout backLayout;
    private ImageView backButton;
    private TextView titleView;
    private YImageView pictureView;
    private TextView nameView;
    private TextView priceView;
    private TextView merchantView;
    private TextView contentView;
    
    /**
     * Stored in a field because onClick needs the URL after showProduct has run.
     */
    private String photoUrl;
    
	private ProgressDialog progressDialog;
	@SuppressWarnings("unused")
	private Handler handler = new Handler(this);
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.characteristics_detail_allproduct_detail);
        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        backButton = (ImageView) findViewById(R.id.topbar_back);
        titleView = (TextView) findViewById(R.id.topbar_title);
        titleView.setText(getResources().getString(R.string.shang_pin_xin_xi));
        backLayout.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        pictureView = (YImageView)findViewById(R.id.characteristicsDAllProductD_pic);
        nameView = (TextView)findViewById(R.id.characteristicsDAllProductD_name);
        priceView = (TextView)findViewById(R.id.characteristicsDAllProductD_price);
        merchantView = (TextView)findViewById(R.id.characteristicsDAllProductD_merchants);
        contentView = (TextView)findViewById(R.id.characteristicsDAllProductD_content);
        
        // Full-width layout params scaled by ScaleConfig.scale size the picture.
        pictureView.setLayoutParams(AppUtils.createFullWidthLayoutParams(this,
                ScaleConfig.scale));
        backLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        
        showProduct();
	}
	
	/**
	 * Extras are shown as received; a missing name or price gives setText(null), which the
	 * TextView shows as empty.
	 */
	private void showProduct(){
		String name = getIntent().getStringExtra("good_name");
		String price = getIntent().getStringExtra("price");
		photoUrl = getIntent().getStringExtra("photo");
		
		ImageControl imageControl = new ImageControl(pictureView, photoUrl);
        pictureView.setImageControler(imageControl);
        // The picture starts listening for clicks only after its URL and image control are set.
        pictureView.setOnClickListener(this);
        
		nameView.setText(name);
		priceView.setText(price);
	}
	
    private void showLoading() {

        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, "", "正在加载...", true,
                    false);
        }
    }

    private void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.characteristicsDAllProductD_pic:
			Intent bigPicIn = new Intent(this, ShowBigPic.class);
			// The single photo URL is wrapped in a one-element list because the viewer's "data"
			// extra is sent as an ArrayList.
			ArrayList<String> data = new ArrayList<String>();
			data.add(photoUrl);
			bigPicIn.putExtra("data", data);
			startActivity(bigPicIn);
			break;
		case R.id.topbar_back_lay:
		case R.id.topbar_back:
			finish();
			break;
		}
	}

	@Override
	public boolean handleMessage(Message arg0) {
		return false;
	}
}
