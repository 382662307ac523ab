/*
 * Main-thread side of the scanner. It starts the DecodeThread and the camera preview, asks the
 * camera for one frame at a time for DecodeHandler, and keeps the focus going. A decoded Result
 * goes to the QrscanResultCallback; a frame without a code makes it ask for the next frame.
 */
package com.fendazo.base.qrscan.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fendazo.base.R;
import com.fendazo.base.qrscan.camera1.CameraManager;
import com.fendazo.base.util.Logger;
import com.google.zxing.Result;

public final class CaptureActivityHandler extends Handler {

    private static final String LOG_TAG = CaptureActivityHandler.class.getName();

    private final DecodeThread mDecodeThread;
    private final QrscanResultCallback callback;
    private State mState;

    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    public CaptureActivityHandler(QrscanResultCallback callback) {
        super(Looper.getMainLooper());
        this.callback = callback;
        mDecodeThread = new DecodeThread(this);
        mDecodeThread.start();
        mState = State.SUCCESS;

        // 开始预览并解码
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.auto_focus) {
            // Focus again while still scanning.
            if (mState == State.PREVIEW) {
                CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
            }
        } else if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == R.id.decode_succeeded) {
            mState = State.SUCCESS;
            if (callback != null) {
                callback.handleQrscanResult((Result) message.obj);
            }
        } else if (message.what == R.id.decode_failed) {
            // 没有识别到，继续取下一帧
            mState = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(mDecodeThread.getHandler(), R.id.decode);
        }
    }

    public void quitSynchronously() {
        mState = State.DONE;
        CameraManager.get().stopPreview();
        Message quit = Message.obtain(mDecodeThread.getHandler(), R.id.quit);
        quit.sendToTarget();
        try {
            mDecodeThread.join(500L);
        } catch (InterruptedException e) {
            Logger.e(LOG_TAG, "解码线程退出中断。", e);
        }

        // Drops results that arrived after the stop.
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    public void restartPreviewAndDecode() {
        if (mState != State.PREVIEW) {
            mState = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(mDecodeThread.getHandler(), R.id.decode);
            CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
        }
    }
}
