/*
 * Static logger that checks each level against its own flag and the global ALL switch, then queues
 * the write on one background thread. Every v/d/i/w/e overload ends in printLog, which prints to
 * logcat. When the priority reaches cacheLevel and init has set a log path, printLog also hands
 * the entry to LogOutUtils with the stored application context.
 */
package com.fendazo.base.log;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class LogUtils {
    /**
     * These per-level switches have no setters and stay true, so ALL alone decides what prints.
     */
    private static boolean V = true;
    private static boolean D = true;
    private static boolean I = true;
    private static boolean W = true;
    private static boolean E = true;
    private static boolean ALL = true;

    /**
     * File output needs cacheLevel <= priority. With the default Log.ERROR only e() calls are
     * written, and setCacheLevel(Log.WARN) would add w() calls.
     */
    private static int cacheLevel = Log.ERROR;
    private static String sLogPath;
    private static Context sContext;
    /**
     * One worker thread keeps entries in submission order across callers and keeps logcat and file
     * writes off the calling thread.
     */
    private static final Executor loggerThread = Executors.newSingleThreadExecutor();

    /**
     * Online builds switch all output off. The application context is stored so that the static
     * field does not hold an Activity.
     */
    public static void init(boolean isOnline, Context context, String logPath){
        ALL = !isOnline;
        sLogPath = logPath;
        sContext = context.getApplicationContext();
    }

    public static void setALL(boolean alldebug) {
        ALL = alldebug;
    }

    public static void setCacheLevel(int cacheLevel) {
        LogUtils.cacheLevel = cacheLevel;
    }

    private static boolean showV() {
        return V && ALL;
    }

    private static boolean showD() {
        return D && ALL;
    }

    private static boolean showI() {
        return I && ALL;
    }

    private static boolean showW() {
        return W && ALL;
    }

    private static boolean showE() {
        return E && ALL;
    }

    public static void v(String tag, String msg) {
        if(showV()){
            v(tag, msg, null);
        }
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (showV()) {
            printLog(Log.VERBOSE, tag, msg, tr);
        }
    }

    public static void d(String tag, String msg) {
        if (showD()) {
            d(tag, msg, null);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if(showD()) {
            printLog(Log.DEBUG, tag, msg, tr);
        }
    }

    public static void i(String tag, String msg) {
        if (showI()) {
            i(tag, msg, null);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (showI()) {
            printLog(Log.INFO, tag, msg, tr);
        }
    }

    public static void w(String tag, String msg) {
        if (showW()) {
            w(tag, msg, null);
        }

    }

    public static void w(String tag, String msg, Throwable tr) {
        if (showW()) {
            printLog(Log.WARN, tag, msg, tr);
        }

    }

    public static void e(String tag, String msg) {
        if (showE()) {
            e(tag, msg, null);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (showE()) {
            printLog(Log.ERROR, tag, msg, tr);
        }
    }

    private static void printLog(final int priority, final String tag, final String msg, @Nullable final Throwable tr){
        // The thread id is captured before queuing, because inside the runnable it would be the
        // executor's thread id.
        final long threadId = Thread.currentThread().getId();
        loggerThread.execute(new Runnable() {
            @Override
            public void run() {
                // A null Throwable gives an empty stack trace string, so the line ends with a bare
                // newline.
                Log.println(priority, tag, threadId + "/" + msg + '\n' + Log.getStackTraceString(tr));
                if(LogUtils.cacheLevel <= priority && !TextUtils.isEmpty(sLogPath)){
                    LogOutUtils.outMessage(sContext, sLogPath, tag, msg, tr);
                }
            }
        });
    }
}
