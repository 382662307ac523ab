/*
 * Robolectric tests of the file work the page starts. They cover bridge logging, which reaches the
 * server or falls back to a dated file, and image downloads into a named folder or the gallery.
 * They also cover downloads from the web view's download listener, and file choosers whose result
 * goes back to the page's callback. logIsKeptInAFileWhenTheServerFails points
 * Constants.API_SERVER_URL elsewhere and restores it in a finally block, so that later tests still
 * reach the server at api.
 */
package com.fendazo.base.webview;

import static com.fendazo.base.webview.WebTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.*;
import com.fendazo.base.ui.PoplayerActivity;
import com.fendazo.base.util.*;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class PageFilesTest {
    private String api;
    private PoplayerActivity screen;
    private SystemWebViewEngine engine;

    @Before
    public void setUp() {
        api = WebTestSupport.start();
        screen = WebTestSupport.open(PoplayerActivity.class, "mall_shop");
        engine = screen.getWebViewEngine();
    }

    @Test
    public void logReachesTheServerAndImagesAreSavedWithProgress() throws Exception {
        bridge(engine).log("{\"level\":\"error\",\"msg\":\"page-log-1\"}");
        // The log is sent in the background, so the test polls the server's /stub/logs listing
        // until the message appears.
        assertTrue(waitFor(() -> http("GET", api + "/stub/logs").contains("page-log-1"), 5000));

        File folder = FileUtils.getTargetDir("picture/合发/名片");
        // Two URLs with an imgFolder are expected to end up as two files in the matching folder
        // under picture/合发.
        bridge(engine).downloadImage("{\"url\":[\"" + api + "/files/seed/avatar.png\",\"" + api + "/files/seed/cover.png\"],\"imgFolder\":\"名片\"}");
        idle();
        // Idling brings up the progress dialog before the downloads finish.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // folder.list() is null until the folder exists, hence the null check before the count.
        assertTrue(waitFor(() -> folder.list() != null && folder.list().length == 2, 10000));

        // Without a folder, images downloaded side by side each get a file of their own in the gallery.
        File gallery = FileUtils.getPictureDir();
        // Files already in the gallery are counted first, so only the eight new ones are checked.
        int before = gallery.listFiles(File::isFile).length;
        String url = "\"" + api + "/files/seed/cover.png\"";
        // These are eight copies of one URL, so the count reaches before + 8 only if no two
        // downloads share a file name.
        bridge(engine).downloadImage("{\"url\":[" + String.join(",", java.util.Collections.nCopies(8, url)) + "]}");
        assertTrue(waitFor(() -> gallery.listFiles(File::isFile).length == before + 8, 10000));
    }

    /** An album that lists the same image twice keeps both pages. */
    @Test
    public void albumWithARepeatedImageKeepsEachPage() throws Exception {
        File folder = FileUtils.getTargetDir("picture/合发/合同");
        String url = "\"" + api + "/files/seed/cover.png\"";
        bridge(engine).downloadImage("{\"url\":[" + url + "," + url + "],\"imgFolder\":\"合同\"}");
        assertTrue(waitFor(() -> folder.list() != null && folder.list().length == 2, 10000));
    }

    /** Without the server the log entry is kept in the day's js log file. */
    @Test
    public void logIsKeptInAFileWhenTheServerFails() throws Exception {
        // Port 1 on the loopback address makes the upload fail, which sends the entry to the file.
        Constants.API_SERVER_URL = "http://127.0.0.1:1";
        // The expected name is js-, then today's date as yyyy-MM-dd, then .log.
        File file = new File(FileUtils.getLogsDir(), "js-" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log");
        bridge(engine).log("{\"msg\":\"page-log-2\"}");
        try {
            assertTrue(waitFor(() -> file.exists(), 5000));
        } finally {
            // The value is restored even when the wait fails, since the field is static and later
            // tests use it.
            Constants.API_SERVER_URL = api;
        }
        assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("page-log-2"));
    }

    @Test
    public void downloadLinksAreSavedAndFileInputsGetTheChosenFile() throws Exception {
        WebView webView = engine.getSystemWebView();
        File saved = new File(FileUtils.getDownloadDir(), "ad.png");
        // The arguments are the URL, a user agent, an empty content disposition, the MIME type and
        // a length of 0. The file is expected under the download folder as ad.png, the URL's last
        // segment.
        shadowOf(webView).getDownloadListener().onDownloadStart(api + "/files/seed/ad.png", "ua", "", "image/png", 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The toast with the saved path marks completion, and after it the file should be
        // non-empty and a view intent started.
        assertTrue(waitFor(() -> ShadowToast.showedToast("已下载到：" + saved.getAbsolutePath()), 10000));
        assertTrue(saved.length() > 0);
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
        // A file the server does not have closes the dialog too.
        shadowOf(webView).getDownloadListener().onDownloadStart(api + "/files/seed/missing.png", "ua", "", "image/png", 0);
        android.app.Dialog failing = ShadowDialog.getLatestDialog();
        assertTrue(failing.isShowing());
        // A missing file gives no toast to wait on, so the test waits for the dialog to close
        // instead.
        assertTrue(waitFor(() -> !failing.isShowing(), 10000));

        // A one-slot array lets the lambda store the Uri[] that the chooser delivers.
        final Uri[][] chosen = new Uri[1][];
        // The chooser opens a single file and accepts only PDF, and the other methods return empty
        // values.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"application/pdf"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, value -> chosen[0] = value, params);
        ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        // The chooser is started for a result with request code 100, and receiveResult delivers
        // the chosen content address back under that code.
        assertEquals(100, chooser.requestCode);
        Uri file = Uri.parse("content://downloads/contract.pdf");
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, chosen[0]);
    }

    /** A file input for sound or video offers a chooser of that kind, with its recorder. */
    @Test
    public void audioAndVideoInputsOpenAChooserOfTheirKind() {
        for (String type : new String[]{"audio/*", "video/*"}) {
            // The callback ignores its value and the third argument is left empty, so only the
            // accept type varies between passes.
            engine.openFileChooser(value -> { }, type, "");
            Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
            assertEquals(type, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
            // The first initial intent of the chooser is expected to be the recorder that matches
            // the type.
            Intent recorder = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
            assertEquals(type.startsWith("audio") ? MediaStore.Audio.Media.RECORD_SOUND_ACTION
                    : MediaStore.ACTION_VIDEO_CAPTURE, recorder.getAction());
        }
    }
}
