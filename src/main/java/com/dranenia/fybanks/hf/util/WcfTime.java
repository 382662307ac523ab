/*
 * A repeating timer on the main thread: run() (re)starts it and the listener is called once every
 * interval until stopTime().
 */
package com.dranenia.fybanks.hf.util;

import android.os.Handler;
import android.os.Looper;

public class WcfTime {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final OnListener listener;
    private final long interval;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, interval);
            listener.onAlarmClock();
        }
    };

    public WcfTime(OnListener listener, long interval) {
        this.listener = listener;
        this.interval = interval;
    }

    /** 开始（或重新开始）计时 */
    public void run() {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, interval);
    }

    /** 停止计时 */
    public void stopTime() {
        handler.removeCallbacks(tick);
    }

    public interface OnListener {
        void onAlarmClock();
    }
}
