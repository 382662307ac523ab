/*
 * Logs the current user into the NetEase IM SDK, but only when the "sp.im.switch" preference is on
 * and the client is not already logged in. Before the login it checks whether the host activity
 * was opened after a kick-out and logs which client type caused it. On success it caches the
 * account in DemoCache, saves account and token in Preferences, and installs a push listener that
 * forwards notification clean-up to NotifiManager. Tokens are always logged as "***".
 */
package com.fendazo.netease_im.login_logout;

import android.app.Activity;
import android.content.Context;

import com.fendazo.base.support.NotifiManager;
import com.fendazo.base.util.Logger;
import com.fendazo.base.util.SpUtils;
import com.fendazo.contacts.R;
import com.fendazo.netease_im.DemoCache;
import com.fendazo.netease_im.config.preference.Preferences;
import com.fendazo.netease_im.config.preference.UserPreferences;
import com.netease.nim.uikit.ImNotificationListener;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.ClientType;
import com.netease.nimlib.sdk.auth.LoginInfo;

/**
 * 登录网易云信
 *
 */
public class LoginHelp {

    private static final String TAG = LoginHelp.class.getName();

    /**
     * Held for the helper's lifetime; onParseIntent reads this activity's launch intent and string
     * resources.
     */
    private Activity mActivity;
    public LoginHelp(Activity activity){
        mActivity = activity;
    }

    public void login(final String account, final String token) {
        // The switch defaults to true, so IM login goes ahead unless it has been explicitly turned
        // off.
        boolean isIm = SpUtils.getData("sp.im.switch", true);


        // Only LOGINED skips the login; any other status starts a new attempt.
        if (isIm && NIMClient.getStatus() != StatusCode.LOGINED) {
            // Runs before doLogin, so the kick-out notice is logged even if the new login then
            // fails.
            onParseIntent(mActivity);

            // 不在日志中输出token
            Logger.i(TAG, "登录网易Im,id ： " + account + "  ,token :  " + "***");


            // The SDK calls this asynchronously after doLogin. Failures and exceptions are only
            // logged, with no retry and no saved state.
            RequestCallback<LoginInfo> loginCallback = new RequestCallback<LoginInfo>() {

                @Override
                public void onSuccess(LoginInfo param) {
                    Logger.i(TAG, String.format("网易云信登录成功，用户名：%s，token：%s",
                            account, "***"));
                    // Account is cached, then credentials are saved, then push handling is
                    // installed; nothing is stored unless login succeeds.
                    DemoCache.setAccount(account);
                    saveLoginInfo(account, token);
                    initJPushNotification();
                }

                @Override
                public void onFailed(int code) {
                    Logger.e(TAG, String.format("网易云信登录失败，用户名：%s，token：%s，失败code：%s",
                            account, "***", code));
                }

                @Override
                public void onException(Throwable exception) {
                    Logger.e(TAG, String.format("网易云信登录异常，用户名：%s，token：%s",
                            account, "***"), exception);
                }
            };
            // 登录
            NimUIKit.doLogin(new LoginInfo(account, token), loginCallback);

        }
    }

    /**
     * Replaces any earlier listener on each successful login; LogoutHelp clears it again by
     * passing null.
     */
    private void initJPushNotification() {
        NimUIKit.setPushListener(new ImNotificationListener() {
            @Override
            public void removeImNotifis(String fromAccount) {
                NotifiManager.removeImNotifis(fromAccount);
            }

            @Override
            public void clearLogoNotifi(Context context) {
                NotifiManager.clearLogoNotifi(context);
            }


        });
    }

    // 初始化消息提醒
    private void initNotificationConfig() {
        // 初始化消息提醒配置
        NIMClient.toggleNotification(UserPreferences.getNotificationToggle());

        // 加载状态栏配置
        StatusBarNotificationConfig statusBarNotificationConfig = UserPreferences.getStatusConfig();
        if (statusBarNotificationConfig == null) {
            statusBarNotificationConfig = DemoCache.getNotificationConfig();
            UserPreferences.setStatusConfig(statusBarNotificationConfig);
        }
        // 更新配置
        NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);
    }

    private void saveLoginInfo(final String account, final String token) {
        Preferences.saveUserAccount(account);
        Preferences.saveUserToken(token);
    }


    /**
     * Reads the "KICK_OUT" boolean extra, which defaults to false, and only writes a log line; it
     * does not change the login flow.
     */
    private void onParseIntent(Activity activity) {
        String KICK_OUT = "KICK_OUT";
        if (activity.getIntent().getBooleanExtra(KICK_OUT, false)) {
            int type = NIMClient.getService(AuthService.class).getKickedClientType();
            String client;
            // Codes 4 and 64 both map to the desktop label, and any unlisted code falls back to
            // the mobile label.
            switch (type) {
                case ClientType.Android:
                    client = "移动端";
                    break;
                case ClientType.Windows:
                    client = "电脑端";
                    break;
                case ClientType.Web:
                    client = "网页端";
                    break;
                case ClientType.REST:
                    client = "服务端";
                    break;
                case 64:
                    client = "电脑端";
                    break;
                default:
                    client = "移动端";
                    break;
            }

            // The chosen client label is the single format argument for the kickout_content
            // string.
            Logger.e(TAG,"im下线通知 :" + String.format(activity.getString(R.string.kickout_content), client));
        }
    }
}
