/*
 * Lets the user fill in or change a real name and ID card number and send them to the server.
 * Submitting checks the network, validates the input into the name and idCard fields, and shows a
 * progress dialog. It then calls CommunityService.updateCustomer on a new thread. The result
 * string comes back through handler message 0 on the main thread. When the server answers "1", the
 * values are written to SessionPrefs and the screen closes.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chate.activity.BaseActivity;
import com.google.gson.Gson;
import com.main.assistant.R;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.CommunityService;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.util.InputValidator;
import com.main.assistant.util.ToastUtils;

/**
 * 
 * <p>标题: 完善资料<p>
 * <p>功能: 登陆后，个人信息里点击 去完善实名认证选项进入到此界面</p>
 */
public class MydataWanshanZhenshiActivity extends BaseActivity {
	private LinearLayout topbarBackLay;
	private ImageView topbarBack;
	private TextView topbarTitle;
	private EditText nameEdit,idCardEdit;
	private Button submitButton; 
	/**
	 * validateInput sets these fields. The worker thread reads them to build the request, and the
	 * handler reads them again to store the values on success, so they must not change while a
	 * request is in flight.
	 */
	private String name,idCard;
	private ProgressDialog progressDialog;
	private String url = "http://www.assistant.example/webservice/"+UrlTools.FileName.Customer+".asmx/"+UrlTools.InterfaceCustomer.update;
	private String completeIdTitle = "完善身份证";
	private Gson gson = new Gson();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wanshanzhenshi_mydata);
		initViews();
		//初始化下之前用户保存的身份信息
		loadSavedInfo();
	}
	
	/**
	 * Puts the stored name and ID number into the inputs, skipping either one that is blank after
	 * trim.
	 */
	private void loadSavedInfo() {
		String xm = SessionPrefs.getXm(this);
		String sfzhao = SessionPrefs.getSfz(this);
		if(!xm.trim().equals("")){
			nameEdit.setText(xm);
		}
		if(!sfzhao.trim().equals("")){
			idCardEdit.setText(sfzhao);
		}
	}

	private void initViews() {
		topbarBackLay = (LinearLayout) findViewById(R.id.topbar_back_lay);
		topbarBack = (ImageView) findViewById(R.id.topbar_back);
		topbarTitle = (TextView) findViewById(R.id.topbar_title);
		nameEdit = (EditText) findViewById(R.id.et_name_zhenshi);
		idCardEdit = (EditText) findViewById(R.id.et_idcard_zhenshi);
		submitButton = (Button) findViewById(R.id.btn_submit_zhenshi);
		topbarBackLay.setVisibility(View.VISIBLE);
		topbarTitle.setVisibility(View.VISIBLE);
		topbarBack.setImageDrawable(getResources().getDrawable(R.drawable.spxq_an_06));
		topbarTitle.setText(getResources().getString(R.string.wanshanzhenshi));
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no network nothing is validated or sent; only a toast appears.
				if (AppUtils.isNetworkAvailable()) {
					boolean flag = validateInput();
					if (flag) {
						// 显示progresbar
						showProgress();
						new Thread(new Runnable() {
							@Override
							public void run() {
								String id = SessionPrefs.getId(MydataWanshanZhenshiActivity.this);
								// Only the user id, the name and the ID number are filled in.
								// Every other update parameter is sent as an empty string.
								String response = new CommunityService().updateCustomer(id, "", "", name, "", "", "", "", "", idCard);
								Message msg = new Message();
								msg.what = 0;
								msg.obj = response;
								// The reply is handed back as message 0 so that the dialog and the
								// UI are touched only on the thread that owns the handler.
								handler.sendMessage(msg);
								}
						}).start();

					}
				} else {
					ToastUtils.postShort(getResources().getString(R.string.net_nonet));
				}
			}
		});

		topbarBackLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MydataWanshanZhenshiActivity.this.finish();
			}
		});
	}
	
	/**
	 * The Handler is created with the activity on the main thread, so handleMessage runs there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				//隐藏progressbar
				hideProgress();
				String response = (String) msg.obj;
				// A null or empty reply counts as a server error. "1" saves the values and
				// finishes, and "0" shows a failure toast. Any other string only hides the dialog.
				if (response == null||response.equals("")) {
					ToastUtils.postShort(getResources().getString(R.string.server_error));
				} else {
					if (response.equals("1")) {
						//更改成功后更新本地数据
						SessionPrefs.setXm(MydataWanshanZhenshiActivity.this, name);
						SessionPrefs.setSfz(MydataWanshanZhenshiActivity.this, idCard);
						ToastUtils.postShort(completeIdTitle+"信息成功");
						//请求成功自动关闭当前页面
						MydataWanshanZhenshiActivity.this.finish();
					} else if (response.equals("0")) {
						ToastUtils.postShort(completeIdTitle+"信息失败,请稍后再试");
					}
				}
			}
		}
	};
	
	private void showProgress() {
		// The dialog is created on the first submit and reused after that. A later submit shows it
		// again only if it is not already showing.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(MydataWanshanZhenshiActivity.this, null,
					getResources().getString(R.string.data_wait_up));
		} else if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	private void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	//验证输入
	private boolean validateInput() {
		boolean result =false;
		name = nameEdit.getText().toString();
		idCard = idCardEdit.getText().toString();
		// The checks run in order and only the first failure is toasted. A blank name is reported
		// before a blank ID number, and the format check via InputValidator.isValidIdCard runs
		// only on a non-blank ID number.
		if (name==null || name.trim().equals("")) {
			ToastUtils.postShort(getResources().getString(R.string.zhenshi_noname));
		}else if (idCard==null || idCard.trim().equals("")){
			ToastUtils.postShort("请输入身份证号");
		}else if(idCard!=null&&!idCard.equals("")&&!InputValidator.isValidIdCard(idCard)){
			ToastUtils.postShort(getResources().getString(R.string.zhenshi_notRightid));
		}else{
			result = true;
		}
		return result;
	}
}
