/*
 * Detail screen with two tabs sharing one container. WorkDetailFragment receives the name and
 * position extras from the launching intent as arguments, while CompanyDetailFragment gets none.
 * Tapping a tab label recolours both labels and replaces the fragment in the container, and the
 * back controls finish the activity.
 */
package com.main.assistant.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;

public class ItIsMy_WorkListDetail extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout backLayout;
	private ImageView backButton;
	private TextView titleView; 
	
	private TextView workView;
	private TextView companyView;
	
	private CompanyDetailFragment companyDetailFragmen;
	private WorkDetailFragment workDetailFragment;
	
	private FragmentManager fragmentManager;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.it_is_my_work_list_detail);
		
		backLayout = (LinearLayout)findViewById(R.id.topbar_back_lay);
		backButton = (ImageView)findViewById(R.id.topbar_back);
		titleView = (TextView)findViewById(R.id.topbar_title);
		workView =(TextView) findViewById(R.id.it_is_my_workListDetail_work);
		companyView =(TextView) findViewById(R.id.it_is_my_workListDetail_company);
		
		titleView.setText(getResources().getString(R.string.xiang_qing));
		
		backLayout.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		
		backLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		workView.setOnClickListener(this);
		companyView.setOnClickListener(this);
		
		companyDetailFragmen=new CompanyDetailFragment();
		workDetailFragment=new WorkDetailFragment();
		
		Bundle bundle=new Bundle();
		bundle.putString("name", getIntent().getStringExtra("name"));
		// A missing position extra becomes 0, and a missing name is stored as null.
		bundle.putInt("position", getIntent().getIntExtra("position", 0));
		// The arguments are attached before the fragment is added, which fragments require once
		// they are attached.
		workDetailFragment.setArguments(bundle);
		
		fragmentManager=getFragmentManager();
		// Skipped on recreation because the manager restores the previously added fragment itself.
		if (savedInstanceState == null) {
			FragmentTransaction fragmTra = fragmentManager.beginTransaction();
			fragmTra.add(R.id.it_is_my_workListDetail_container, workDetailFragment);
			fragmTra.commit();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back_lay:
		case R.id.topbar_back:
			finish();
			break;
		case R.id.it_is_my_workListDetail_work:
			workView.setBackgroundColor(getResources().getColor(R.color.it_is_my_green));
			companyView.setBackgroundColor(getResources().getColor(R.color.it_is_my_blacGrivaty));
			
			// 生成fragment事务
			FragmentTransaction tran = fragmentManager.beginTransaction();

			// No back stack entry is made, so the back key exits the screen rather than switching
			// tabs.
			tran.replace(R.id.it_is_my_workListDetail_container, workDetailFragment);

			// 提交事务
			tran.commit();
			break;
		case R.id.it_is_my_workListDetail_company:
			workView.setBackgroundColor(getResources().getColor(R.color.it_is_my_blacGrivaty));
			companyView.setBackgroundColor(getResources().getColor(R.color.it_is_my_green));
			
			// 生成fragment事务
			FragmentTransaction tran1 = fragmentManager.beginTransaction();

			// The company tab uses the same replace pattern, with the label colours inverted.
			tran1.replace(R.id.it_is_my_workListDetail_container, companyDetailFragmen);

			// 提交事务
			tran1.commit();
			break;
		default:
			break;
		}
	}

}
