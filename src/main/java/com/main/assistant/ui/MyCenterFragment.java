/*
 * Personal center screen. onCreateView binds the rows and fills the invite code and id labels,
 * onResume refreshes the nickname, the username and three red dots from SessionPrefs and
 * PushPrefs, and onClick routes each row, blocking most of them for the you_ke_cid account with a
 * toast. Tapping the friend row checks the network, shows a progress dialog and calls
 * HuanxinService on a worker thread. The result comes back as message 0 to handleMessage on the
 * fragment's handler, which turns it into a User list, hands it as JSON to MainActivity and hides
 * the progress. Logout and switching to the merchant side each go through a confirmation dialog.
 */
package com.main.assistant.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.easemob.EMCallBack;
import com.easemob.chate.activity.MainActivity;
import com.easemob.chate.domain.User;
import com.easemob.util.HanziToPinyin;
import com.google.gson.Gson;
import com.main.assistant.R;
import com.main.assistant.app.MyApplication;
import com.main.assistant.app.database.DBManager;
import com.main.assistant.app.database.model.DataBaseCharacter;
import com.main.assistant.prefs.PushPrefs;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.HuanxinService;
import com.main.assistant.tools.AppUtils;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

public class MyCenterFragment extends Fragment implements
		Handler.Callback, View.OnClickListener {
	
	private TextView topbarTitle;
	private TextView logoutView;
	private LinearLayout ydbgLayout;
	private RelativeLayout myDataLayout;
	private LinearLayout gywmLayout;
	private LinearLayout systemNewsLayout;
	private RelativeLayout myFriendLayout;
	
	private TextView nickNameView;
	private TextView userNameView;
	private TextView yuanxinhaoView;
	private TextView inviteNumView;
	
	private TextView myFriendRedDot;
	private TextView systemNewsRedDot;
 private LinearLayout signUpLayout;
 private LinearLayout appointmentLayout;
 private TextView bRedDot;
	/**
	 * Kept so that showProgress creates at most one dialog; dismissProgress clears it, so the next
	 * fetch makes a new one.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Created at field initialisation, so it is bound to the looper of the thread that builds the
	 * fragment. The worker-thread result from fetchHxFriends and the logout callback both reach
	 * the UI through it, and this fragment handles its messages.
	 */
	private Handler handler = new Handler(this);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.c_my, null);
		topbarTitle = (TextView) view.findViewById(R.id.topbar_title);
		myDataLayout = (RelativeLayout) view.findViewById(R.id.c_my_my_data);
		myFriendLayout = (RelativeLayout) view.findViewById(R.id.c_my_myFriend);
		signUpLayout = (LinearLayout) view.findViewById(R.id.c_my_signUp);
		appointmentLayout = (LinearLayout) view
				.findViewById(R.id.c_my_appointment);
		
		logoutView = (TextView) view.findViewById(R.id.zxyh_lin);
		ydbgLayout = (LinearLayout) view.findViewById(R.id.ydbg_lin);
		gywmLayout = (LinearLayout) view.findViewById(R.id.gywm_lin);
		systemNewsLayout = (LinearLayout) view.findViewById(R.id.c_my_systemnews);
		
		nickNameView = (TextView) view.findViewById(R.id.c_my_nickName);
		userNameView = (TextView) view.findViewById(R.id.c_my_userName);
		yuanxinhaoView = (TextView) view.findViewById(R.id.c_my_yuanxinhao);
		inviteNumView = (TextView) view.findViewById(R.id.c_my_inviteNu);
		
		myFriendRedDot = (TextView) view.findViewById(R.id.c_my_myFriendPicRed);
		systemNewsRedDot = (TextView) view.findViewById(R.id.c_my_systemnewsPicRed);
		bRedDot = (TextView) view.findViewById(R.id.c_my_BRed);
		topbarTitle.setVisibility(View.VISIBLE);
		topbarTitle.setText(getResources().getString(R.string.ge_ren_zhong_xin));
		
		// A null invite code is replaced by an empty string, so the label shows only the prefix
		// and colon.
		String inviteCode = SessionPrefs.getGzId(getActivity());
		if (inviteCode == null){
			inviteCode = "";
		}
		inviteNumView.setText(getResources().getString(R.string.yao_qing_ma) + "："+ inviteCode);
		String yuanxinHao = SessionPrefs.getHxId(getActivity());
		yuanxinhaoView.setText(getResources().getString(R.string.yuan_xin_hao) + "："+yuanxinHao);
		myDataLayout.setOnClickListener(this);
		logoutView.setOnClickListener(this);
		ydbgLayout.setOnClickListener(this);
		gywmLayout.setOnClickListener(this);
		systemNewsLayout.setOnClickListener(this);
		signUpLayout.setOnClickListener(this);
		myFriendLayout.setOnClickListener(this);
		appointmentLayout.setOnClickListener(this);
		return view;
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		
		// Runs on every resume, not just once, so changes made on screens opened from here, such
		// as system news, show when the user comes back.
		String nickName = SessionPrefs.getNickname(getActivity());
		String userName = SessionPrefs.getUsername(getActivity());
		if(nickName == null || nickName.equals("")){
			nickName = "";
		}
		nickNameView.setText(nickName);
		userNameView.setText(userName);
		
		int systemNewsVisible = SessionPrefs.getNewsMessageVisible(getActivity());
		// Compared against 1 below: only exactly 1 shows the system news dot, and any other value
		// hides it.
		int systemMessageVisible = PushPrefs.getSystemMessageCount(getActivity());
		int myFriendVisible =SessionPrefs.getFriendsMessageVisible(getActivity());
		int myBCount = 0;
		// A null unread list counts as zero, so the third dot stays hidden.
		if(PushPrefs.getUnreadList(getActivity()) != null){
			myBCount = PushPrefs.getUnreadList(getActivity()).size();
		}
		
		if(systemMessageVisible == 1){
			if(systemNewsRedDot.getVisibility() == View.GONE){
				systemNewsRedDot.setVisibility(View.VISIBLE);
			}
		}else{
			if(systemNewsRedDot.getVisibility() == View.VISIBLE){
				systemNewsRedDot.setVisibility(View.GONE);
			}
		}
		// The friend dot lights if either the news flag or the friends flag is 1.
		if(systemNewsVisible == 1 || myFriendVisible == 1){
			if(myFriendRedDot.getVisibility() == View.GONE){
				myFriendRedDot.setVisibility(View.VISIBLE);
			}
		}else{
			if(myFriendRedDot.getVisibility() == View.VISIBLE){
				myFriendRedDot.setVisibility(View.GONE);
			}
		}
		if(myBCount > 0){
			bRedDot.setVisibility(View.VISIBLE);
		}else{
			bRedDot.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.c_my_my_data:
			// Every row except the merchant switch and logout rows first compares the stored id
			// with the you_ke_cid string. On a match, only a toast is shown and no screen opens.
			if(SessionPrefs.getId(getActivity()).equals(getResources().getString(R.string.you_ke_cid))){
				Toast.makeText(getActivity(), getResources().getString(R.string.zhu_ce_yong_hu_ke), Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent(getActivity(),Mydata.class);
				startActivity(intent);
			}
			break;
		case R.id.c_my_myFriend:
			if (SessionPrefs.getId(getActivity()).equals(getResources().getString(R.string.you_ke_cid))) {
				Toast.makeText(getActivity(), getResources().getString(R.string.zhu_ce_yong_hu_ke), Toast.LENGTH_SHORT).show();
			} else {
				fetchHxFriends();
			}
			break;
		case R.id.c_my_signUp:
			if (SessionPrefs.getId(getActivity()).equals(getResources().getString(R.string.you_ke_cid))) {
				Toast.makeText(getActivity(), getResources().getString(R.string.zhu_ce_yong_hu_ke), Toast.LENGTH_SHORT).show();
			} else {
				
				Intent intent = new Intent(getActivity(), Sign_in.class);
				startActivity(intent);
			}
			break;
		case R.id.c_my_appointment:
			if (SessionPrefs.getId(getActivity()).equals(getResources().getString(R.string.you_ke_cid))) {
				Toast.makeText(getActivity(), getResources().getString(R.string.zhu_ce_yong_hu_ke), Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				intent.setClass(getActivity(), C_yuyue_list.class);
				startActivity(intent);
			}
			break;
		case R.id.c_my_systemnews:
			if (SessionPrefs.getId(getActivity()).equals(getResources().getString(R.string.you_ke_cid))) {
				Toast.makeText(
						getActivity(),
						getResources().getString(R.string.zhu_ce_yong_hu_ke),
						Toast.LENGTH_SHORT).show();
			} else {
				// Clears the state behind the dot before opening the list. Rows with type "1" are
				// deleted from the database, the system message count is reset to 0 so onResume
				// keeps the dot hidden on return, and empty message 2 is sent to the application's
				// message handler.
				systemNewsRedDot.setVisibility(View.GONE);
				PushPrefs.getTopNewsCount(getActivity());
				DBManager manager = DBManager.getManager(getActivity());
				manager.initDB(getActivity());
				DataBaseCharacter cha = new DataBaseCharacter();
				manager.delete(cha,"type",new String[]{"1"},0);
				PushPrefs.setSystemMessageCount(getActivity(), 0);
				MyApplication.getInstance().getMessageHandler()
						.sendEmptyMessage(2);
				Intent systemMessageIntent = new Intent(getActivity(),
						SystemMessage.class);
				startActivity(systemMessageIntent);
			}
			break;
		case R.id.gywm_lin:
			if(SessionPrefs.getId(getActivity()).equals(getResources().getString(R.string.you_ke_cid))){
				Toast.makeText(getActivity(), getResources().getString(R.string.zhu_ce_yong_hu_ke), Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent(getActivity(),AboutUs.class);
				startActivity(intent);
			}
			break;
		case R.id.ydbg_lin:
			showSwitchToMerchantDialog();
			break;
		case R.id.zxyh_lin:
			showLogoutDialog();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 显示退出对话框
	 */
	private void showLogoutDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getResources().getString(R.string.wen_xin_ti_shi));
		builder.setMessage(getResources().getString(R.string.s_f_zhu_xiao));
		// The positive slot carries the cancel label and only dismisses; confirming is done with
		// the neutral button.
		builder.setPositiveButton(getResources().getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setNeutralButton(getResources().getString(R.string.ok), new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The progress shows while logout runs asynchronously. The steps after the
						// call do not wait for it, so prefs are cleared and the login screen opens
						// straight away.
						final ProgressDialog logoutProgress = new ProgressDialog(getActivity());
						logoutProgress.setMessage("正在退出..");
						logoutProgress.setCanceledOnTouchOutside(false);
						logoutProgress.show();
						MyApplication.getInstance().logout(true, new EMCallBack() {
							@Override
							public void onSuccess() {
								// The callback can arrive off the UI thread, and a dialog must be
								// dismissed on the UI thread. The fragment's main-thread handler is
								// used, because getActivity() may already be null here.
								handler.post(new Runnable() {
									@Override
									public void run() {
										logoutProgress.dismiss();
									}
								});
							}
							@Override
							public void onProgress(int progress, String status) {}
							@Override
							public void onError(int code, String message) {}
						});
						dialog.dismiss();
						// SessionPrefs is emptied and the DsBeans list reset before C_login
						// starts. FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing
						// C_login in the task, and finishing the host activity keeps Back from
						// returning here.
						SessionPrefs.clearAll(getActivity());

						MyApplication.getInstance().setDsBeans(new ArrayList());
						Intent intent = new Intent(getActivity(), C_login.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					    startActivity(intent);
					    getActivity().finish();
					}
				});
		AlertDialog exitDialog = builder.create();
		exitDialog.show();
	}

	/**
	 * 显示切换到商家对话框
	 */
	private void showSwitchToMerchantDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getResources().getString(R.string.wen_xin_ti_shi));
		builder.setMessage("是否切换到商户端");
		// As in the logout dialog, cancel sits in the positive slot; the neutral button confirms,
		// opens B_login and finishes the host activity.
		builder.setPositiveButton(getResources().getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setNeutralButton(getResources().getString(R.string.ok), new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), B_login.class);
						startActivity(intent);
						getActivity().finish();
						dialog.dismiss();
					}
				});
		AlertDialog switchDialog = builder.create();
		switchDialog.show();
	}
	
	/**
	 * 
	 * 获取好友
	 */
	private void  fetchHxFriends() {
		// Captured as a final local so the worker thread can use it without touching the fragment.
		final String hx_id =SessionPrefs.getHxId(getActivity());
		
		// With no network, any open progress dialog is closed and the method returns before a
		// thread starts, so no message 0 arrives.
		if (!AppUtils.isNetworkAvailable()) {
			dismissProgress();
		
			Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
			return;
		}else{
			showProgress();
		}
		
		// The service call runs off the UI thread. Its result, which may be null, is sent as
		// message 0 to the handler, and that is how it reaches handleMessage.
		new Thread(new Runnable() {

			@Override
			public void run() {
				SoapObject huanxingFriends = new HuanxinService().findBlacklist(hx_id);
				Message message = new Message();
				message.obj = huanxingFriends;
				message.what = 0;
				handler.sendMessage(message);
			}
		}).start();
		
	}
	
	/**
	 * 显示progress
	 */
	private void showProgress() {
		if(progressDialog == null){
			// Indeterminate and not cancelable, so the dialog stays until dismissProgress runs.
			progressDialog = ProgressDialog.show(getActivity(), "", "正在加载...", true, false);
		}
		
	}

	/**
	 * 隐藏progress
	 */
	private void dismissProgress() {
		// Only a dialog that is showing is dismissed and forgotten.
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
			progressDialog = null;
		}
		
	}	
	
	/**
	 * 修改红点显示
	 */
	public void refreshRedDots() {
		// Can be called at any time to redraw the dots; it reads prefs through the application
		// instance instead of getActivity(). Unlike onResume, a system message value other than 0
		// or 1 leaves that dot unchanged, and the friend dot is hidden only when both flags are 0.
		int systemNewsVisible = SessionPrefs.getNewsMessageVisible(MyApplication
				.getInstance());
		int systemMessageVisible = PushPrefs
				.getSystemMessageCount(MyApplication.getInstance());
		int myFriendVisible = SessionPrefs
				.getFriendsMessageVisible(MyApplication.getInstance());

		// systemNewsRedDot stays null until onCreateView has run, so the whole update is skipped
		// before then.
		if (systemNewsRedDot != null) {
			if (systemMessageVisible == 0) {
				if (systemNewsRedDot.getVisibility() == View.VISIBLE) {
					systemNewsRedDot.setVisibility(View.GONE);
				}
			} else if (systemMessageVisible == 1) {
				if (systemNewsRedDot.getVisibility() == View.GONE) {
					systemNewsRedDot.setVisibility(View.VISIBLE);
				}
			}
			if (systemNewsVisible == 0) {
				if (myFriendVisible == 0) {
					if (myFriendRedDot.getVisibility() == View.VISIBLE) {
						myFriendRedDot.setVisibility(View.GONE);
					}
				}
			}
			if (systemNewsVisible == 1 || myFriendVisible == 1) {
				if (myFriendRedDot.getVisibility() == View.GONE) {
					myFriendRedDot.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only message 0, from fetchHxFriends, is handled. Returning false lets the Handler's own
		// handleMessage run as well.
		switch (msg.what) {
		case 0:
			SoapObject huanxingFriends = (SoapObject)msg.obj;
			
			List<User> users = new ArrayList<User>();
			// A null result leaves the list empty, and MainActivity is still opened with "[]".
			if (huanxingFriends !=null ) {
			for (int i = 0; i < huanxingFriends.getPropertyCount(); i++) {
				SoapObject node = (SoapObject) huanxingFriends.getProperty(i);
				node.getProperty("c_hx_id").toString();
				// Each node becomes one User: y_hx_id becomes the username and bz (remarkName)
				// becomes the nickname, both defaulting to an empty string through valueOrDefault.
				String yHxId = node.getProperty("y_hx_id").toString();
				String remarkName = node.getProperty("bz").toString();
				
				User user = new User();
				user.setNick(AppUtils.valueOrDefault(remarkName, ""));

				user.setUsername(AppUtils.valueOrDefault(yHxId, ""));
				
				assignHeader(user);
				
				
				users.add(user);
				
			}
			}
			
			Intent intent =new Intent();
			
			Gson gson =new Gson();
			// The list crosses to MainActivity as a JSON string in the hx_friends extra.
			String gsonString=gson.toJson(users);
			
			intent.putExtra("hx_friends", gsonString);

			intent.setClass(getActivity(), MainActivity.class);
			
			
			startActivity(intent);
			dismissProgress();
			
			
			break;

		default:
			break;
		}
		return false;
	}
	
	
	/**
	 * Sets the index letter used to group a user. The nickname is used if it is non-empty,
	 * otherwise the username. A leading digit gives "#"; for example "8Ball" gives "#". Otherwise
	 * the first character is converted with HanziToPinyin, the first letter of its target is
	 * upper-cased, and a letter outside a–z after lower-casing becomes "#". The chosen name must
	 * be non-empty, since its first character is read.
	 */
	private static void assignHeader(User user) {
		String username = "";
		if (!TextUtils.isEmpty(user.getNick())) {
			username = user.getNick();
		} else {
			username = user.getUsername();
		}
		if (Character.isDigit(username.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(HanziToPinyin.getInstance()
					.get(username.substring(0, 1)).get(0).target.substring(0, 1)
					.toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}
}
