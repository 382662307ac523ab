package com.dranenia.fybanks;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;

import com.dorrobex.A6982009729533.R;
import com.dranenia.fybanks.ui.MainActivity;
import com.fendazo.base.TestSupport;
import com.fendazo.base.webview.SystemExposedJsKit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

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

    /** Runs the main looper (and its clock) until the condition holds, at most ~15 s. */
    public static void waitFor(BooleanSupplier condition) {
        TestSupport.waitFor(condition, 300, 50, 50);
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

    private ShellTestSupport() {
    }
}
