/*
 * Builds and migrates the SQLite schema from the model classes listed by Data.getTableName. Each
 * class's simple name becomes a table, and each declared field becomes a column. On first
 * creation, onCreate makes every table with an autoincrement _id key. On upgrade, onUpgrade reruns
 * updateTableFromModel, which compares model fields with live columns and adds any that are
 * missing. Columns are only ever added, never dropped or retyped.
 */
package com.main.assistant.app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {

	private String TAG = "DBHelper";

	/**
	 * Schema version that DBManager passes to the helper; raising it makes SQLiteOpenHelper call
	 * onUpgrade on an existing database.
	 */
	public static final int Version = 4;

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		creatTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The cases fall through with no break, so updateTableFromModel runs once for each step
		// from the old version up to 4. Starting from 1 it runs three times, and the later runs
		// find nothing missing.
		switch (oldVersion) {
		case 1:
			updateTableFromModel(db);
		case 2:
			updateTableFromModel(db);
		case 3:
			updateTableFromModel(db);
		default:
			break;
		}
	}

	public void updateTableFromModel(SQLiteDatabase db) {
		List<String> tableNames = getTableName(db);
		String type = "NULL";
		// A table with no matching model class, such as SQLite's internal ones, leaves nofTable
		// empty and is skipped.
		for (int i = 0; i < tableNames.size(); i++) {
			List<String> types = new ArrayList<String>();
			List<String> nofTable = new ArrayList<String>();
			Class[] classTable = Data.getTableName();
			for (int j = 0; j < classTable.length; j++) {
				if (classTable[j].getSimpleName().equals(tableNames.get(i))) {
					Field[] fields = classTable[j].getDeclaredFields();
					for (int k = 0; k < fields.length; k++) {
						nofTable.add(fields[k].getName());
						// Types are matched by substring of Class.toString: "class
						// java.lang.Integer" hits "nteger" and "int" hits "nt". A field matching
						// no branch reuses the previous field's type, starting from "NULL".
						if (fields[k].getType().toString().contains("String")) {
							type = "String";
						} else if (fields[k].getType().toString()
								.contains("nteger")
								|| fields[k].getType().toString()
										.contains("nt")) {
							type = "Integer";
						} else if (fields[k].getType().toString()
								.contains("ouble")) {
							type = "REAL";
						}
						types.add(type);
					}
				}
			}

			// types and nofTable grow together, so index j pairs each field name with its type.
			for (int j = 0; j < nofTable.size(); j++) {
				// A column counts as present when the table already has a column of exactly that
				// name.
				if (!checkColumnExists2(db, tableNames.get(i), nofTable.get(j))) {
					db.execSQL("alter table " + tableNames.get(i) + " add column " + nofTable.get(j) + " " + types.get(j));
				}
			}
		}
	}

	public void creatTable(SQLiteDatabase db) {
		Class[] tableName = Data.getTableName();
		for (int j = 0; j < tableName.length; j++) {
			Field[] fields = tableName[j].getDeclaredFields();
			String sql = tableName[j].getSimpleName();
			StringBuffer haha = new StringBuffer();
			for (int i = 0; i < fields.length; i++) {
				haha.append(fields[i].getName().toString() + " ");
				// Only boxed Integer and String get a declared type; any other field is written as
				// a bare name, which SQLite accepts as an untyped column. For fields Integer age
				// and String name the list is "age Integer,name String".
				if (fields[i].getType() == Integer.class) {
					haha.append("Integer");
				} else if (fields[i].getType() == String.class) {
					haha.append("String");
				}

				if (i + 1 < fields.length) {
					haha.append(",");
				}
			}
			db.execSQL("create table if not exists "
					+ sql
					+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ haha.toString() + ")");
		}
	}

	/**
	 * Returns true when the table has a column with exactly this name.
	 * Any query error is reported as absent.
	 */
	private boolean checkColumnExists2(SQLiteDatabase db, String tableName,
			String columnName) {
		boolean result = false;
		Cursor cursor = null;
		try {
			// limit 0 returns no rows, but the cursor still reports the table's column names for
			// getColumnIndex.
			cursor = db
					.rawQuery(
							"select * from " + tableName + " limit 0",
							null);
			if (null != cursor && cursor.getColumnIndex(columnName) != -1) {
				result = true;
			}
		} catch (Exception e) {
			result = false;
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}

	private List<String> getTableName(SQLiteDatabase db) {
		List<String> tableName = new ArrayList<String>();
		// Returns every table in the file, including SQLite's internal ones, sorted by name.
		String sql = "select name from sqlite_master where type='table' order by name";
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			tableName.add(cursor.getString(0));
		}
		return tableName;
	}
}
