/*
 * Passes runtime permission request results on to fragments, with the same parameters as the
 * Android callback.
 */
package com.fendazo.base.ui;

import android.support.annotation.NonNull;

/**
 * Fragment动态权限回调接口
 */
public interface IPermissionListener {
    void onPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
}
