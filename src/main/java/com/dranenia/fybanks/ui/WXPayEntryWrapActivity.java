/*
 * Receives the WeChat SDK's payment callbacks and passes them to a WeChatPaymentHandler. The
 * handler is created in onCreate only when AppPayCache holds plain WeChat app pay or SwiftPass
 * WeChat app pay. isWeChat and isSwiftPassWeChat re-read the cache on each lifecycle call to route
 * onNewIntent, onResp and onDestroy to that handler. Both routes forward identically, and the
 * cache is cleared on destroy except in one case.
 */
package com.dranenia.fybanks.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fendazo.base.pay.AppPayCache;
import com.fendazo.base.pay.PayEnum;
import com.fendazo.base.pay.WeChatPaymentHandler;
import com.fendazo.base.util.Logger;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryWrapActivity extends Activity implements IWXAPIEventHandler {

    protected static String LOG_TAG = WXPayEntryWrapActivity.class.getName();
    private WeChatPaymentHandler weChatPaymentHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With neither setup matched, no handler exists and the later null checks skip every
        // forward.
        if (isWeChat()) {
            weChatPaymentHandler = new WeChatPaymentHandler(this);
            weChatPaymentHandler.onCreate(getIntent());
        } else if (isSwiftPassWeChat()) {
            weChatPaymentHandler = new WeChatPaymentHandler(this);
            weChatPaymentHandler.onCreate(getIntent());
        }
    }

    public boolean isWeChat() {
        // True only when mode, platform and channel all equal the WeChat codes; a null cache value
        // fails equals and gives false.
        boolean result = false;
        // 判断是否为微信支付：微信APP支付
        if (PayEnum.PayMode.P_MODE_WECHAT.getCode().equals(AppPayCache.getInstance().payMode)
                && PayEnum.PayPlatform.P_PLATFORM_WECHAT.getCode().equals(AppPayCache.getInstance().payPlatform)
                && PayEnum.PayChannel.P_CHANNEL_WX.getCode().equals(AppPayCache.getInstance().payChannel)) {
            Logger.i(LOG_TAG, "微信APP支付同步回调");
            result = true;
        }
        return result;
    }

    public boolean isSwiftPassWeChat() {
        // Same three-way test, expecting the SwiftPass platform and the WX_APP channel code.
        boolean result = false;
        // 判断是否为微信支付：威富通微信APP支付
        if (PayEnum.PayMode.P_MODE_WECHAT.getCode().equals(AppPayCache.getInstance().payMode)
                && PayEnum.PayPlatform.P_PLATFORM_SWIFTPASS.getCode().equals(AppPayCache.getInstance().payPlatform)
                && PayEnum.PayChannel.P_CHANNEL_WX_APP.getCode().equals(AppPayCache.getInstance().payChannel)) {
            Logger.i(LOG_TAG, "威富通微信APP支付同步回调");
            result = true;
        }
        return result;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.i(LOG_TAG,"onNewIntent");
        super.onNewIntent(intent);

        if (isWeChat()) {
            // 微信APP支付
            if (weChatPaymentHandler != null) {
                weChatPaymentHandler.onNewIntent(intent);
            }
        } else if (isSwiftPassWeChat()) {
            // 威富通微信APP支付
            if (weChatPaymentHandler != null) {
                weChatPaymentHandler.onNewIntent(intent);
            }
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {}

    @Override
    public void onResp(BaseResp resp) {
        if (isWeChat()) {
            // 微信APP支付
            if (weChatPaymentHandler != null) {
                weChatPaymentHandler.onResp(resp);
            }
        } else if (isSwiftPassWeChat()) {
            // 威富通微信APP支付
            if (weChatPaymentHandler != null) {
                weChatPaymentHandler.onResp(resp);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (isWeChat()) {
            // 微信APP支付

            if (weChatPaymentHandler != null) {
                weChatPaymentHandler.onDestroy();
            }
        } else if (isSwiftPassWeChat()) {
            // 威富通微信APP支付

            if (weChatPaymentHandler != null) {
                weChatPaymentHandler.onDestroy();
                // Returning here skips the clear below, so after SwiftPass with a live handler the
                // AppPayCache values stay set; every other path clears them.
                return;
            }
        }

        AppPayCache.getInstance().clear();
    }
}
