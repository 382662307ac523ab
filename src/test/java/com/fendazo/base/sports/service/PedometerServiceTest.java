/*
 * Robolectric tests of the step counter. A boot broadcast, or a screen unlock, starts
 * PedometerService, whose step-counter listener turns the sensor's running total into today's
 * steps against yesterday's stored total. The page's pedometerData bridge reads the per-day steps
 * back. The second test schedules the periodic JobHandlerService job and runs it with the default
 * time zone shifted so the local clock reads a chosen hour. This checks when the job restarts the
 * counter, and the original zone is restored in finally.
 */
package com.fendazo.base.sports.service;

import static com.fendazo.base.webview.WebTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.*;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.*;
import android.os.*;
import com.alibaba.fastjson.*;
import com.fendazo.base.sports.bean.PedometerDataBean;
import com.fendazo.base.sports.dao.PedometerDataDao;
import com.fendazo.base.sports.job.JobHandlerService;
import com.fendazo.base.ui.PoplayerActivity;
import com.fendazo.base.util.DateTimeUtils;
import com.fendazo.base.webview.*;
import java.time.Duration;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class PedometerServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sends one step-counter event carrying the running total. It then idles the main looper for 4
     * seconds so whatever the service queued within that time runs before the database is read.
     */
    private void count(SensorManager sensors, Sensor counter, int total) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter)
                .setValues(new float[]{total}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    @Test
    public void bootStartsTheCounterWhoseDailyStepsReachThePage() throws Exception {
        String today = DateTimeUtils.getStrNowDate();
        String yesterday = DateTimeUtils.getBeforeDay(today);
        PedometerDataDao dao = new PedometerDataDao(app);
        // Yesterday's row holds total 1000 and increase 800; today's steps are measured against
        // that total.
        PedometerDataBean before = new PedometerDataBean();
        before.setSportsDate(yesterday);
        before.setSportsTotalStep(1000);
        before.setSportsIncreaseStep(800);
        dao.insertPedometerData(before);

        // Clearing first makes getNextStartedService return the service the boot broadcast
        // started.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PedometerService.class.getName(), started.getComponent().getClassName());
        // unlocking the screen starts it as well
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        Intent unlocked = shadowOf(app).getNextStartedService();
        // Compared null-safely, so a missing start fails as an assertion rather than a
        // NullPointerException.
        assertEquals(PedometerService.class.getName(), unlocked == null ? null : unlocked.getComponent().getClassName());

        // The feature and sensor are registered before the service is created, so it finds a
        // counter to listen to.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER, true);
        SensorManager sensors = app.getSystemService(SensorManager.class);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(counter);
        Robolectric.buildService(PedometerService.class, started).create().startCommand(0, 1);

        count(sensors, counter, 1500);
        // 1500 - 1000 = 500; after the next event, 1600 - 1000 = 600.
        assertEquals(500, dao.findPedometerData(today).getSportsStep());
        count(sensors, counter, 1600);
        assertEquals(600, dao.findPedometerData(today).getSportsStep());

        WebTestSupport.start();
        SystemWebViewEngine engine = WebTestSupport.open(PoplayerActivity.class, "home").getWebViewEngine();
        bridge(engine).pedometerData("{\"callback\":\"onSteps\",\"startDate\":\"" + yesterday + "\",\"endDate\":\"" + today + "\"}");
        idle();
        JSONArray days = JSON.parseArray(answer(engine, "onSteps"));
        // Yesterday reports its stored increase, 800, not its total of 1000; today follows with
        // 600.
        assertEquals("800", days.getJSONObject(0).getString("steps"));
        assertEquals(today + " 600", days.getJSONObject(1).getString("date") + " " + days.getJSONObject(1).getString("steps"));
    }

    /** Runs the job once with the local clock at hour:30 (through the default time zone); true if it started the counter. */
    private boolean jobStartsCounterAt(int hour) {
        // utcMinute is the minute of the UTC day, and offset is hour:30 minus that, normalized to
        // 0..1439. For example, hour 0 at UTC 14:10 (850): (30 - 850) % 1440 = -820, + 1440 = 620,
        // giving zone +10:20 and local 00:30. Offsets above 720 become negative, e.g. 1000 becomes
        // -440, so the zone stays within 12 hours.
        long utcMinute = new Date().getTime() / 60000 % 1440;
        long offset = ((hour * 60 + 30 - utcMinute) % 1440 + 1440) % 1440;
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > 720 ? offset - 1440 : offset) * 60000, "test"));
        JobHandlerService service = Robolectric.buildService(JobHandlerService.class).create().get();
        shadowOf(app).clearStartedServices();
        // The job must report work started, then finish without asking for a reschedule.
        assertTrue(service.onStartJob(null));
        idle();
        assertTrue(shadowOf(service).getIsJobFinished() && !shadowOf(service).getIsRescheduleNeeded());
        Intent restarted = shadowOf(app).getNextStartedService();
        return restarted != null && PedometerService.class.getName().equals(restarted.getComponent().getClassName());
    }

    /** The periodic job restarts the counter between 00:00 and 01:00 if today has no row yet. */
    @Test
    public void periodicJobRunsItsCheck() throws Exception {
        // Scheduling registers job 0 as periodic and aimed at JobHandlerService.
        JobHandlerService.startJobService(app);
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(0);
        assertTrue(job.isPeriodic() && job.getService().getClassName().equals(JobHandlerService.class.getName()));

        TimeZone zone = TimeZone.getDefault();
        try {
            // Hour 12 starts nothing. Hour 0 starts the counter while today has no row, and stops
            // doing so once one is inserted.
            assertFalse(jobStartsCounterAt(12));
            assertTrue(jobStartsCounterAt(0));
            PedometerDataBean today = new PedometerDataBean();
            // The row is dated while the shifted zone is still the default.
            today.setSportsDate(DateTimeUtils.getStrNowDate());
            new PedometerDataDao(app).insertPedometerData(today);
            assertFalse(jobStartsCounterAt(0));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
