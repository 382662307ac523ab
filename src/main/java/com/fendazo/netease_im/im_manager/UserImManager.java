/*
 * Wraps IM SDK operations around an Activity. Login and logout go through helper classes, and two
 * static helpers run without an instance. checkImLoginState either logs in from cached credentials
 * or first fetches an account and token from the server and stores them before logging in.
 * cacheUserInfo fetches a contact's profile when the cache holds only the raw account, then
 * notifies listeners so views redraw.
 */
package com.fendazo.netease_im.im_manager;

import android.app.Activity;
import android.text.TextUtils;

import com.fendazo.base.http.HttpCallback;
import com.fendazo.base.http.HttpClient;
import com.fendazo.base.util.Constants;
import com.fendazo.base.util.Logger;
import com.fendazo.base.util.SpUtils;
import com.fendazo.netease_im.bean.ImTokenBean;
import com.fendazo.netease_im.config.preference.Preferences;
import com.fendazo.netease_im.login_logout.LoginHelp;
import com.fendazo.netease_im.login_logout.LogoutHelp;
import com.google.gson.Gson;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description:网易云信IM相关操作管理类
 */
public class UserImManager {
    private static final String TAG = "UserImManager";
    /**
     * Handed to LoginHelp on every login; logout does not use it.
     */
    private Activity activity;

    public UserImManager(Activity activity) {
        this.activity = activity;
    }

    public void regist() {

    }

    /**
     *@description：登录IM
     */
    public void login(String imId, String imToken) {
        // A new LoginHelp is built on each call, tied to the stored Activity.
        LoginHelp loginHelp = new LoginHelp(activity);
        loginHelp.login(imId, imToken);
    }

    /**
     *@description：退出登录注销
     */
    public void logout() {
        Preferences.clear();
        LogoutHelp.logout();
    }

    /**
     *@description：用户信息未缓存（显示名等于账号）时，异步拉取用户信息并通知刷新
     */
    public static void cacheUserInfo(final String contactAccount) {
        // A display name equal to the account itself is taken to mean that no profile is cached
        // yet; in any other case nothing is fetched.
        String contactAccountNickname = NimUserInfoCache.getInstance().getUserDisplayName(contactAccount);
        if (contactAccount != null && contactAccount.equals(contactAccountNickname)) {
            final List<String> userIds = new ArrayList<>();
            userIds.add(contactAccount);
            // The fetch runs asynchronously for a one-element list. On success the same list is
            // passed to notifyChanged, so views showing this account refresh with the new name.
            // Nothing happens on failure or exception.
            NIMClient.getService(UserService.class).fetchUserInfo(userIds)
                    .setCallback(new RequestCallback<List<NimUserInfo>>() {
                        @Override
                        public void onSuccess(List<NimUserInfo> nimUserInfos) {
                            UserInfoHelper.notifyChanged(userIds);
                        }

                        @Override
                        public void onFailed(int i) {

                        }

                        @Override
                        public void onException(Throwable throwable) {

                        }
                    });
        }
    }

    /**
     *@description：检测网易云信IM相关账号和token，如果未缓存，则重新获取
     */
    public static void checkImLoginState(final Activity activity) {
        // The switch defaults to true, so the check runs unless the flag has been stored as false.
        boolean isOnImCache = SpUtils.getData("sp.im.switch", true);
        if(isOnImCache) {
            String account = Preferences.getUserAccount();
            String token = Preferences.getUserToken();
            // A null or empty cached account triggers a server request keyed by the current user
            // id, and the cached token is not consulted in that case.
            if (TextUtils.isEmpty(account)) {
                Map<String, String> params = new HashMap<>();
                params.put("userId", String.valueOf(SpUtils.getUid()));
                HttpClient.asyncPost(Constants.UrlConstants.NETEASE_TRYGET_POST, params, new HttpCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        // The response can arrive after the activity is gone. A destroyed activity
                        // drops it, so nothing is saved and no login happens.
                        if (activity != null && !activity.isDestroyed()) {
                            try {
                                // A parse failure or a null data object throws inside the try and
                                // is only logged, which leaves the preferences unchanged.
                                ImTokenBean imTokenBean = new Gson().fromJson(msg, ImTokenBean.class);
                                String accid = imTokenBean.getData().getAccid();
                                String newToken = imTokenBean.getData().getToken();
                                // Account and token are saved before they are checked. A response
                                // with a missing token still overwrites the cache, while login is
                                // skipped.
                                Preferences.saveUserAccount(accid);
                                Preferences.saveUserToken(newToken);
                                if (accid != null && newToken != null && !TextUtils.isEmpty(newToken)) {
                                    UserImManager userImManager = new UserImManager(activity);
                                    userImManager.login(accid, newToken);
                                }
                            } catch (Exception e) {
                                Logger.i(TAG, "checkImLoginState() ：Im账号未缓存，并且调用服务器接口转换json数据异常");
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg, Exception e) {
                        Logger.e(TAG, "checkImLoginState() ：Im账号未缓存，并且调用服务器接口获取账号token异常");
                    }
                });
            } else {
                // With a cached account, login happens only when a non-empty token is cached too.
                // Otherwise nothing is done and no server request is made.
                if (token != null && !TextUtils.isEmpty(token)) {
                    UserImManager userImManager = new UserImManager(activity);
                    userImManager.login(account, token);
                }
            }
        }
    }
}
