/*
 * One-to-one chat screen for the user named by the "userId" extra. It loads that conversation from
 * the chat manager into a list and sends typed text through the same manager. After each
 * successful send, the whole list is rebuilt from the conversation on the UI thread and scrolled
 * to the end. A failed send only shows a toast.
 */
package com.easemob.chate.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.main.assistant.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 单聊：与 Intent 的 userId 的消息记录和发送
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {
	/** 正在播放的语音消息 id（VoicePlayClickListener） */
	public String playMsgId;

	/**
	 * Read once from the intent. It is used both as the conversation key and as the recipient of
	 * every sent message.
	 */
	private String toChatUsername;
	private EditText inputEdit;
	private ListView messageList;
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private ArrayAdapter<EMMessage> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chate_activity_chat);
		toChatUsername = getIntent().getStringExtra("userId");

		((TextView) findViewById(R.id.topbar_title)).setText(toChatUsername);
		findViewById(R.id.topbar_back_lay).setOnClickListener(this);
		findViewById(R.id.chate_send).setOnClickListener(this);
		inputEdit = (EditText) findViewById(R.id.chate_input);
		messageList = (ListView) findViewById(R.id.chate_message_list);

		// Reuses the stock one-line item. Text bodies show their text and any other body shows as
		// empty. Sent messages are right-aligned and received ones are left-aligned.
		adapter = new ArrayAdapter<EMMessage>(this, android.R.layout.simple_list_item_1, messages) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView text = (TextView) super.getView(position, convertView, parent);
				EMMessage message = getItem(position);
				text.setText(message.getBody() instanceof TextMessageBody
						? ((TextMessageBody) message.getBody()).getMessage() : "");
				text.setGravity(message.direct == EMMessage.Direct.SEND ? Gravity.RIGHT : Gravity.LEFT);
				return text;
			}
		};
		messageList.setAdapter(adapter);
		refreshMessages();
	}

	private void refreshMessages() {
		messages.clear();
		// The same list object is cleared and refilled because the adapter was built on it;
		// assigning a new list would leave the adapter showing the old one.
		messages.addAll(EMChatManager.getInstance().getConversation(toChatUsername).getAllMessages());
		adapter.notifyDataSetChanged();
		// Selects the last index so the newest message is in view; for an empty conversation the
		// index is -1.
		messageList.setSelection(messages.size() - 1);
	}

	private void sendText(String text) {
		EMMessage message = EMMessage.createTxtSendMessage(text, toChatUsername);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				// The refresh touches the list view, so it is posted to the UI thread rather than
				// run in the callback.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshMessages();
					}
				});
			}

			@Override
			public void onError(int code, String error) {
				// showToastMsgShortSafe already posts to the UI thread; the error code and text
				// are not shown to the user.
				showToastMsgShortSafe("发送失败");
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back_lay:
			finish();
			break;
		case R.id.chate_send:
			String text = inputEdit.getText().toString();
			// Whitespace-only input is ignored. Otherwise the field is cleared before sending, and
			// the untrimmed text is what gets sent.
			if (text.trim().length() > 0) {
				inputEdit.setText("");
				sendText(text);
			}
			break;
		default:
			break;
		}
	}
}
