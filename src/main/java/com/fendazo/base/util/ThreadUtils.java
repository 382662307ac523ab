/*
 * Holds two shared execution targets, both created once when the class loads. A Handler on the
 * main looper runs immediate and delayed UI-thread work, and a thread pool runs background work.
 * Callers choose the thread by which method they call, and nothing here tracks or cancels the
 * submitted tasks.
 */
package com.fendazo.base.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** 线程管理 */
public class ThreadUtils {
    /** 公共的handler */
    private static Handler sHandler;
    private static ThreadPoolExecutor sThreadPoolExecutor;

    static {
        sHandler = new Handler(Looper.getMainLooper());
        // With an unbounded LinkedBlockingQueue the pool never grows past its core size of
        // processors + 1; for example, 4 cores give 5 threads, and the maximum of 9 is never
        // reached.
        sThreadPoolExecutor = new ThreadPoolExecutor(Runtime.getRuntime().availableProcessors() + 1,
                Runtime.getRuntime().availableProcessors() * 2 + 1,
                60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
    }

    /**
     * 在子线程运行
     */

    public static void runOnSubThread(Runnable runnable) {
        sThreadPoolExecutor.execute(runnable);
    }

    /**
     * 在主线程运行
     */

    public static void runOnMainThread(Runnable runnable) {
        sHandler.post(runnable);
    }

    /**
     * 延迟执行
     *
     * @param duration 延迟时间 ms
     */

    public static void executeDelayedTask(Runnable runnable, long duration) {
        // duration counts milliseconds from now, and the task runs on the main thread.
        sHandler.postDelayed(runnable, duration);
    }

}
