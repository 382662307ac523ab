/*
 * Stand-in for the SwiftPass payment SDK's com.switfpass.pay.activity.PayPlugin (billing).
 * The real plugin hands the order to WeChat, and WeChat answers the app through
 * <applicationId>.wxapi.WXPayEntryActivity. No WeChat and no SwiftPass account exist here, so
 * this stand-in always answers "not paid" through that same path: a WeChat pay response with
 * errCode ERR_COMM, sent with the WeChat SDK's own MMessageActV2 as WeChat would send it.
 */
package com.switfpass.pay.activity;

import android.app.Activity;
import android.os.Bundle;

import com.switfpass.pay.bean.RequestMsg;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class PayPlugin {

    public static void unifiedAppPay(Activity activity, RequestMsg msg) {
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_COMM;
        resp.errStr = "未支付";
        resp.prepayId = msg.getTokenId();

        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);

        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = activity.getPackageName();
        args.targetClassName = activity.getPackageName() + ".wxapi.WXPayEntryActivity";
        args.content = "weixin://sendresp?appid=" + msg.getAppId();
        args.bundle = bundle;
        MMessageActV2.send(activity, args);
    }
}
