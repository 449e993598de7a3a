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

import java.util.ArrayList;
import java.util.List;

/**
 * 好友列表：Intent 的 "hx_friends"（User 列表的 JSON），点击进入聊天
 */
public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private List<User> friends;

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

		friends = new Gson().fromJson(getIntent().getStringExtra("hx_friends"), new TypeToken<List<User>>() {
		}.getType());
		if (friends == null) {
			friends = new ArrayList<User>();
		}
		List<String> names = new ArrayList<String>();
		for (User user : friends) {
			names.add(TextUtils.isEmpty(user.getNick()) ? user.getUsername() : user.getNick());
		}
		ListView listView = (ListView) findViewById(R.id.onLineService_list);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ChatActivity.class);
		intent.putExtra("userId", friends.get(position).getUsername());
		startActivity(intent);
	}
}
