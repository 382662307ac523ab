/*
 * Drives banner auto-scroll by posting an empty message to the given Handler from a
 * java.util.Timer background thread. schedule replaces any running task, and cancel stops it while
 * keeping the Timer for reuse.
 */
package com.fendazo.app.widget.banner;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class BannerTimer {
    private Timer mTimer;
    private TimerTask mTask;
    private Handler handler;

    BannerTimer(Handler handler) {
        this.handler = handler;
        mTimer = new Timer();
    }

    void schedule(long period) {
        if(mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        mTask = new TimerTask() {

            @Override
            public void run() {
                //需要做的事:发送消息
                if(handler != null) {
                    handler.obtainMessage().sendToTarget();
                }
            }
        };

        // The first tick comes 2000 ms after scheduling, then one every period ms.
        mTimer.schedule(mTask, 2000, period);
    }

    void cancel() {
        if(mTask != null) {
            mTask.cancel();
            mTask = null;
        }
    }
}
