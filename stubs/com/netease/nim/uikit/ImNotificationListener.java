/*
 * Stand-in for the NetEase IM UIKit (project-customised copy): the push listener the app hands to
 * NimUIKit.setPushListener so the UIKit can clear the app's IM notifications.
 */
package com.netease.nim.uikit;

import android.content.Context;

/**
 * IM通知清理回调
 */
public interface ImNotificationListener {

    /**
     * 清除某个账号发来的IM通知
     */
    void removeImNotifis(String fromAccount);

    /**
     * 清除桌面图标上的通知角标
     */
    void clearLogoNotifi(Context context);
}
