/*
 * Hosts two tabs in one container. The work tab shows WorkFragment and the company tab shows
 * CompanyListFragment; both are created once in onCreate and swapped with replace transactions on
 * the platform FragmentManager. The tab labels' background colours mark which tab is active, and
 * the back controls finish the activity.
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

public class ItIsMy extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout backLayout;
	private ImageView backButton;
	private TextView titleView; 
	
	private TextView workView;
	private TextView companyView;
	
	private CompanyListFragment companyListFragment;
	private WorkFragment workFragment;
	
	private FragmentManager fragmentManager;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.it_is_my);
		
		backLayout = (LinearLayout)findViewById(R.id.topbar_back_lay);
		backButton = (ImageView)findViewById(R.id.topbar_back);
		titleView = (TextView)findViewById(R.id.topbar_title);
		workView =(TextView) findViewById(R.id.it_is_my_work);
		companyView =(TextView) findViewById(R.id.it_is_my_company);
		
		titleView.setText("非我莫属");
		
		backLayout.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		
		backLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		workView.setOnClickListener(this);
		companyView.setOnClickListener(this);
		
		// Both fragments are built on every onCreate, but only the one in the container is
		// attached at any time.
		companyListFragment=new CompanyListFragment();
		workFragment=new WorkFragment();
		
		fragmentManager=getFragmentManager();
		// On recreation the manager restores its own fragments, so the initial add runs only on a
		// fresh start to avoid stacking a second WorkFragment in the container.
		if (savedInstanceState == null) {
			FragmentTransaction fragmTra = fragmentManager.beginTransaction();
			fragmTra.add(R.id.it_is_my_container, workFragment);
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
		case R.id.it_is_my_work:
			workView.setBackgroundColor(getResources().getColor(R.color.it_is_my_green));
			companyView.setBackgroundColor(getResources().getColor(R.color.it_is_my_blacGrivaty));
			
			// 生成fragment事务
			FragmentTransaction tran = fragmentManager.beginTransaction();

			// replace removes whatever sits in the container before adding this fragment. Nothing
			// goes on the back stack, so the back key leaves the activity instead of returning to
			// the previous tab.
			tran.replace(R.id.it_is_my_container, workFragment);

			// 提交事务
			tran.commit();
			break;
		case R.id.it_is_my_company:
			workView.setBackgroundColor(getResources().getColor(R.color.it_is_my_blacGrivaty));
			companyView.setBackgroundColor(getResources().getColor(R.color.it_is_my_green));
			
			// 生成fragment事务
			FragmentTransaction tran1 = fragmentManager.beginTransaction();

			// Same swap for the company tab, with the label colours inverted.
			tran1.replace(R.id.it_is_my_container, companyListFragment);

			// 提交事务
			tran1.commit();
			break;
		default:
			break;
		}
	}

}
