/*
 * Runs a looper thread that hosts DecodeHandler and hands its handler to other threads once it
 * exists.
 */
package com.fendazo.base.qrscan.decode;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

final class DecodeThread extends Thread {

    private final CaptureActivityHandler qrscanHandler;
    private final CountDownLatch mHandlerInitLatch;
    private Handler mHandler;

    DecodeThread(CaptureActivityHandler qrscanHandler) {
        this.qrscanHandler = qrscanHandler;
        mHandlerInitLatch = new CountDownLatch(1);
    }

    Handler getHandler() {
        try {
            // Blocks until run has created the handler, so callers never get it before the looper
            // is ready; if interrupted, it may return null.
            mHandlerInitLatch.await();
        } catch (InterruptedException ie) {
            // Interrupted: return whatever handler has been set so far.
        }
        return mHandler;
    }

    @Override
    public void run() {
        Looper.prepare();
        mHandler = new DecodeHandler(qrscanHandler);
        mHandlerInitLatch.countDown();
        Looper.loop();
    }
}
