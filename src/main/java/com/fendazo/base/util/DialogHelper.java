/*
 * One-button notice dialog for the helpers of this package (PermissionHelper); the button runs
 * the callback's confirm. Built with DialogUtils.
 */
package com.fendazo.base.util;

import android.app.Activity;

import com.fendazo.base.support.DialogCallback;

/**
 * 提示对话框
 */
class DialogHelper {

    private DialogHelper() {
    }

    static void createAndShowDialog(Activity activity, String msg, String okText, final OnActionCallback callback) {
        DialogUtils.createAndShowDialog(activity, msg, okText, new DialogCallback() {
            @Override
            public void confirm() {
                if (callback != null) callback.confirm();
            }
        });
    }

    /**
     * 按钮回调
     */
    abstract static class OnActionCallback {
        abstract void confirm();
    }
}
