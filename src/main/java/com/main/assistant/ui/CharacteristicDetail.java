/*
 * Loads one business's profile, chosen by the "b_id" extra, through a SOAP call on a worker
 * thread. It stores the result in a single CharacterDetailBean and binds it to the views once the
 * Handler delivers the response on the UI thread. The screen then works as a hub: each section row
 * opens a sub-screen with the same merchant id. Some rows also pass on "phone" and "bigClassName",
 * read from the Intent that started this activity. The phone row dials the number directly.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.data.model.CharacterDetailBean;
import com.main.assistant.image.ImageControl;
import com.main.assistant.prefs.ScaleConfig;
import com.main.assistant.service.CharacteristicApi;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.view.YImageView;
import org.ksoap2.serialization.SoapObject;

public class CharacteristicDetail extends BaseActivity implements Handler.Callback,View.OnClickListener{

	
	private LinearLayout topbarBackLayout;
	private ImageView topbarBack;
	private TextView titleView;
	private RelativeLayout companyLayout;
	private TextView companyView;
	private TextView sloganView;
	private TextView bigClassView;
	private TextView smallClassView;
	private TextView areaView;
	private RelativeLayout allServiceLayout;
	private RelativeLayout preferentialLayout;
	private RelativeLayout allProductLayout;
	private RelativeLayout evaluationLayout;
	private TextView detailView;
	private LinearLayout appointLayout;
	private LinearLayout phoneLayout;
	/**
	 * Read from the "b_id" extra; used for the load and for every sub-screen launch.
	 */
	private String merchantId;
	private YImageView picView;
	
	/**
	 * Filled field by field in handleMessage and read by bindDetail; created in initViews so the
	 * setters have an object to fill.
	 */
	private CharacterDetailBean detailBean;
	
	private String TAG = "CharacteristicDetail";
	private ProgressDialog progressDialog;
	private Handler handler = new Handler(this);
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.characteristic_detail);
		initViews();
	}
	
	
	private void initViews() {
		topbarBackLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
		topbarBack = (ImageView) findViewById(R.id.topbar_back);
		titleView = (TextView) findViewById(R.id.topbar_title);
		titleView.setText(getResources().getString(R.string.xiang_qing));
		titleView.setVisibility(View.VISIBLE);
		topbarBackLayout.setVisibility(View.VISIBLE);
		
		companyLayout = (RelativeLayout)findViewById(R.id.characteristic_detail_companyLay);
		companyView = (TextView)findViewById(R.id.characteristic_detail_company);
		sloganView = (TextView)findViewById(R.id.characteristic_detail_slogan);
		bigClassView = (TextView)findViewById(R.id.characteristic_detail_bigServiceClass);
		smallClassView = (TextView)findViewById(R.id.characteristic_detail_smallServiceClass);
		areaView = (TextView)findViewById(R.id.characteristic_detail_serviceArea);
		allServiceLayout = (RelativeLayout)findViewById(R.id.characteristic_appoint_detail_allServiceLay);
		preferentialLayout = (RelativeLayout)findViewById(R.id.characteristic_appoint_detail_preferentialLay);
		allProductLayout = (RelativeLayout)findViewById(R.id.characteristic_appoint_detail_allProductLay);
		evaluationLayout = (RelativeLayout)findViewById(R.id.characteristic_appoint_detail_evaluationLay);
		detailView = (TextView)findViewById(R.id.characteristic_detail_detail);
		appointLayout = (LinearLayout)findViewById(R.id.characteristic_detail_appointLay);
		phoneLayout = (LinearLayout)findViewById(R.id.characteristic_detail_phoneLay);
		picView = (YImageView)findViewById(R.id.characteristic_detail_pic);
		// Sizes the picture with full-width layout params scaled by ScaleConfig.scale.
		picView.setLayoutParams(AppUtils.createFullWidthLayoutParams(this,
                ScaleConfig.scale));
		detailBean =new CharacterDetailBean();
		
		topbarBackLayout.setOnClickListener(this);
		topbarBack.setOnClickListener(this);
		companyLayout.setOnClickListener(this);
		allServiceLayout.setOnClickListener(this);
		preferentialLayout.setOnClickListener(this);
		allProductLayout.setOnClickListener(this);
		evaluationLayout.setOnClickListener(this);
		appointLayout.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		// The load starts here, after every listener is set, so the launching screen must supply
		// the id.
		merchantId = getIntent().getStringExtra("b_id");
		loadDetail(merchantId);
	}
	
	/**
	 * Posts the SOAP result as message 0 from a new thread. With no network it only shows a toast,
	 * and the fields keep their layout defaults.
	 */
	private void loadDetail(final String id){
		if(AppUtils.isNetworkAvailable()){
			showLoading();
			
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					SoapObject json = new CharacteristicApi().businessDetail(id);
					Message msg = new Message();
					msg.what = 0;
					msg.obj = json;
					handler.sendMessage(msg);
				}
			}).start();
		}else{
			Toast.makeText(CharacteristicDetail.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
			hideLoading();
		}
	}
	
	/**
	 * Copies the bean onto the views. A null or blank introduction is replaced by the placeholder
	 * text "暂无数据" so the area is not left empty. The picture is set up only when the photo URL is
	 * non-null, by attaching an ImageControl built from the view and that URL.
	 */
	private void bindDetail(){
		companyView.setText(detailBean.getShopname());
		sloganView.setText(detailBean.getSlogan());
		areaView.setText(detailBean.getArea());
		String detail = detailBean.getIntroduce();
		if(detail==null||detail.trim().isEmpty()){
			detail = "暂无数据";
		}
		detailView.setText(detail);
		
		String url = detailBean.getPhoto();
		if(url!=null){
			ImageControl imageControl = new ImageControl(picView, url);
            picView.setImageControler(imageControl);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back_lay:
		case R.id.topbar_back:
			finish();
			break;
		case R.id.characteristic_detail_companyLay:
			Intent companyIn = new Intent(this, CharacteristicDetailCompany.class);
			companyIn.putExtra("b_id", merchantId);
			startActivity(companyIn);
			break;
		case R.id.characteristic_appoint_detail_allServiceLay:
			Intent allServiceIn = new Intent(this, CharacteristicDetailAllService.class);
			allServiceIn.putExtra("b_id", merchantId);
			allServiceIn.putExtra("phone", getIntent().getStringExtra("phone"));
			allServiceIn.putExtra("bigClassName", getIntent().getStringExtra("bigClassName"));
			startActivity(allServiceIn);
			break;
		case R.id.characteristic_appoint_detail_preferentialLay:
			Intent preferenIn = new Intent(this, CharacteristicDetailPreferential.class);
			preferenIn.putExtra("b_id", merchantId);
			startActivity(preferenIn);
			break;
		case R.id.characteristic_appoint_detail_allProductLay:
			Intent allProductIn = new Intent(this, CharacteristicDetailAllProduct.class);
			allProductIn.putExtra("b_id", merchantId);
			allProductIn.putExtra("isShow", false);
			startActivity(allProductIn);
			break;
		case R.id.characteristic_appoint_detail_evaluationLay:
			Intent evaluationIn = new Intent(this,MerchantsComments.class);
			evaluationIn.putExtra("b_id", merchantId);
			startActivity(evaluationIn);
			break;
		case R.id.characteristic_detail_appointLay:
			Intent appointIn = new Intent(this, CharacteristicAppoint.class);
			appointIn.putExtra("b_id", merchantId);
			appointIn.putExtra("from", "1");
			appointIn.putExtra("bigClassName", getIntent().getStringExtra("bigClassName"));
			startActivity(appointIn);
			break;
		case R.id.characteristic_detail_phoneLay:
			Intent in = new Intent();
			// ACTION_CALL starts the call without a dialer confirmation and needs the CALL_PHONE
			// permission. A missing or blank "phone" extra shows a toast instead.
			in.setAction(Intent.ACTION_CALL);
			String phone = getIntent().getStringExtra("phone");
			if(phone==null||phone.trim().isEmpty()){
				Toast.makeText(CharacteristicDetail.this, "暂无电话号码", Toast.LENGTH_LONG).show();
			}else{
				in.setData(Uri.parse("tel:"+phone));
				startActivity(in);
			}
			break;
		}
	}


	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			hideLoading();
			SoapObject json = (SoapObject)msg.obj;
			if(json!=null){
				SoapObject jsonData = null;
				int length = json.getPropertyCount();
				for(int i=0;i<length;i++){
					jsonData = (SoapObject)json.getProperty(i);
					detailBean.setId(jsonData.getProperty("id").toString());
					detailBean.setB_id(jsonData.getProperty("b_id").toString());
					detailBean.setArea(AppUtils.valueOrDefault(jsonData.getProperty("area").toString(),""));
					detailBean.setSlogan(AppUtils.valueOrDefault(jsonData.getProperty("slogan").toString(),""));
					detailBean.setIntroduce(AppUtils.valueOrDefault(jsonData.getProperty("introduce").toString(),""));
					detailBean.setType_id(AppUtils.valueOrDefault(jsonData.getProperty("type_id").toString(),""));
					detailBean.setShopname(AppUtils.valueOrDefault(jsonData.getProperty("shopname").toString(),""));
					detailBean.setPhoto(AppUtils.valueOrDefault(jsonData.getProperty("photo").toString(),""));
					bindDetail();
				}
			}
			break;
		
		}
		// Returning false lets the Handler run its own handleMessage afterwards as well.
		return false;
	}
	
    /**
     * The null check prevents a second dialog. The dialog is not cancelable, so it stays until
     * hideLoading dismisses it.
     */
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

}
