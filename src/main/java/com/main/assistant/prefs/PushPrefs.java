/*
 * Keeps push-notification state in one private SharedPreferences file. Unread counts are stored as
 * ints, and several unread-record lists are stored as JSON text made by Gson. A few private
 * helpers do all reads and writes, and each public method only maps a category to its key. A
 * separate group of methods deletes matching DataBaseCharacter rows through DBManager. Those touch
 * only the database and leave the cached lists alone, so clearing both needs a remove call and a
 * delete call.
 */
package com.main.assistant.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.main.assistant.app.database.DBManager;
import com.main.assistant.app.database.model.DataBaseCharacter;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送消息缓存：未读数量和未读记录
 */
public class PushPrefs {
    /**
     * All counts and lists below share this one file name.
     */
    private static String pushPrefsName = "push_message";
    private static String topNewsCountKey = "top_news_count";
    private static String noticeCountKey = "notice_count";
    private static String shareCountKey = "share_count";
    private static String voteCountKey = "vote_count";
    private static String systemMessageCountKey = "system_message_count";
    private static String otherCommunityCountKey = "other_community_count";
    private static String unreadListKey = "unread_list";
    private static String complaintListKey = "complaint_list";
    private static String repairListKey = "repair_list";
    private static String bankPropagandaListKey = "bank_propaganda_list";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(pushPrefsName, Context.MODE_PRIVATE);
    }

    /**
     * A key that was never written reads as 0, so an unset category counts as having nothing
     * unread.
     */
    private static int getCount(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    /**
     * commit is synchronous, so a getCount right after this returns the new value.
     */
    private static void setCount(Context context, String key, int count) {
        prefs(context).edit().putInt(key, count).commit();
    }

    /** Returns null when nothing was stored. */
    private static List<DataBaseCharacter> getList(Context context, String key) {
        // A new TypeToken is built on each call and keeps the generic element type, so Gson
        // returns DataBaseCharacter items rather than generic maps.
        String content = prefs(context).getString(key, null);
        return new Gson().fromJson(content, new TypeToken<List<DataBaseCharacter>>() {
        }.getType());
    }

    private static void saveList(Context context, String key, List<DataBaseCharacter> list) {
        // The whole list is serialised again and replaces the previous value under the key in one
        // commit.
        prefs(context).edit().putString(key, new Gson().toJson(list)).commit();
    }

    /** Removes the stored items whose typeid (and task type, when given) match. */
    private static void removeItem(Context context, String key, String typeid, String taskType) {
        // Read, filter and save run as three separate steps, each going through the helpers above.
        List<DataBaseCharacter> list = getList(context, key);
        // Returns early when nothing is stored, so no empty list gets written under the key.
        if (list == null) {
            return;
        }
        List<DataBaseCharacter> kept = new ArrayList<DataBaseCharacter>();
        for (DataBaseCharacter item : list) {
            // An item is dropped when its typeid matches and, if taskType is given, its task type
            // matches too. For example, typeid "5" with a null taskType drops every item with
            // typeid "5", while taskType "2" drops only items matching both. typeid must be
            // non-null because equals is called on it, and items with a null typeid are always
            // kept.
            if (!(typeid.equals(item.getTypeid()) && (taskType == null || taskType.equals(item.getTaskType())))) {
                kept.add(item);
            }
        }
        // Saved even when nothing matched, so the stored JSON is rewritten on every call.
        saveList(context, key, kept);
    }

    private static DBManager db(Context context) {
        // initDB runs on every call, so the delete methods do not depend on the database having
        // been set up earlier.
        DBManager manager = DBManager.getManager(context);
        manager.initDB(context);
        return manager;
    }

    public static int getTopNewsCount(Context context) {
        return getCount(context, topNewsCountKey);
    }

    public static void setTopNewsCount(Context context, int count) {
        setCount(context, topNewsCountKey, count);
    }

    public static int getNoticeCount(Context context) {
        return getCount(context, noticeCountKey);
    }

    public static void setNoticeCount(Context context, int count) {
        setCount(context, noticeCountKey, count);
    }

    public static int getShareCount(Context context) {
        return getCount(context, shareCountKey);
    }

    public static void setShareCount(Context context, int count) {
        setCount(context, shareCountKey, count);
    }

    public static int getVoteCount(Context context) {
        return getCount(context, voteCountKey);
    }

    public static void setVoteCount(Context context, int count) {
        setCount(context, voteCountKey, count);
    }

    public static int getSystemMessageCount(Context context) {
        return getCount(context, systemMessageCountKey);
    }

    public static void setSystemMessageCount(Context context, int count) {
        setCount(context, systemMessageCountKey, count);
    }

    /** 1 when messages of another community than the current one are waiting. */
    public static int getChangeCount(Context context) {
        return getCount(context, otherCommunityCountKey);
    }

    public static void setOtherCommunityCount(Context context, int count) {
        setCount(context, otherCommunityCountKey, count);
    }

    /** 商户端未读任务 */
    public static List<DataBaseCharacter> getUnreadList(Context context) {
        return getList(context, unreadListKey);
    }

    /**
     * Starts a new list when none is stored, appends the item at the end and writes the whole list
     * back. Duplicates are not checked, so adding the same record twice stores it twice.
     */
    public static void addUnreadItem(Context context, DataBaseCharacter item) {
        List<DataBaseCharacter> list = getList(context, unreadListKey);
        if (list == null) {
            list = new ArrayList<DataBaseCharacter>();
        }
        list.add(item);
        saveList(context, unreadListKey, list);
    }

    /**
     * Removes the key rather than saving an empty list, so getUnreadList returns null afterwards.
     */
    public static void clearUnreadList(Context context) {
        prefs(context).edit().remove(unreadListKey).commit();
    }

    /**
     * A non-null taskType narrows the match, while null removes every item with this typeid.
     */
    public static void removeUnreadItem(Context context, String typeid, String taskType) {
        removeItem(context, unreadListKey, typeid, taskType);
    }

    /**
     * Deletes database rows that match both typeid and taskType. The cached unread list is left
     * unchanged, so pair this with removeUnreadItem when both must go.
     */
    public static void deleteRecordsByTypeAndTask(Context context, String typeid, String taskType) {
        db(context).deleteBySecond(new DataBaseCharacter(), "typeid", "taskType", new String[]{typeid, taskType});
    }

    /** 投诉 */
    public static List<DataBaseCharacter> getComplaintList(Context context) {
        return getList(context, complaintListKey);
    }

    public static void removeComplaintItem(Context context, String typeid) {
        // Complaint items are matched on typeid alone.
        removeItem(context, complaintListKey, typeid, null);
    }

    public static void deleteComplaintRecords(Context context, String typeid) {
        // The filter names only the typeid column, so every row with this typeid is deleted. The
        // trailing 0 is passed to DBManager unchanged.
        db(context).delete(new DataBaseCharacter(), "typeid", new String[]{typeid}, 0);
    }

    /** 报修 */
    public static List<DataBaseCharacter> getRepairList(Context context) {
        return getList(context, repairListKey);
    }

    public static void removeRepairItem(Context context, String typeid) {
        removeItem(context, repairListKey, typeid, null);
    }

    public static void deleteRepairRecords(Context context, String typeid) {
        // Makes the same database call as deleteComplaintRecords, and only the typeid passed in
        // decides which rows go.
        db(context).delete(new DataBaseCharacter(), "typeid", new String[]{typeid}, 0);
    }

    /** 银行优惠 */
    public static List<DataBaseCharacter> getBankPropagandaUnreadList(Context context) {
        return getList(context, bankPropagandaListKey);
    }

    public static void removeBankPropagandaUnread(Context context, String typeid) {
        // Matches on typeid alone, like the complaint and repair lists.
        removeItem(context, bankPropagandaListKey, typeid, null);
    }

    public static void deleteCommunityRecords(Context context, String typeid) {
        db(context).delete(new DataBaseCharacter(), "typeid", new String[]{typeid}, 0);
    }
}
