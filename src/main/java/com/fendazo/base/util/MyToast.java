/*
 * Shows messages through one shared Toast created lazily from the context given to init. Each new
 * message replaces the text of the current toast instead of stacking another. init must run before
 * the first show, since that call builds the Toast from mContext.
 */
package com.fendazo.base.util;

import android.content.Context;
import android.widget.Toast;

public class MyToast {
	private MyToast() {
	}

	private static Toast toast;
	
	private static Context mContext;
	
	public static void init(Context context) {
		mContext = context;
	}

	/**
	 * 显示提示消息
	 * 
	 * @param msg
	 *            提示消息内容，不能为null
	 * @param duration
	 *            显示时间:Toast.LENGTH_LONG（长时间）和Toast.LENGTH_SHORT（短时间）
	 */
	public static void show(String msg, int duration) {
		if (toast == null) {
			// The placeholder text and duration are replaced just below; only the context matters
			// at creation.
			toast = Toast.makeText(mContext, "msg", Toast.LENGTH_SHORT);
		}
		toast.setText(msg);
		toast.setDuration(duration);
		toast.show();
	}


	/**
	 * Shows the message only when Constants.isDevEnv is true, and does nothing otherwise.
	 */
	public static void test(String msg) {
		if (Constants.isDevEnv) {
			show(msg);
		}
	}

	/**
	 * 显示提示消息(短时间显示)
	 *
	 * @param msg
	 *            提示消息内容，不能为null
	 */
	public static void show(String msg) {
		if (toast == null) {
			toast = Toast.makeText(mContext, "msg", Toast.LENGTH_SHORT);
		}
		toast.setText(msg);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * 显示提示消息
	 * 
	 * @param msgId
	 *            提示消息的引用ID
	 * @param duration
	 *            显示时间:Toast.LENGTH_LONG（长时间）和Toast.LENGTH_SHORT（短时间）
	 */
	public static void show(int msgId, int duration) {
		if (toast == null) {
			toast = Toast.makeText(mContext, "msg", Toast.LENGTH_SHORT);
		}
		// msgId must be a valid string resource id, or getText throws.
		CharSequence msg = mContext.getResources().getText(msgId);
		toast.setText(msg);
		toast.setDuration(duration);
		toast.show();
	}

	/**
	 * 显示提示消息(短时间显示)
	 * 
	 * @param msgId
	 *            提示消息的引用ID
	 */
	public static void show(int msgId) {
		if (toast == null) {
			toast = Toast.makeText(mContext, "msg", Toast.LENGTH_SHORT);
		}
		CharSequence msg = mContext.getResources().getText(msgId);
		toast.setText(msg);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
}
