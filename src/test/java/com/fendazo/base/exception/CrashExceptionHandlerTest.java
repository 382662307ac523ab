/*
 * Sends an exception with a cause through the default uncaught-exception handler and checks four
 * of its effects: a crash log for today's date in the logs directory holding both messages, a
 * report reaching the local API server's log, an alarm scheduled to relaunch the main activity,
 * and the process being killed.
 */
package com.fendazo.base.exception;

import static com.fendazo.base.webview.WebTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.os.Process;
import com.fendazo.base.util.FileUtils;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class CrashExceptionHandlerTest {

    @Test
    public void uncaughtExceptionIsLoggedReportedAndRestartsTheApp() throws Exception {
        // start() returns the API server's base URL, and the server's log is read from it below.
        String api = start();
        Application app = RuntimeEnvironment.getApplication();
        // Installed by ApplicationContext: reached through the default handler.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("crash-13", new RuntimeException("cause-13")));

        File log = new File(FileUtils.getLogsDir(), "crash-" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log");
        String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(text.contains("crash-13") && text.contains("cause-13"));
        // Polls the server's log for up to 5000 ms, because the report is sent in the background;
        // the log must show the client/app path before the crash message.
        assertTrue(waitFor(() -> http("GET", api + "/stub/logs").matches("(?s).*client/app.*crash-13.*"), 5000));

        // The restart is set as an alarm whose pending intent names the main activity class.
        ShadowAlarmManager.ScheduledAlarm restart = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals("com.dranenia.fybanks.ui.MainActivity", shadowOf(restart.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
