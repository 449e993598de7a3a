/*
 * Full-screen category picker whose six buttons play a shared zoom animation and each open
 * Commodity_list for a fixed category pair. Tapping the background layout or pressing Back closes
 * the picker with a fade transition. Choosing a category leaves the picker open beneath
 * Commodity_list, so Back from the list returns here.
 */
package com.main.assistant.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;

public class Sq_main_shopping_big_class extends BaseActivity implements View.OnClickListener{
	
	private RelativeLayout relativeLayout;
	private Button big_class_F ;
	private Button big_class_S ;
	private Button big_class_T ;
	private Button big_class_Fou ;
	private Button big_class_Fiv ;
	private Button big_class_Six ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sq_main_shopping_big_class);
		relativeLayout = (RelativeLayout) findViewById(R.id.sq_main_shopping_big_lay);
		big_class_F = (Button) findViewById(R.id.sq_main_shopping_big_class_F);
		big_class_S = (Button) findViewById(R.id.sq_main_shopping_big_class_S);
		big_class_T = (Button) findViewById(R.id.sq_main_shopping_big_class_T);
		big_class_Fou = (Button) findViewById(R.id.sq_main_shopping_big_class_Fou);
		big_class_Fiv = (Button) findViewById(R.id.sq_main_shopping_big_class_Fiv);
		big_class_Six = (Button) findViewById(R.id.sq_main_shopping_big_class_Six);
		big_class_F.setOnClickListener(this);
		big_class_S.setOnClickListener(this);
		big_class_T.setOnClickListener(this);
		big_class_Fou.setOnClickListener(this);
		big_class_Fiv.setOnClickListener(this);
		big_class_Six.setOnClickListener(this);
		relativeLayout.setOnClickListener(this);
		// A single Animation instance is started on all six buttons, so they animate together.
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.unzoom_in);
		big_class_F.startAnimation(animation);
		big_class_S.startAnimation(animation);
		big_class_T.startAnimation(animation);
		big_class_Fou.startAnimation(animation);
		big_class_Fiv.startAnimation(animation);
		big_class_Six.startAnimation(animation);
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the Back key so the default handling does not also run;
		// overridePendingTransition right after finish swaps the exit animation for the fade pair.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Taps on the layout itself, outside the buttons, close the picker the same way Back does.
		case R.id.sq_main_shopping_big_lay:
			this.finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;

		// Each case sends "fclass" and "sclass" as strings and "classTag" as an int equal to
		// fclass, e.g. fclass "3" with classTag 3. Button order does not follow fclass: F gives 3,
		// S 2, T 1, Fou 6, Fiv 5, Six 4.
		case R.id.sq_main_shopping_big_class_F:
			Intent intnet_F = new Intent(this, Commodity_list.class);
			intnet_F.putExtra("fclass", "3");
			intnet_F.putExtra("sclass", "13");
			intnet_F.putExtra("classTag", 3);
			// The picker is not finished here, so it stays on the back stack under the list.
			startActivity(intnet_F);
			break;

		case R.id.sq_main_shopping_big_class_S:
			Intent intnet_S = new Intent(this, Commodity_list.class);
			intnet_S.putExtra("fclass", "2");
			intnet_S.putExtra("sclass", "7");
			intnet_S.putExtra("classTag", 2);
			startActivity(intnet_S);
			break;

		case R.id.sq_main_shopping_big_class_T:
			Intent intnet_T = new Intent(this, Commodity_list.class);
			intnet_T.putExtra("fclass", "1");
			intnet_T.putExtra("sclass", "1");
			intnet_T.putExtra("classTag", 1);
			startActivity(intnet_T);
			break;

		case R.id.sq_main_shopping_big_class_Fou:
			Intent intnet_Fou = new Intent(this, Commodity_list.class);
			intnet_Fou.putExtra("fclass", "6");
			intnet_Fou.putExtra("sclass", "29");
			intnet_Fou.putExtra("classTag", 6);
			startActivity(intnet_Fou);
			break;

		case R.id.sq_main_shopping_big_class_Fiv:
			Intent intnet_Fiv = new Intent(this, Commodity_list.class);
			intnet_Fiv.putExtra("fclass", "5");
			intnet_Fiv.putExtra("sclass", "24");
			intnet_Fiv.putExtra("classTag", 5);
			startActivity(intnet_Fiv);
			break;

		case R.id.sq_main_shopping_big_class_Six:
			Intent intnet_Six = new Intent(this, Commodity_list.class);
			intnet_Six.putExtra("fclass", "4");
			intnet_Six.putExtra("sclass", "18");
			intnet_Six.putExtra("classTag", 4);
			startActivity(intnet_Six);
			break;
			
		default:
			break;
		}
	}
	
}
