package com.dranenia.fybanks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorrobex.A6982009729533.R;
import com.dranenia.fybanks.ui.MainActivity;
import com.fendazo.base.util.SpUtils;
import com.fendazo.base.webview.SystemExposedJsKit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubApiServer;

/** Shared steps of the app shell tests. */
public final class ShellTestSupport {
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    /** Keeps a started activity for closeAll (its EventBus and back-stack entries outlive tests). */
    public static <T extends android.app.Activity> ActivityController<T> track(ActivityController<T> controller) {
        STARTED.add(controller);
        return controller;
    }

    /** Destroys every tracked activity; call from @After. */
    public static void closeAll() {
        for (ActivityController<?> c : STARTED) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished or destroyed
            }
        }
        STARTED.clear();
    }

    /** Runs the main looper until the condition holds, at most ~15 s. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static void grantStartPermissions() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.VIBRATE);
    }

    /** Starts the launcher screen with its permissions granted; waits for the five tabs. */
    public static ActivityController<MainActivity> startMain() {
        StubApiServer.ensureStarted();
        grantStartPermissions();
        ActivityController<MainActivity> controller = track(Robolectric.buildActivity(MainActivity.class).setup());
        final View tabBar = controller.get().findViewById(R.id.layout_tab_bar_container);
        waitFor(() -> tabBar.getVisibility() == View.VISIBLE);
        return controller;
    }

    /** The web view of the main screen's tab page with this tag. */
    public static WebView tabWebView(MainActivity main, String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView()
                .findViewById(com.fendazo.contacts.R.id.wv_webview);
    }

    /** The "jskit" object a web view's page script calls. */
    public static SystemExposedJsKit jskit(WebView webView) {
        return (SystemExposedJsKit) shadowOf(webView).getJavascriptInterface("jskit");
    }

    /** Signs in as the stand-in server's seed user 10001. */
    public static void signIn() {
        SpUtils.saveUid(10001);
        SpUtils.saveSid("sid-10001-7f3a");
        SpUtils.setData("sp.mobilephone", "13800000001");
    }

    /** GET on the stand-in server, straight from the test. */
    public static JSONObject get(String path) {
        try (InputStream in = new URL(StubApiServer.ensureStarted() + path).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return JSON.parseObject(out.toString("UTF-8"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private ShellTestSupport() {
    }
}
