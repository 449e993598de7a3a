/*
 * Lists a merchant's goods in a grid. When launched with isShow true, the user can tick items,
 * starting from a preselected list passed as "choiceData". The goods come from a SOAP call on a
 * worker thread. handleMessage turns each row into a string map whose "state" is "1" if its id is
 * already selected and "0" otherwise. The adapter reports ticks through onItemSelected, which
 * keeps selectedList up to date. Both the back key and the topbar back views return that list as
 * "productList" with result code 991.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.adapter.ProductSelectAdapter;
import com.main.assistant.service.CharacteristicApi;
import com.main.assistant.tools.AppUtils;
import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CharacteristicDetailAllProduct extends BaseActivity implements Handler.Callback,View.OnClickListener,AdapterView.OnItemClickListener,ProductSelectAdapter.OnItemSelectListener{

	private LinearLayout topbarBackLayout;
	private ImageView topbarBack;
	private TextView topbarTitle;
	private GridView productGridView;
	private List<Map<String,String>> productList;
	private ProductSelectAdapter productAdapter;
	private String TAG ="CharacteristicDetailAllProduct";
	/**
	 * The current selection, serialized back to the caller. It starts empty and is replaced by the
	 * incoming choiceData list only when isShow is true.
	 */
	private ArrayList<Map<String, String>> selectedList;
	private ProgressDialog progressDialog;
	
	private Handler handler = new Handler(this);
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.characteristics_detail_allproduct);
		
        topbarBackLayout = (LinearLayout)findViewById(R.id.topbar_back_lay);
        topbarBack = (ImageView)findViewById(R.id.topbar_back);
        topbarTitle = (TextView)findViewById(R.id.topbar_title);
        topbarTitle.setText(getResources().getString(R.string.fu_wu_you_xuan));
        topbarBackLayout.setVisibility(View.VISIBLE);
        topbarTitle.setVisibility(View.VISIBLE);
        boolean isShow = getIntent().getBooleanExtra("isShow", false);
        selectedList = new ArrayList<Map<String,String>>();
        if(isShow){
        	// An unchecked cast of the serialized extra; a missing extra keeps the empty list.
        	ArrayList<Map<String,String>> list =(ArrayList<Map<String,String>>)getIntent().getSerializableExtra("choiceData");
    		if(list!=null){
    			selectedList = list;
    		}
        }
		
		productGridView = (GridView)findViewById(R.id.characteristicDetail_allProductGv);
		productList = new ArrayList<Map<String,String>>();
		productAdapter = new ProductSelectAdapter(this, productList, isShow);
		productGridView.setAdapter(productAdapter);
		productAdapter.setSelectListener(this);
		productGridView.setOnItemClickListener(this);
		
		topbarBackLayout.setOnClickListener(this);
		topbarBack.setOnClickListener(this);
		
		String b_id = getIntent().getStringExtra("b_id");
		loadProducts(b_id);
	}
	
	private void loadProducts(final String id){
		
		if(AppUtils.isNetworkAvailable()){
			
			showLoading();
			
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					SoapObject json = new CharacteristicApi().goodsList(id);
					Message msg = new Message();
					msg.what = 0;
					msg.obj = json;
					handler.sendMessage(msg);
				}
			}).start();
		}else{
			Toast.makeText(CharacteristicDetailAllProduct.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
	        hideLoading();
		}
	}

	@Override
	public void onClick(View v) {
		Intent in = new Intent();
    	in.putExtra("productList", selectedList);
        setResult(991, in);
		finish();
	}


	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			hideLoading();
			SoapObject json = (SoapObject)msg.obj;
			if(json!=null){
				SoapObject jsonData = null;
				Map<String, String> map  = null;
				String id = "";
				// For each row, the inner loop scans selectedList for a matching id and stops at
				// the first match. For example, with selected ids {"7"}, the row with id "7" gets
				// state "1" and every other row keeps "0".
				int length  = json.getPropertyCount();
				for(int i=0;i<length;i++){
					jsonData = (SoapObject)json.getProperty(i);
					map = new HashMap<String, String>();
					id = AppUtils.valueOrDefault(jsonData.getProperty("id").toString(),"");
					map.put("id", id);
					map.put("good_name", AppUtils.valueOrDefault(jsonData.getProperty("good_name").toString(),""));
					map.put("price", AppUtils.valueOrDefault(jsonData.getProperty("price").toString(),""));
					map.put("photo", AppUtils.valueOrDefault(jsonData.getProperty("photo").toString(),""));
					map.put("state", "0");
					String selectId="";
					for(int j=0;j<selectedList.size();j++){
						selectId = selectedList.get(j).get("id");
						if(selectId.equals(id)){
							map.put("state", "1");
							break;
						}
					}
					productList.add(map);
				}
				// The grid is redrawn only when at least one product has arrived.
				if(productList.size()>0){
					productAdapter.notifyDataSetChanged();
				}
			}
			break;
		}
		return false;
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent in = new Intent(this,CharacteristicDetailAllProductDetail.class);
		in.putExtra("id", productList.get(position).get("id"));
		in.putExtra("good_name", productList.get(position).get("good_name"));
		in.putExtra("price", productList.get(position).get("price"));
		in.putExtra("photo", productList.get(position).get("photo"));
		startActivity(in);
	}

	/**
	 * 修改选中的状态
	 */
	@Override
    public void onItemSelected(int position,boolean isSelect) {
		Map<String, String> item = productList.get(position);
		if (item != null) {
			if (!isSelect) {
				String purOrderId = item.get("id");
				for (int i = 0; i < selectedList.size(); i++) {
					String data = selectedList.get(i).get("id");
					if (data.equals(purOrderId)) {
						selectedList.remove(i);
						break;
					}
				}
			} else{
				selectedList.add(item);
			}
		}
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent in = new Intent();
	    	in.putExtra("productList", selectedList);
	        setResult(991, in);
			finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
}
