/*
 * Keeps the user's NetEase IM notification settings in the app's shared preferences: the on/off
 * toggle (on by default) and the status-bar notification config, stored as JSON of its plain
 * fields (the entrance activity class is not stored).
 */
package com.fendazo.netease_im.config.preference;

import android.text.TextUtils;

import com.fendazo.base.util.Logger;
import com.fendazo.base.util.SpUtils;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云信消息提醒设置
 */
public class UserPreferences {
    private static final String TAG = UserPreferences.class.getName();
    private static final String KEY_NOTIFICATION_TOGGLE = "sp.im.notification.toggle";
    private static final String KEY_STATUS_BAR_CONFIG = "sp.im.status.bar.config";

    public static boolean getNotificationToggle() {
        // true is returned when the toggle was never saved, so notifications are on by default.
        return SpUtils.getData(KEY_NOTIFICATION_TOGGLE, true);
    }

    /**
     * 读取状态栏提醒配置，未保存过时返回null
     */
    public static StatusBarNotificationConfig getStatusConfig() {
        String json = SpUtils.getData(KEY_STATUS_BAR_CONFIG);
        // Missing or empty means never saved; null tells the caller to use its own default.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Fields are read with opt*, so a missing key yields false, 0 or null instead of
            // failing; only text that is not valid JSON reaches the catch.
            JSONObject o = new JSONObject(json);
            StatusBarNotificationConfig config = new StatusBarNotificationConfig();
            config.ring = o.optBoolean("ring");
            config.vibrate = o.optBoolean("vibrate");
            // A null fallback keeps an unset sound null; org.json drops a key put with a null
            // value, so a null saved by setStatusConfig comes back as null here.
            config.notificationSound = o.optString("notificationSound", null);
            config.notificationSmallIconId = o.optInt("notificationSmallIconId");
            // The colour is stored as a plain int, so a negative ARGB value such as 0xFF00FF00
            // reads back unchanged.
            config.ledARGB = o.optInt("ledARGB");
            config.ledOnMs = o.optInt("ledOnMs");
            config.ledOffMs = o.optInt("ledOffMs");
            config.hideContent = o.optBoolean("hideContent");
            config.downTimeToggle = o.optBoolean("downTimeToggle");
            config.downTimeBegin = o.optString("downTimeBegin", null);
            config.downTimeEnd = o.optString("downTimeEnd", null);
            config.titleOnlyShowAppName = o.optBoolean("titleOnlyShowAppName");
            return config;
        } catch (JSONException e) {
            Logger.e(TAG, "读取状态栏提醒配置失败");
            return null;
        }
    }

    public static void setStatusConfig(StatusBarNotificationConfig config) {
        // Writes the same keys getStatusConfig reads; a field added to one method must be added to
        // the other or it will not survive a save.
        JSONObject o = new JSONObject();
        try {
            o.put("ring", config.ring);
            o.put("vibrate", config.vibrate);
            o.put("notificationSound", config.notificationSound);
            o.put("notificationSmallIconId", config.notificationSmallIconId);
            o.put("ledARGB", config.ledARGB);
            o.put("ledOnMs", config.ledOnMs);
            o.put("ledOffMs", config.ledOffMs);
            o.put("hideContent", config.hideContent);
            o.put("downTimeToggle", config.downTimeToggle);
            o.put("downTimeBegin", config.downTimeBegin);
            o.put("downTimeEnd", config.downTimeEnd);
            o.put("titleOnlyShowAppName", config.titleOnlyShowAppName);
        } catch (JSONException e) {
            Logger.e(TAG, "保存状态栏提醒配置失败");
            // On failure nothing is written and the previously saved config stays.
            return;
        }
        // The whole config replaces the old one under a single key.
        SpUtils.setData(KEY_STATUS_BAR_CONFIG, o.toString());
    }
}
