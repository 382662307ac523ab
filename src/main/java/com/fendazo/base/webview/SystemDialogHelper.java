/*
 * Dialog helper of the page's chrome client. No dialog is opened through it (the page's alert,
 * confirm and prompt are left to the WebView), so when the page goes away there is none to close.
 */
package com.fendazo.base.webview;

import android.content.Context;

/**
 * WebView 弹窗管理
 */
public class SystemDialogHelper {

    public SystemDialogHelper(Context context) {
    }

    /**
     * 关闭最后一个弹窗（没有经此打开的弹窗，无需关闭）
     */
    public void destroyLastDialog() {
    }
}
