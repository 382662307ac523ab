/*
 * Starts PedometerService when the device finishes booting or the user unlocks the screen. Every
 * other action is ignored.
 */
package com.fendazo.base.sports.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fendazo.base.sports.service.PedometerService;
import com.fendazo.base.util.Logger;

/**
 * 开机或解锁屏幕时启动运动服务
 * 
 *
 */
public class BootBroadcastReceiver extends BroadcastReceiver {

	private String LOG_TAG = getClass().getName();

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Logger.i(LOG_TAG, "静态注册广播，触发action：" + action);
		switch (action) {
			//解锁屏幕启动
			case Intent.ACTION_USER_PRESENT:
				startService(context, intent);
				break;
				//开机启动
			case Intent.ACTION_BOOT_COMPLETED:
				startService(context, intent);
				break;
			default:
				break;
		}

	}

	private void startService(Context context, Intent intent) {
		// Builds a new explicit intent for the service; the received broadcast intent is not
		// passed on.
		Intent mIntent = new Intent(context, PedometerService.class);
		context.startService(mIntent);
	}

}
