/*
 * Shows the CarProperty records handed over in the "data" extra and opens Service_item for the
 * record the user taps. The back controls finish the activity.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.adapter.ServicePayListAdapter;
import com.main.assistant.data.model.CarProperty;

import java.util.ArrayList;
import java.util.List;

public class Service_item_public extends BaseActivity implements  View.OnClickListener
		,AdapterView.OnItemClickListener {

	private LinearLayout backLayout;
	private ImageView backIcon;
	private TextView titleView;
	private ListView listView;
	private ServicePayListAdapter adapter;
	private List<CarProperty> list;
	private ProgressDialog progressDialog;
	private String logTag = "输出了data：";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.service_item_public);
		// The dialog only covers the synchronous setup in onCreate and is dismissed at its end.
		showProgress();
        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        backIcon = (ImageView) findViewById(R.id.topbar_back);
        titleView = (TextView) findViewById(R.id.topbar_title);
        titleView.setText(getResources().getString(R.string.gong_gong_jiao_fei));
		backLayout.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		// The title extra replaces the resource title set just above.
		String title = getIntent().getStringExtra("title");
		titleView.setText(title);

		listView = (ListView) findViewById(R.id.service_item_public_List);
		list = new ArrayList<CarProperty>();
		// The extra is the ArrayList put by the caller. If it is missing, no adapter is set and
		// the list has no rows, so no item click can reach onItemClick.
		list = (List<CarProperty>) getIntent().getSerializableExtra("data");
		if(list != null){
			adapter = new ServicePayListAdapter(list,this);
			listView.setAdapter(adapter);
		}
		backLayout.setOnClickListener(this);
		backIcon.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		dismissProgress();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back_lay:
		case R.id.topbar_back:
			finish();
			break;
		}
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the same list the adapter was built from, so the tapped row's record is
		// passed on under "data".
		CarProperty data =  list.get(position);
        Intent intent = new Intent(this,Service_item.class);
        intent.putExtra("data",data);
        Log.e(logTag,data.toString());
        startActivity(intent);
	}
	
	/**
	 * Opens a non-cancelable, indeterminate dialog only if none is held; dismissProgress clears
	 * the reference again.
	 */
	private void showProgress() {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, "",
					getResources().getString(R.string.progress_dialog_tip), true, false);
		}
	}

	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
}
