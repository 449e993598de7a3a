/*
 * Maps model objects to SQLite rows by reflection. The table is the object's simple class name and
 * the columns are its declared fields, so they must match the schema DBHelper builds. The one
 * shared instance needs initDB before any other call, because openDB gets its database from the
 * helper. Each public operation opens the writable database, runs one statement and closes it
 * again. Writes read field values through get-style getters; reads build a fresh instance with the
 * no-argument constructor and set its fields from the cursor, moving only Integer, Double and
 * String fields.
 */
package com.main.assistant.app.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class DBManager {

	private String TAG = "DBManager";

	/**
	 * Null while closed; openDB and clossDB keep it in step, so each operation works on a freshly
	 * opened handle.
	 */
	private SQLiteDatabase db;
	private static DBManager instance = null;
	private DBHelper helper;

	private DBManager() {
	}

	/**
	 * The context is not used here; the database name and version are fixed in initDB.
	 */
	public static DBManager getManager(Context context) {

		if (instance == null) {
			instance = new DBManager();
		}
		return instance;
	}

	public void initDB(Context context) {

		// Opens database file "Character" at DBHelper.Version; calling this again replaces the
		// helper with a new one.
		helper = new DBHelper(context, "Character", null, DBHelper.Version);

	}

	private void openDB() {
		if (db == null) {
			db = helper.getWritableDatabase();
		}
	}

	private void clossDB() {
		if (db != null) {
			db.close();
			db = null;
		}
	}

	// **********************************插入****************************************
	public void insert(Object obj) {

		String tableName = obj.getClass().getSimpleName();

		openDB();

		ContentValues values = new ContentValues();
		Field[] fl = obj.getClass().getDeclaredFields();
		for (int i = 0; i < fl.length; i++) {
			String n = fl[i].getName();
			Class type = fl[i].getType();
			Object f = getFieldValueByFieldName(n, obj);
			// Fields whose getter is missing, fails or returns null are left out, so those columns
			// take their default in the new row.
			if (f != null) {
				if (type == Integer.class) {
					values.put(n, (Integer) f);
				} else if (type == Double.class) {
					values.put(n, (Double) f);
				} else if (type == String.class) {
					values.put(n, (String) f);
				}
			}
		}
		db.insert(tableName, null, values);
		clossDB();
	}

	// ********************************删除********************************
	public void delete(Object obj, String key, String[] values, Integer condi) {
		String tableName = obj.getClass().getSimpleName();
		openDB();
		String condition = null;
		// condi picks the comparison: null or 0 means equals, 1 greater than, 2 less than; values
		// supplies the argument for the single placeholder.
		if (condi == null) {
			condition = key + " =? ";
		} else if (condi == 0) {
			condition = key + " =? ";
		} else if (condi == 1) {
			condition = key + " >? ";
		} else if (condi == 2) {
			condition = key + " <? ";
		}

		db.delete(tableName, condition, values);
		clossDB();

	}

	public void deleteBySecond(Object obj, String key, String secondKey,
			String[] values) {
		String tableName = obj.getClass().getSimpleName();
		openDB();
		// values must hold two arguments, in the order key then secondKey.
		String condition = key + " =? and " + secondKey + " =? ";
		db.delete(tableName, condition, values);
		clossDB();
	}

	public void deleteByThree(Object obj, String key, String secondKey,
			String three, String[] values) {
		String tableName = obj.getClass().getSimpleName();
		openDB();
		String condition = key + " =? and " + secondKey + " =? and " + three
				+ " =?";
		db.delete(tableName, condition, values);
		clossDB();
	}

	public void deleteAData(Object obj) {
		openDB();
		String type = obj.getClass().getSimpleName();
		// Removes every row of the object's table but keeps the table itself.
		String sql = "delete from " + type;
		db.execSQL(sql);
		clossDB();
	}

	// **************************************更新*******************************************
	public void update(Object obj, String field, String[] value) {

		openDB();
		ContentValues values = new ContentValues();
		Field[] fl = obj.getClass().getDeclaredFields();
		String tableName = obj.getClass().getSimpleName();
		for (int i = 0; i < fl.length; i++) {
			String n = fl[i].getName();
			Class type = fl[i].getType();
			Object f = getFieldValueByFieldName(n, obj);
			// Null or unreadable fields are skipped, so those columns keep their stored values;
			// the rest overwrite every row whose field column equals value[0].
			if (f != null) {
				if (type == Integer.class) {
					values.put(n, (Integer) f);
				} else if (type == Double.class) {
					values.put(n, (Double) f);
				} else if (type == String.class) {
					values.put(n, (String) f);
				}
			}
		}
		db.update(tableName, values, field + "=?", value);
		clossDB();
	}

	// **************************************更新2********************************************
	public void update(Object obj, String key, String value, String key2,
			String value2) {

		openDB();
		ContentValues values = new ContentValues();
		// Only column key2 changes, set to value2 on every row whose key column equals value.
		values.put(key2, value2);
		String tableName = obj.getClass().getSimpleName();
		db.update(tableName, values, key + " = ?", new String[] { value });
		clossDB();
	}

	// *************************************获取空间名称和类对应的字段**************************************
	@SuppressLint("DefaultLocale") 
	private static Object getFieldValueByFieldName(String fieldName, Object obj) {
		Object value = null;
		try {
			// The getter name is "get" plus the field name with its first letter upper-cased, so
			// field userName gives getUserName. getMethod finds only public methods, so the getter
			// must be public.
			String Getter = "get"
					+ fieldName.substring(0, 1).toUpperCase()
					+ fieldName.substring(1);
			Method method = null;
			method = obj.getClass().getMethod(Getter);
			value = method.invoke(obj);
		} catch (Exception e) {
			// Any failure, from a missing getter to an exception thrown inside it, returns null,
			// which callers treat like an unset field.
			return null;
		}
		return value;
	}

	// ********************************获取数据********************************************
	public List<Object> find(Object obj, String key, String[] values,
			Integer condi) {
		Field[] fl = obj.getClass().getDeclaredFields();
		String tableName = obj.getClass().getSimpleName();
		Object object = null;

		String sql = null;

		List<Object> objectList = new ArrayList<Object>();
		openDB();
		int is = 0;
		// Uses the same condition codes as delete; values binds the placeholder.
		if (condi == null) {
			sql = "select * from " + tableName + " where " + key + " =? ";
		} else if (condi == 0) {
			sql = "select * from " + tableName + " where " + key + " =? ";
		} else if (condi == 1) {
			sql = "select * from " + tableName + " where " + key + " >? ";
		} else if (condi == 2) {
			sql = "select * from " + tableName + " where " + key + " <? ";
		}
		Cursor cursor = db.rawQuery(sql, values);
		while (cursor.moveToNext()) {
			try {
				// Needs a no-argument constructor; a failed construction is swallowed and object
				// keeps whatever value it held before.
				object = obj.getClass().newInstance();
			} catch (Exception e1) {
			}
			objectList.add(object);
			// is counts the rows added, so get(is) returns the instance just added and set(is, t)
			// stores it back in the same slot.
			Object t = objectList.get(is);
			for (int i = 0; i < fl.length; i++) {
				String n = fl[i].getName();
				Class type = fl[i].getType();
				try {
					if (type == Integer.class) {
						// getColumnIndex gives -1 for a column the row lacks; the read then throws
						// and is printed, leaving that field unset while the other fields still
						// load.
						fl[i].set(t, cursor.getInt(cursor.getColumnIndex(n)));
					} else if (type == Double.class) {
						fl[i].set(t, cursor.getDouble(cursor.getColumnIndex(n)));
					} else if (type == String.class) {
						fl[i].set(t, cursor.getString(cursor.getColumnIndex(n)));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			objectList.set(is, t);
			is++;
		}
		cursor.close();
		clossDB();
		return objectList;
	}

	// *******************************获取连续字段的数据***************************************
	public List<Object> findBy(Object obj, String[] key, String[] value,
			String[] values2) {
		String tableName = obj.getClass().getSimpleName();
		Field[] fl = obj.getClass().getDeclaredFields();
		List<Object> objectList = new ArrayList<Object>();

		openDB();
		int i = 0;
		String sql;
		StringBuilder builder = new StringBuilder();
		builder.append("select * from " + tableName + " where ");
		// values2 holds the joiners placed between consecutive keys, so it needs key.length - 1
		// entries. Keys {a, b} with values2 {and} give "select * from T where a=?  and b=? ", with
		// value binding a then b.
		while (i < key.length) {
			builder.append(key[i] + "=? ");
			if (i != key.length - 1) {
				builder.append(" " + values2[i] + " ");
			}
			i++;
		}
		sql = builder.toString();
		Cursor cursor = db.rawQuery(sql, value);
		while (cursor.moveToNext()) {
			Object object = null;
			try {
				// If construction fails, object stays null, each field set fails and is printed,
				// and null is added for that row.
				object = obj.getClass().newInstance();
			} catch (Exception e1) {
			}
			for (int is = 0; is < fl.length; is++) {
				String n = fl[is].getName();
				Class type = fl[is].getType();
				try {
					if (type == Integer.class) {
						fl[is].set(object,
								cursor.getInt(cursor.getColumnIndex(n)));
					} else if (type == Double.class) {
						fl[is].set(object,
								cursor.getDouble(cursor.getColumnIndex(n)));
					} else if (type == String.class) {
						fl[is].set(object,
								cursor.getString(cursor.getColumnIndex(n)));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			objectList.add(object);
		}
		cursor.close();
		clossDB();
		return objectList;
	}

	// ***************************************获取整个表的数据******************************************
	public List<Object> findAll(Object obj) {

		Field[] fl = obj.getClass().getDeclaredFields();
		String tableName = obj.getClass().getSimpleName();
		List<Object> objectList = new ArrayList<Object>();
		openDB();
		String sql = "select * from " + tableName;
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			Object object = null;
			try {
				object = obj.getClass().newInstance();
			} catch (Exception e) {
			}
			for (int i = 0; i < fl.length; i++) {
				String n = fl[i].getName();
				Class type = fl[i].getType();
				if (type == Integer.class) {
					try {
						fl[i].set(object,
								cursor.getInt(cursor.getColumnIndex(n)));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (type == Double.class) {
					try {
						fl[i].set(object,
								cursor.getDouble(cursor.getColumnIndex(n)));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (type == String.class) {
					try {
						fl[i].set(object,
								cursor.getString(cursor.getColumnIndex(n)));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			objectList.add(object);
		}
		cursor.close();
		clossDB();
		return objectList;
	}

	// ***************************支持字段连续获取某一字段_id的值*********************************
	public Integer obtainId(String tableName, String where, String[] whereArgs) {
		Integer idss = null;
		String sql = "select * from " + tableName + " where " + where + " = ?";
		openDB();
		Cursor cursor = db.rawQuery(sql, whereArgs);
		// Each row overwrites idss, so the method returns the _id of the last matching row, or
		// null when none match.
		while (cursor.moveToNext()) {
			idss = cursor.getInt(cursor.getColumnIndex("_id"));
		}
		cursor.close();
		clossDB();
		return idss;
	}
}
