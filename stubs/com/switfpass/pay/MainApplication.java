/*
 * Stand-in for the SwiftPass (威富通) payment SDK's com.switfpass.pay.MainApplication: only the
 * trade type constant of a WeChat app payment, which SwiftPassWeChatPay puts into its RequestMsg.
 */
package com.switfpass.pay;

public class MainApplication {
    public static final String WX_APP_TYPE = "pay.weixin.app";
}
