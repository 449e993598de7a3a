/*
 * Writes contacts into the users table through its own DbOpenHelper. Each save opens the writable
 * database and closes it when done.
 */
package com.easemob.chate.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.easemob.chate.domain.User;

import java.util.List;

public class UserDao {
	private DbOpenHelper helper;

	public UserDao(Context context) {
		helper = new DbOpenHelper(context);
	}

	/** Replaces the stored contacts with the given ones. */
	public void saveContactList(List<User> contactList) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Deleting every row first makes a save a full replacement. If a username appears twice,
		// replace keeps the last one. An empty list leaves the table empty.
		db.delete(DbOpenHelper.USER_TABLE, null, null);
		for (User user : contactList) {
			ContentValues values = new ContentValues();
			values.put("username", user.getUsername());
			values.put("nick", user.getNick());
			values.put("header", user.getHeader());
			db.replace(DbOpenHelper.USER_TABLE, null, values);
		}
		db.close();
	}
}
