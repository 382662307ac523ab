/*
 * Requests runtime permissions for a BaseActivity and sends the outcome to a callback. Each
 * instance registers itself with the activity under a code from StringUtils.generateRandom(4).
 * checkPermissions runs the callback at once when every permission is granted, and otherwise asks
 * the system. onRequestPermissionsResult ignores other codes. It then runs the callback or shows a
 * dialog that opens system settings.
 */
package com.fendazo.base.util;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.fendazo.base.support.OnActionCallback;
import com.fendazo.base.ui.BaseActivity;

/**
 * @description Android 6.0 权限帮助类，已兼容老版本
 */
public class PermissionHelper {

    /**
     * Identifies this helper's request. Results that carry a different code are ignored.
     */
    private int requestCode;
    private OnActionCallback onActionCallback;
    private BaseActivity activity = null;

    /**
     * Display names in the same order as the permissions array, used to list the denied ones in
     * the dialog.
     */
    private String[] permissionsName;

    private PermissionHelper(BaseActivity activity) {
        this.activity = activity;
        requestCode = StringUtils.generateRandom(4);
        activity.putPermissionHelperMap(requestCode, this);
    }

    public static PermissionHelper newInstance(BaseActivity activity) {
        return new PermissionHelper(activity);
    }

    /**
     * 检查获取多个权限
     *
     * @param permissions     权限，如 {Manifest.permission.CAMERA,Manifest.permission.CAMERA......}
     * @param permissionsName 权限的显示名称
     * @param actionCallback  OnActionCallback
     */
    public void checkPermissions(
            String[] permissions,
            String[] permissionsName,
            final OnActionCallback actionCallback) {

        if (permissions == null || permissions.length <= 0) {
            return;
        }

        this.permissionsName = permissionsName;
        onActionCallback = actionCallback;

        boolean checkResult = true;
        // Once one permission is missing, checkResult stays false. The callback runs right away
        // only when all are granted.
        for (int i = 0; i < permissions.length; i++) {
            if (checkResult && ContextCompat.checkSelfPermission(activity, permissions[i])
                    == PackageManager.PERMISSION_GRANTED) {// 已有权限
                checkResult = true;
            } else {// 没有权限
                checkResult = false;
            }
        }

        // 已有权限
        if (checkResult) {
            if (onActionCallback != null) {
                onActionCallback.callback(null);
            }
        } else {// 没有权限
            // The answer comes back later through onRequestPermissionsResult with this
            // requestCode.
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (this.requestCode != requestCode) {
            return;
        }

        boolean isGranted = grantResults.length > 0;
        StringBuilder sbName = new StringBuilder();
        // permissionsName is indexed by grant position, so it must line up with the permissions
        // passed to checkPermissions.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                isGranted = false;
                if (permissionsName != null) {
                    sbName.append(permissionsName[i] + "，");
                }
            }
        }

        // 用户允许操作
        if (isGranted) {
            if (onActionCallback != null) {
                // 调用回调应用已经获取的权限
                onActionCallback.callback(null);
            }
        } else {
            // 用户拒绝操作提醒
            String appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
            String name = "";

            if (sbName.length() > 0) {
                // Removes the trailing separator, so denied names A and B give "[A，B]".
                name = sbName.deleteCharAt(sbName.length() - 1).toString();
                name = "[" + name + "]";
            }

            // The dialog button opens the general settings screen, not this app's details page.
            DialogHelper.createAndShowDialog(
                    activity,
                    "权限不足，我们需要您同意授权操作，请到[设置]>[应用管理]>["+appName+"]>[权限]中开启"+name+"权限。",
                    "去设置",
                    new DialogHelper.OnActionCallback() {
                        @Override
                        void confirm() {
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            activity.startActivity(intent);
                        }
                    });
        }
    }


}
