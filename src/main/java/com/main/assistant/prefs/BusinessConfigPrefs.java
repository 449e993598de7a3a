/*
 * Caches shop details in a private SharedPreferences file. saveShopInfo writes a shop name, seven
 * names and an image value in one commit. getTitle reads back only the shop name, and clearAll
 * wipes every key in that file.
 */
package com.main.assistant.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 商户端店铺信息缓存
 */
public class BusinessConfigPrefs {
    private static String businessConfigPrefsName = "business_config";
    private static String shopNameKey = "shopname";
    /**
     * Must stay seven entries long to match the seven name parameters. saveShopInfo indexes this
     * array in step with its local names array.
     */
    private static String[] nameKeys = {"name1", "name2", "name3", "name4", "name5", "name6", "name7"};
    private static String imgKey = "img";

    public static void saveShopInfo(Context context, String shopName, String name1, String name2, String name3,
                                    String name4, String name5, String name6, String name7, String img) {
        // One editor collects all nine values, so they are written together by the single commit
        // below.
        SharedPreferences.Editor editor = context.getSharedPreferences(businessConfigPrefsName, Context.MODE_PRIVATE).edit();
        editor.putString(shopNameKey, shopName);
        String[] names = {name1, name2, name3, name4, name5, name6, name7};
        for (int i = 0; i < names.length; i++) {
            editor.putString(nameKeys[i], names[i]);
        }
        editor.putString(imgKey, img);
        // commit writes synchronously, so the values are stored when the method returns.
        editor.commit();
    }

    /** 店铺名称，作为商户端首页标题 */
    public static String getTitle(Context context) {
        // Returns an empty string when nothing has been saved yet or after clearAll.
        return context.getSharedPreferences(businessConfigPrefsName, Context.MODE_PRIVATE).getString(shopNameKey, "");
    }

    public static void clearAll(Context context) {
        context.getSharedPreferences(businessConfigPrefsName, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
