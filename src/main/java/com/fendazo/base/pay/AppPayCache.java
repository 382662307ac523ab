/*
 * Process-wide holder for the app and WeChat ids plus the mode, platform and channel of the
 * current payment. AppPayFactory.createPay clears it and refills the last three on every call.
 */
package com.fendazo.base.pay;

public class AppPayCache {
    private static AppPayCache instance = null;

    public String appId;
    public String appSecret;
    public String wxAppId;

    public String payMode = null;
    public String payPlatform = null;
    public String payChannel = null;


    private AppPayCache() {
    }

    public static synchronized AppPayCache getInstance() {
        if (instance == null) {
            instance = new AppPayCache();
            instance.clear();
        }

        return instance;
    }

    public void clear() {
        appId = null;
        appSecret = null;
        wxAppId = null;

        payMode = null;
        payPlatform = null;
        payChannel = null;
    }
}
