/*
 * Appends one log entry (time, tag, message and stack trace) to the day's file
 * "log-yyyy-MM-dd.log" in the given log directory.
 */
package com.fendazo.base.log;

import android.content.Context;
import android.util.Log;

import com.fendazo.base.util.AppUtils;
import com.fendazo.base.util.DateTimeUtils;

import java.io.File;

/**
 * 日志写入文件
 */
public class LogOutUtils {

    private LogOutUtils() {
    }

    public static synchronized void outMessage(Context context, String logPath, String tag, String msg, Throwable tr) {
        long now = System.currentTimeMillis();
        String day = DateTimeUtils.toStrDate(now, "yyyy-MM-dd");
        String time = DateTimeUtils.toStrDate(now, "yyyy-MM-dd HH:mm:ss.SSS");
        File logFile = new File(logPath, "log-" + day + ".log");
        String entry = time + " " + tag + ": " + msg + "\n" + (tr == null ? "" : Log.getStackTraceString(tr) + "\n");
        AppUtils.write2File(entry, logFile, true);
    }
}
