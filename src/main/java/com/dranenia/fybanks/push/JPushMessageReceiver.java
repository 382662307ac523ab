/*
 * Receives JPush broadcasts and routes them by intent action. Registration, rich-push and
 * connection events are only logged. A received notification updates the app icon badge and the
 * pending-notification record. An opened notification navigates to the page named in its extras,
 * and a custom message becomes a PushMessageEvent posted on EventBus. Each bundle is first marked
 * as coming from a notification and logged in full, and custom messages are then filtered against
 * four audience codes using the login state and user id held in SpUtils.
 */
package com.dranenia.fybanks.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.fendazo.base.bean.PageConfigBean;
import com.fendazo.base.event.PushMessageEvent;
import com.fendazo.base.support.ActivityBackStackManager;
import com.fendazo.base.support.NotifiManager;
import com.fendazo.base.support.PageConfigHelper;
import com.fendazo.base.ui.PoplayerActivity;
import com.fendazo.base.util.Logger;
import com.fendazo.base.util.SpUtils;
import com.fendazo.base.util.StringUtils;
import com.dranenia.fybanks.ui.MainActivity;

import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器 自定义接收器可以从 JPush 收集 Push Service 的消息，或从这里获得推送消息的内容
 */
public class JPushMessageReceiver extends BroadcastReceiver {
    protected static String LOG_TAG = JPushMessageReceiver.class.getName();
    // 对应 Bundle 参数 key 为 cn.jpush.android.CONTENT_TYPE 字段，即消息类型
    public static final String ACTION_MSG_TYPE_NOT_SELF = "1";// 不推给自己
    public static final String ACTION_MSG_TYPE_SIGN = "2";// 推已登录用户
    public static final String ACTION_MSG_TYPE_UN_SIGN = "3";// 推未登录用户
    public static final String ACTION_MSG_TYPE_ALL = "4";// 大家都收到

    /**
     * 获得 bundle 中的消息内容
     *
     * @param bundle Bundle
     * @return String
     */
    private static String printBundle(Bundle bundle) {
        // Builds a log string with one line per key: the notification id and the connection flag
        // use their typed getters, the extra JSON expands to one line per inner key, and every
        // other key is read as a string. An empty extra is skipped with a log, and malformed JSON
        // is logged while the other keys are still printed.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (StringUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.i(LOG_TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Logger.e(LOG_TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));

            }
        }

        return sb.toString();
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();
        // 将意图来源设置到 bundle ，用于判断，由推送消息点击进入的页面，跳转到登录页面，登录成功后，直接进入此页面
        bundle.putString("page.from.name", "page.from.notification");
        // printBundle runs after the marker is added, so the logged extras already include
        // page.from.name.
        Logger.d(LOG_TAG, "action:" + action + ", extras: " + printBundle(bundle));

        if ("cn.jpush.android.intent.REGISTRATION".equals(action)) {
            // 记录 RegId
            String registrationId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Logger.d(LOG_TAG, "接收到设备ID" + registrationId);
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(action)) {
            doActionMessageReceived(context, bundle);
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(action)) {
            // 通知桌面
            NotifiManager.addBadgeToAppLogo(context);
            NotifiManager.addPushNotifi("url");

            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            Logger.d(LOG_TAG, "接收到推送下来的通知，Id：" + notifactionId);

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(action)) {
            Logger.d(LOG_TAG, "用户点击通知打开应用。");

            // Navigation runs before the pending notifications are cleared.
            doActionNotificationOpened(context, bundle);
            // 清除所有的未读通知
            NotifiManager.removePushNotifis();

        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(action)) {
            String extra = bundle.getString("cn.jpush.android.EXTRA");
            Logger.d(LOG_TAG, "用户收到RICH PUSH CALLBACK：" + extra);
        } else if ("cn.jpush.android.intent.CONNECTION".equals(action)) {
            // Read from the intent rather than the bundle, and false when the extra is missing.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Logger.d(LOG_TAG, action + "connected state change to " + connected);
        } else {
            Logger.e(LOG_TAG, "Unhandled intent - " + action);
        }
    }

    /**
     * 执行触发通知时的动作
     */
    private void doActionNotificationOpened(Context context, Bundle bundle) {

        String notificationJson = bundle.getString("cn.jpush.android.EXTRA");
        // fastjson turns the extra JSON into a Map; a null or empty map opens MainActivity in a
        // new task, reusing it if it is already on top.
        Map map = JSON.parseObject(notificationJson, Map.class);
        if (map == null || map.size() <= 0) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        } else {
            String url = StringUtils.toString(map.get("url"));
            // Extras that are present but carry no url open nothing at all.
            if (StringUtils.isEmpty(url)) {
                return;
            }
            Intent intent = new Intent();
            // 跳转至指定页面
            PageConfigBean targetPageConfig = PageConfigHelper.matchPageConfig(url);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // When MainActivity.isNewCreateActivity is false, the matched page opens through
            // ActivityBackStackManager as a PoplayerActivity; otherwise MainActivity is started
            // and receives the page config in its extras.
            if (!MainActivity.isNewCreateActivity) {
                bundle.putSerializable("page.config", targetPageConfig);
                intent.putExtras(bundle);
                ActivityBackStackManager.getInstance().startActivityWrapper(context, PoplayerActivity.class.getName(), targetPageConfig);
            } else {
                bundle.putSerializable("page.config", targetPageConfig);
                intent.putExtras(bundle);
                // The class is set by package and name, so this explicit intent brings the whole
                // notification bundle, including page.from.name and page.config, to MainActivity.
                intent.setClassName(context.getPackageName(), MainActivity.class.getName());
                context.startActivity(intent);
            }
        }
    }

    /**
     * 执行收到自定义消息时的动作，按消息类型通过 EventBus 分发
     */
    private void doActionMessageReceived(Context context, Bundle bundle) {
        // 消息类型 cn.jpush.android.CONTENT_TYPE  cn.jpush.android.MESSAGE
        String type = bundle.getString("cn.jpush.android.CONTENT_TYPE");
        String message = bundle.getString("cn.jpush.android.MESSAGE");
        String title = bundle.getString("cn.jpush.android.TITLE");
        String extras = bundle.getString("cn.jpush.android.EXTRA");
        Logger.d(LOG_TAG, "接收到推送下来的自定义消息" + message);

        PushMessageEvent pushMessageEvent = new PushMessageEvent();
        pushMessageEvent.setTitle(title);
        pushMessageEvent.setMessage(message);

        // Parsed before the type check; an empty type then returns without posting anything.
        Map<String, Object> extrasMap = JSON.parseObject(extras, Map.class);
        pushMessageEvent.setExtras(extrasMap);

        if (StringUtils.isEmpty(type)) {
            return;
        }

        // The sender uid comes from the extras; for type 1, a message is posted only when that uid
        // is positive and differs from the local uid, so uid 42 with local uid 7 is posted, but 7
        // with 7 is not.
        int uid = extrasMap == null ? 0 : StringUtils.toInt(extrasMap.get("uid"));
        // Types outside the four declared codes match no case and are dropped without a log.
        switch (type) {
            case ACTION_MSG_TYPE_NOT_SELF:
                if (uid > 0 && SpUtils.getUid() != uid) {
                    EventBus.getDefault().post(pushMessageEvent);
                }
                break;
            case ACTION_MSG_TYPE_SIGN:
                if (SpUtils.isSign()) {
                    EventBus.getDefault().post(pushMessageEvent);
                }
                break;
            case ACTION_MSG_TYPE_UN_SIGN:
                if (!SpUtils.isSign()) {
                    EventBus.getDefault().post(pushMessageEvent);
                }
                break;
            case ACTION_MSG_TYPE_ALL:
                EventBus.getDefault().post(pushMessageEvent);
                break;
        }
    }
}
