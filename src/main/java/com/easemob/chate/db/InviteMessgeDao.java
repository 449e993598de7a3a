/*
 * Updates stored invitation rows by id through its own DbOpenHelper, opening and closing the
 * database on every call.
 */
package com.easemob.chate.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class InviteMessgeDao {
	private DbOpenHelper helper;

	public InviteMessgeDao(Context context) {
		helper = new DbOpenHelper(context);
	}

	public void updateMessage(int msgId, ContentValues values) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Only the columns present in values are changed; an id with no row updates nothing.
		db.update(DbOpenHelper.INVITE_TABLE, values, "id = ?", new String[] { String.valueOf(msgId) });
		db.close();
	}
}
