/*
 * Lists the products of the business whose id arrives as the "sq_b_id" extra and opens a detail
 * screen for a tapped product. loadProducts fetches one page from BusinessService on a worker
 * thread, stores it in products and signals the main-thread handler with message 0. handleMessage
 * turns each SoapObject entry into a map and hands the list to ProductListAdapter, and item clicks
 * read the same list by position.
 */
package com.main.assistant.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.adapter.ProductListAdapter;
import com.main.assistant.service.BusinessService;
import com.main.assistant.tools.AppUtils;
import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.HashMap;

public class AllproductActivity extends BaseActivity implements Handler.Callback, View.OnClickListener, AdapterView.OnItemClickListener {
private ListView productList;
private LinearLayout backLayout;

private SoapObject products;
private String businessId;
private Context context = this;

private ArrayList<HashMap<String, String>> productItems = new ArrayList<HashMap<String,String>>();
private HashMap<String, String> item;

/**
 * Built on the main thread with this activity as its Callback, so handleMessage runs there and may
 * set the adapter.
 */
private Handler handler = new Handler(this);

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_product_list);
	
	initViews();
	loadProducts();
}

@Override
public boolean handleMessage(Message msg) {
	switch (msg.what) {
	case 0:
		
		// A null reply leaves the list empty. The server field tm is stored under "name" and photo
		// under "img", the keys handed to the adapter.
		if(products != null) {
			for(int i = 0; i < products.getPropertyCount(); i++) {
				SoapObject product = (SoapObject) products.getProperty(i);
				
				item = new HashMap<String, String>();
				item.put("id", product.getProperty("id").toString());
				item.put("b_id", product.getProperty("b_id").toString());
				item.put("name", product.getProperty("tm").toString());
				item.put("img", product.getProperty("photo").toString());
				item.put("price", product.getProperty("price").toString());
				
				productItems.add(item);
			}
			
			ProductListAdapter adapter = new ProductListAdapter(this, productItems);
			productList.setAdapter(adapter);
		}
		
		break;

	default:
		break;
	}
	
	// Returning false lets the Handler also run its own handleMessage, which does nothing by
	// default.
	return false;
}

private void loadProducts() {
	// The adapter is set only after the data arrives, so no row exists to click before
	// productItems is filled.
	productList.setOnItemClickListener(this);
	 businessId = getIntent().getStringExtra("sq_b_id");
	if(AppUtils.isNetworkAvailable()) {
		new Thread(new Runnable() {
			public void run() {
				BusinessService service = new BusinessService();
				// products is written on the worker thread and read in handleMessage only after
				// message 0 is sent.
				products = service.findProductList(businessId, "1", "10");
				handler.sendEmptyMessage(0);
			}
		}).start();
	} else {
		Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
	}
}

private void initViews() {
	productList = (ListView) findViewById(R.id.lv_product);
	backLayout = (LinearLayout) findViewById(R.id.ll_product_list_back);
	
	backLayout.setOnClickListener(this);
}

@Override
public void onClick(View view) {
	switch (view.getId()) {
	case R.id.ll_product_list_back:
		finish();
		
		break;

	default:
		break;
	}
}

@Override
public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	// position indexes productItems directly, the same list in the same order the adapter was
	// given; the detail screen receives the product id and the same business id.
	String productId = productItems.get(position).get("id");
	
	Intent intent = new Intent(context, ProductDetailedActivity.class);
	intent.putExtra("id", productId);
	intent.putExtra("b_id", businessId);
	
	startActivity(intent);
}

}
