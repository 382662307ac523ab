/*
 * Builds the app's plain AlertDialogs. Buttons map to DialogCallback: positive → confirm,
 * negative → cancel, neutral → neutral; a null button text leaves that button out and a null
 * message leaves the message out. Also builds the moments send-progress dialog and the dialogs
 * shown when the user refuses permissions.
 */
package com.fendazo.base.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.fendazo.base.support.DialogCallback;
import com.fendazo.base.widget.CustomProgressDialog;

/**
 * 对话框工具
 */
public class DialogUtils {

    private DialogUtils() {
    }

    /**
     * 创建对话框（未显示）
     */
    public static AlertDialog.Builder createDialog(Context context, String msg, String okText,
                                                   String cancelText, final DialogCallback callback) {
        // Returns the builder without creating or showing it, so the caller still has to call
        // create() or show(); the neutral button is left out by passing null.
        return createDialog(context, msg, okText, cancelText, null, callback);
    }

    public static AlertDialog createAndShowDialog(Context context, String msg, String okText,
                                                  DialogCallback callback) {
        // Passing null for both the cancel and neutral texts leaves a single positive button,
        // which is the form DialogHelper uses.
        return createAndShowDialog(context, msg, okText, null, null, callback);
    }

    public static AlertDialog createAndShowDialog(Context context, String msg, String okText,
                                                  String cancelText, DialogCallback callback) {
        return createAndShowDialog(context, msg, okText, cancelText, null, callback);
    }

    public static AlertDialog createAndShowDialog(Context context, String msg, String okText,
                                                  String cancelText, String neutralText,
                                                  DialogCallback callback) {
        // The dialog is returned after show() so the caller can dismiss it from code later.
        AlertDialog dialog = createDialog(context, msg, okText, cancelText, neutralText, callback).create();
        dialog.show();
        return dialog;
    }

    private static AlertDialog.Builder createDialog(Context context, String msg, String okText,
                                                    String cancelText, String neutralText,
                                                    final DialogCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Back presses and taps outside do not close the dialog, so it closes only through one of
        // its buttons or through code holding the returned dialog; if all three button texts are
        // null, the user has no way to close it.
        builder.setCancelable(false);
        if (msg != null) {
            builder.setMessage(msg);
        }
        if (okText != null) {
            builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Each button checks the callback for null, so a null callback still gives
                    // buttons that only close the dialog.
                    if (callback != null) callback.confirm();
                }
            });
        }
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (callback != null) callback.cancel();
                }
            });
        }
        if (neutralText != null) {
            builder.setNeutralButton(neutralText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (callback != null) callback.neutral();
                }
            });
        }
        return builder;
    }

    /**
     * 发布动态的进度框，带取消文字
     */
    public static CustomProgressDialog createMomentsSendDialog(Activity activity,
                                                               CustomProgressDialog.CancelListener cancelListener) {
        // The three texts are for the sending, success and failure states, and the listener is
        // handed to the dialog; showBackText(true) turns on the cancel text named in the method
        // comment.
        CustomProgressDialog dialog = new CustomProgressDialog(activity, "正在发送...", "发送成功", "发送失败", cancelListener);
        dialog.showBackText(true);
        return dialog;
    }

    /**
     * 拒绝通讯录权限后的提示，可去应用设置中开启
     */
    public static AlertDialog createContactsPermissionsDialog(final Activity activity) {
        // Here finishOnCancel is false, so either button leaves the activity running.
        return createPermissionsDialog(activity, "通讯录", "取消", false);
    }

    /**
     * 拒绝基本权限后的提示：去设置开启，或退出
     */
    public static AlertDialog createBasicPermissionsDialog(final Activity activity) {
        // Here finishOnCancel is true, and it is also checked in confirm(), so the activity
        // finishes whichever button is tapped.
        return createPermissionsDialog(activity, "电话、存储", "退出", true);
    }

    private static AlertDialog createPermissionsDialog(final Activity activity, String names,
                                                       String cancelText, final boolean finishOnCancel) {
        // The app's label from its ApplicationInfo is put into the settings path in the message,
        // so the user sees which entry to open under app management.
        String appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
        String msg = "权限不足，我们需要您同意授权操作，请到[设置]>[应用管理]>[" + appName + "]>[权限]中开启[" + names + "]权限。";
        return createAndShowDialog(activity, msg, "去设置", cancelText, new DialogCallback() {
            @Override
            public void confirm() {
                // A "package:" URI built from this package name opens the system's app-details
                // settings page for this app, where the permissions can be turned on.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
                // Despite its name, the flag is checked here too, so in the basic-permissions case
                // the activity finishes right after the settings page is started.
                if (finishOnCancel) activity.finish();
            }

            @Override
            public void cancel() {
                if (finishOnCancel) activity.finish();
            }
        });
    }
}
