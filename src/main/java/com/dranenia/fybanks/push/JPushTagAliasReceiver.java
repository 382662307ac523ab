/*
 * Receives the push service's results of tag and alias operations and hands them to JPushManager,
 * which matches them to its cached requests by sequence (retry on failure, server notice after an
 * alias is set).
 */
package com.dranenia.fybanks.push;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;

public class JPushTagAliasReceiver extends cn.jpush.android.service.JPushMessageReceiver {

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        JPushManager.getInstance().onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        JPushManager.getInstance().onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        JPushManager.getInstance().onAliasOperatorResult(context, jPushMessage);
    }
}
