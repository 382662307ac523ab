/*
 * Drives the scanner's lifecycle. init sets up CameraManager, and onResume opens the camera once
 * the SurfaceView's surface exists, either at once or from surfaceCreated. Opening the camera
 * creates the CaptureActivityHandler that reports results to the callback, and onPause tears this
 * down again. setSurfaceView and setQrscanResultCallback must be called before onResume.
 */
package com.fendazo.base.qrscan.decode;

import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.fendazo.base.qrscan.camera1.CameraManager;
import com.fendazo.base.qrscan.view.QrCodeFinderView;
import com.fendazo.base.util.Logger;

public class QrscanManager {

    public static final String LOG_TAG = QrscanManager.class.getName();
    private CaptureActivityHandler mCaptureActivityHandler;
    private boolean mHasSurface;
    private SurfaceView mSurfaceView;
    private QrCodeFinderView mViewfinderView;
    private QrscanResultCallback qrscanResultCallback;

    public void init() {
        CameraManager.init();
        mHasSurface = false;
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        boolean result;
        try {
            // On an exception nothing is created, so no decoding starts until a later resume.
            result = CameraManager.get().openDriver(surfaceHolder);
        } catch (Exception e) {
            Log.e(LOG_TAG, "初始化失败", e);
            return;
        }

        if (result) {
            // The handler is made only once per resume cycle, after openDriver reports success;
            // onPause clears it.
            if (mCaptureActivityHandler == null) {
                mCaptureActivityHandler = new CaptureActivityHandler(qrscanResultCallback);
            }
        }
    }

    private void initCamera() {
        // Without a surface the camera cannot be opened yet, so the callback opens it from
        // surfaceCreated.
        SurfaceHolder holder = mSurfaceView.getHolder();
        holder.addCallback(mSurfaceHolderCallback);
        if (mHasSurface || (holder.getSurface() != null && holder.getSurface().isValid())) {
            mHasSurface = true;
            initCamera(holder);
        }
    }

    public void onResume() {
        initCamera();
    }

    public void onPause() {
        // This runs only when the camera was opened; clearing mHasSurface makes the next onResume
        // register the callback again and check whether the surface still exists.
        if (mCaptureActivityHandler != null) {
            try {
                mCaptureActivityHandler.quitSynchronously();
                mCaptureActivityHandler = null;
                mHasSurface = false;

                if (mSurfaceView != null) {
                    mSurfaceView.getHolder().removeCallback(mSurfaceHolderCallback);
                }

                CameraManager.get().closeDriver();
            } catch (Exception e) {
                Logger.e(LOG_TAG, "暂停异常。", e);
            }
        }
    }

    private SurfaceHolder.Callback mSurfaceHolderCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (!mHasSurface) {
                mHasSurface = true;
                initCamera(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // do nothing
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            mHasSurface = false;
        }
    };

    /**
     * Requires an open camera: mCaptureActivityHandler is null before initCamera succeeds and
     * after onPause.
     */
    public void restart() {
        mCaptureActivityHandler.restartPreviewAndDecode();
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        mSurfaceView = surfaceView;
    }

    public void setViewfinderView(QrCodeFinderView qrCodeFinderView) {
        mViewfinderView = qrCodeFinderView;
    }

    public void setQrscanResultCallback(QrscanResultCallback callback) {
        qrscanResultCallback = callback;
    }
}
