/*
 * Turns the cumulative step-counter sensor into per-day records. Each counter event converts the
 * sensor timestamp to a wall-clock date, keeps the latest total and starts a countdown of
 * saveIntervalTime. When the countdown ends, updateSportsData writes the total and the step
 * increase for that date through PedometerDataDao. Date and time change broadcasts force an
 * immediate save, and screen-off lengthens the interval. Bound clients use a Messenger and get
 * todaySportsStep back in reply to MSG_FROM_CLIENT. Sensors and the receiver registered in
 * onCreate are released in onDestroy.
 */
package com.fendazo.base.sports.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.fendazo.base.sports.bean.PedometerDataBean;
import com.fendazo.base.sports.dao.PedometerDataDao;
import com.fendazo.base.util.DateTimeUtils;
import com.fendazo.base.util.Logger;

public class PedometerService extends Service implements SensorEventListener {

    private String LOG_TAG=getClass().getName();
    //最新的总步行数量
    private int newestTotalStep;
    //最新的步行数据采集时间
    private String newestSportsDate;
    //步行数据保存间隔
    private static int saveIntervalTime=3000;
    //计时器
    private SpringCountDownTimer mCountDownTimer;
    //传感器管理
    private SensorManager sensorManager;
    //步行总数传感器
    private Sensor stepCounterSensor;
    //步行检测传感器
    private Sensor stepDetectorSensor;
    //广播接收
    private BroadcastReceiver mBroadcastReceiver;
    //数据库操作接口
    private PedometerDataDao mPedometerDataDao;
    //服务消息传递
    private Messenger serverMessenger;
    //系统时间参考点
    private long timeReference=0;
    //传感器时间参考点
    private long sensorTimeReference=0;
    //数据采集修改对象的监听器
    private OnDataChangeListener onDataChangeListener;
    //今日采集的步行数量
    private int todaySportsStep;
    //0未执行,1计时中,2计时结束
    private int countDownFinishFlag=0;
    //系统消息服务通知
    private NotificationManager notificationManager;


    public static void startPedometerService(Context context) {
        Intent intent = new Intent(context, PedometerService.class);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.i(LOG_TAG,"onCreate");

        // MessengerHandler is built here on the service's main thread, so client messages are
        // handled on that thread's looper.
        serverMessenger = new Messenger(new MessengerHandler());
        mPedometerDataDao=new PedometerDataDao(getBaseContext());

        //监听系统传感器值变化
        initSensor();

        //动态注册广播接收器
        initBroadcastReceiver();

        //开启计时器
        startCountDownTimer();

        //通知服务
        notificationManager=(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.i(LOG_TAG,"onBind");
        // Every bound client gets the binder of the one Messenger created in onCreate.
        return serverMessenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.i(LOG_TAG,"onStartCommand");

        //START_STICKY：service被kill掉后，系统在资源允许的情况下重新创建Service
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.i(LOG_TAG,"onUnbind");
        serverMessenger = null;
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.i(LOG_TAG,LOG_TAG+"onDestroy");

        //取消计数器
        if (stepCounterSensor != null) {
            // Each sensor was registered only when it was found, so only the non-null ones are
            // unregistered.
            sensorManager.unregisterListener(this, stepCounterSensor);
        }
        //取消检测器
        if (stepDetectorSensor != null) {
            sensorManager.unregisterListener(this, stepDetectorSensor);
        }
        //注销广播接收器
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        //取消计时器
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * 注册传感器监听器
     */
    private void initSensor() {

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        //步行计数传感器
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER)) {
            // The sensor is looked up only when the device declares the feature; otherwise the
            // field stays null and no listener is registered for it.
            stepCounterSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        } else {
            Logger.e(LOG_TAG, "系统版本不支持步行计数传感器");
        }

        //步行检测传感器
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_DETECTOR)) {
            stepDetectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        } else {
            Logger.e(LOG_TAG, "系统版本不支持步行检测传感器");
        }

        if(stepCounterSensor!=null){
            sensorManager.registerListener(this, stepCounterSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        if(stepDetectorSensor!=null){
            sensorManager.registerListener(this, stepDetectorSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * 动态注册广播接收器
     */
    private void initBroadcastReceiver(){

        final IntentFilter filter = new IntentFilter();
        //屏幕灭屏广播
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        //关机广播
        filter.addAction(Intent.ACTION_SHUTDOWN);
        //修改日期广播
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        //修改系统时间广播
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        //每一分钟广播
        filter.addAction(Intent.ACTION_TIME_TICK);

        mBroadcastReceiver=new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {

                String action = intent.getAction();
                Logger.i(LOG_TAG, "动态注册广播，触发action：" + action);
                switch (action) {
                    case Intent.ACTION_SCREEN_OFF:
                        // Affects only timers created after this point: a countdown already
                        // running keeps its length, and nothing in this class sets the value back
                        // to 3000.
                        saveIntervalTime=5000;
                        break;
                    case Intent.ACTION_SHUTDOWN:
                        break;
                    case Intent.ACTION_DATE_CHANGED:
                    case Intent.ACTION_TIME_CHANGED:
                        //当系统时间发送变化，更新运动数据
                        updateSportsData();
                        break;
                }
            }
        };
        registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * 创建通知构造器
     */
    private void sendNotification(){

        Notification.Builder builder=new Notification.Builder(getApplicationContext());
    }

    /**
     * 未在计时中时开启计时器，计时结束后保存运动数据
     */
    private void startCountDownTimer() {

        // Flag 0 (never started) or 2 (last countdown finished) allows a new timer. Flag 1, set by
        // onTick, makes sensor events during a countdown fold into that one save instead of
        // restarting the wait. With 3000 ms, events at 0 s, 1 s and 2 s give a single save near 3
        // s using the newest total.
        if (countDownFinishFlag == 0 || countDownFinishFlag == 2) {
            mCountDownTimer = new SpringCountDownTimer(saveIntervalTime, 1000);
            mCountDownTimer.start();
        }
    }

    /**
     * 采集运动数据，保存到数据库中
     */
    private void updateSportsData() {

        // Only a step-counter event sets newestSportsDate, so a date-change broadcast before the
        // first reading logs and saves nothing.
        if(newestSportsDate==null){
            Logger.e(LOG_TAG,"数据采集的日期不能为空");
            return;
        }
        PedometerDataBean bean=mPedometerDataDao.findPedometerData(newestSportsDate);
        // First save for this date: the stored total is the raw counter value, and the increase is
        // measured against the previous day's stored total.
        if(bean==null){
            bean=new PedometerDataBean();
            bean.setSportsDate(newestSportsDate);
            bean.setSportsTotalStep(newestTotalStep);

            //根据前一天的累计步数计算增加的步数
            String beforeDay= DateTimeUtils.getBeforeDay(newestSportsDate);
            PedometerDataBean beforeDayBean=mPedometerDataDao.findPedometerData(beforeDay);
            if(beforeDayBean!=null){
                int beforeDayTotalStep=beforeDayBean.getSportsTotalStep();
                // A counter below yesterday's total means the sensor restarted, as it does after a
                // reboot, so the whole current value counts as new. For example, yesterday 12000
                // and now 800 gives 800, while now 12500 gives 500. With no previous-day record
                // the increase is left unset.
                if(newestTotalStep<beforeDayTotalStep){
                    bean.setSportsIncreaseStep(newestTotalStep);
                }else if(newestTotalStep==beforeDayTotalStep){
                    bean.setSportsIncreaseStep(0);
                }else{
                    bean.setSportsIncreaseStep(newestTotalStep-beforeDayTotalStep);
                }
            }
            mPedometerDataDao.insertPedometerData(bean);
        }else{
            // todaySportsStep is refreshed only on this branch, as this save's increase plus the
            // record's getSportsStep value; the first save of a date leaves it unchanged.
            int increaseStep=0;
            // Same restart rule against this date's last saved total. For example, saved 12500 and
            // newest 12600 give an increase of 100.
            if(newestTotalStep<bean.getSportsTotalStep()){
                increaseStep=newestTotalStep;
            }else{
                increaseStep=newestTotalStep-bean.getSportsTotalStep();
            }
            //查询日期的累计步行数量
            todaySportsStep=increaseStep+bean.getSportsStep();

            bean.setSportsIncreaseStep(increaseStep);
            bean.setSportsDate(newestSportsDate);
            // Storing the newest total means the next save measures only the steps counted since
            // this one.
            bean.setSportsTotalStep(newestTotalStep);
            mPedometerDataDao.updatePedometerData(bean);
            Logger.i(LOG_TAG,"保存运动数据采集："+bean.toString());
        }
        sendNotification();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // Step-detector events are only logged; all counts come from the step counter.
        if (event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
            Logger.i(LOG_TAG, "TYPE_STEP_DETECTOR：" + event.values[0]);
            if (event.values[0] == 1.0) {
            }
        } else if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {

            // The first counter event pairs its nanosecond timestamp with the current wall-clock
            // time. Later timestamps are offset from that pair and divided down to milliseconds: a
            // reading 2,000,000,000 ns after the first maps to 2000 ms after the saved wall-clock
            // time.
            if(sensorTimeReference==0 && timeReference==0){
                sensorTimeReference=event.timestamp;
                timeReference=System.currentTimeMillis();
            }
            long timeInMillis =timeReference+(event.timestamp-sensorTimeReference)/1000000L;

            // values[0] is the cumulative count the sensor reports, truncated to int.
            newestTotalStep=(int)event.values[0];
            // The date key comes from the converted event time rather than from the time of
            // delivery.
            newestSportsDate=DateTimeUtils.toStrDate(timeInMillis,"yyyy-MM-dd");

            //开启定时器，计时结束后保存运动数据
            startCountDownTimer();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        if (sensor == stepCounterSensor) {
        } else if (sensor == stepDetectorSensor) {
        }
    }

    /**
     * Pedometer Binder
     */
    public class PedometerBinder extends Binder {
        /**
         * Gives in-process callers the enclosing service instance.
         */
        public PedometerService getService() {
            return PedometerService.this;
        }
    }

    public class MessengerHandler extends Handler {

        /**
         * MSG_FROM_CLIENT asks for the count, and the reply carries MSG_FROM_SERVER.
         */
        public static final int MSG_FROM_CLIENT = 0;
        public static final int MSG_FROM_SERVER = 1;

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_FROM_CLIENT:
                    try {
                        //向客户端回复今日步数
                        Message serverMsg = Message.obtain(null, MSG_FROM_SERVER);
                        serverMsg.arg1 = todaySportsStep;
                        // Sends the reply to the Messenger the client put in replyTo, with today's
                        // count in arg1. A RemoteException, such as when the client process has
                        // died, is logged and dropped.
                        msg.replyTo.send(serverMsg);
                    } catch (RemoteException e) {
                        Logger.e(LOG_TAG, "Pedometer service发送消息失败。", e);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    //计时器，回调时间间隔1秒
    private class SpringCountDownTimer extends CountDownTimer{

        //Millisecond,millisInFuture 剩余时间,countDownInterval 间隔时间：回调onTick方法的时间间隔。
        public SpringCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Marks a countdown as running so that startCountDownTimer will not create another
            // while it lasts.
            countDownFinishFlag=1;
        }

        @Override
        public void onFinish() {
            if (mCountDownTimer != null) {
                 mCountDownTimer.cancel();
            }
            // The flag becomes 2 only after the save, which lets the next counter event start a
            // fresh countdown.
            updateSportsData();
            countDownFinishFlag=2;
        }
    }

    public interface OnDataChangeListener {
        void onDataChange(int sportsData);
    }

    public void addOnDataChangeListener(OnDataChangeListener onDataChangeListener) {
        // Holds a single listener; each call replaces the previous one.
        this.onDataChangeListener = onDataChangeListener;
    }
}
