/*
 * Runs a photo preview and capture on the camera2 API through a chain of asynchronous callbacks
 * that share the device, session and request fields. create() fetches the CameraManager and
 * registers the surface callback. When the surface is created, openCamera() builds a JPEG
 * ImageReader and opens camera "0"; onOpened stores the device and creates a session on both the
 * view surface and the reader surface, and onConfigured stores that session and starts a repeating
 * preview request. take() stops the preview, sends one still capture to the reader, and resumes
 * the preview when the capture completes, while the reader's listener writes each JPEG to a
 * date-named file. pause() closes the device and clears the field; resume() reopens it when the
 * surface outlived the pause.
 */
package com.fendazo.base.qrscan.camera;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.util.Size;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.fendazo.base.util.FileUtils;
import com.fendazo.base.util.Logger;
import com.fendazo.base.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class Camera2Wrapper extends CameraWrapper {

    public static final String LOG_TAG = Camera2Wrapper.class.getName();

    private Context context;
    /**
     * mHandler is never assigned here, so every camera call receives a null handler and delivers
     * its callbacks on the calling thread's Looper.
     */
    private Handler mHandler;

    private CameraManager mCameraManager;
    private String mCameraId = "0";
    private CameraDevice mCameraDevice;
    private CameraCaptureSession mCameraSession;

    private CaptureRequest.Builder mPreviewRequestBuilder;
    private CaptureRequest.Builder mCaptureRequestBuilder;

    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private ImageReader mImageReader;

    private Size previewSize;

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Camera2Wrapper(Context ctx, SurfaceView surfaceView) {
        this.context = ctx;
        mSurfaceView = surfaceView;
    }

    @Override
    public void create() {
        mCameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(mSurfaceHolderCallback);
    }

    @Override
    public void resume() {
        super.resume();
        // A surface that outlived the pause fires no new callbacks, so the camera is reopened
        // here; otherwise surfaceCreated opens it.
        if (mCameraDevice == null && mSurfaceHolder != null && mSurfaceHolder.getSurface() != null
                && mSurfaceHolder.getSurface().isValid()) {
            openCamera();
        }
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void take() {
        cameraTakeCapture();
    }

    @Override
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void pause() {
        if (mCameraDevice != null) {
            mCameraDevice.close();
            mCameraDevice = null;
        }
    }

    @SuppressLint("NewApi")
    private CameraDevice.StateCallback cameraStateCallback = new CameraDevice.StateCallback() {

        @SuppressLint("NewApi")
        @Override
        public void onOpened(CameraDevice camera) {
            Logger.i(LOG_TAG, "打开相机完成。");
            // The session can only be created from this callback, because mCameraDevice is null
            // until the open completes.
            mCameraDevice = camera;
            createCameraPreviewSession();
        }

        @Override
        public void onClosed(CameraDevice camera) {
            super.onClosed(camera);
            Logger.i(LOG_TAG, "关闭相机完成。");
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            Logger.i(LOG_TAG, "断开连接相机。");
            camera.close();
            mCameraDevice = null;
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            Logger.e(LOG_TAG, "相机出现异常：" + error);
            camera.close();
            mCameraDevice = null;
        }
    };

    private SurfaceHolder.Callback mSurfaceHolderCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Logger.i(LOG_TAG, "创建视图层完成。");
            // The camera is opened here rather than in resume() because the session uses the
            // view surface, which needs to exist.
            openCamera();
        }

        @Override
        public void surfaceChanged(final SurfaceHolder holder, int format, final int width, final int height) {

        }

        @SuppressLint("NewApi")
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Logger.i(LOG_TAG, "关闭视图层完成。");
            if (mCameraDevice != null) {
                mCameraDevice.close();
            }
        }
    };

    /**
     * 打开相机。
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void openCamera() {
        try {
            // maxImages of 1 lets only one JPEG be held at a time, so each image must be closed in
            // the listener before the next capture can be acquired.
            if (mImageReader != null) {
                mImageReader.close();
            }
            Size[] jpegSizes = mCameraManager.getCameraCharacteristics(mCameraId)
                    .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP).getOutputSizes(ImageFormat.JPEG);
            Size jpegSize = jpegSizes[0];
            for (Size size : jpegSizes) {
                if ((long) size.getWidth() * size.getHeight() > (long) jpegSize.getWidth() * jpegSize.getHeight()) {
                    jpegSize = size;
                }
            }
            mImageReader = ImageReader.newInstance(jpegSize.getWidth(), jpegSize.getHeight(), ImageFormat.JPEG, 1);
            mPreviewRequestBuilder = null;
            mCaptureRequestBuilder = null;
            mImageReader.setOnImageAvailableListener(mOnImageAvailableListener, null);
            mCameraId = "0";
            mCameraManager.openCamera(mCameraId, cameraStateCallback, mHandler);
        } catch (Exception e) {
            Logger.e(LOG_TAG, "打开相机" + mCameraId + "失败。", e);
        }
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void createCameraPreviewSession() {
        try {
            // The session is configured with both output surfaces up front, because a request may
            // target only surfaces that were registered with its session.
            mCameraDevice.createCaptureSession(Arrays.asList(mSurfaceHolder.getSurface(), mImageReader.getSurface()),
                    new CameraCaptureSession.StateCallback() {

                        @SuppressLint("NewApi")
                        @Override
                        public void onConfigured(CameraCaptureSession session) {
                            // 相机已经准备好啦！
                            Logger.i(LOG_TAG, "创建相机会话完成，配置相机参数，并发送预览请求");
                            // The session is stored before the preview starts, because both
                            // cameraTakePreview and cameraTakeCapture go through this field.
                            mCameraSession = session;
                            cameraTakePreview();
                        }

                        @Override
                        public void onConfigureFailed(CameraCaptureSession session) {
                            Logger.i(LOG_TAG, "onConfigureFailed");
                        }
                    }, mHandler);
        } catch (Exception e) {
            Logger.e(LOG_TAG, "创建相机会话失败。", e);
        }
    }

    /**
     * 相机预览
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void cameraTakePreview() {
        try {
            // The builder is created on the first preview and reused for every later one,
            // including the restart after each capture; it uses continuous autofocus and
            // auto-flash exposure.
            if (mPreviewRequestBuilder == null) {
                mPreviewRequestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                mPreviewRequestBuilder.addTarget(mSurfaceHolder.getSurface());
                mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
            }
            // A repeating request streams frames to the view until it is stopped or replaced; any
            // failure, including a null session or device, is only logged.
            mCameraSession.setRepeatingRequest(mPreviewRequestBuilder.build(), null, mHandler);
        } catch (Throwable e) {
            Logger.e(LOG_TAG, "相机执行预览失败。", e);
        }
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void cameraTakeCapture() {
        try {
            // The still request targets only the ImageReader surface, so captured frames go to the
            // listener and not to the view.
            if (mCaptureRequestBuilder == null) {
                mCaptureRequestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
                mCaptureRequestBuilder.addTarget(mImageReader.getSurface());
                mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
            }
            // Stopping the repeating preview before the single capture lets the still request run
            // alone; onCaptureCompleted restarts the preview afterwards.
            mCameraSession.stopRepeating();
            mCameraSession.capture(mCaptureRequestBuilder.build(), new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                    Logger.i(LOG_TAG, "相机拍照完成，开启预览。");
                    cameraTakePreview();
                }

                @Override
                public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
                    Logger.e(LOG_TAG, "相机拍照失败，开启预览。");
                    cameraTakePreview();
                }

                @Override
                public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
                    Logger.i(LOG_TAG, "相机拍照完成，onCaptureProgressed。");
                }
            }, mHandler);
        } catch (Throwable e) {
            Logger.e(LOG_TAG, "相机执行拍照失败。", e);
        }
    }

    @SuppressLint("NewApi")
    private ImageReader.OnImageAvailableListener mOnImageAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            Logger.i(LOG_TAG, "监听到有效的照片。");
            Image image;
            image = reader.acquireNextImage();
            // JPEG images from the reader carry one plane whose buffer holds the whole compressed
            // file.
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            byte[] bytes = new byte[buffer.remaining()]; //buffer中存放着图片的数据
            buffer.get(bytes); //将buffer中的图片byte数据取出
            FileOutputStream fileOutputStream = null;
            File fileRoot = new File(FileUtils.getRootDir(), StringUtils.getFileNameByDate() + ".jpg");
            try {
                fileOutputStream = new FileOutputStream(fileRoot);
                fileOutputStream.write(bytes);
            } catch (IOException e) {
                Logger.e(LOG_TAG, "写入文件失败。", e);
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) { /* Do nothing */ }
                }

                // Closing the image in finally frees the reader's single slot, even when writing
                // the file fails.
                image.close();
            }
        }
    };
}
