/*
 * Keeps virtual door-access data in SharedPreferences as Gson JSON strings. The user's key list,
 * temporary key and open-door records share the ENTRANCE_GUARD_PREFS file. Their entries are named
 * by the session id plus a suffix, so each logged-in id gets its own entries. B-side login data
 * sits under one fixed entry in a separate file. An empty string stands for absent data: readers
 * check for it, and the clear methods write it back or wipe the file. Every write uses commit,
 * which saves synchronously, and two helpers at the end format the current time.
 */
package com.main.assistant.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.main.assistant.data.model.B_login_entranceguard_bean;
import com.main.assistant.data.model.ERecord;
import com.main.assistant.data.model.EUserKey;
import com.main.assistant.data.model.EntranceKey;
import com.main.assistant.data.model.FastKey;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EntranceGuardTools {

	private static final String ENTRANCE_GUARD_PREFS = "entranceGuardImformation";

	private static final String ENTRANCE_GUARD_ALL_KEY = "entranceGuardImformationAll";

	private static final String RECORD_PREFS = "entranceGuardRecord";

	private static final String NOT_UPLOAD_PREFS = "entranceGuardNotUpload";

	private static final String B_ENTRANCE_GUARD_PREFS = "bEntranceGuardImformation";

	private static final String B_ENTRANCE_GUARD_ALL_KEY = "bEntranceGuardImformationAll";

	public static String TAG = "EntranceGuardTools";

	public static final String KEY_SUFFIX = "key";

	public static final String TEMP_KEY_SUFFIX = "tempkey";

	public static final String RECORD_SUFFIX = "record";

	/**
	 * Shared by the key and record methods. The B-side methods build their own Gson on each call
	 * instead.
	 */
	public static Gson gson = new Gson();

	/**
	 * With a session id of 42 this gives "42key". The temporary key and record entries are built
	 * the same way with "tempkey" and "record".
	 */
	public static String getKeyPrefKey(Context ct) {
		return SessionPrefs.getId(ct) + KEY_SUFFIX;
	}

	public static String getTempKeyPrefKey(Context ct) {
		return SessionPrefs.getId(ct) + TEMP_KEY_SUFFIX;
	}

	/**
	 * 保存用户的虚拟门禁钥匙
	 * 
	 * @param ct
	 * @param data
	 */
	public static void saveKeyList(Context ct, EUserKey.KeySZBean data) {
		SharedPreferences prefs = ct.getSharedPreferences(ENTRANCE_GUARD_PREFS,
				Context.MODE_PRIVATE);

		Editor editor = prefs.edit();

		// Replaces any earlier list for this user. The whole bean, with all its communities, is
		// stored as one JSON string.
		editor.putString(getKeyPrefKey(ct), gson.toJson(data));

		editor.commit();
	}

	/**
	 * 获取用户的临时钥匙
	 * 
	 * @param ct
	 * @return
	 */
	public static FastKey getFastKey(Context ct) {

		SharedPreferences prefs = ct.getSharedPreferences(ENTRANCE_GUARD_PREFS,
				Context.MODE_PRIVATE);
		String json = prefs.getString(getTempKeyPrefKey(ct), "");
		// An empty string means no key was saved or clearFastKey has run, and in that case null is
		// returned.
		if (!json.equals("")) {
			FastKey data = gson.fromJson(json, FastKey.class);
			return data;
		} else {
			return null;
		}

	}

	/**
	 * 更新临时钥匙的位置信息
	 * 
	 * @param ct
	 * @param x
	 * @param y
	 */
	public static void updateFastKeyPosition(Context ct, float x, float y) {
		// Needs a fast key to have been saved first. The stored JSON is read, only x and y are
		// changed, and the whole key is written back.
		String tempKeyPrefKeyString = getTempKeyPrefKey(ct);
		SharedPreferences prefs = ct.getSharedPreferences(ENTRANCE_GUARD_PREFS,
				Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		String json = prefs.getString(tempKeyPrefKeyString, "");

		FastKey data = gson.fromJson(json, FastKey.class);
		data.setX(x);
		data.setY(y);
		editor.putString(tempKeyPrefKeyString, gson.toJson(data));
		editor.commit();
	}

	/**
	 * 保存临时钥匙
	 * 
	 * @param ct
	 * @param data
	 */
	public static void saveFastKey(Context ct, FastKey data) {

		String tempKeyPrefKeyString = getTempKeyPrefKey(ct);
		SharedPreferences prefs = ct.getSharedPreferences(ENTRANCE_GUARD_PREFS,
				Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString(tempKeyPrefKeyString, gson.toJson(data));
		editor.commit();
	}

	/**
	 * 清除临时钥匙
	 * 
	 * @param ct
	 */
	public static void clearFastKey(Context ct) {
		String tempKeyPrefKeyString = getTempKeyPrefKey(ct);
		SharedPreferences prefs = ct.getSharedPreferences(ENTRANCE_GUARD_PREFS,
				Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		// Writes an empty string instead of removing the entry, and getFastKey reads that as no
		// key.
		editor.putString(tempKeyPrefKeyString, "");
		editor.commit();
	}

	/**
	 * 取得虚拟钥匙列表
	 * 
	 * @return
	 */
	public static List<EntranceKey> getEntranceKeys(Context ct) {

		// Precondition: a key list was saved with saveKeyList, and it includes the community id
		// returned here.
		String changedCommunityId = SessionPrefs
				.getChangedCommunityId(ct);

		SharedPreferences prefs = ct.getSharedPreferences(ENTRANCE_GUARD_PREFS,
				Context.MODE_PRIVATE);

		String json = prefs.getString(getKeyPrefKey(ct), "");

		EUserKey.KeySZBean data = gson.fromJson(json, EUserKey.KeySZBean.class);

		int index = -1;
		// The scan does not stop at a match, so if several communities share the id, the last one
		// is used.
		for (int i = 0; i < data.getLstCmunty().size(); i++) {

			if (changedCommunityId.equals(data.getLstCmunty().get(i)
					.getCmuntyid())) {
				index = i;

			}
		}
		List<EUserKey.KeySZBean.LstCmuntyBean.LstKeyObjBean> lst = data.getLstCmunty()
				.get(index).getLstKeyObj();

		List<EntranceKey> keys = new ArrayList<EntranceKey>();

		for (int i = 0; i < lst.size(); i++) {
			// Each label joins the building name and the text with a dash, so "B2" and "Gate" give
			// "B2-Gate". The last three constructor arguments are always empty strings.
			keys.add(new EntranceKey(lst.get(i).getBuildName() + "-"
					+ lst.get(i).getText(), lst.get(i).getAdminID(), lst.get(i)
					.getCode(), lst.get(i).getAddress_f(), lst.get(i)
					.getAddress_s(), "", "", ""));
		}

		return keys;

	}

	/**
	 * 判断该小区有没有虚拟钥匙
	 * 
	 * @param ct
	 * @return
	 */
	public static boolean hasKeyInCommunity(Context ct) {

		String changedCommunityId = SessionPrefs
				.getChangedCommunityId(ct);

		SharedPreferences prefs = ct.getSharedPreferences(ENTRANCE_GUARD_PREFS,
				Context.MODE_PRIVATE);

		String json = prefs.getString(getKeyPrefKey(ct), "");

		// Returns false when no key list is stored. Otherwise it returns true if any saved
		// community id equals the current one.
		if (!json.equals("")) {
			EUserKey.KeySZBean data = gson.fromJson(json,
					EUserKey.KeySZBean.class);
			boolean isFlag = false;

			for (int i = 0; i < data.getLstCmunty().size(); i++) {

				if (data.getLstCmunty().get(i).getCmuntyid()
						.equals(changedCommunityId)) {
					isFlag = true;

				}
			}

			return isFlag;
		} else {
			return false;
		}

	}

	/**
	 * 取一记录的key
	 * 
	 * @param ct
	 * @return
	 */
	public static String getRecordPrefKey(Context ct) {
		return SessionPrefs.getId(ct) + RECORD_SUFFIX;
	}

	/**
	 * 将开门记录转成字符串
	 * 
	 * @param ct
	 * @return
	 */
	public static String getRecordsAsString(Context ct) {
		// Reads the records saved by addRecord, which may be an empty list.
		List<ERecord> records = getRecords(ct);
		String recordsString = "";

		if (records.size() != 0) {
			StringBuilder sb = new StringBuilder();
			for (ERecord record : records) {
				// Each record becomes eight comma-separated fields, with a literal "true" and then
				// an empty field between usertype and sqid. Each record ends with a bar.
				sb.append(record.getUserid() + "," + record.getAdminid() + ","
						+ record.getOpentype() + "," + record.getOpentime()
						+ "," + record.getUsertype() + "," + "true" + "," + ""
						+ "," + record.getSqid() + "|");
			}
			String s1 = sb.toString();
			// Drops the final bar, so two records give "r1|r2" and no records give an empty
			// string.
			recordsString = s1.substring(0, s1.length() - 1);
		}

		return recordsString;
	}

	/**
	 * 添加开门记录
	 * 
	 * @param ct
	 * @param record
	 */
	public static void addRecord(Context ct, ERecord record) {
		SharedPreferences prefs = ct.getSharedPreferences(ENTRANCE_GUARD_PREFS,
				Context.MODE_PRIVATE);

		List<ERecord> records;
		// Records live in ENTRANCE_GUARD_PREFS under the per-user record key, the same file and
		// entry that getRecords and hasRecords read.
		if (hasRecords(ct)) {
			records = getRecords(ct);
		} else {
			records = new ArrayList<ERecord>();
		}

		if (records.size() == 0) {
			records.add(record);
		} else {
			boolean exists = false;
			// A record counts as a duplicate when both its opentime and its adminid equal those of
			// a stored one. A duplicate is dropped, so saving the same opening twice keeps one
			// entry.
			for (int i = 0; i < records.size(); i++) {
				ERecord oldRecord = records.get(i);
				if (oldRecord.getOpentime().equals(record.getOpentime())
						&& oldRecord.getAdminid().equals(record.getAdminid())) {
					exists = true;
				}
			}
			if (!exists) {
				records.add(record);
			}
		}

		// The whole list is written back on each call.
		String json = gson.toJson(records);
		Editor editor = prefs.edit();
		editor.putString(getRecordPrefKey(ct), json);
		editor.commit();
	}

	/**
	 * 取得开门记录
	 * 
	 * @return
	 */
	public static List<ERecord> getRecords(Context ct) {
		SharedPreferences prefs = ct.getSharedPreferences(ENTRANCE_GUARD_PREFS,
				Context.MODE_PRIVATE);

		List<ERecord> records;
		// A TypeToken is needed so Gson rebuilds a List of ERecord rather than a list of generic
		// maps.
		if (hasRecords(ct)) {
			Type type = new TypeToken<List<ERecord>>() {
			}.getType();

			String json = prefs.getString(getRecordPrefKey(ct), "");

			records = gson.fromJson(json, type);
		} else {
			records = new ArrayList<ERecord>();
		}

		return records;
	}

	/**
	 * 判断是否有记录
	 * 
	 * @param ct
	 * @return
	 */
	public static boolean hasRecords(Context ct) {

		SharedPreferences prefs = ct.getSharedPreferences(ENTRANCE_GUARD_PREFS,
				Context.MODE_PRIVATE);

		String json = prefs.getString(getRecordPrefKey(ct), "");

		// Only an empty string counts as no records, so after clearRecords this returns false.
		if (!json.equals("")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 清除开门记录
	 * 
	 * @param ct
	 */
	public static void clearRecords(Context ct) {
		SharedPreferences prefs = ct.getSharedPreferences(ENTRANCE_GUARD_PREFS,
				Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		// Empties only this user's record entry. The key data and other users' entries stay.
		editor.putString(getRecordPrefKey(ct), "");
		editor.commit();
	}

	/**
	 * 清除虚拟门禁使用过的SharedPreferences
	 */
	public static void clearEntranceGuardPrefs(Context ct) {
		SharedPreferences prefs = ct.getSharedPreferences(ENTRANCE_GUARD_PREFS,
				Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		// Wipes the whole file, including the key lists, temporary keys and records of every
		// stored user id.
		editor.clear();
		editor.commit();
	}

	/**
	 * 清除开门记录的SharedPreferences
	 * 
	 * @param ct
	 */
	public static void clearRecordPrefs(Context ct) {
		SharedPreferences prefs = ct.getSharedPreferences(RECORD_PREFS,
				Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * b端登录之后保存用户的所有信息
	 * 
	 * @param ct
	 * @param info
	 */
	public static void saveBLoginInfo(Context ct,
			B_login_entranceguard_bean info) {
		Gson gson = new Gson();
		SharedPreferences prvents = ct.getSharedPreferences(
				B_ENTRANCE_GUARD_PREFS, Context.MODE_PRIVATE);
		Editor editor = prvents.edit();
		// Overwrites any earlier B-side login with the new bean.
		editor.putString(B_ENTRANCE_GUARD_ALL_KEY, gson.toJson(info));
		editor.commit();
	}

	public static String getBUserId(Context ct) {
		Gson gson = new Gson();
		SharedPreferences prvents = ct.getSharedPreferences(
				B_ENTRANCE_GUARD_PREFS, Context.MODE_PRIVATE);
		Editor editor = prvents.edit();
		// Needs saveBLoginInfo to have run. The stored bean is decoded and only its muserid is
		// returned.
		String json = prvents.getString(B_ENTRANCE_GUARD_ALL_KEY, "");
		B_login_entranceguard_bean data = gson.fromJson(json,
				B_login_entranceguard_bean.class);

		return data.getMuserid();
	}

	/**
	 * 清除虚拟门禁使用过的SharedPreferences
	 */
	public static void clearEntranceGuardInfo(Context ct) {
		SharedPreferences prefs = ct.getSharedPreferences(ENTRANCE_GUARD_PREFS,
				Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		// Wipes the whole key and record file, the same as clearEntranceGuardPrefs.
		editor.clear();
		editor.commit();
	}

	public static B_login_entranceguard_bean getBLoginInfo(Context ct) {

		SharedPreferences prvents = ct.getSharedPreferences(
				B_ENTRANCE_GUARD_PREFS, Context.MODE_PRIVATE);

		String value = prvents.getString(B_ENTRANCE_GUARD_ALL_KEY, "");
		Gson gson = new Gson();
		// Returns null when nothing has been saved, because Gson decodes an empty string to null.
		return gson.fromJson(value, B_login_entranceguard_bean.class);
	}

	/**
	 * 获取b_id
	 * 
	 * @param ct
	 * @return
	 */
	public static String getBId(Context ct) {
		Gson gson = new Gson();
		SharedPreferences prvents = ct.getSharedPreferences(
				B_ENTRANCE_GUARD_PREFS, Context.MODE_PRIVATE);
		Editor editor = prvents.edit();
		// Like getBUserId, it needs a saved login. It decodes the stored bean and returns its
		// b_id.
		String json = prvents.getString(B_ENTRANCE_GUARD_ALL_KEY, "");
		B_login_entranceguard_bean data = gson.fromJson(json,
				B_login_entranceguard_bean.class);

		return data.getB_id();
	}

	/**
	 * 获取当前系统时间毫秒时间戳
	 * 
	 * @return
	 */
	public static String getCurrentTimestamp() {
		String bjTime = "";
		try {

			// Formatting to whole seconds and parsing back drops the milliseconds. Dividing by
			// 1000 and appending "000" then gives a millisecond string ending in three zeros, so
			// 5123456 ms becomes "5123000".
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

			String nowTime = sdf.format(new Date());

			long timeNow = sdf1.parse(nowTime).getTime() / 1000;

			bjTime = String.valueOf(timeNow) + "000";

		} catch (ParseException e) {
			// On a parse failure the stack trace is printed and an empty string is returned.
			e.printStackTrace();
		}
		return bjTime;
	}

	/**
	 * 获取当前时间
	 */
	public static String getCurrentDateTime() {
		// Formats the device's current local time in the default time zone as year-month-day
		// hour:minute:second, on a 24-hour clock.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String dateAndTime = formatter.format(curDate);
		return dateAndTime;
	}
}
