/*
 * Stand-in for the NetEase IM UIKit entry class (project-customised copy), over the served nimlib
 * basesdk. There is no NetEase server here: doLogin answers success with the given account, and
 * startP2PSession opens a plain session screen that names the account.
 */
package com.netease.nim.uikit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.netease.nim.uikit.session.activity.P2PMessageActivity;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 云信UIKit入口
 */
public final class NimUIKit {

    private static Context context;
    private static ImNotificationListener pushListener;

    private NimUIKit() {
    }

    /**
     * 初始化UIKit，在Application.onCreate中NIMClient.init之后调用
     */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * 登录云信：本地没有云信服务器，直接以给定账号回调成功（与SDK一样异步回调）
     */
    public static AbortableFuture<LoginInfo> doLogin(final LoginInfo loginInfo, final RequestCallback<LoginInfo> callback) {
        final boolean[] aborted = {false};
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (aborted[0]) {
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(loginInfo);
                }
            }
        });
        return new AbortableFuture<LoginInfo>() {
            @Override
            public boolean abort() {
                aborted[0] = true;
                return true;
            }

            @Override
            public void setCallback(RequestCallback callback) {
            }
        };
    }

    /**
     * 设置IM通知清理监听，传null取消
     */
    public static void setPushListener(ImNotificationListener listener) {
        pushListener = listener;
    }

    public static ImNotificationListener getPushListener() {
        return pushListener;
    }

    /**
     * 打开与某个账号的单聊界面
     */
    public static void startP2PSession(Context context, String account, IMMessage anchor) {
        Intent intent = new Intent(context, P2PMessageActivity.class);
        intent.putExtra(P2PMessageActivity.EXTRA_ACCOUNT, account);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
