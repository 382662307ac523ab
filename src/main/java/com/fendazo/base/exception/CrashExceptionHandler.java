/*
 * Replaces the process-wide uncaught exception handler. On a crash it shows a toast, gathers
 * device and stack trace details, writes them to a daily log file and posts them to the server. It
 * then schedules the main activity to start again and kills the process. init must run once with a
 * Context before any crash, since every path uses mContext, and the handler installed before init
 * is used only when the exception passed in is null.
 */
package com.fendazo.base.exception;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.fendazo.base.http.HttpCallback;
import com.fendazo.base.http.HttpClient;
import com.fendazo.base.util.AppUtils;
import com.fendazo.base.util.Constants;
import com.fendazo.base.util.DateTimeUtils;
import com.fendazo.base.util.FileUtils;
import com.fendazo.base.util.Logger;
import com.fendazo.base.util.SpUtils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashExceptionHandler implements Thread.UncaughtExceptionHandler {

    public static final String LOG_TAG = "CrashExceptionHandler";
    // 系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    // 程序的Context对象
    private Context mContext;
    // 单例
    private static CrashExceptionHandler _self;
    /**
     * Lock used only by getInstance, so two threads racing on the first call create one instance.
     */
    private static Object lockObj = new Object();

    /**
     * 获取CrashExceptionHandler实例 ,单例模式
     */
    public static CrashExceptionHandler getInstance() {
        if (_self == null) {
            synchronized (lockObj) {
                if (_self == null) {
                    _self = new CrashExceptionHandler();
                }
            }
        }
        return _self;
    }

    private CrashExceptionHandler() {
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        mContext = context;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The previous default handler is read before this one is installed; swapping these lines
        // would store this handler as its own fallback.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // A null throwable skips logging and restart and is passed straight to the previous
        // handler, but only when one was saved.
        if (ex == null) {
            if (mDefaultHandler != null) {
                Toast.makeText(mContext, "出现异常。", Toast.LENGTH_SHORT).show();
                mDefaultHandler.uncaughtException(thread, ex);
            }
        } else {
            // A Toast needs a thread with a Looper, so a new thread prepares one and loops to keep
            // the message showing while this thread carries on.
            new Thread() {
                @Override
                public void run() {
                    Looper.prepare();
                    Toast.makeText(mContext, "程序出现异常，2秒后重启APP",Toast.LENGTH_LONG).show();
                    Looper.loop();
                }
            }.start();
            handleException(ex);
            Logger.e("system","系统异常",ex);
            try {
                // The 2000 ms pause gives the toast and the background upload thread time before
                // the process is killed; nothing else waits for them to finish.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                Log.e(LOG_TAG, "error : ", e);
            }

            // 1秒后重新启动主界面，然后结束当前进程
            String launcherClassName = "com.dranenia.fybanks.ui.MainActivity";
            Intent intent = new Intent().setClassName(mContext.getPackageName(), launcherClassName);
            AlarmManager mgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            PendingIntent restartIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            // RTC uses wall-clock time, so the one-shot intent fires about 1000 ms after this
            // call, by which time killProcess has ended the current process.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent);
            android.os.Process.killProcess(android.os.Process.myPid());
        }

    }

    private void handleException(Throwable ex) {
        Map<String, String> exp = parseExpInfo(ex);
        // parseExpInfo catches its own failures, so deviceId is absent when device info collection
        // failed or did not include it. In that case nothing is written or sent.
        if(exp.get("deviceId") != null) {
            saveCrashInfo2File(exp);
            sendCrashInfo2Server(exp);
        }
    }

    public Map<String, String> parseExpInfo(Throwable ex) {
        Map<String, String> exp = new HashMap<String, String>();
        try {
            exp.putAll(AppUtils.collectDeviceInfo(mContext));
            exp.put("expType","app-crash");
            exp.put("expLevel", "3");
            exp.put("expTime", DateTimeUtils.getDateString(new Date()));
            exp.put("expUserId",String.valueOf(SpUtils.getUid()));
            StringBuffer sb = new StringBuffer();
            Writer writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            // Each cause in the chain is also printed on its own after the full trace of ex, all
            // into one string stored as expMsg.
            ex.printStackTrace(printWriter);
            Throwable cause = ex.getCause();
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            printWriter.close();
            String result = writer.toString();
            sb.append(result);
            exp.put("expMsg", sb.toString());
        } catch (Throwable e2) {
            Logger.e(LOG_TAG,"收集异常信息失败。",e2);
        }
        return  exp;
    }

    private void saveCrashInfo2File(Map<String, String> exp) {
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String time = formatter.format(new Date());
        // The name holds only the date, so every crash on the same day uses the same
        // crash-yyyy-MM-dd.log path.
        String fileName = String.format("crash-%s.log", time);
        File logFile = new File(FileUtils.getLogsDir() + File.separator + fileName);
        StringBuilder sb = new StringBuilder();
        // A missing key is written as the text null, since string concatenation turns a null value
        // into "null".
        sb.append("deviceId=").append(exp.get("deviceId") +"\n");
        sb.append("deviceInfo=").append(exp.get("deviceInfo") +"\n");
        sb.append("osName=").append(exp.get("osName")+"\n");
        sb.append("osVersion=").append(exp.get("osVersion")+"\n");
        sb.append("appVersion=").append(exp.get("appVersion")+"\n");
        sb.append("expType=").append(exp.get("expType")+"\n");
        sb.append("expLevel=").append(exp.get("expLevel") +"\n");
        sb.append("expTime=").append(exp.get("expTime")+"\n");
        sb.append("expUserId=").append(exp.get("expUserId")+"\n");
        sb.append("expMsg=").append(exp.get("expMsg")+ "\n");
        AppUtils.write2File(sb.toString(), logFile, true);
    }

    private void sendCrashInfo2Server(final Map<String, String> exp) {
        new Thread(){
            @Override
            public void run() {
                // Both callbacks are empty, so the outcome of the post is ignored and the map is
                // sent exactly as parseExpInfo built it.
                HttpClient.asyncPost(Constants.API_SERVER_URL+"/log/client/app", exp, new HttpCallback() {
                    @Override
                    public void onSuccess(String rspStr) {
                    }
                    @Override
                    public void onFailure(String s, Exception e) {
                    }
                });
            }
        }.start();
    }



}
