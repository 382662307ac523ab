/*
 * Static helpers for unread counts: the launcher badge number and the IM and push counts held by
 * NotifiModule. The badge count is stored through SpUtils and applied with ShortcutBadger. Every
 * IM or push change is committed to storage right away. pushLocalNotice posts a system
 * notification that opens a cached video when tapped.
 */
package com.fendazo.base.support;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.fendazo.base.R;
import com.fendazo.base.service.retrofit.download.downloadbreakpoint.DownloadBreakpointManager;
import com.fendazo.base.ui.ApplicationContext;
import com.fendazo.base.util.SpUtils;
import com.fendazo.base.util.VideoViewActivity;

import me.leolin.shortcutbadger.ShortcutBadger;

public class NotifiManager {

    /**
     * Incremented before each use, so the first notification posted gets 1002 and later ones do
     * not replace earlier ones.
     */
    private static int NOTIFICATION_ID = 1001;

    public static boolean addBadgeToAppLogo(Context context) {
        int number = SpUtils.getNotificationNub();
        number++;
        boolean isSuccess = ShortcutBadger.applyCount(context, number); // number为角标数字
        // The stored count changes only if the launcher accepted the badge, so a failed apply
        // leaves storage as it was.
        if (isSuccess) {
            SpUtils.setNotificationNub(number);
        }
        return isSuccess;
    }

    public static boolean cutLogoNotifi(Context context) {
        int number = SpUtils.getNotificationNub();
        // At zero nothing is applied and true is returned, so the stored count never goes below
        // zero through this path.
        if (number == 0) {
            return true;
        }
        number--;
        boolean isSuccess = ShortcutBadger.applyCount(context, number);
        if (isSuccess) {
            SpUtils.setNotificationNub(number);
        }
        return isSuccess;
    }

    public static boolean clearLogoNotifi(Context context) {
        if (SpUtils.getNotificationNub() == 0) {
            return true;
        }
        boolean isSuccess = ShortcutBadger.applyCount(context, 0);
        if (isSuccess) {
            SpUtils.setNotificationNub(0);
        }
        return isSuccess;
    }

    /**
     * Resets storage even when the badge call fails, unlike clearLogoNotifi.
     */
    public static void enforceClearLogoNotifi(Context context) {
        ShortcutBadger.applyCount(context, 0);
        SpUtils.setNotificationNub(0);
    }

    public static int getNotifis() {
        return NotifiModule.editor().getNotifis();
    }

    public static int getImNotifi(String accid) {
        return NotifiModule.editor().getImNotifi(accid);
    }

    public static int getImNotifis() {
        return NotifiModule.editor().getImNotifis();
    }

    public static void removeImNotifis(String accid) {
        int imNotifi = NotifiModule.editor().getImNotifi(accid);
        // Writing 0 removes the account's key, and the stored data is rewritten only when there
        // was a count to remove.
        if (imNotifi != 0) {
            NotifiModule.editor().setImNotifi(accid, 0).commit2Sp();
        }
    }

    public static void removePushNotifis(String tag) {
        int imNotifi = NotifiModule.editor().getPushNotifi(tag);
        if (imNotifi != 0) {
            NotifiModule.editor().setPushNotifi(tag, 0).commit2Sp();
        }
    }

    public static void removePushNotifis() {
        NotifiModule.editor().clearPushNotifis().commit2Sp();
    }

    public static void removeImNotifis() {
        NotifiModule.editor().clearImNotifis().commit2Sp();
    }

    public static void clear() {
        NotifiModule.editor().clearImNotifis().clearPushNotifis().commit2Sp();
    }

    public static void addImNotifi(String account) {
        int number = NotifiModule.editor().getImNotifi(account);
        // Pre-increment stores the new value: a count of 2 becomes 3.
        NotifiModule.editor().setImNotifi(account, ++number).commit2Sp();
    }

    public static void addPushNotifi(String tag) {
        int number = NotifiModule.editor().getPushNotifi(tag);
        NotifiModule.editor().setPushNotifi(tag, ++number).commit2Sp();
    }

    public static void pushLocalNotice(String name, String backPageUrl) {
        NotificationManager manager = (NotificationManager) ApplicationContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tagIntent = VideoViewActivity.getNoticeIntent(backPageUrl);
        // The tapped notification plays the file of this name from the cached video directory.
        String path = DownloadBreakpointManager.getCacheVideoDir() + "/" + name;
        Intent intent = VideoViewActivity.createIntent(name, path, tagIntent);
        // FLAG_CANCEL_CURRENT replaces any existing matching PendingIntent, so the intent extras
        // set here are the ones delivered.
        PendingIntent pendingIntent = PendingIntent.getActivity(ApplicationContext.getContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        Notification notify = new NotificationCompat.Builder(ApplicationContext.getContext()).setSmallIcon(R.mipmap.avatar)
                .setContentTitle("视频" + name + "下载完成").setContentIntent(pendingIntent).setAutoCancel(true).build();
        notify.flags |= Notification.FLAG_AUTO_CANCEL;
        notify.defaults |= Notification.DEFAULT_VIBRATE;
        notify.defaults |= Notification.DEFAULT_SOUND;
        if (manager != null) {
            manager.notify(++NOTIFICATION_ID, notify);
        }
    }

}
