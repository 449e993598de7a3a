/*
 * Persists the app's login, profile, community-switch, location, merchant and badge state in
 * Android SharedPreferences, and every member is a static helper that takes a Context. Values are
 * split across several private preference files, each named by one of the string fields: the
 * cookies file holds the logged-in user, the changedInfoTag file holds the selected community, and
 * marchantsUserInfoTag holds the merchant account. Clearing one file therefore leaves the others
 * intact. Each setter opens its file, edits one or more keys and calls commit; each getter opens
 * the same file and reads with its own default, which is null for some keys and "" for others.
 * Objects and lists are stored as JSON strings through Gson or GsonUtils, the badge counters build
 * their keys from the stored user id, and clearAll resets the files plus three database tables.
 */
package com.main.assistant.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.main.assistant.app.MyApplication;
import com.main.assistant.app.database.DBManager;
import com.main.assistant.app.database.model.Data_Sq_main;
import com.main.assistant.app.database.model.Data_Sq_main_self_images;
import com.main.assistant.app.database.model.Data_Sq_main_self_small;
import com.main.assistant.data.model.MessageCode;
import com.main.assistant.data.model.UserNameAndPhone;
import com.main.assistant.util.GsonUtils;

import java.util.List;

/**
 * SharedPreferences 缓存工具
 */
public class SessionPrefs {
    /**
     * Holds whichever preferences file the most recent call opened. Every method assigns it just
     * before using it, so no method depends on a file left there by an earlier call.
     */
    private static SharedPreferences sharedPrefs;   //选项缓存
    /**
     * Name of the preferences file that holds both the first-install marker and the JSON message
     * code; none of the clear methods in this class touch this file.
     */
    private static String firstSetPrefsName = "softeware_first_set";
    private static String firstSetKey = "softeware_first";//是否是第一次安装程序的标记
    /**
     * Key inside the first-set file under which a MessageCode is kept as a JSON string.
     */
    private static String messageCodeKey = "software_messagecode";

    /**
     * File name for the logged-in user's data. clearCookies wipes every key in it, which includes
     * the profile, diandai, the username-and-phone JSON, the service phone and the change-function
     * list.
     */
    public static String cookiesPrefsName = "cookies";//cookie信息
    public static String usernameKey = "c_username";//cookie信息用户名
    public static String passwordKey = "c_password";//用户密码
    /**
     * The user id stored under this key is also the prefix of the badge keys in the newsMessage
     * and friends-message files, so changing or clearing it changes which badge entries are read.
     */
    public static String userIdKey = "c_id";//用户登录ID
    public static String gzIdKey = "c_gz_id";//用户加入关注的用户环信id
    public static String hxIdKey = "c_hx_id";//用户的环信id
    public static String phoneKey = "phone";
    public static String myKey = "my";
    public static String sfzKey = "sfz";
    public static String xmKey = "xm";
    public static String diandaiKey = "diandai";

    /**
     * Key in the cookies file that holds a UserNameAndPhone as JSON; an empty string here is read
     * back as "no object".
     */
    public static String usernameAndPhoneKey = "usernameandphone";


    public static String cityIdKey = "city_id";//用户所在城市
    public static String cityKey = "c_city";
    public static String nicknameKey = "user_nickname";//用户昵称
    public static String servicePhoneKey = "service_tell";

    /**
     * This value doubles as the file name for the located city; the two TAG keys below are the
     * keys stored inside that file.
     */
    public static String locationCityNameKey = "locationCityName";
    public static String locationCityNameTagKey = "locationCityNameTAG";
    public static String locationCityIdTagKey = "locationCityIdTAG";

    /**
     * This value is a file name, not a key. The changed-city, changed-community and business-phone
     * keys that follow are all stored inside it, so clearChangedInfo removes them together.
     */
    public static String changedInfoTagKey = "changedInfoTag";
    public static String changedCityIdTagKey = "changedcityidtag";
    public static String changedCityNameTagKey = "changedcitynametag";
    public static String changedCommunityIdTagKey = "changedcommunityidtag";
    public static String changedCommunityNameTagKey = "changedcommuitynametag";
    public static String changedCommunityOpenTagKey = "changedcommuityisopentag";
    /**
     * Unlike its string siblings, this key holds an int written with putInt and read with getInt.
     */
    public static String changedCommunityZhonglianTagKey = "changedcommuityzhongliantag";
    public static String changedBusinessPhoneTagKey = "changedbusinessphonetag";

    /**
     * File name for merchant data; marchantsIdKey inside it is written by setMarchantsId,
     * setMarchantsIdEntry and saveBid alike.
     */
    public static String marchantsInfoTagKey = "marchants_info_tag";
    public static String marchantsIdKey = "marchants_id";
    public static String marchantsPhoneKey = "marchants_phone";

    /**
     * Key in the cookies file for a JSON array of strings written by saveNewChangeFunctions.
     */
    public static String newChangeFunctionKey = "newchangefuncation";
    public static String hasNewChangeFunctionKey = "ishavenewchangefuncation";

    /**
     * File name for the merchant user account; the keys below it are stored in that file, and
     * saveMarchantsUser writes most of them in one commit.
     */
    public static String marchantsUserInfoTagKey = "marchantsUserInfoTag";
    public static String marchantsUserCompanyKey = "marchantsUserCompany";
    public static String marchantsUsernameKey = "marchantsUsername";
    public static String marchantsUserPasswordKey = "marchantsUserpassword";
    public static String marchantsSqIdKey = "marchantsSqId";
    public static String marchantsSqNameKey = "marchantsSqName";
    public static String marchantsUserIdKey = "marchantsUserId";
    public static String marchantsUserBIdKey = "marchantsUser_b_Id";
    public static String marchantsUserHIdKey = "marchantsUser_h_Id";
    public static String marchantsUserIsAdminKey = "marchantsUser_ISADMIN";
    public static String marchantsUserRolesKey = "marchantsUser_roles";
    public static String marchantsUserStateKey = "marchantsUser_state";

    /**
     * newsMessageTagKey names the file, while newsMessageVisibleKey is a suffix appended to the
     * current user id to form the key.
     */
    public static String newsMessageTagKey = "newsMessageTag";//关注红点缓存
    public static String newsMessageVisibleKey = "newsMessageVisible";//关注红点缓存

    /**
     * Used twice: as the name of the friends-message file and as the suffix of the per-user key
     * inside it.
     */
    public static String friendsMessageVisibleKey = "froends_message_visible";//评论消息提醒

    public static String recordGestureKeyInformationKey = "recordGestureKeyInformation";
    public static String recordGestureKeyKey = "recordGestureKey";

    /**
     * 选项缓存，存储数据，等待以后使用
     *
     * @param first 选项的值
     */
    public static void saveFirstSet(Context context, String first) {
        // getSharedPreferences returns the named private file, creating it on first write;
        // MODE_PRIVATE is a static Context constant reached here through the instance.
        sharedPrefs = context.getSharedPreferences(SessionPrefs.firstSetPrefsName, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(SessionPrefs.firstSetKey, first);
        // commit writes synchronously and returns a success flag, which is not checked here.
        editor.commit();
    }

    /**
     * 存储message code

     */
    public static void saveMessageCode(Context context, MessageCode messageCode) {
        // A fresh Gson is built per call, so nothing is shared between calls.
        Gson gson = new Gson();
        sharedPrefs = context.getSharedPreferences(SessionPrefs.firstSetPrefsName, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // A null messageCode is serialized by Gson as the text "null", which getMessageCode later
        // parses back to null.
        editor.putString(SessionPrefs.messageCodeKey, gson.toJson(messageCode));
        editor.commit();
    }

    /**
     * 取得的message code
     *
     * @param context
     */
    public static MessageCode getMessageCode(Context context) {
        Gson gson = new Gson();
        sharedPrefs = context.getSharedPreferences(SessionPrefs.firstSetPrefsName, context.MODE_PRIVATE);
        // When nothing was saved the default is "", and Gson returns null for empty input. Callers
        // therefore get null both for "never saved" and for "saved null".
        String code = sharedPrefs.getString(SessionPrefs.messageCodeKey, "");
        return gson.fromJson(code, MessageCode.class);
    }


    /**
     * 获取选项缓存信息
     *
     * @return 返回选项缓存信息(firstSet) 如果为空为第一次安装打开
     */
    public static String getFirstSet(Context context) {
        //手机APP环境参数设置
        sharedPrefs = context.getSharedPreferences(SessionPrefs.firstSetPrefsName, context.MODE_PRIVATE);
        // A null result means the marker was never written.
        return sharedPrefs.getString(SessionPrefs.firstSetKey, null);
    }




    /**
     * 清除当前用户信息（退出当前登陆新账号的时候清除数据）
     *
     * @param context
     */
    public static void clearAll(Context context) {
        // Clears every store this class owns except the first-set file, then the three cached
        // tables. clearCookies comes first and empties the whole cookies file, user id included.
        // Later calls either clear whole files or write fixed keys, so what the getters return
        // afterwards is the same in any order.
        clearCookies(context);
        // After clearCookies this call and clearUserNameAndPhone store "" under their keys again;
        // getDiandai then returns "" and getUserNameAndPhone returns null, the same results as if
        // the keys were absent.
        clearDiandai(context);
        clearUserNameAndPhone(context);
        clearMarchants(context);
        clearChangedInfo(context);
        clearMarchantsUser(context);
        clearLocationCity(context);
        clearNewsMessage(context);
        clearFriendsMessage(context);
        BusinessConfigPrefs.clearAll(context);
        // Each of the three blocks obtains the manager with the application instance rather than
        // the passed context. It calls initDB before deleteAData and passes a new, unpopulated
        // model object.
        Data_Sq_main block = new Data_Sq_main();
        DBManager manager = DBManager.getManager(MyApplication.getInstance());
        manager.initDB(MyApplication.getInstance());
        manager.deleteAData(block);
        Data_Sq_main_self_images img = new Data_Sq_main_self_images();
        DBManager manager2 = DBManager.getManager(MyApplication.getInstance());
        manager2.initDB(MyApplication.getInstance());
        manager2.deleteAData(img);
        Data_Sq_main_self_small smaLL = new Data_Sq_main_self_small();
        DBManager manager3 = DBManager.getManager(MyApplication.getInstance());
        manager3.initDB(MyApplication.getInstance());
        manager3.deleteAData(smaLL);
    }



    /**
     * The JSON lives in the cookies file, so clearCookies erases it along with the profile.
     */
    public static void saveUserNameAndPhone(Context context, UserNameAndPhone unp) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.cookiesPrefsName, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(SessionPrefs.usernameAndPhoneKey, GsonUtils.toJson(unp));
        editor.commit();
    }

    public static void clearUserNameAndPhone(Context context) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.cookiesPrefsName, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // Stores "" instead of removing the key; getUserNameAndPhone maps exactly "" to null.
        editor.putString(SessionPrefs.usernameAndPhoneKey, "");
        editor.commit();
    }

    public static UserNameAndPhone getUserNameAndPhone(Context context) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.cookiesPrefsName, context.MODE_PRIVATE);
        String json = sharedPrefs.getString(SessionPrefs.usernameAndPhoneKey, "");
        // Only the exact empty string is treated as absent; any other stored text, even
        // whitespace, is handed to GsonUtils.fromJson.
        return json.equals("") ? null : GsonUtils.fromJson(json, UserNameAndPhone.class);
    }


    public static String getAccountUsername(Context _context) {
        UserNameAndPhone unp = getUserNameAndPhone(_context);
        // Returns "" when no object is stored; otherwise it returns whatever getUsername yields,
        // which may itself be null.
        return unp == null ? "" : unp.getUsername();
    }

    public static String getAccountPhone(Context _context) {
        UserNameAndPhone unp = getUserNameAndPhone(_context);
        // Same fallback as getAccountUsername: "" when no UserNameAndPhone is stored.
        return unp == null ? "" : unp.getPhone();
    }

    /**
     * 缓存用户信息（用于再次打开软件的时候）
     *
     * @param context
     * @param username
     * @param password
     * @param id
     * @param city
     * @param cityId
     * @param phone
     * @param nickname
     */
    public static void saveUserProfile(Context context, String username, String password, String id, String gz_id, String hx_id, String city, String cityId, String phone, String nickname, String my, String service_tell, String sfz, String xm) {
        // Writes thirteen keys and commits them together. A null argument removes that key,
        // because putString with null acts as remove, so the matching getter falls back to its
        // default: null for getCity, "" for getId. Diandai and the username-and-phone JSON are not
        // touched and keep their values.
        sharedPrefs = context.getSharedPreferences(SessionPrefs.cookiesPrefsName, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(SessionPrefs.usernameKey, username);
        editor.putString(SessionPrefs.passwordKey, password);
        editor.putString(SessionPrefs.userIdKey, id);
        editor.putString(SessionPrefs.gzIdKey, gz_id);
        editor.putString(SessionPrefs.hxIdKey, hx_id);
        editor.putString(SessionPrefs.cityKey, city);
        editor.putString(SessionPrefs.cityIdKey, cityId);
        editor.putString(SessionPrefs.phoneKey, phone);
        editor.putString(SessionPrefs.nicknameKey, nickname);
        editor.putString(SessionPrefs.servicePhoneKey, service_tell);

        editor.putString(SessionPrefs.myKey, my);
        editor.putString(SessionPrefs.sfzKey, sfz);
        editor.putString(SessionPrefs.xmKey, xm);
        editor.commit();
    }

    public static String getSfz(Context context) {
        // Default is "" rather than null, unlike most profile getters here.
        sharedPrefs = context.getSharedPreferences(cookiesPrefsName, context.MODE_PRIVATE);
        return sharedPrefs.getString(SessionPrefs.sfzKey, "");
    }

    public static void setSfz(Context context, String sfz) {
        // Overwrites one key of the profile that saveUserProfile wrote; the other keys keep their
        // values.
        sharedPrefs = context.getSharedPreferences(SessionPrefs.cookiesPrefsName, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(SessionPrefs.sfzKey, sfz);
        editor.commit();
    }

    public static String getXm(Context context) {
        // Returns "" when the key is missing.
        sharedPrefs = context.getSharedPreferences(cookiesPrefsName, context.MODE_PRIVATE);
        return sharedPrefs.getString(SessionPrefs.xmKey, "");
    }

    public static void setXm(Context context, String xm) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.cookiesPrefsName, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(SessionPrefs.xmKey, xm);
        editor.commit();
    }

    public static void setDiandai(Context context, String diandai) {
        // Stored in the cookies file, so both clearCookies and clearDiandai reset it.
        sharedPrefs = context.getSharedPreferences(SessionPrefs.cookiesPrefsName, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(SessionPrefs.diandaiKey, diandai);
        editor.commit();
    }

    /**
     * 未保存时返回""
     *
     * @param context
     * @return
     */
    public static String getDiandai(Context context) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.cookiesPrefsName, context.MODE_PRIVATE);
        return sharedPrefs.getString(SessionPrefs.diandaiKey, "");
    }

    public static void clearDiandai(Context context) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.cookiesPrefsName, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // Writes "" rather than removing the key, so getDiandai gives "" whether the key was
        // cleared or never set.
        editor.putString(SessionPrefs.diandaiKey, "");
        editor.commit();
    }

    /**
     * 清除缓存用户信息
     *
     * @param context
     */
    public static void clearCookies(Context context) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.cookiesPrefsName, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // clear marks every key in the cookies file for removal, not just those written by
        // saveUserProfile; commit applies it.
        editor.clear();
        editor.commit();
    }

    /**
     * 客服电话
     *
     * @param context
     * @param phone
     */
    public static void setServicePhone(Context context, String phone) {
        // Same key that saveUserProfile fills from service_tell, so whichever call commits last
        // decides the stored phone.
        sharedPrefs = context.getSharedPreferences(SessionPrefs.cookiesPrefsName, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(SessionPrefs.servicePhoneKey, phone);
        editor.commit();
    }

    public static String getServicePhone(Context context) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.cookiesPrefsName, context.MODE_PRIVATE);
        // Returns null, not "", when no phone is stored.
        return sharedPrefs.getString(SessionPrefs.servicePhoneKey, null);
    }






    /**
     * 最新版本更新内容
     *
     * @param context 上下文
     * @param data    返回的content内容
     */
    public static void saveNewChangeFunctions(Context context, List<String> data) {

        Gson gson = new Gson();
        // A null list is serialized as the text "null", which reads back as null.
        String content = gson.toJson(data);


        sharedPrefs = context.getSharedPreferences(SessionPrefs.cookiesPrefsName, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(SessionPrefs.newChangeFunctionKey, content);
        editor.commit();
    }

    /**
     * 最新版本内容
     *
     * @param context 上下文
     * @return 一个list的列表
     */
    public static List<String> getNewChangeFunctions(Context context) {
        Gson gson = new Gson();
        sharedPrefs = context.getSharedPreferences(SessionPrefs.cookiesPrefsName, context.MODE_PRIVATE);
        // Defaults to null; Gson returns null for null input, so a missing entry yields null
        // rather than an empty list.
        String content = sharedPrefs.getString(SessionPrefs.newChangeFunctionKey, null);

        // The anonymous TypeToken subclass keeps the generic type, so Gson builds a List whose
        // elements are Strings.
        return gson.fromJson(content, new TypeToken<List<String>>() {
        }.getType());

    }






    /**
     * 重置我关注的用户环信id
     */
    public static void setGzId(Context context, String gz_id) {
        // The same key is written by saveUserProfile; the later commit wins.
        sharedPrefs = context.getSharedPreferences(SessionPrefs.cookiesPrefsName, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(SessionPrefs.gzIdKey, gz_id);
        editor.commit();
    }

    public static String getGzId(Context context) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.cookiesPrefsName, context.MODE_PRIVATE);
        // Returns null when no id is stored.
        return sharedPrefs.getString(SessionPrefs.gzIdKey, null);
    }

    /**
     * 重置用户的环信id
     */
    public static void setHxId(Context context, String hx_id) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.cookiesPrefsName, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(SessionPrefs.hxIdKey, hx_id);
        editor.commit();
    }

    public static String getHxId(Context context) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.cookiesPrefsName, context.MODE_PRIVATE);
        return sharedPrefs.getString(SessionPrefs.hxIdKey, null);
    }

    /**
     * 重置用户id
     */
    public static void setId(Context context, String id) {
        // Changing the user id changes the badge keys: with id "7" the news badge is read from
        // "7newsMessageVisible", so counts saved under another id stop being seen.
        sharedPrefs = context.getSharedPreferences(SessionPrefs.cookiesPrefsName, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(SessionPrefs.userIdKey, id);
        editor.commit();
    }

    public static String getId(Context context) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.cookiesPrefsName, context.MODE_PRIVATE);
        // Defaults to "", so with no user stored the badge keys reduce to the bare suffix, such as
        // "newsMessageVisible".
        return sharedPrefs.getString(SessionPrefs.userIdKey, "");
    }

    /**
     * 重置用户密码
     */
    public static void setPassword(Context context, String password) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.cookiesPrefsName, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(SessionPrefs.passwordKey, password);
        editor.commit();
    }

    public static String getPassword(Context context) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.cookiesPrefsName, context.MODE_PRIVATE);
        // Returns null when no password is stored.
        return sharedPrefs.getString(SessionPrefs.passwordKey, null);
    }


    public static void setUsername(Context context, String username) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.cookiesPrefsName, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(SessionPrefs.usernameKey, username);
        editor.commit();
    }

    /**
     * 获取用户名称
     */
    public static String getUsername(Context context) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.cookiesPrefsName, context.MODE_PRIVATE);
        // Returns null, not "", when nothing is stored.
        return sharedPrefs.getString(SessionPrefs.usernameKey, null);
    }


    public static void setPhone(Context context, String phone) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.cookiesPrefsName, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(SessionPrefs.phoneKey, phone);
        editor.commit();
    }

    /**
     * 获取手机号码
     */
    public static String getPhone(Context context) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.cookiesPrefsName, context.MODE_PRIVATE);
        // Returns null when no phone is stored.
        return sharedPrefs.getString(SessionPrefs.phoneKey, null);
    }

    /**
     * 重置cityId
     */
    public static void setCityId(Context context, String cityId) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.cookiesPrefsName, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(SessionPrefs.cityIdKey, cityId);
        editor.commit();
    }

    public static String getCityId(Context context) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.cookiesPrefsName, context.MODE_PRIVATE);
        // Returns null when no city id is stored.
        return sharedPrefs.getString(SessionPrefs.cityIdKey, null);
    }


    public static void setCity(Context context, String city) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.cookiesPrefsName, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(SessionPrefs.cityKey, city);
        editor.commit();
    }

    /**
     * 获取城市
     */
    public static String getCity(Context context) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.cookiesPrefsName, context.MODE_PRIVATE);
        // Returns null when no city is stored.
        return sharedPrefs.getString(SessionPrefs.cityKey, null);
    }


    /**
     * 重置用户昵称
     */
    public static void setNickname(Context context, String nickname) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.cookiesPrefsName, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(SessionPrefs.nicknameKey, nickname);
        editor.commit();
    }

    public static String getNickname(Context context) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.cookiesPrefsName, context.MODE_PRIVATE);
        // Returns null when no nickname is stored.
        return sharedPrefs.getString(SessionPrefs.nicknameKey, null);
    }

    /**
     * 切换小区后缓存数据，用于下次刷新加载相应位置的信息
     *
     * @param context         上下文
     * @param communityIdTag  小区id
     * @param communityNameTag
     * @param cityidTag
     * @param citynameTag
     */
    public static void saveChangedInfo(Context context, String communityIdTag, String communityNameTag, String cityidTag, String citynameTag) {
        // Writes four keys in one commit. The open flag, the zhonglian int and the business phone
        // in the same file are not touched and keep their previous values.
        sharedPrefs = context.getSharedPreferences(SessionPrefs.changedInfoTagKey, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(SessionPrefs.changedCommunityIdTagKey, communityIdTag);
        editor.putString(SessionPrefs.changedCommunityNameTagKey, communityNameTag);
        editor.putString(SessionPrefs.changedCityIdTagKey, cityidTag);
        editor.putString(SessionPrefs.changedCityNameTagKey, citynameTag);
        editor.commit();
    }

    /**
     * 清除切换小区数据
     *
     * @param context 上下文
     */
    public static void clearChangedInfo(Context context) {
        // Editor.clear empties the whole changedInfo file, so the business phone and zhonglian
        // value go too.
        SharedPreferences.Editor editor = context.getSharedPreferences(SessionPrefs.changedInfoTagKey, context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

    /**
     * 设置切换小区后改变的id
     *
     * @param context
     * @param communityId
     */
    public static void setChangedCommunityId(Context context, String communityId) {
        // Overwrites only the community id; the name and city keys keep whatever saveChangedInfo
        // or the other setters stored.
        sharedPrefs = context.getSharedPreferences(SessionPrefs.changedInfoTagKey, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(SessionPrefs.changedCommunityIdTagKey, communityId);
        editor.commit();
    }

    /**
     * 获取切换到的小区的id
     *
     * @param context
     * @return
     */
    public static String getChangedCommunityId(Context context) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.changedInfoTagKey, context.MODE_PRIVATE);
        // Returns null when no community is selected.
        return sharedPrefs.getString(SessionPrefs.changedCommunityIdTagKey, null);
    }

    /**
     * 设置改变小区后的小区名称
     *
     * @param context
     * @param changedCommunityName
     */
    public static void setChangedCommunityName(Context context, String changedCommunityName) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.changedInfoTagKey, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(SessionPrefs.changedCommunityNameTagKey, changedCommunityName);
        editor.commit();
    }

    /**
     * 获取改变小区后的小区名称
     *
     * @param context
     * @return
     */
    public static String getChangedCommunityName(Context context) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.changedInfoTagKey, context.MODE_PRIVATE);
        return sharedPrefs.getString(SessionPrefs.changedCommunityNameTagKey, null);
    }

    /**
     * 设置改变小区后的小区是否开通
     *
     * @param context
     * @param changedCommunityOpen
     */
    public static void setChangedCommunityOpen(Context context, String changedCommunityOpen) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.changedInfoTagKey, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // The flag is kept as a String, not a boolean, so callers compare text.
        editor.putString(SessionPrefs.changedCommunityOpenTagKey, changedCommunityOpen);
        editor.commit();
    }

    /**
     * 获取改变小区后的小区是否开通
     *
     * @param context
     * @return
     */
    public static String getChangedCommunityOpen(Context context) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.changedInfoTagKey, context.MODE_PRIVATE);
        // Returns null when the flag was never stored.
        return sharedPrefs.getString(SessionPrefs.changedCommunityOpenTagKey, null);
    }

    /**
     * 设置改变小区后的小区置顶
     *
     * @param context
     * @param changedCommunityOpen
     */
    public static void setChangedCommunityZhonglian(Context context, int changedCommunityOpen) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.changedInfoTagKey, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // The int argument is stored under the zhonglian key with putInt.
        editor.putInt(SessionPrefs.changedCommunityZhonglianTagKey, changedCommunityOpen);
        editor.commit();
    }

    /**
     * 获取改变小区置顶
     *
     * @param context
     * @return
     */
    public static int getChangedCommunityZhonglian(Context context) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.changedInfoTagKey, context.MODE_PRIVATE);
        // Returns -1 when unset. A caller that stores -1 cannot tell it apart from "never set",
        // while 0 or 1 read back unchanged.
        return sharedPrefs.getInt(SessionPrefs.changedCommunityZhonglianTagKey, -1);
    }

    /**
     * 设置当前小区的物业id: the property's screens (repairs, complaints, praise, votes, fees ...)
     * read it as getMarchantsId.
     */
    public static void saveBid(Context context, String bid) {
        // Writes marchants_id in the marchants_info_tag file, not the changedInfo file.
        // clearMarchants erases it rather than clearChangedInfo, and setMarchantsId or
        // setMarchantsIdEntry overwrite the same value.
        setMarchantsId(context, bid);
    }

    /**
     * 获取当前小区的物业id
     */
    public static String getBid(Context context) {
        // Returns null when no id is stored in the merchant file.
        return getMarchantsId(context);
    }

    /**
     * 设置当前小区的物业电话
     */
    public static void saveBusinessPhone(Context context, String phone) {
        // The phone lives in the changedInfo file, so clearChangedInfo removes it, while the id
        // from saveBid survives until clearMarchants.
        sharedPrefs = context.getSharedPreferences(SessionPrefs.changedInfoTagKey, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(SessionPrefs.changedBusinessPhoneTagKey, phone);
        editor.commit();
    }

    /**
     * 获取当前小区的物业电话
     */
    public static String getBusinessPhone(Context context) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.changedInfoTagKey, context.MODE_PRIVATE);
        // Returns null when no phone is stored.
        return sharedPrefs.getString(SessionPrefs.changedBusinessPhoneTagKey, null);
    }

    /**
     * 设置改变小区后的城市id
     *
     * @param context
     * @param changedCityId
     */
    public static void setChangedCityId(Context context, String changedCityId) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.changedInfoTagKey, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // Overwrites only the city id inside the changedInfo file.
        editor.putString(SessionPrefs.changedCityIdTagKey, changedCityId);
        editor.commit();
    }

    /**
     * 获取改变小区后的城市的id
     *
     * @param context
     * @return
     */
    public static String getChangedCityId(Context context) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.changedInfoTagKey, context.MODE_PRIVATE);
        // Returns null when unset.
        return sharedPrefs.getString(SessionPrefs.changedCityIdTagKey, null);
    }

    /**
     * 设置改变小区后的城市名称
     *
     * @param context
     * @param changedCityName
     */
    public static void setChangedCityName(Context context, String changedCityName) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.changedInfoTagKey, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(SessionPrefs.changedCityNameTagKey, changedCityName);
        editor.commit();
    }

    /**
     * 获取改变小区后的城市名称
     *
     * @param context
     * @return
     */
    public static String getChangedCityName(Context context) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.changedInfoTagKey, context.MODE_PRIVATE);
        // Returns null when unset.
        return sharedPrefs.getString(SessionPrefs.changedCityNameTagKey, null);
    }

    /**
     * 保存当前用户定位城市
     *
     * @param context 上下文对象
     */
    public static void saveLocationCity(Context context, String locationCityName, String locationCityId) {
        // Name and id go into the locationCityName file in one commit, so they are written
        // together.
        sharedPrefs = context.getSharedPreferences(SessionPrefs.locationCityNameKey, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(SessionPrefs.locationCityNameTagKey, locationCityName);
        editor.putString(SessionPrefs.locationCityIdTagKey, locationCityId);
        editor.commit();
    }

    /**
     * 清除缓存城市数据
     *
     * @param context
     */
    public static void clearLocationCity(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SessionPrefs.locationCityNameKey, context.MODE_PRIVATE).edit();
        // Removes both the located city name and id.
        editor.clear();
        editor.commit();
    }


    /**
     * 设置定位的城市名称
     *
     * @param context
     * @param locationCityName
     */
    public static void setLocationCityName(Context context, String locationCityName) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.locationCityNameKey, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(SessionPrefs.locationCityNameTagKey, locationCityName);
        editor.commit();
    }

    /**
     * 获取定位的城市名称
     *
     * @param context
     * @return
     */
    public static String getLocationCityName(Context context) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.locationCityNameKey, context.MODE_PRIVATE);
        // Returns null when no located city is stored.
        return sharedPrefs.getString(SessionPrefs.locationCityNameTagKey, null);

    }

    /**
     * 设置当前定位的城市id
     *
     * @param context
     * @param locationCityId
     */
    public static void setLocationCityId(Context context, String locationCityId) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.locationCityNameKey, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(SessionPrefs.locationCityIdTagKey, locationCityId);
        editor.commit();
    }

    /**
     * 获取当前定位的城市id
     *
     * @param context
     * @return
     */
    public static String getLocationCityId(Context context) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.locationCityNameKey, context.MODE_PRIVATE);
        // Returns null when no located city id is stored.
        return sharedPrefs.getString(SessionPrefs.locationCityIdTagKey, null);

    }

        /* 商家管理 */

    /**
     * 保存商家id
     *
     * @param context
     * @param marchantsId
     */
    public static void setMarchantsId(Context context, String marchantsId) {
        // setMarchantsId and setMarchantsIdEntry perform identical steps on the same key.
        sharedPrefs = context.getSharedPreferences(SessionPrefs.marchantsInfoTagKey, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(SessionPrefs.marchantsIdKey, marchantsId);
        editor.commit();
    }

    /**
     * 清除商家信息
     *
     * @param context
     */
    public static void clearMarchants(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SessionPrefs.marchantsInfoTagKey, context.MODE_PRIVATE).edit();
        // Empties the merchant file, including the merchant phone and the id that saveBid stores.
        editor.clear();
        editor.commit();
    }

    /**
     * 重置商家电话号码（此号码是商家的）
     *
     * @param context
     * @param phone
     */
    public static void setMarchantsPhone(Context context, String phone) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.marchantsInfoTagKey, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(SessionPrefs.marchantsPhoneKey, phone);
        editor.commit();
    }

    public static String getMarchantsPhone(Context context) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.marchantsInfoTagKey, context.MODE_PRIVATE);
        // Defaults to "", while getMarchantsId in the same file defaults to null.
        return sharedPrefs.getString(SessionPrefs.marchantsPhoneKey, "");
    }

    /**
     * 保存商家ID（此ID是商家的）
     *
     * @param context
     * @param marchantsId
     */
    public static void setMarchantsIdEntry(Context context, String marchantsId) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.marchantsInfoTagKey, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // Same key as setMarchantsId, so either call replaces what the other stored.
        editor.putString(SessionPrefs.marchantsIdKey, marchantsId);
        editor.commit();
    }

    public static String getMarchantsId(Context context) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.marchantsInfoTagKey, context.MODE_PRIVATE);
        // Returns null when no merchant id is stored; getBid returns this result.
        return sharedPrefs.getString(SessionPrefs.marchantsIdKey, null);
    }

    public static void saveMarchantsUser(Context context, String company, String username, String userpassword, String userid, String marchants_b_id, String marchants_h_id, String state, String roles, String isAdmin) {
        // Writes the account fields in one commit. The community id and name keys in this file are
        // not written here and keep their old values.
        sharedPrefs = context.getSharedPreferences(SessionPrefs.marchantsUserInfoTagKey, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(SessionPrefs.marchantsUserCompanyKey, company);
        editor.putString(SessionPrefs.marchantsUsernameKey, username);
        editor.putString(SessionPrefs.marchantsUserPasswordKey, userpassword);
        editor.putString(SessionPrefs.marchantsUserIdKey, userid);
        editor.putString(SessionPrefs.marchantsUserBIdKey, marchants_b_id);
        editor.putString(SessionPrefs.marchantsUserHIdKey, marchants_h_id);
        // isAdmin is stored as a String; getMarchantsUserIsAdmin returns "" if it is missing.
        editor.putString(SessionPrefs.marchantsUserIsAdminKey, isAdmin);
        // State and roles are written only when both are non-null. For example, state "1" with
        // roles null writes neither key, so the previous values, or "" from the getters, remain.
        if (state != null && roles != null) {
            editor.putString(SessionPrefs.marchantsUserStateKey, state);
            editor.putString(SessionPrefs.marchantsUserRolesKey, roles);
            // Logs both values at error level whenever they are written.
            Log.e("SharePreference", "已将 : state:" + state + ",roles:" + roles + "保存");
        }
        editor.commit();
    }

    public static String getMarchantsUserIsAdmin(Context context) {
        // Reads directly without assigning the shared sharedPrefs field; returns "" when unset.
        return context.getSharedPreferences(SessionPrefs.marchantsUserInfoTagKey, context.MODE_PRIVATE).getString(SessionPrefs.marchantsUserIsAdminKey, "");
    }

    public static String getMarchantsUserState(Context context) {
        // Reads the same key with the same "" default as getMarchantsStateOrEmpty.
        return context.getSharedPreferences(SessionPrefs.marchantsUserInfoTagKey, context.MODE_PRIVATE).getString(SessionPrefs.marchantsUserStateKey, "");
    }

    /**
     * 清除商家用户
     *
     * @param context
     */
    public static void clearMarchantsUser(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SessionPrefs.marchantsUserInfoTagKey, context.MODE_PRIVATE).edit();
        // Empties the merchant user file, including the community id and name that
        // saveMarchantsUser never writes.
        editor.clear();
        editor.commit();
    }

    /**
     * 重置商家用户所在公司
     *
     * @param context
     * @param marchantsUserCompany
     */
    public static void setMarchantsUserCompany(Context context, String marchantsUserCompany) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.marchantsUserInfoTagKey, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // Replaces only the company key of the saved merchant user.
        editor.putString(SessionPrefs.marchantsUserCompanyKey, marchantsUserCompany);
        editor.commit();
    }

    public static String getMarchantsUserCompany(Context context) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.marchantsUserInfoTagKey, context.MODE_PRIVATE);
        // Returns null when no company is stored.
        return sharedPrefs.getString(SessionPrefs.marchantsUserCompanyKey, null);
    }

    /**
     * 重置商家用户名称
     *
     * @param context
     * @param marchantsUsername
     */
    public static void setMarchantsUsername(Context context, String marchantsUsername) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.marchantsUserInfoTagKey, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(SessionPrefs.marchantsUsernameKey, marchantsUsername);
        editor.commit();
    }

    public static String getMarchantsUserId(Context context) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.marchantsUserInfoTagKey, context.MODE_PRIVATE);
        // Returns null when no merchant user id is stored.
        return sharedPrefs.getString(SessionPrefs.marchantsUserIdKey, null);
    }

    public static String getMarchantsUsername(Context context) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.marchantsUserInfoTagKey, context.MODE_PRIVATE);
        // Returns null when no merchant username is stored.
        return sharedPrefs.getString(SessionPrefs.marchantsUsernameKey, null);
    }

    /**
     * 读取商家用户的审核状态
     *
     * @param context 将要读取状态的上下文
     * @return 如果未保存状态则返回为"", 正常保存过了则返回已保存的值
     */
    public static String getMarchantsStateOrEmpty(Context context) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.marchantsUserInfoTagKey, context.MODE_PRIVATE);
        // Same key that saveMarchantsUser writes only when both state and roles are non-null.
        return sharedPrefs.getString(SessionPrefs.marchantsUserStateKey, "");
    }

    /**
     * 读取商家用户权限身份
     *
     * @param context 将要读取商家用户权限身份的上下文
     * @return 如果未保存则返回为""
     */
    public static String getMarchantsRolesOrEmpty(Context context) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.marchantsUserInfoTagKey, context.MODE_PRIVATE);
        // Filled by saveMarchantsUser together with the state.
        return sharedPrefs.getString(SessionPrefs.marchantsUserRolesKey, "");
    }

    /**
     * 保存商家用户小区id
     *
     * @param context
     * @param sqId
     */
    public static void setMarchantsSqId(Context context, String sqId) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.marchantsUserInfoTagKey, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // Only this setter writes the community id; saveMarchantsUser does not.
        editor.putString(SessionPrefs.marchantsSqIdKey, sqId);
        editor.commit();
    }

    public static void setMarchantsSqName(Context context, String sqName) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.marchantsUserInfoTagKey, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(SessionPrefs.marchantsSqNameKey, sqName);
        editor.commit();
    }

    /**
     * 获取商家所在小区的id
     * id若为"" 则说明其没有绑定小区，若不为"" 则直接可用
     * @param context
     * @return
     */
    public static String getMarchantsSqIdOrEmpty(Context context) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.marchantsUserInfoTagKey, context.MODE_PRIVATE);
        // Returns "" rather than null, so callers can test for emptiness without a null check.
        return sharedPrefs.getString(SessionPrefs.marchantsSqIdKey, "");
    }

    public static String getMarchantsSqNameOrEmpty(Context context) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.marchantsUserInfoTagKey, context.MODE_PRIVATE);
        // Returns "" when no community name is stored.
        return sharedPrefs.getString(SessionPrefs.marchantsSqNameKey, "");
    }

    /**
     * 保存商家密码
     *
     * @param context
     * @param password
     */
    public static void setMarchantsPassword(Context context, String password) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.marchantsUserInfoTagKey, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // setMarchantsPassword and setMarchantsPasswordAgain write the same key, and
        // getMarchantsPassword and getMarchantsPasswordAlt read it back with a null default.
        editor.putString(SessionPrefs.marchantsUserPasswordKey, password);
        editor.commit();
    }

    public static String getMarchantsPassword(Context context) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.marchantsUserInfoTagKey, context.MODE_PRIVATE);
        return sharedPrefs.getString(SessionPrefs.marchantsUserPasswordKey, null);
    }

    /**
     * 保存商家密码
     *
     * @param context
     * @param password
     */
    public static void setMarchantsPasswordAgain(Context context, String password) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.marchantsUserInfoTagKey, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // Identical steps and key to setMarchantsPassword.
        editor.putString(SessionPrefs.marchantsUserPasswordKey, password);
        editor.commit();
    }

    public static String getMarchantsPasswordAlt(Context context) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.marchantsUserInfoTagKey, context.MODE_PRIVATE);
        // Same key and default as getMarchantsPassword.
        return sharedPrefs.getString(SessionPrefs.marchantsUserPasswordKey, null);
    }

    /**
     * 保存商家用户的b_Id
     *
     * @param context
     * @param marchantsUserBId
     */
    public static void setMarchantsUserBId(Context context, String marchantsUserBId) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.marchantsUserInfoTagKey, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // Same key that saveMarchantsUser fills from marchants_b_id.
        editor.putString(SessionPrefs.marchantsUserBIdKey, marchantsUserBId);
        editor.commit();
    }

    public static String getMarchantsUserBId(Context context) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.marchantsUserInfoTagKey, context.MODE_PRIVATE);
        // Returns null when unset.
        return sharedPrefs.getString(SessionPrefs.marchantsUserBIdKey, null);

    }

    /**
     * 设置商家用户的h_Id
     *
     * @param context
     * @param marchantsUserHId
     */
    public static void setMarchantsUserHId(Context context, String marchantsUserHId) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.marchantsUserInfoTagKey, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // Same key that saveMarchantsUser fills from marchants_h_id.
        editor.putString(SessionPrefs.marchantsUserHIdKey, marchantsUserHId);
        editor.commit();
    }

    public static String getMarchantsUserHId(Context context) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.marchantsUserInfoTagKey, context.MODE_PRIVATE);
        // Returns null when unset.
        return sharedPrefs.getString(SessionPrefs.marchantsUserHIdKey, null);

    }

    /**
     * 设置是否显示红点
     *
     * @param context
     * @param newMessageVisible
     */
    public static void setNewsMessageVisible(Context context, int newMessageVisible) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.newsMessageTagKey, context.MODE_PRIVATE);
        // The editor is taken from the newsMessageTag file before getId runs. getId reassigns
        // sharedPrefs to the cookies file, but the put still goes to the news file.
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // The value is stored under the stored user id followed by newsMessageVisibleKey, the same
        // key that getNewsMessageVisible reads.
        editor.putInt(SessionPrefs.getId(context) + SessionPrefs.newsMessageVisibleKey, newMessageVisible);
        editor.commit();
    }

    /**
     * 获取是否显示红点
     *
     * @param context
     * @return
     */
    public static int getNewsMessageVisible(Context context) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.newsMessageTagKey, context.MODE_PRIVATE);
        // Java evaluates the receiver before the arguments, so getInt runs on the newsMessageTag
        // file even though getId reassigns the field. With stored id "42" the key is
        // "42newsMessageVisible", and an absent key yields 0.
        return sharedPrefs.getInt(SessionPrefs.getId(context) + SessionPrefs.newsMessageVisibleKey, 0);
    }

    public static void clearNewsMessage(Context context) {
        // Clears every entry in the file, covering the badge keys of all user-id prefixes, not
        // only the current user's.
        SharedPreferences.Editor editor = context.getSharedPreferences(SessionPrefs.newsMessageTagKey, context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

    /**
     * 清除缓存消息数
     *
     * @param context
     */
    public static void clearFriendsMessage(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SessionPrefs.friendsMessageVisibleKey, context.MODE_PRIVATE).edit();
        // Like clearNewsMessage, this removes every user's count at once.
        editor.clear();
        editor.commit();
    }

    /**
     * 设置评论消息的数量
     *
     * @param context
     * @param count
     */
    public static void setFriendsMessageVisible(Context context, int count) {
        // Opens the file named froends_message_visible; getId below reopens the cookies file, but
        // the editor already taken here still targets this file.
        sharedPrefs = context.getSharedPreferences(SessionPrefs.friendsMessageVisibleKey, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // The count is stored in the file named by friendsMessageVisibleKey, under the stored user
        // id followed by friendsMessageVisibleKey, the same key that getFriendsMessageVisible reads.
        editor.putInt(SessionPrefs.getId(context) + SessionPrefs.friendsMessageVisibleKey, count);
        editor.commit();
    }

    public static int getFriendsMessageVisible(Context context) {
        sharedPrefs = context.getSharedPreferences(SessionPrefs.friendsMessageVisibleKey, context.MODE_PRIVATE);
        // As in getNewsMessageVisible, the receiver is fixed before getId runs. After clearCookies
        // the id is "", so the lookup uses the bare key "froends_message_visible" and returns 0
        // unless something was stored there.
        return sharedPrefs.getInt(SessionPrefs.getId(context) + SessionPrefs.friendsMessageVisibleKey, 0);
    }
}
