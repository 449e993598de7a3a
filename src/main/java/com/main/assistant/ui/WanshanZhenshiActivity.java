/*
 * Collects the user's name, phone, address and ID card number, checks them, and after a
 * confirmation dialog posts them with the session's customer id to the customer improveInfo web
 * service. A submit click first checks the network, then calls checkInput, which fills the four
 * user* fields that the dialog's positive button later reads as request parameters. Every outcome,
 * from the click or from the HTTP callbacks, goes to resultHandler as a message code: 0 carries
 * the response body, 1 means no network and 2 means a request error. Only a server answer of 0
 * closes the screen; every other outcome just shows a toast.
 */
package com.main.assistant.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.Response;
import okhttp3.Call;

import com.easemob.chate.activity.BaseActivity;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.main.assistant.R;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.feng.dialog.LoadingDialog;
import com.main.assistant.util.ToastUtils;

//完善真实信息
public class WanshanZhenshiActivity extends BaseActivity{

	private LinearLayout topbarBackLay; 		// 标题栏返回
	private ImageView topbarBack;
	private TextView topbarTitle;
	private EditText nameEdit;
	private EditText phoneEdit;
	private EditText addressEdit;
	private EditText idCardEdit;
	private Button submitButton;

	/**
	 * Snapshot of the form values taken by checkInput; the request reads these fields rather than
	 * the EditTexts, so checkInput must run before the dialog's positive button.
	 */
	private String userName;
	private String userPhone;
	private String userAddress;
	private String userIdCard;

	/**
	 * Kept as a field so the negative button's listener can dismiss the dialog it belongs to; it
	 * is replaced by a new dialog on every valid submit click.
	 */
	private Dialog confirmDialog;

	/**
	 * Endpoint built from UrlTools constants: the service file name, then the method name after
	 * the .asmx path.
	 */
	private String improveInfoUrl = "http://www.appserver.example/webservice/"+UrlTools.FileName.Customer+".asmx/"+UrlTools.InterfaceCustomer.improveInfo;

	private String tag = "WanshanZhenshiActivity-完善真实信息";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wanshanzhenshi);
		initViews();
	}

	/**
	 * 初始化
	 */
	private void initViews(){
		topbarBackLay = (LinearLayout) findViewById(R.id.topbar_back_lay);
		topbarBack = (ImageView) findViewById(R.id.topbar_back);
		topbarTitle = (TextView) findViewById(R.id.topbar_title);
		nameEdit = (EditText) findViewById(R.id.et_zhenshi_name);
		phoneEdit = (EditText) findViewById(R.id.et_zhenshi_tel);
		addressEdit = (EditText) findViewById(R.id.et_zhenshi_add);
		idCardEdit = (EditText) findViewById(R.id.et_zhenshi_idcard);
		submitButton = (Button) findViewById(R.id.btn_zhenshi_submit);
		
		topbarBackLay.setVisibility(View.VISIBLE);
		topbarTitle.setVisibility(View.VISIBLE);
		topbarBack.setImageDrawable(getResources().getDrawable(R.drawable.spxq_an_06));
		topbarTitle.setText(getResources().getString(R.string.wanshanzhenshi));
		
		//对提交按钮添加点击事件
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no network, validation is skipped and code 1 goes to resultHandler, which
				// shows the no-network toast.
				if (AppUtils.isNetworkAvailable()) {

					if(checkInput()){

						AlertDialog.Builder builder = new AlertDialog.Builder(WanshanZhenshiActivity.this);
						builder.setTitle("温馨提示").setMessage("以上信息提交后将无法修改!").setPositiveButton("确定", new AlertDialog.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								// Shown before the post starts and paired with the dismiss in
								// onAfter below.
								LoadingDialog.showDialog(WanshanZhenshiActivity.this);

								OkHttpUtils.post(improveInfoUrl)
										.params("c_id", SessionPrefs.getId(WanshanZhenshiActivity.this))
										.params("name",userName)
										.params("phone",userPhone)
										.params("idcard",userIdCard)
										.params("address",userAddress)
										.execute(new StringCallback() {
											@Override
											public void onSuccess(String s, Call call, Response response) {
												// The raw response body rides in obj under code 0;
												// parsing happens in resultHandler on the handler's
												// thread.
												Message message = new Message();
												message.what = 0;
												message.obj = s;
												resultHandler.sendMessage(message);
											}

											@Override
											public void onAfter(@Nullable String s, @Nullable Exception e) {
												super.onAfter(s, e);
												LoadingDialog.dismissDialog();
											}

											@Override
											public void onError(Call call, Response response, Exception e) {
												super.onError(call, response, e);
												// Any request failure maps to code 2 and the generic
												// network-error toast; the response is not
												// inspected.
												resultHandler.sendEmptyMessage(2);
											}
										});
							}
						}).setNegativeButton("取消", new AlertDialog.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								confirmDialog.dismiss();
							}
						});
						confirmDialog = builder.create();
						confirmDialog.show();

					}

				}else {
					resultHandler.sendEmptyMessage(1);
				}
			}
		});

		topbarBackLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * 检查输入是否正确
	 */
	private boolean checkInput(){
		// Fields are checked in a fixed order and only the first failing one gets a toast; flag
		// becomes true only in the ID-card branch. The ID card is optional: empty passes, but a
		// non-empty value must pass LoadingDialog.isIdCard. Example: name "A", a valid phone and
		// an empty address stop at the address toast and return false.
		boolean flag = false;
		userName = nameEdit.getText().toString();
		userPhone = phoneEdit.getText().toString();
		userAddress = addressEdit.getText().toString();
		userIdCard = idCardEdit.getText().toString();

		if(userName.equals("")){
			ToastUtils.postShort(getResources().getString(R.string.zhenshi_noname));
		}else if(userPhone.equals("")){
			ToastUtils.postShort(getResources().getString(R.string.zhenshi_notel));
		}else if(!LoadingDialog.isPhoneNumber(userPhone)){
			ToastUtils.postShort(getResources().getString(R.string.zhenshi_notRighttel));
		}else if(userAddress.equals("")){
			ToastUtils.postShort(getResources().getString(R.string.zhenshi_noadd));
		}else if(userIdCard==null||userIdCard.equals("")||LoadingDialog.isIdCard(userIdCard)){
			flag = true;
		}else{
			ToastUtils.postShort(getResources().getString(R.string.zhenshi_notRightid));
		}

		return flag;
	}

	/**
	 * 提交真实信息处理结果
	 */
	private Handler resultHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Strips anything shaped like an XML tag and trims, so a body such as
				// <string>0</string> becomes "0". Codes "0", "1" and "2" each get a toast; any
				// other text falls through with no message and the screen stays open.
				String result = ((String)msg.obj).replaceAll("<[^>]*>", "").trim();
				if(result.equals("0")) { //success
					ToastUtils.postShort("提交成功");
					finish();
				}else if(result.equals("1")) {
					ToastUtils.postShort("提交信息不完整");
				}else if (result.equals("2")) {
					ToastUtils.postShort("提交失败,请稍后再试");
				}
				
				break;

			case 1:
				ToastUtils.postShort(getResources().getString(R.string.net_nonet));
				break;
				
			case 2:
				ToastUtils.postShort(getResources().getString(R.string.net_error));
				break;

			default:
				break;
			}
		}
		
	};

}
