/*
 * Handles the WeChat SDK's pay answer for the activity behind <applicationId>.wxapi.WXPayEntryActivity.
 * The intent WeChat sends is passed to the SDK, which calls the activity's onResp; onResp turns
 * the response's errCode into an AppPayResult for the callback that WeChatPay or
 * SwiftPassWeChatPay left in AppPayHelper, and closes the screen.
 */
package com.fendazo.base.pay;

import android.app.Activity;
import android.content.Intent;

import com.fendazo.base.util.Logger;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatPaymentHandler {
    protected static String LOG_TAG = WeChatPaymentHandler.class.getName();

    private Activity activity;
    private IWXAPI wxApi;

    public WeChatPaymentHandler(Activity activity) {
        this.activity = activity;
    }

    public void onCreate(Intent intent) {
        wxApi = WXAPIFactory.createWXAPI(activity, AppPayCache.getInstance().wxAppId);
        handleIntent(intent);
    }

    public void onNewIntent(Intent intent) {
        activity.setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // The SDK checks that the intent comes from WeChat and then calls the activity's onResp.
        if (!wxApi.handleIntent(intent, (IWXAPIEventHandler) activity)) {
            Logger.e(LOG_TAG, "微信支付回调无法处理。");
            activity.finish();
        }
    }

    /**
     * errCode 0 is a payment, -2 a cancel by the user, anything else a failure.
     */
    public void onResp(BaseResp resp) {
        Logger.i(LOG_TAG, "微信支付回调：errCode=" + resp.errCode + "，errStr=" + resp.errStr);
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String result;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                result = "SUCCESS";
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                result = "CANCEL";
            } else {
                result = "FAIL";
            }
            AppPayCallback callback = AppPayHelper.getInstance().appPayCallback;
            if (callback != null) {
                callback.done(new AppPayResult(result, resp.errCode, resp.errStr, resp.errStr));
            }
        }
        activity.finish();
    }

    public void onDestroy() {
        AppPayHelper.getInstance().clear();
    }
}
