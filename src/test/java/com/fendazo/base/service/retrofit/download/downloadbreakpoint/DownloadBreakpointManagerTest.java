/*
 * Robolectric tests of breakpoint video downloads started from the page bridge. A download runs
 * from the test server's /media/ path into the cache video dir and reports its downloadState
 * through the page's onDownload callback. It also posts a notification, and can then be listed,
 * played, paused and deleted. setUp swaps the manager's static DAO helper for one on this test's
 * database and gives the app a connected Wi-Fi network. The second test seeds a half-length file
 * and a matching record to check resuming.
 */
package com.fendazo.base.service.retrofit.download.downloadbreakpoint;

import static com.fendazo.base.webview.WebTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.net.*;
import com.fendazo.base.TestSupport;
import com.fendazo.base.ui.PoplayerActivity;
import com.fendazo.base.util.VideoViewActivity;
import com.fendazo.base.webview.*;
import java.io.*;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DownloadBreakpointManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private String api;
    private SystemWebViewEngine engine;
    private JsBridgeImpl jskit;

    @Before
    public void setUp() {
        api = WebTestSupport.start();
        engine = WebTestSupport.open(PoplayerActivity.class, "video_play").getWebViewEngine();
        jskit = bridge(engine);
        // As in a new process, the static store opens this test's database.
        ReflectionHelpers.setStaticField(DownloadBreakpointManager.class, "sBaseDaoHelper", new BreakpointDaoHelper(app));
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Builds the JSON every bridge call here takes. For example, args("V1003.mp4") gives url
     * api/media/V1003.mp4 and fileId id-V1003.mp4; that fileId is also the name of the task thread
     * awaited below.
     */
    private String args(String name) {
        return "{\"name\":\"" + name + "\",\"url\":\"" + api + "/media/" + name + "\",\"fileId\":\"id-" + name
                + "\",\"playBackToIdUrl\":\"" + page("video_play") + "\",\"callback\":\"onDownload\"}";
    }

    @Test
    public void videoDownloadRunsToTheCacheReportsAndNotifiesAndIsManaged() throws Exception {
        jskit.startBreakpointDownload(args("V1003.mp4"));
        // The states the test relies on, each read from the last URL the page got: 4 once the
        // download ends, 3 after pause, 5 after delete.
        assertTrue(waitFor(() -> lastUrl(engine).contains("\"downloadState\":4"), 10000));
        // The task saves its record after reporting the end; the status is asked once it has ended.
        assertTrue(waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("id-V1003.mp4")), 3000));
        File video = new File(DownloadBreakpointManager.getCacheVideoDir(), "V1003.mp4");
        // The expected bytes come from TestSupport.bytes for the same GET URL, so the cached file
        // must equal what the server serves.
        assertArrayEquals(TestSupport.bytes("GET", api + "/media/V1003.mp4", null), Files.readAllBytes(video.toPath()));

        // The first notification's title names the video. Its content intent carries the file path
        // under VideoViewActivity's key.
        Notification done = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("视频V1003.mp4下载完成", shadowOf(done).getContentTitle().toString());
        assertEquals(video.getPath(), shadowOf(done.contentIntent).getSavedIntent().getStringExtra(VideoViewActivity.KEY_VIDEO_PATH));

        jskit.getFileDownloadStatus("onStatus");
        idle();
        assertTrue(answer(engine, "onStatus").contains("\"fileId\":\"id-V1003.mp4\""));

        // Playing with the same args must open VideoViewActivity on the cached file's path.
        jskit.playLocalVideo(args("V1003.mp4"));
        Intent play = nextStarted();
        assertEquals(video.getPath(), play.getStringExtra(VideoViewActivity.KEY_VIDEO_PATH));
        // The page to go back to opens when the player is left, not when a rotation recreates it.
        ActivityController<VideoViewActivity> player = Robolectric.buildActivity(VideoViewActivity.class, play).setup();
        player.recreate();
        // null here shows that a rotation-style recreate starts nothing.
        assertNull(nextStarted());
        player.get().finish();
        player.pause().stop().destroy();
        // Leaving the player opens PoplayerActivity, the screen for the playBackToIdUrl page.
        assertEquals(PoplayerActivity.class.getName(), nextStarted().getComponent().getClassName());

        jskit.pauseDownloadTask(args("V1003.mp4"));
        assertTrue(waitFor(() -> lastUrl(engine).contains("\"downloadState\":3"), 3000));
        jskit.deleteDownloadTask(args("V1003.mp4"));
        assertTrue(waitFor(() -> lastUrl(engine).contains("\"downloadState\":5"), 3000));
        // Deleting the task also removes the cached file.
        assertFalse(video.exists());
    }

    /** A paused download resumes from its saved length (Range): the saved part stays. */
    @Test
    public void pausedDownloadResumesFromItsSavedLength() throws Exception {
        byte[] whole = TestSupport.bytes("GET", api + "/media/V1004.mp4", null);
        // For example, a 1001-byte file gives half = 500. Writing half zero bytes and recording
        // half as done means a refetch of the whole file would overwrite those zeros.
        int half = whole.length / 2;
        File video = new File(DownloadBreakpointManager.getCacheVideoDir(), "V1004.mp4");
        Files.write(video.toPath(), new byte[half]);
        // The record stores state "3", the state pause reports, and the total and done lengths as
        // strings.
        new BreakpointDaoHelper(app).add(new DownloadInfo("V1004.mp4", api + "/media/V1004.mp4", "id-V1004.mp4",
                "3", "V1004.mp4", String.valueOf(whole.length), String.valueOf(half), "50", "20"));

        jskit.startBreakpointDownload(args("V1004.mp4"));
        assertTrue(waitFor(() -> lastUrl(engine).contains("\"downloadState\":4"), 10000));
        // Expected file: the server's bytes with the first half zeroed, so only bytes from half
        // onward may have been fetched.
        byte[] resumed = whole.clone();
        Arrays.fill(resumed, 0, half, (byte) 0);
        assertArrayEquals(resumed, Files.readAllBytes(video.toPath()));
    }
}
