/*
 * Shows the signed-in user's profile screen and routes each profile action to its own screen.
 * onCreate inflates the layout and calls initViews first, because every later step writes to views
 * found there. It then fills the phone number and real-name status from SessionPrefs. All clicks
 * go through the one onClick switch. onActivityResult re-reads the nickname after the nickname
 * editor returns.
 */
package com.main.assistant.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.util.ToastUtils;

public class Mydata extends BaseActivity implements View.OnClickListener{
	private TextView baseInformation;
	private RelativeLayout phoneNumLay,nickNameLay;
	private TextView zhenshiState;
	private TextView nickName,phoneNum,mendSecret;
	private RelativeLayout zhenshiLay;
	private LinearLayout topbarBackLay;
	private ImageView topbarBack;
	private TextView topbarTitle;
	private TextView myAddress;
	private TextView perfectInformation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_data);
		// initViews must run before the lines below, since phoneNum and zhenshiState stay null
		// until it has bound them.
		initViews();
		//初始化下用户手机号信息
		String phone = SessionPrefs.getPhone(this);
		// A null stored phone is shown as an empty string, so the text view never keeps stale
		// layout text.
		if(phone!=null){
			phoneNum.setText(phone);
		}else{
			phoneNum.setText("");
		}
		String xm = SessionPrefs.getXm(this);
		String sfzhao = SessionPrefs.getSfz(this);
		// The status reads complete only when both stored values are non-null and non-blank after
		// trim. For example, a name of "  " with any ID number trims to "" and gives the
		// incomplete text.
		if(xm!=null&&sfzhao!=null){
			if(!xm.trim().equals("")&&!sfzhao.trim().equals("")){
				zhenshiState.setText("已完善");
			}else{
				zhenshiState.setText("未完善");	
			}
		}else{
			zhenshiState.setText("未完善");	
		}
	}

	/**
	 * Binds every view and makes the shared top-bar back controls and title visible. It also shows
	 * the stored nickname and registers this activity as the click listener for nine views.
	 */
	private void initViews() {
		nickNameLay = (RelativeLayout) findViewById(R.id.myData_nickNameLay);
		nickName = (TextView) findViewById(R.id.nickName);
		baseInformation = (TextView) findViewById(R.id.baseImformation);
		phoneNum = (TextView) findViewById(R.id.phoneNum);
		phoneNumLay = (RelativeLayout) findViewById(R.id.phoneNum_lay);
		mendSecret = (TextView) findViewById(R.id.mend_secret);
		myAddress = (TextView) findViewById(R.id.my_data_myAddress);
		perfectInformation = (TextView) findViewById(R.id.my_data_perfectimformation);
		zhenshiState = (TextView) findViewById(R.id.zhenshistate_mydata);
		zhenshiLay = (RelativeLayout) findViewById(R.id.zhenshi_mydata);
		topbarBackLay = (LinearLayout) findViewById(R.id.topbar_back_lay);
		topbarBackLay.setVisibility(View.VISIBLE);
		topbarBack = (ImageView) findViewById(R.id.topbar_back);
		topbarBack.setVisibility(View.VISIBLE);
		topbarTitle = (TextView) findViewById(R.id.topbar_title);
		topbarTitle.setVisibility(View.VISIBLE);
		topbarTitle.setText(getResources().getString(R.string.ge_ren_zi_liao));
		String nick_name = SessionPrefs.getNickname(this);
		// A null nickname is shown as an empty string rather than passed to setText.
		nick_name = nick_name==null?"":nick_name;
		nickName.setText(nick_name);
		
		
		nickNameLay.setOnClickListener(Mydata.this);
		baseInformation.setOnClickListener(Mydata.this);
		phoneNumLay.setOnClickListener(Mydata.this);
		mendSecret.setOnClickListener(Mydata.this);
		topbarBackLay.setOnClickListener(Mydata.this);
		topbarBack.setOnClickListener(Mydata.this);
		myAddress.setOnClickListener(Mydata.this);
		perfectInformation.setOnClickListener(Mydata.this);
		zhenshiLay.setOnClickListener(Mydata.this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//从修改昵称界面回跳时改变显示的昵称
		if(resultCode==707){
			String nick_name = SessionPrefs.getNickname(this);
			nick_name = nick_name==null?"":nick_name;
			nickName.setText(nick_name);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			//修改昵称
			case R.id.myData_nickNameLay:
				Intent changeNickName = new Intent(Mydata.this,Mend_Nickname.class);
				// The editor is always handed an empty old nickname, not the one currently
				// displayed.
				changeNickName.putExtra("oldNickName", "");
				startActivityForResult(changeNickName, 707);
				break;
			case R.id.baseImformation:
				startActivity(new Intent(Mydata.this,BaseImformation.class));
				break;
			case R.id.mend_secret:
				startActivity(new Intent(Mydata.this, Mend_secret.class));
				break;
			case R.id.my_data_myAddress:
				Intent intent = new Intent(Mydata.this,Address_list.class);
				//from = 1表示是从个人信息这里进入的
				intent.putExtra("from", 1);
				startActivity(intent);
				break;
			case R.id.my_data_perfectimformation:
				// Address verification opens only when a community id is stored and non-empty. A
				// null or "" id shows the same toast instead.
				String sq_b_id = SessionPrefs.getChangedCommunityId(this);
				if(sq_b_id!=null){
					if(!sq_b_id.equals("")){
						startActivity(new Intent(Mydata.this,Verify_address_new.class));
					}else{
						ToastUtils.postShort(getResources().getString(R.string.sq_id_null));
					}
				}else{
					ToastUtils.postShort(getResources().getString(R.string.sq_id_null));
				}
				
				break;
			case R.id.zhenshi_mydata:
				startActivity(new Intent(Mydata.this,MydataWanshanZhenshiActivity.class));
				break;
			// The back layout and the back icon both end the screen. phoneNum_lay has no case
			// here, so its clicks fall to default and do nothing.
			case R.id.topbar_back_lay:
			case R.id.topbar_back:
				finish();
				break;
			default:
				break;
		}
	}

}
