/*
 * Stand-in for TuSDK (org.lasque.tusdk), which no registry serves: the camera check the app makes
 * before it opens the recorder, answered from the platform's camera list.
 */
package org.lasque.tusdk.core.utils.hardware;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Camera;

public class CameraHelper {

    /**
     * 设备没有相机时返回 true，并在 showAlert 为 true 时弹出提示
     */
    public static boolean showAlertIfNotSupportCamera(Context context, boolean showAlert) {
        if (Camera.getNumberOfCameras() > 0) {
            return false;
        }
        if (showAlert) {
            new AlertDialog.Builder(context)
                    .setMessage("该设备不支持相机")
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
        return true;
    }
}
