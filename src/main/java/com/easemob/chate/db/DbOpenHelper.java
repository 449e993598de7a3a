/*
 * Opens the "chate.db" SQLite file at version 1 and creates two tables on first use. The contacts
 * table is keyed by username, and the invitations table uses an auto-increment id. The DAOs in
 * this package reach the tables through the package-private names.
 */
package com.easemob.chate.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The chat demo's own database: contacts and invitation messages. */
public class DbOpenHelper extends SQLiteOpenHelper {
	static final String USER_TABLE = "users";
	static final String INVITE_TABLE = "invite_messages";

	public DbOpenHelper(Context context) {
		// The application context is passed so the helper does not keep a reference to the calling
		// activity.
		super(context.getApplicationContext(), "chate.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table " + USER_TABLE + " (username TEXT PRIMARY KEY, nick TEXT, header TEXT)");
		db.execSQL("create table " + INVITE_TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT,"
				+ " groupid TEXT, groupname TEXT, reason TEXT, status INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
