/*
 * Keeps the last dialog that the page's chrome client opened, so it can be closed when the page
 * goes away.
 */
package com.fendazo.base.webview;

import android.app.Dialog;
import android.content.Context;

/**
 * WebView 弹窗管理
 */
public class SystemDialogHelper {

    private final Context context;
    private Dialog lastHandledDialog;

    public SystemDialogHelper(Context context) {
        this.context = context;
    }

    /**
     * 关闭最后一个弹窗
     */
    public void destroyLastDialog() {
        if (lastHandledDialog != null) {
            lastHandledDialog.cancel();
            lastHandledDialog = null;
        }
    }
}
