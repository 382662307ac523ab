/*
 * Static helpers shared by the webview tests. start has to run first in each setup. It fetches the
 * server's index config by POST and saves its page and page-URL configs, which config(name) and
 * open later match against. Screens are built from intents that carry a PageConfigBean under
 * "page.config". The page's answers are read back from the last address the shadow WebView loaded,
 * with the main looper pumped while waiting.
 */
package com.fendazo.base.webview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.*;
import com.fendazo.base.TestSupport;
import com.fendazo.base.bean.*;
import com.fendazo.base.support.PageConfigHelper;
import com.fendazo.base.ui.BaseWebActivity;
import com.google.gson.Gson;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import org.robolectric.*;
import org.robolectric.shadows.ShadowEnvironment;
import stubserver.StubApiServer;

/** Helpers of the web tests: server pages, screens, bridge answers, waits. */
public final class WebTestSupport {

    /** Mounts the SD card, starts the stand-in server, stores its page configs. */
    public static String start() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String api = StubApiServer.ensureStarted();
        // Gson parses the index config into ServerConfigBean, whose data holds both config lists
        // saved below.
        ServerConfigBean config = new Gson().fromJson(http("POST", api + "/index/getIndexUrl"), ServerConfigBean.class);
        PageConfigHelper.savePageConfig(config.getData().getPageConfig());
        PageConfigHelper.savePageUrlConfig(config.getData().getPageUrlConfig());
        return api;
    }

    public static String page(String name) {
        // For example, "ad" gives the base address from the StubApiServer.PROPERTY system property
        // followed by /pages/ad.html.
        return System.getProperty(StubApiServer.PROPERTY) + "/pages/" + name + ".html";
    }

    public static Intent intent(Class<?> clazz, PageConfigBean config) {
        // config(Intent) reads the same "page.config" key back.
        return new Intent(RuntimeEnvironment.getApplication(), clazz).putExtra("page.config", config);
    }

    public static PageConfigBean config(String name) {
        return PageConfigHelper.matchPageConfig(page(name));
    }

    public static PageConfigBean config(Intent intent) {
        return (PageConfigBean) intent.getSerializableExtra("page.config");
    }

    public static <T extends Activity> T build(Class<T> clazz, PageConfigBean config) {
        // setup() takes the activity through create, start and resume, so the screen is resumed
        // and visible on return.
        return Robolectric.buildActivity(clazz, intent(clazz, config)).setup().get();
    }

    /** Opens the server page in a screen of the given class. */
    public static <T extends BaseWebActivity> T open(Class<T> clazz, String name) {
        return build(clazz, config(name));
    }

    public static JsBridgeImpl bridge(SystemWebViewEngine engine) {
        // Throws ClassCastException if the engine's wrapper is not a JsBridgeImpl.
        return (JsBridgeImpl) engine.getJsBridgeWrapper();
    }

    public static Intent nextStarted() {
        // Pops the oldest recorded intent and returns null when none is left, which the
        // unconfigured-tag test relies on.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The argument of the page function called last: javascript:cb('ARG'). */
    public static String answer(SystemWebViewEngine engine, String callback) {
        String url = lastUrl(engine);
        if (!url.startsWith("javascript:" + callback + "('")) {
            // Failing with the actual address shows what was loaded, such as a bare-number answer
            // that has no quote.
            throw new AssertionError(url);
        }
        // The 13 skips "javascript:" (11 characters) plus "('", and the 2 drops the closing "')".
        // For javascript:onVersion('1.0.0') the start is 9 + 13 = 22, and the result is 1.0.0.
        return url.substring(callback.length() + 13, url.length() - 2);
    }

    /** The page, or the javascript: call that answers it. */
    public static String lastUrl(SystemWebViewEngine engine) {
        return shadowOf(engine.getSystemWebView()).getLastLoadedUrl();
    }

    public static void idle() {
        // Runs the tasks now due on the main looper, including those posted by background work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, at most ms. */
    public static boolean waitFor(BooleanSupplier condition, long ms) throws InterruptedException {
        // Each pass idles, checks, then sleeps 20 ms. A timeout returns false rather than failing,
        // so callers must assert the result.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    public static String http(String method, String url) {
        return new String(TestSupport.bytes(method, url, null), StandardCharsets.UTF_8);
    }
}
