/*
 * Picks the payment implementation from three string codes in the request parameters and records
 * those codes in AppPayCache. Only an exact triple of mode, platform and channel maps to an
 * implementation. Any other mix, including a missing value, logs an error and returns null, so
 * callers must check the result before calling init and pay.
 */
package com.fendazo.base.pay;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.fendazo.base.util.Logger;
import com.fendazo.base.util.StringUtils;
import com.fendazo.base.webview.OnWebViewCallbackListener;

import java.util.Map;

public abstract class AppPayFactory {
    protected static String LOG_TAG = AppPayFactory.class.getName();

    @Nullable
    public static IPay createPay(Activity context, OnWebViewCallbackListener webViewCallbackListener,
                                 Map<String, Object> payParams) {
        String payMode = StringUtils.toString(payParams.get("payMode"));
        String payPlatform = StringUtils.toString(payParams.get("payPlatform"));
        String payChannel = StringUtils.toString(payParams.get("payChannel"));

        // Clearing first drops appId, appSecret and wxAppId, so none of them carry over from an
        // earlier payment.
        AppPayCache.getInstance().clear();

        AppPayCache.getInstance().payMode = payMode;
        AppPayCache.getInstance().payPlatform = payPlatform;
        AppPayCache.getInstance().payChannel = payChannel;

        IPay payInstance = null;

        // Two branches share the WeChat mode code. The platform and channel codes decide between
        // WeChatPay and SwiftPassWeChatPay.
        if (PayEnum.PayMode.P_MODE_WECHAT.getCode().equals(payMode) &&
                PayEnum.PayPlatform.P_PLATFORM_WECHAT.getCode().equals(payPlatform) &&
                PayEnum.PayChannel.P_CHANNEL_WX.getCode().equals(payChannel)) {

            payInstance = new WeChatPay(context, webViewCallbackListener);

        } else if (PayEnum.PayMode.P_MODE_ALI.getCode().equals(payMode) &&
                PayEnum.PayPlatform.P_PLATFORM_ALI.getCode().equals(payPlatform) &&
                PayEnum.PayChannel.P_CHANNEL_ALI.getCode().equals(payChannel)) {

            payInstance = new AliPay(context, webViewCallbackListener);

        } else if (PayEnum.PayMode.P_MODE_WECHAT.getCode().equals(payMode) &&
                PayEnum.PayPlatform.P_PLATFORM_SWIFTPASS.getCode().equals(payPlatform) &&
                PayEnum.PayChannel.P_CHANNEL_WX_APP.getCode().equals(payChannel)) {

            payInstance = new SwiftPassWeChatPay(context, webViewCallbackListener);

        } else {
            Logger.e(LOG_TAG, "不支持支付类型：" + payChannel);
        }

        return payInstance;
    }

}
