/*
 * Keeps the NetEase IM account and token of the signed-in user in the app's shared preferences,
 * so the next start can log in to IM without asking the server again. clear forgets both.
 */
package com.fendazo.netease_im.config.preference;

import com.fendazo.base.util.SpUtils;

/**
 * 云信登录信息存储
 */
public class Preferences {
    private static final String KEY_USER_ACCOUNT = "sp.im.account";
    private static final String KEY_USER_TOKEN = "sp.im.token";

    public static void saveUserAccount(String account) {
        SpUtils.setData(KEY_USER_ACCOUNT, account);
    }

    public static String getUserAccount() {
        return SpUtils.getData(KEY_USER_ACCOUNT);
    }

    public static void saveUserToken(String token) {
        SpUtils.setData(KEY_USER_TOKEN, token);
    }

    public static String getUserToken() {
        return SpUtils.getData(KEY_USER_TOKEN);
    }

    /**
     * 清除云信账号和token（注销时）
     */
    public static void clear() {
        SpUtils.setData(KEY_USER_ACCOUNT, (String) null);
        SpUtils.setData(KEY_USER_TOKEN, (String) null);
    }
}
