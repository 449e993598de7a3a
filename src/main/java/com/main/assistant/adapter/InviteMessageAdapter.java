/*
 * Shows friend and group invitation messages as rows and lets the user accept pending ones.
 * getView sets the row's text and the state button's look from the message status. For a pending
 * request the button calls agreeInvitation, which calls the chat SDK on a worker thread. Back on
 * the UI thread it marks the message AGREED, saves that status through the DAO and disables the
 * button. Accepting a friend request also calls notifyInviterAgreed, which reports the new
 * friendship through HuanxinService when the network is available.
 */
package com.main.assistant.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chate.db.InviteMessgeDao;
import com.easemob.chate.domain.InviteMessage;
import com.main.assistant.R;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.HuanxinService;
import com.main.assistant.tools.AppUtils;

import java.util.List;

public class InviteMessageAdapter extends ArrayAdapter<InviteMessage> {

	private Context context;
	/**
	 * Built per adapter. It is used only to save a message's new status after an acceptance
	 * succeeds.
	 */
	private InviteMessgeDao inviteDao;

	public InviteMessageAdapter(Context context, int textViewResourceId, List<InviteMessage> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		inviteDao = new InviteMessgeDao(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final InviteViewHolder holder;
		if (convertView == null) {
			holder = new InviteViewHolder();
			convertView = View.inflate(context, R.layout.row_invite_msg, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.state = (Button) convertView.findViewById(R.id.user_state);
			holder.group = (LinearLayout) convertView.findViewById(R.id.ll_group);
			holder.groupName = (TextView) convertView.findViewById(R.id.tv_groupName);
			convertView.setTag(holder);
		} else {
			holder = (InviteViewHolder) convertView.getTag();
		}
		String strFriend = context.getResources().getString(R.string.Has_agreed_to_your_friend_request);
		String strAgree = context.getResources().getString(R.string.agree);
		String strInvite = context.getResources().getString(R.string.Request_to_add_you_as_a_friend);
		String strGroup = context.getResources().getString(R.string.Apply_to_the_group_of);
		String strAdd = context.getResources().getString(R.string.Has_agreed_to);
		String strRefuse = context.getResources().getString(R.string.Has_refused_to);

		final InviteMessage msg = getItem(position);
		// A null item leaves the row showing whatever its recycled views last held.
		if (msg != null) {
			// 是否有群组
			if (msg.getGroupId() != null) {
				holder.group.setVisibility(View.VISIBLE);
				holder.groupName.setText(msg.getGroupName());
			} else {
				holder.group.setVisibility(View.GONE);
			}

			// The reason is shown first as the default message text. The status branches below may
			// replace it with a fixed string.
			holder.message.setText(msg.getReason());
			holder.name.setText(msg.getFrom());
			if (msg.getStatus() == InviteMessage.InviteMesageStatus.BEAGREED) {// 对方同意好友
				holder.state.setVisibility(View.INVISIBLE);
				holder.message.setText(strFriend);
			} else if ((msg.getStatus() == InviteMessage.InviteMesageStatus.BEINVITEED)
					|| (msg.getStatus() == InviteMessage.InviteMesageStatus.BEAPPLYED)) {
				// 别人加你好友 别人请求进群
				holder.state.setVisibility(View.VISIBLE);
				// A recycled row may come from an AGREED or REFUSED row, where the button was
				// disabled and its background removed, so both are restored before the row is
				// reused as pending.
				holder.state.setEnabled(true);
				holder.state.setBackgroundResource(android.R.drawable.btn_default);
				holder.state.setText(strAgree);

				if (msg.getStatus() == InviteMessage.InviteMesageStatus.BEINVITEED) {
					// Friend invitations fall back to the default text only when the reason is
					// null. Group applications, in the else branch, also fall back when the reason
					// is empty, through TextUtils.isEmpty.
					if (msg.getReason() == null) {
						// 如果没写理由
						holder.message.setText(strInvite);
					}
				} else {// 入群请求
					if (TextUtils.isEmpty(msg.getReason())) {
						// The group name is appended directly after the resource text, with no
						// separator added here.
						holder.message.setText(strGroup + msg.getGroupName());
					}
				}
				// The listener is set again on every bind, so a recycled button acts on the
				// message now shown in its row.
				holder.state.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SessionPrefs.setFriendsMessageVisible(context, 0);
						agreeInvitation(holder.state, msg);

					}
				});

			} else if (msg.getStatus() == InviteMessage.InviteMesageStatus.AGREED) {// 同意好友请求或者同意进群邀请
				holder.state.setText(strAdd);
				// Removing the background and disabling the button turns it into a plain label
				// that cannot be tapped.
				holder.state.setBackgroundDrawable(null);
				holder.state.setEnabled(false);
			} else if (msg.getStatus() == InviteMessage.InviteMesageStatus.REFUSED) {
				holder.state.setText(strRefuse);
				holder.state.setBackgroundDrawable(null);
				holder.state.setEnabled(false);
			}
		}
		return convertView;
	}

	/**
	 * 同意好友请求或者进群请求
	 */
	private void agreeInvitation(final Button button, final InviteMessage msg) {
		// The dialog cannot be closed by touching outside it. It stays up until the worker thread
		// posts either the success or the failure runnable, and both of them dismiss it.
		final ProgressDialog pd = new ProgressDialog(context);
		String stri = context.getResources().getString(R.string.Are_agree_with);
		final String str = context.getResources().getString(R.string.Has_agreed_to);
		final String str2 = context.getResources().getString(R.string.Agree_with_failure);
		pd.setMessage(stri);
		pd.setCanceledOnTouchOutside(false);
		pd.show();

		// The SDK calls run off the UI thread. An exception from acceptInvitation,
		// notifyInviterAgreed or acceptApplication skips the success runnable and lands in the
		// catch, which shows the failure text followed by the exception message.
		new Thread(new Runnable() {
			public void run() {
				try {
					// 同意别人发的好友请求
					if (msg.getGroupId() == null) {
						EMChatManager.getInstance().acceptInvitation(msg.getFrom());
						// Runs only after acceptInvitation returns without throwing, and only for
						// friend requests; group applications have no matching call.
						notifyInviterAgreed(msg);
					} else {
						// 同意加群申请
						EMGroupManager.getInstance().acceptApplication(msg.getFrom(), msg.getGroupId());
					}

					((Activity) context).runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							button.setText(str);
							msg.setStatus(InviteMessage.InviteMesageStatus.AGREED);
							// 更新db
							ContentValues values = new ContentValues();
							// The status is saved as the enum's ordinal, so reordering the
							// InviteMesageStatus constants would change what values already in the
							// database mean.
							values.put("status", msg.getStatus().ordinal());
							inviteDao.updateMessage(msg.getId(), values);
							button.setBackgroundDrawable(null);
							button.setEnabled(false);

						}
					});
				} catch (final Exception e) {
					((Activity) context).runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(context, str2 + e.getMessage(), Toast.LENGTH_LONG).show();
						}
					});

				}
			}
		}).start();
	}

	// 在后台线程中调用接口添加好友
	private void notifyInviterAgreed(InviteMessage msg) {
		// The id is read before the new thread starts, and the thread uses only that captured
		// value and the message's sender.
		final String hxId = SessionPrefs.getHxId(context);
		if (AppUtils.isNetworkAvailable()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					HuanxinService service = new HuanxinService();
					service.addHuanxinFriend(hxId, msg.getFrom());
				}
			}).start();
		} else {
			Toast.makeText(context, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	private static class InviteViewHolder {
		ImageView avatar;
		TextView name;
		TextView message;
		Button state;
		LinearLayout group;
		TextView groupName;
	}

}
