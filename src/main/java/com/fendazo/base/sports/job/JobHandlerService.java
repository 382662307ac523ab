/*
 * Runs as a JobScheduler job on Lollipop and later. A message handler finishes the job without
 * asking for a reschedule, then runs a check. If DateTimeUtils.checkDateInSpecialTime accepts the
 * current time and today's pedometer record is missing, the check starts PedometerService. The job
 * is reported as still running when it starts, and it declines a reschedule when the system stops
 * it. startJobService schedules it every 15 minutes and stopJobService cancels it, both by the
 * shared static id.
 */
package com.fendazo.base.sports.job;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.fendazo.base.sports.bean.PedometerDataBean;
import com.fendazo.base.sports.dao.PedometerDataDao;
import com.fendazo.base.sports.service.PedometerService;
import com.fendazo.base.util.DateTimeUtils;
import com.fendazo.base.util.Logger;

import java.util.Date;

/**
 *  JobHandlerService
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class JobHandlerService extends JobService {

    private static String LOG_TAG = JobHandlerService.class.getName();

    /**
     * Id used when scheduling and cancelling the job; nothing in this class assigns it, so it
     * stays 0.
     */
    private static int jobid=0;

    /**
     * 处理定时任务消息：结束任务并执行检查
     */
    private Handler handler= new Handler(new Handler.Callback() {
        // Expects msg.obj to hold the running job's JobParameters. A wrong type raises
        // ClassCastException, which is caught and logged like any other failure.
        @Override
        public boolean handleMessage(Message msg) {
            try {
                JobParameters param = (JobParameters) msg.obj;
                // Passing false marks the job finished without a reschedule, so the periodic
                // interval decides when the check repeats.
                jobFinished(param,false);

                //执行任务
                doService();
            } catch (Exception e) {
                Logger.e(LOG_TAG,e.getMessage(), e);
            }
            return true;
        }
    });

    public static void startJobService(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler jobScheduler=(JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            JobInfo.Builder builder=new JobInfo.Builder(jobid, new ComponentName(context, JobHandlerService.class));
            builder.setPeriodic(15 * 60 * 1000L);
            jobScheduler.schedule(builder.build());
        }
    }

    /**
     * 停止定时任务
     */
    public static void stopJobService(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler jobScheduler=(JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.cancel(jobid);
        }
    }

    private void doService(){

        boolean flag=DateTimeUtils.checkDateInSpecialTime(new Date());
        if(flag){
            PedometerDataDao mPedometerDataDao=new PedometerDataDao(getBaseContext());
            String sportsDate=DateTimeUtils.getStrNowDate();
            PedometerDataBean bean=mPedometerDataDao.findPedometerData(sportsDate);
            // No record for today's date string means nothing has been saved yet today, so
            // collection is started; an existing record leaves the service alone.
            if(bean==null){
                //计步服务
                Intent intent = new Intent(getApplicationContext(), PedometerService.class);
                startService(intent);
            }
        }
    }

    /**
     * 定时器任务开时调用该方法
     *
     * @param params 服务参数
     * @return boolean
     */
    @Override
    public boolean onStartJob(JobParameters params) {

        // The work is handed to the handler; returning true tells the system it goes on after
        // this call, so the job stays active until jobFinished is called.
        handler.sendMessage(Message.obtain(handler, 1, params));
        return true;
    }

    /**
     * 定时器任务结束时调用该方法
     *
     * @param params 服务参数
     * @return boolean
     */
    @Override
    public boolean onStopJob(JobParameters params) {

        // Drops any queued job message so doService cannot run after the system has stopped the
        // job; returning false declines a reschedule for this stop.
        handler.removeCallbacksAndMessages(null);
        return false;
    }
}
