/*
 * Thin wrapper over android.util.Log. It adds a timestamp and the current thread name to each
 * message, then logs at error, info or debug level and returns Log's result.
 */
package com.fendazo.base.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {

	/**
	 * Produces "<date time,millis> [threadName] msg". A new SimpleDateFormat is made on each call
	 * because that class is not thread-safe.
	 */
	public static String wrapMsg(String msg) {
		String tn = Thread.currentThread().getName();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS");
		String date = sdf.format(new Date());
		return date + " [" + tn + "] " + msg;
	}

	public static int e(String tag, String msg) {
		return Log.e(tag, wrapMsg(msg));
	}

	public static int e(String tag, String msg, Throwable tr) {
		return Log.e(tag, wrapMsg(msg), tr);
	}

	public static int i(String tag, String msg) {
		return Log.i(tag, wrapMsg(msg));
	}

	public static int i(String tag, String msg, Throwable tr) {
		return Log.i(tag, wrapMsg(msg), tr);
	}

	public static int d(String tag, String msg) {
		return Log.d(tag, wrapMsg(msg));
	}

	public static int d(String tag, String msg, Throwable tr) {
		return Log.d(tag, wrapMsg(msg), tr);
	}
}
