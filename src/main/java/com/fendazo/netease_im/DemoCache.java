/*
 * Process-wide IM state: the NetEase IM account that is logged in, and the default status-bar
 * notification config used until the user saves one.
 */
package com.fendazo.netease_im;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * 云信全局缓存
 */
public class DemoCache {

    private static String account;

    private static StatusBarNotificationConfig notificationConfig;

    public static void setAccount(String account) {
        DemoCache.account = account;
    }

    /**
     * 默认的状态栏提醒配置：响铃、震动、呼吸灯
     */
    public static StatusBarNotificationConfig getNotificationConfig() {
        if (notificationConfig == null) {
            notificationConfig = new StatusBarNotificationConfig();
            notificationConfig.ring = true;
            notificationConfig.vibrate = true;
            notificationConfig.ledARGB = 0xFF00FF00;
            notificationConfig.ledOnMs = 1000;
            notificationConfig.ledOffMs = 1500;
        }
        return notificationConfig;
    }
}
