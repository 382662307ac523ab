/*
 * Wraps one private SharedPreferences file in static getters and setters for the login sid and
 * uid, a per-user contacts timestamp, app flags, notification data and search history. Every
 * method reads the static sharedPreferences field, so init must run before any other call or a
 * NullPointerException follows. The plain writes use apply, which returns at once and saves in the
 * background. The sid and uid saves use commit, which writes synchronously and returns whether the
 * save succeeded.
 */
package com.fendazo.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

//所有参数都需要事先 init(context)
public class SpUtils {


    private static String LOG_TAG = SpUtils.class.getName();
    private static Context mContext = null;
    private static SharedPreferences sharedPreferences;

    /**
     * Keeps the context and opens the file in private mode; calling init again swaps in the
     * preferences of the new context.
     */
    public static void init(Context context) {
        mContext = context;
        sharedPreferences = mContext.getSharedPreferences("fybanksapp.share", Context.MODE_PRIVATE);
    }

    public static String getData(String key) {
        // Returns null when the key is absent, unlike getSid, which falls back to an empty
        // default.
        return sharedPreferences.getString(key, null);
    }

    public static boolean getData(String key, boolean defaultVal) {
        return sharedPreferences.getBoolean(key, defaultVal);
    }

    public static void setData(String key, boolean val) {
        sharedPreferences.edit().putBoolean(key, val).apply();
    }

    public static long getData(String key, long defaultVal) {
        return sharedPreferences.getLong(key, defaultVal);
    }

    public static void setData(String key, long val) {
        sharedPreferences.edit().putLong(key, val).apply();
    }

    public static void setData(String key, String val) {
        // A null value removes the key rather than storing it, so a later getData(key) returns
        // null again.
        if (val == null) {
            sharedPreferences.edit().remove(key).apply();
        } else {
            sharedPreferences.edit().putString(key, val).apply();
        }
    }

    /**
     * 判断登录与否
     */
    public static boolean isSign() {
        // Being signed in means the stored sid is non-empty, so a missing sid key counts as signed
        // out.
        return !TextUtils.isEmpty(getSid());
    }

    /**
     * 保存登录 sid
     */
    public static boolean saveSid(String sid) {
        return sharedPreferences.edit().putString("sp.sid", sid).commit();
    }

    /**
     * 获取登录 sid
     */
    public static String getSid() {
        return sharedPreferences.getString("sp.sid", "");
    }

    /**
     * 保存 uid
     */
    public static boolean saveUid(int uid) {
        return sharedPreferences.edit().putInt("sp.uid", uid).commit();
    }

    /**
     * 获取 uid
     */
    public static int getUid() {
        // -1 marks that no uid has been saved.
        return sharedPreferences.getInt("sp.uid", -1);
    }

    public static boolean saveContactsTimesTamp(String timestamp) {
        // The key is prefixed with the current uid, so each user keeps a separate timestamp; for
        // example, uid 42 gives the key 42sp.contacts.timestamp, and with no uid saved the prefix
        // is -1.
        return sharedPreferences.edit().putString(getUid() + "sp.contacts.timestamp", timestamp).commit();
    }

    public static String getContactsTimesTamp() {
        String key = getUid() + "sp.contacts.timestamp";
        return sharedPreferences.getString(key, "");
    }

    public static boolean isFirstUse() {
        // Stays true until setNotFirstUse stores false.
        return sharedPreferences.getBoolean("first.use.app", true);
    }

    public static void setNotFirstUse() {
        sharedPreferences.edit().putBoolean("first.use.app", false).apply();
    }

    public static boolean isUseGestureLock() {
        return sharedPreferences.getBoolean("isUseGestureLock", false);
    }

    public static void setUseGestureLock() {
        // Only ever stores true; no method here turns the flag off.
        sharedPreferences.edit().putBoolean("isUseGestureLock", true).apply();
    }

    public static int getNotificationNub() {
        return sharedPreferences.getInt("NotificationNub", 0);
    }

    public static void setNotificationNub(int number) {
        sharedPreferences.edit().putInt("NotificationNub", number).apply();
    }

    public static void commitNotifiJson(String json) {
        sharedPreferences.edit().putString("pushnotification", json).apply();
    }

    public static String getNotifiJson() {
        // Falls back to the text of an empty JSON object when nothing is stored.
        return sharedPreferences.getString("pushnotification", "{}");
    }

    public static void clearUserInfo() {
        // Removes the login keys, so isSign becomes false and getUid returns -1; the app flags,
        // notification data and uid-prefixed timestamps remain.
        sharedPreferences.edit()
                .remove("sp.sid")
                .remove("sp.uid")
                .remove("sp.mobilephone")
                .apply();
    }

    public static String getSearchHistory() {
        // Falls back to the text of an empty JSON array.
        return sharedPreferences.getString("videoSearchHistory", "[]");
    }

    public static void commitSearchHistory(String json) {
        sharedPreferences.edit().putString("videoSearchHistory", json).apply();
    }
}
