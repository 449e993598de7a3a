/*
 * Drives sign-in for the app. The form posts a username, password and device descriptor to the
 * login service, and a success state stores the returned profile in SessionPrefs before login()
 * runs. login() reads the stored credentials back, starts the chat-server sign-in and queries the
 * phone identity service. Every network callback passes its response string to handleMessage
 * through the shared Handler, keyed by what: 0 for login, 1 for identity, 2 for start page. The
 * identity result either offers a prize dialog or opens C_main. On creation, stored credentials
 * start an automatic login, or a guest entry when the stored id matches the guest cid resource.
 */
package com.main.assistant.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import okhttp3.Call;
import okhttp3.Response;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chate.DemoHXSDKHelper;
import com.easemob.chate.activity.BaseActivity;
import com.easemob.chate.db.UserDao;
import com.easemob.chate.domain.User;
import com.easemob.chate.utils.CommonUtils;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.PostRequest;
import com.main.assistant.R;
import com.main.assistant.app.MyApplication;
import com.main.assistant.data.model.JudgeIdentity;
import com.main.assistant.data.model.LoginBean;
import com.main.assistant.data.model.NewActivity;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class C_login extends BaseActivity implements Handler.Callback, View.OnClickListener {

	/**
	 * Holds the most recently created activity, assigned in onCreate; nothing in this class clears
	 * it.
	 */
	public static C_login instance;

	private Button signupButton;
	private Button loginButton;
	private Button guestButton;
	private Button forgetPasswordButton;

	private EditText usernameEdit;
	private EditText passwordEdit;
	/**
	 * username and password hold the trimmed, lowercased form input set in onClick, and
	 * handleMessage case 0 reads them when saving the profile.
	 */
	private String username;
	private String password;

	private String logTag = "C_login++++++++++++++++++++++++++";

	private ProgressDialog progressDialog;

	private JudgeIdentity judgeIdentity;

	/**
	 * Index into judgeIdentity's ds list of the entry that triggered a dialog; it must be set
	 * before showDrawDialog or showClaimDialog, because their buttons read it later.
	 */
	private int dsIndex = 0;

	/**
	 * Created during activity construction with this as callback, so responses posted from network
	 * callbacks are handled by handleMessage on that thread.
	 */
	private Handler handler = new Handler(this);

	private final String loginUrl = "http://www.service.example/webservice/" + UrlTools.FileName.Customer + ".asmx/"
			+ UrlTools.InterfaceCustomer.login_check3;
	private final String activeInsertUrl = "http://www.service.example/webservice/" + UrlTools.FileName.Customer + ".asmx/"
			+ UrlTools.InterfaceCustomer.Active_Insert;
	private final String phoneUrl = "http://www.service.example/webservice/" + UrlTools.FileName.activity + ".asmx/"
			+ UrlTools.InterfaceActivity.getPhone;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		setContentView(R.layout.c_login);

		signupButton = (Button) findViewById(R.id.zc_b);
		loginButton = (Button) findViewById(R.id.dl_b);
		guestButton = (Button) findViewById(R.id.c_login_guest);

		forgetPasswordButton = (Button) findViewById(R.id.zc_forgetSecrect);

		usernameEdit = (EditText) findViewById(R.id.username_t);
		passwordEdit = (EditText) findViewById(R.id.password_t);

		instance = this;

		loginButton.setOnClickListener(this);
		signupButton.setOnClickListener(this);
		forgetPasswordButton.setOnClickListener(this);
		guestButton.setOnClickListener(this);

		// Runs after the listeners and the instance field are set, so an automatic login starts
		// only once the screen is fully wired.
		autoLoginCheck();
	}

	/**
	 * Static and built in autoLoginCheck before any click can happen, then sent as str_type with
	 * the login request, in the form "android|<model>|<mac address>".
	 */
	private static String deviceInfo;

	private void autoLoginCheck() {
		deviceInfo = "android|" + Build.MODEL + "|" + AppUtils.getMacAddress(this);
		Log.e(logTag, deviceInfo);

		String tempusername = SessionPrefs.getUsername(this);
		String temppassword = SessionPrefs.getPassword(this);

		//试着登陆
		if (tempusername != null && !tempusername.trim().isEmpty() && temppassword != null
				&& !temppassword.trim().isEmpty()) {

			// A stored id equal to the you_ke_cid resource marks a guest session, which skips the
			// network login and goes straight to C_main.
			if (SessionPrefs.getId(this).equals(getResources().getString(R.string.you_ke_cid))) {
				loginAsGuest();
			} else {
				login();
			}
		}
	}

	private void onPreLogin() {
	}

	/**
	 * 登录
	 */
	public void login() {

		// Reads credentials from SessionPrefs instead of the form fields, so the same path serves
		// both automatic login and the call after handleMessage has saved a fresh profile.
		final String currentUsername = SessionPrefs.getUsername(this).toLowerCase();
		final String currentPassword = SessionPrefs.getPassword(this).toLowerCase();

		if (!CommonUtils.isNetWorkConnected(this)) {
			Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
			return;
		}

		if (TextUtils.isEmpty(currentUsername)) {
			return;
		}
		if (TextUtils.isEmpty(currentPassword)) {
			return;
		}

		final long start = System.currentTimeMillis();
		// 调用sdk登陆方法登陆聊天服务器
		loginChat(currentPassword);

		onPreLogin();
		checkIdentity();
	}

	private void fetchStartPage() {
		// Posts the stored city; a success goes to handleMessage as what 2, and an error goes
		// straight to C_main.
		PostRequest request = OkHttpUtils.post(
				"http://www.service.example/webservice/" + UrlTools.FileName.StartPage + ".asmx/"
						+ UrlTools.InterfaceStartPage.getStartPage).params("city", SessionPrefs.getCity(this));
		request.execute(new StringCallback() {
			@Override
			public void onSuccess(String obj, Call call, Response response) {
				android.os.Message message = new android.os.Message();
				message.what = 2;
				message.obj = obj;
				handler.sendMessage(message);
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				goToMain();
			}
		});

	}

	private void checkIdentity() {
		// Looks up prize state by the stored phone; an error opens C_main directly, so a failed
		// check never blocks entry.
		PostRequest request = OkHttpUtils.post(phoneUrl).params("phone", SessionPrefs.getPhone(this));
		request.execute(new StringCallback() {
			@Override
			public void onSuccess(String obj, Call call, Response response) {
				android.os.Message message = new android.os.Message();
				message.obj = obj;
				message.what = 1;
				handler.sendMessage(message);
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				goToMain();
			}
		});
	}

	/**
	 * Signs in with the stored chat id rather than the app username, paired with the lowercased
	 * password.
	 */
	private void loginChat(String password) {
		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login(SessionPrefs.getHxId(this), password, new EMCallBack() {

			@Override
			public void onSuccess() {
				// Failure handling is posted with runOnUiThread, so the progress, logout and toast
				// calls run on the main thread whatever thread delivers the callback.
				try {
					// 获取当前用户的群组和群组成员
					EMGroupManager.getInstance().loadAllGroups();
					// 加载会话列表
					EMChatManager.getInstance().loadAllConversations();
					saveContacts();
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							dismissProgress();
							// Logs the chat session out when loading groups, conversations or
							// contacts fails, so a partly loaded session is not left active.
							DemoHXSDKHelper.getInstance().logout(true, null);
							Toast.makeText(getApplicationContext(), R.string.login_failure_failed, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, final String message) {
				runOnUiThread(new Runnable() {
					public void run() {
						dismissProgress();
						Toast.makeText(getApplicationContext(), "聊天系统登录失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	private void saveContacts() {
		// Builds three fixed entries keyed by their usernames, so a repeated key would overwrite
		// the earlier entry. The same list goes to the in-memory helper and to the database
		// through UserDao.
		Map<String, User> userlist = new HashMap<String, User>();
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(R.string.Application_and_notify);
		newFriends.setNick(strChat);

		userlist.put("item_new_friends", newFriends);
		// 添加"群聊"
		User groupUser = new User();
		String strGroup = getResources().getString(R.string.group_chat);
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);

		// 添加"聊天机器人"
		User robotUser = new User();
		String strRobot = getResources().getString(R.string.robot_chat);
		robotUser.setUsername("item_robots");
		robotUser.setNick(strRobot);
		robotUser.setHeader("");
		userlist.put("item_robots", robotUser);

		// 存入内存
		((DemoHXSDKHelper) HXSDKHelper.getInstance()).setContactList(userlist);
		// 存入db
		UserDao dao = new UserDao(this);
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.dl_b:

				final String n = usernameEdit.getText().toString().trim();
				final String p = passwordEdit.getText().toString().trim();

				// n and p come from toString().trim() and are never null, so the empty check is
				// what rejects blank input.
				if (n == null || n.trim().isEmpty()) {
					Toast.makeText(this, "请输入用户名", Toast.LENGTH_LONG).show();
					return;
				}

				if (p == null || p.trim().isEmpty()) {
					Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
					return;
				}

				// The dialog is dismissed in onAfter, which runs after either success or error,
				// and again in handleMessage case 0.
				showProgress();

				// Lowercasing here and in login() keeps the saved credentials and the chat
				// password in the same case.
				username = n.toLowerCase();
				password = p.toLowerCase();

				// When offline no callback will fire, so the dialog is dismissed here.
				if (AppUtils.isNetworkAvailable()) {
					PostRequest request = OkHttpUtils.post(loginUrl).params("user", username).
							params("pwd", password).params("str_type", deviceInfo);
					request.execute(new StringCallback() {

						@Override
						public void onSuccess(String obj, Call call, Response response) {
							Message message = new Message();
							message.obj = obj;
							message.what = 0;
							handler.sendMessage(message);
						}

						@Override
						public void onAfter(@Nullable String s, @Nullable Exception e) {
							super.onAfter(s, e);
							dismissProgress();
						}

						@Override
						public void onError(Call call, Response response, Exception e) {
							super.onError(call, response, e);
							ToastUtils.postShort(getString(R.string.server_error));
						}
					});
				} else {
					Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
					dismissProgress();
				}

				break;

			case R.id.zc_b:
				Intent r = new Intent();
				r.setClass(this, C_signup.class);
				startActivity(r);
				// Sign-up finishes this screen; forgot-password leaves it on the back stack, so
				// Back returns to the form.
				this.finish();
				break;

			case R.id.zc_forgetSecrect:
				Intent f = new Intent();
				f.setClass(this, ForgitSecrect.class);
				startActivity(f);
				break;

			case R.id.c_login_guest:
				loginAsGuest();
				break;

		}
	}

	private void loginAsGuest() {
		// Saves a fixed guest profile and community selection, then opens C_main with no network
		// call.
		SessionPrefs.saveUserProfile(
				this,
				"游客",
				"123456",
				"3635", // cid
				"",
				"",
				"天津",
				"110",
				"",
				"", "1", "", "", "");
		SessionPrefs.setChangedCommunityId(this, "40577");
		SessionPrefs.setChangedCommunityName(this, "小园社区");
		SessionPrefs.setChangedCommunityOpen(this, "0");
		Intent r = new Intent();
		r.setClass(this, C_main.class);
		startActivity(r);
		finish();
	}

	private void goToMain() {
		Intent r = new Intent();
		r.setClass(this, C_main.class);
		startActivity(r);
		finish();
	}

	private void showProgress() {
		// Only one dialog exists at a time; dismissProgress nulls the field so the next call
		// creates a fresh one.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, "", "正在登录...", true, false);
		}
	}

	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * A result code of 0 ends the exchange. Any other code, 6002 included, sends a new alias
	 * request with the current stored id and this same callback, so requests repeat until one
	 * reports 0.
	 */
	private final TagAliasCallback aliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
				case 0:
					break;
				case 6002:
					JPushInterface.setAliasAndTags(getApplicationContext(), SessionPrefs.getId(C_login.this), null,
							aliasCallback);
					break;
				default:
					JPushInterface.setAliasAndTags(getApplicationContext(), SessionPrefs.getId(C_login.this), null,
							aliasCallback);
					break;
			}
		}
	};

	@Override
	public boolean handleMessage(Message msg) {
		// Runs on the Handler's thread and always returns false.
		switch (msg.what) {
			case 0:// login
			{
				dismissProgress();
				final String response = (String) msg.obj;
				// A null body means no usable response, so the user is asked to check the network
				// and stays on the form.
				if (response == null) {
					Toast.makeText(C_login.this, "登录失败，请查看网络！", Toast.LENGTH_SHORT).show();
					break;
				}
				Gson userJson = new Gson();
				// State "1" is success, "2" a wrong username or password, "3" an unknown user, and
				// any other value a generic failure.
				LoginBean bean = userJson.fromJson(response, LoginBean.class);
				String state = bean.getState();

				if (state.equals("2")) {
					Toast.makeText(C_login.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
				} else if (state.equals("3")) {
					Toast.makeText(C_login.this, "此用户不存在", Toast.LENGTH_SHORT).show();
				} else if (state.equals("1")) {
					String nc = bean.getNc();
					// A blank nickname is replaced with the yi_ming string before saving.
					if (nc != null && !nc.trim().isEmpty()) {
						//do nothing
					} else {
						bean.setNc(getString(R.string.yi_ming));
					}

					// Must come before postActiveInsert and login(), because both read the id and
					// credentials back from SessionPrefs.
					SessionPrefs.saveUserProfile(C_login.this,
							username,
							password,
							bean.getId(),
							bean.getGz_id(),
							bean.getHx_id(),
							bean.getCity(),
							bean.getCityValue(),
							bean.getPhone(),
							bean.getNc(),
							"1",
							bean.getService_phone(),
							bean.getSfz(),
							bean.getXm()
					);
					postActiveInsert();
					SessionPrefs.setChangedCityId(C_login.this, bean.getCityValue().toString());
					SessionPrefs.setChangedCityName(C_login.this, bean.getCity().toString());
					// The location city is seeded only when none is stored, so an existing
					// location survives; the changed city is always overwritten.
					String locationCityName = SessionPrefs.getLocationCityName(C_login.this);
					if (null == locationCityName || locationCityName.trim().isEmpty()) {
						SessionPrefs.setLocationCityName(C_login.this, bean.getCity().toString());
						SessionPrefs.setLocationCityId(C_login.this, bean.getCityValue().toString());
					}

					JPushInterface.setAliasAndTags(getApplicationContext(), bean.getId(), null, aliasCallback);

					// Continues into the chat login and identity check with the profile just
					// saved.
					login();
				} else {
					Toast.makeText(C_login.this, "登录失败，请重新登录。",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
			case 1:
				String idResponse = (String) msg.obj;
				if (idResponse == null) {
					goToMain();
				} else {
					// An empty body, or a state other than "0" or "1", takes no branch, so the
					// activity stays on screen.
					if (!idResponse.equals("")) {
						judgeIdentity = new Gson().fromJson((String) msg.obj,
								JudgeIdentity.class);
						switch (judgeIdentity.getState()) {
							case "0":
								boolean shown = false;
								// Stops at the first entry with Top_ups "0", which gets the draw
								// dialog, or else Statetype "0", which gets the claim dialog;
								// within one entry the Top_ups test wins. For ds = [{Top_ups "1",
								// Statetype "1"}, {Top_ups "1", Statetype "0"}], dsIndex becomes 1
								// and the claim dialog shows. Once a dialog is shown, goToMain is
								// not called.
								for (int i = 0; i < judgeIdentity.getDs().size() && !shown; i++) {
									if (judgeIdentity.getDs().get(i).getTop_ups()
											.equals("0")) {
										dsIndex = i;
										showDrawDialog();
										shown = true;
									} else if (judgeIdentity.getDs().get(i).getStatetype()
											.equals("0")) {
										dsIndex = i;
										showClaimDialog();
										shown = true;
									}
								}
								if (!shown) {
									goToMain();
								}
								break;
							case "1":
								goToMain();
								break;
						}
					}
				}
				break;
			case 2:
				String startPageResponse = (String) msg.obj;
				if (startPageResponse == null) {
					goToMain();
				} else {
					if (!startPageResponse.equals("")) {
						NewActivity activityData = new Gson().fromJson((String) msg.obj,
								NewActivity.class);
						switch (activityData.getState()) {
							case "0":
								List<NewActivity.DataBean.DsBean> list = new ArrayList<>();
								// Entries of type "2" are collected in order; no other type is
								// added to the list.
								for (int i = 0; i < activityData.getData().getDs().size(); i++) {
									if (activityData.getData().getDs().get(i).getStpge_type().equals("1")) {
										if (activityData.getData().getDs().get(i).getStpge_isForce().equals("1")) {
											NewActivity.DataBean.DsBean forcedPage = activityData.getData().getDs().get(i);
										}
									} else if (activityData.getData().getDs().get(i).getStpge_type().equals("2")) {
										list.add(activityData.getData().getDs().get(i));
									}
								}
								// The list replaces the application's stored entries even when it
								// is empty.
								MyApplication.getInstance().setDsBeans(list);
								goToMain();
								break;
							default:
								goToMain();
								break;
						}
					} else {
						goToMain();
					}
				}
				break;
		}
		return false;
	}

	private void postActiveInsert() {
		// Reads the id from SessionPrefs, so it must run after the profile is saved; the response
		// body is ignored.
		PostRequest request = OkHttpUtils.post(activeInsertUrl)
				.params("c_id", SessionPrefs.getId(this));
		request.execute(new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back ends this activity directly and returns true to consume the key event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 开屏活动
	 *
	 * @param imgUrl
	 */
	private void openActivityImage(String imgUrl, String aUrl) {
		// Passes the image and activity links as extras, then finishes this screen.
		Intent intent = new Intent(this, NewActivityImage.class);
		intent.putExtra("imgUrl", imgUrl);
		intent.putExtra("activityUrl", aUrl);
		startActivity(intent);
		finish();
	}

	private void showDrawDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("是否进入抽奖界面");
		// Only a positive button is set. Its listener copies the chosen ds entry's fields and both
		// path values into the extras for PufaPrizeActivity.
		builder.setPositiveButton("进入",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent();
						i.putExtra("Top_ups", judgeIdentity.getDs().get(dsIndex)
								.getTop_ups());
						i.putExtra("Statetype", judgeIdentity.getDs().get(dsIndex)
								.getStatetype());
						i.putExtra("choujiangpath", judgeIdentity.getChoujiang());
						i.putExtra("lingjiangpath", judgeIdentity.getLingjiang());
						i.setClass(C_login.this, PufaPrizeActivity.class);
						// This activity is not finished here, so it remains behind the prize
						// screen.
						startActivity(i);
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void showClaimDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("是否进入领奖界面");
		// Identical to showDrawDialog except for the message; the target activity reads Top_ups
		// and Statetype to tell the two cases apart.
		builder.setPositiveButton("进入",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent();
						i.putExtra("Top_ups", judgeIdentity.getDs().get(dsIndex)
								.getTop_ups());
						i.putExtra("Statetype", judgeIdentity.getDs().get(dsIndex)
								.getStatetype());
						i.putExtra("choujiangpath", judgeIdentity.getChoujiang());
						i.putExtra("lingjiangpath", judgeIdentity.getLingjiang());
						i.setClass(C_login.this, PufaPrizeActivity.class);
						startActivity(i);
						dialog.dismiss();
					}

				});
		AlertDialog dialog = builder.create();
		// Shown without finishing the activity, so the login screen stays on the back stack
		// beneath the prize screen.
		dialog.show();
	}
}
