/*
 * Runs a photo preview and capture on the legacy android.hardware.Camera API, driven by the host's
 * lifecycle calls. create() must run first so the surface callback is registered; resume() opens
 * the camera into mCamera, and pause() releases it and clears the field. The surface callbacks
 * share that same field: once the surface exists they attach the camera to it, on each size change
 * they pick a preview size and start the preview, and on destruction they stop and release the
 * camera. take() captures a JPEG, writes it to a date-named file and restarts the preview, and
 * every path skips its work while mCamera is null.
 */
package com.fendazo.base.qrscan.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.fendazo.base.util.FileUtils;
import com.fendazo.base.util.Logger;
import com.fendazo.base.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class Camera1Wrapper extends CameraWrapper {

    public static final String LOG_TAG = Camera1Wrapper.class.getName();
    private Context context;
    private int mCameraId = 0;
    private Camera mCamera;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;

    public Camera1Wrapper(Context ctx, SurfaceView surfaceView) {
        this.context = ctx;
        mSurfaceView = surfaceView;
    }

    @Override
    public void create() {
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(mSurfaceHolderCallback);
    }

    @Override
    public void resume() {
        try {
            // Camera.open(int) needs API 9 or later; older releases fall back to the no-argument
            // open(), which takes the default camera.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                mCamera = Camera.open(mCameraId);
            } else {
                mCamera = Camera.open();
            }
        } catch (Throwable throwable) {
            // On failure mCamera stays null, so take(), pause() and the surface callbacks all skip
            // their camera work.
            Logger.e(LOG_TAG, "打开相机预览失败。", throwable);
        }
        // A surface that outlived the pause fires no new callbacks, so attach and start it here.
        if (mCamera != null && mSurfaceHolder != null && mSurfaceHolder.getSurface() != null
                && mSurfaceHolder.getSurface().isValid()) {
            mSurfaceHolderCallback.surfaceCreated(mSurfaceHolder);
            mSurfaceHolderCallback.surfaceChanged(mSurfaceHolder, 0,
                    mSurfaceHolder.getSurfaceFrame().width(), mSurfaceHolder.getSurfaceFrame().height());
        }
    }

    @Override
    public void take() {
        if (mCamera != null) {
            // The raw callback is null, so only the JPEG callback below receives image data.
            mCamera.takePicture(new Camera.ShutterCallback() {
                @Override
                public void onShutter() {
                    // Do nothing
                }
            }, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    File fileRoot = new File(FileUtils.getRootDir(), StringUtils.getFileNameByDate() + ".jpg");
                    boolean successful = false;
                    FileOutputStream fileOutputStream = null;
                    try {
                        fileOutputStream = new FileOutputStream(fileRoot);
                        fileOutputStream.write(data);
                        successful = true;
                    } catch (IOException e) {
                        Logger.e(LOG_TAG, "写入文件失败。", e);
                    } finally {
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (IOException e) { /* Do nothing */ }
                        }

                        // The preview stops once a picture is taken, so it is restarted here only
                        // after the file was written; if the restart throws, the camera is
                        // released and the field cleared so later calls skip it.
                        if (successful) {
                            try {
                                mCamera.startPreview();
                            } catch (Exception e) {
                                mCamera.release();
                                mCamera = null;
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void pause() {
        if (mCamera != null) {
            // Releasing frees the device, and clearing the field turns take() and the surface
            // callbacks into no-ops until resume() opens it again.
            mCamera.release();
            mCamera = null;
        }
    }

    private SurfaceHolder.Callback mSurfaceHolderCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Logger.i(LOG_TAG, "创建视图层完成。");
            if (mCamera != null) {
                try {
                    // The surface is attached only if resume() has already opened the camera;
                    // otherwise nothing is connected here.
                    mCamera.setPreviewDisplay(mSurfaceHolder);
                } catch (IOException e) {
                    Logger.e(LOG_TAG, "连接相机和视图接口失败。", e);
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (mCamera != null) {
                Camera.Parameters parameters = mCamera.getParameters();
                // The preview size comes from getBestSupportedSize, which picks by area alone and
                // does not use the surface's width and height.
                Camera.Size size = getBestSupportedSize(parameters.getSupportedPreviewSizes(), width, height);
                parameters.setPreviewSize(size.width, size.height);
                mCamera.setParameters(parameters);
                try {
                    mCamera.startPreview();
                } catch (Throwable e) {
                    Logger.e(LOG_TAG, "打开相机预览失败。", e);
                }
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Logger.i(LOG_TAG, "关闭视图层完成。");
            if (mCamera != null) {
                // The preview is stopped before release, and the field is cleared so pause() does
                // not release the camera a second time.
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            }
        }
    };

    /**
     * Returns the supported size with the largest pixel area, keeping the earliest on ties; for
     * 640x480 (307200) and 1280x720 (921600) it returns 1280x720, and an empty list throws from
     * get(0).
     */
    public Camera.Size getBestSupportedSize(List<Camera.Size> sizes, int width, int height) {
        Camera.Size bestSize = sizes.get(0);
        int largestArea = bestSize.width * bestSize.height;
        for (Camera.Size s : sizes) {
            int area = s.width * s.height;
            if (area > largestArea) {
                bestSize = s;
                largestArea = area;
            }
        }
        return bestSize;
    }
}
