/*
 * Renders one saved crash as text for CrashSaver. The first line is "count: N", which CrashSaver
 * reads back to count repeats of the same crash; then come the time, whether the crash was
 * uncaught, the app and device, and the stack trace.
 */
package com.fendazo.netease_im.util.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.fendazo.base.util.AppUtils;

class CrashSnapshot {

    static String snapshot(Context context, boolean uncaught, String time, String trace, int count) {
        StringBuilder sb = new StringBuilder();
        sb.append("count: ").append(count).append("\n");
        sb.append("time: ").append(time).append("\n");
        sb.append("uncaught: ").append(uncaught).append("\n");
        sb.append("package: ").append(context.getPackageName());
        PackageInfo info = AppUtils.getPackageInfo(context);
        // 取不到版本时只记包名
        if (info != null) {
            sb.append(" ").append(info.versionName);
        }
        sb.append("\n");
        sb.append("device: ").append(Build.MANUFACTURER).append(" ").append(Build.MODEL)
                .append(" Android ").append(Build.VERSION.RELEASE).append("\n");
        sb.append("\n").append(trace).append("\n");
        return sb.toString();
    }
}
