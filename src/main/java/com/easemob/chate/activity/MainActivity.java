/*
 * Friend list screen. It parses the "hx_friends" JSON extra into User objects and shows each one's
 * nick, or its user name when the nick is empty. Tapping a row opens a chat with that user, and a
 * long press opens the remark screen. When the screen restarts, remarks are fetched from the
 * server on a worker thread. They are copied into the matching users' nicks on the UI thread, and
 * then the list is redrawn.
 */
package com.easemob.chate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chate.domain.User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.main.assistant.R;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.HuanxinService;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.HuanXinMendRemark;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友列表：Intent 的 "hx_friends"（User 列表的 JSON），点击进入聊天，长按修改备注
 */
public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * Kept in the same order as the displayed names, so a list position indexes straight into it.
	 */
	private List<User> friends;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_service);
		((TextView) findViewById(R.id.topbar_title)).setText("好友");
		findViewById(R.id.topbar_back_lay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Gson returns null for a missing extra, and the fallback to an empty list keeps the loops
		// below from failing on null.
		friends = new Gson().fromJson(getIntent().getStringExtra("hx_friends"), new TypeToken<List<User>>() {
		}.getType());
		if (friends == null) {
			friends = new ArrayList<User>();
		}
		listView = (ListView) findViewById(R.id.onLineService_list);
		showFriends();
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	private void showFriends() {
		List<String> names = new ArrayList<String>();
		for (User user : friends) {
			// A null or empty nick falls back to the user name; for example, nick "" with user
			// name "u1" shows "u1".
			names.add(TextUtils.isEmpty(user.getNick()) ? user.getUsername() : user.getNick());
		}
		// A fresh adapter is set on every call instead of notifying the old one, so the rows
		// always reflect the current nicks.
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	/** Back from the remark screen: the remarks are read again from the server (y_hx_id, bz). */
	@Override
	protected void onRestart() {
		super.onRestart();
		// Read on the UI thread before the worker starts; the SOAP request runs on the worker
		// because network calls are not allowed on the UI thread.
		final String hxId = SessionPrefs.getHxId(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final SoapObject rows = new HuanxinService().findBlacklist(hxId);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A null result skips straight to the redraw. Each row's "y_hx_id" is
						// compared with every friend's user name. A match takes "bz" as its nick,
						// with an empty default from valueOrDefault.
						for (int i = 0; rows != null && i < rows.getPropertyCount(); i++) {
							SoapObject row = (SoapObject) rows.getProperty(i);
							for (User user : friends) {
								if (user.getUsername().equals(row.getProperty("y_hx_id").toString())) {
									user.setNick(AppUtils.valueOrDefault(row.getProperty("bz").toString(), ""));
								}
							}
						}
						showFriends();
					}
				});
			}
		}).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ChatActivity.class);
		// The position maps directly to friends because showFriends built the names in the same
		// order.
		intent.putExtra("userId", friends.get(position).getUsername());
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, HuanXinMendRemark.class);
		intent.putExtra("fromHx", friends.get(position).getUsername());
		startActivity(intent);
		// Returning true consumes the long press, so the normal item click does not also open a
		// chat.
		return true;
	}
}
