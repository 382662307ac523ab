/*
 * Lazily created process-wide holder for a Context and an AppPayCallback. getInstance is
 * synchronized, so concurrent first calls share one instance, and clear resets both fields to
 * null.
 */
package com.fendazo.base.pay;

import android.content.Context;

public class AppPayHelper {
    protected static String LOG_TAG = AppPayHelper.class.getName();

    private static AppPayHelper instance = null;

    public Context context = null;
    public AppPayCallback appPayCallback = null;

    private AppPayHelper() {
    }

    public static synchronized AppPayHelper getInstance() {
        if (instance == null) {
            instance = new AppPayHelper();
            instance.clear();
        }

        return instance;
    }

    public void clear() {
        context = null;
        appPayCallback = null;
    }


}
