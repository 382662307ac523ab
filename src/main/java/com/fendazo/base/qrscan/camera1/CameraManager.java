/*
 * Process-wide holder of the back camera (android.hardware.Camera) used by the QR scanner. It
 * opens the camera on a preview surface in portrait, starts and stops the preview, and hands
 * single preview frames (YUV bytes, arg1 = width, arg2 = height) and auto-focus ends to the
 * handlers that asked for them.
 */
package com.fendazo.base.qrscan.camera1;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import com.fendazo.base.util.Logger;

import java.io.IOException;
import java.util.List;

public final class CameraManager {

    private static final String LOG_TAG = CameraManager.class.getName();

    /**
     * Delay before the next auto-focus request after one ends.
     */
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    private static CameraManager sCameraManager;

    private Camera camera;
    private boolean previewing;
    private int previewWidth;
    private int previewHeight;

    private Handler previewHandler;
    private int previewMessage;
    private Handler autoFocusHandler;
    private int autoFocusMessage;

    private CameraManager() {
    }

    public static void init() {
        if (sCameraManager == null) {
            sCameraManager = new CameraManager();
        }
    }

    public static CameraManager get() {
        return sCameraManager;
    }

    /**
     * Opens the camera on the given surface, with the largest preview size it offers.
     *
     * @return false when there is no camera to open
     */
    public boolean openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                return false;
            }
            camera.setPreviewDisplay(holder);
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();
            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
            if (sizes != null) {
                for (Camera.Size s : sizes) {
                    if (size == null || s.width * s.height > size.width * size.height) {
                        size = s;
                    }
                }
            }
            parameters.setPreviewSize(size.width, size.height);
            camera.setParameters(parameters);
            previewWidth = size.width;
            previewHeight = size.height;
            camera.setDisplayOrientation(90);
            Logger.i(LOG_TAG, "相机预览尺寸：" + previewWidth + "x" + previewHeight);
        }
        return true;
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewHandler = null;
            autoFocusHandler = null;
            previewing = false;
        }
    }

    /**
     * The next preview frame goes to handler as message what.
     */
    public void requestPreviewFrame(Handler handler, int what) {
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = what;
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * When the next focus ends, handler gets message what after a short pause.
     */
    public void requestAutoFocus(Handler handler, int what) {
        if (camera != null && previewing) {
            autoFocusHandler = handler;
            autoFocusMessage = what;
            try {
                camera.autoFocus(autoFocusCallback);
            } catch (RuntimeException e) {
                Logger.e(LOG_TAG, "自动对焦失败。", e);
            }
        }
    }

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Handler handler = previewHandler;
            if (handler != null) {
                previewHandler = null;
                Message message = handler.obtainMessage(previewMessage, previewWidth, previewHeight, data);
                message.sendToTarget();
            }
        }
    };

    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            Handler handler = autoFocusHandler;
            if (handler != null) {
                autoFocusHandler = null;
                handler.sendMessageDelayed(handler.obtainMessage(autoFocusMessage, success), AUTO_FOCUS_INTERVAL_MS);
            }
        }
    };
}
