/*
 * Runs the main screen against StubApiServer, whose address is fetched once per class and is the
 * base of every expected URL. Most tests start MainActivity through startMain, then drive it with
 * clicks, back presses and direct lifecycle calls, idling the main looper so posted work runs
 * before each assert; closeAll runs after each test. The tests cover the configuration at start-up
 * and the splash layer, a denied permission, switching tabs with the sign-in detour for Mine, and
 * the splash ad that is downloaded on one start and shown on the next.
 */
package com.dranenia.fybanks.ui;

import static com.dranenia.fybanks.ShellTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorrobex.A6982009729533.R;
import com.fendazo.base.bean.PageConfigBean;
import com.fendazo.base.ui.BaseWebFragment;
import com.fendazo.base.ui.LoginActivity;
import com.fendazo.base.util.FileUtils;
import com.fendazo.base.util.SpUtils;
import com.fendazo.base.webview.JsBridgeImpl;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static String base;

    @BeforeClass
    public static void server() {
        // ensureStarted returns the server's base address, kept in the static field so every test
        // in the class builds its expected URLs from it.
        base = StubApiServer.ensureStarted();
    }

    @After
    public void close() {
        closeAll();
    }

    /**
     * The last URL that the WebView of the tab with this tag was asked to load, read from
     * Robolectric's WebView shadow.
     */
    private static String loadedUrl(MainActivity main, String tag) {
        return shadowOf(tabWebView(main, tag)).getLastLoadedUrl();
    }

    /**
     * Start: splash, permissions, configuration from POST /index/getIndexUrl, switches, five tabs, notice.
     * It is also the README's start command: it saves a screenshot of the main screen and prints its path.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startLoadsConfigurationAndShowsFiveWebTabs() throws Exception {
        MainActivity main = startMain().get();

        ViewGroup tabs = main.findViewById(R.id.layout_tab_bar_container);
        assertEquals(5, tabs.getChildCount());
        // The configuration's entrance URL is the server base, images are served from base plus
        // /files, and the IM switch is saved as on.
        assertEquals(base, SpUtils.getData("sp.app.entrance.url.main"));
        assertEquals(base + "/files", SpUtils.getData("sp.app.image.server.url"));
        assertTrue(SpUtils.getData("sp.im.switch", false));
        assertEquals(base + "/pages/home.html", loadedUrl(main, "fy_home"));
        ViewGroup notice = main.findViewById(R.id.layout_notice_container);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertTrue(((TextView) notice.getChildAt(0)).getText().toString().contains("系统维护"));

        // the splash layer stays for its minimum time, then leaves
        View ad = main.findViewById(R.id.layout_ad);
        // Five seconds of looper time covers the minimum time the splash layer stays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, ad.getVisibility());

        // The decor view is drawn into a bitmap of its own size; the NATIVE graphics mode on this
        // test makes that draw produce real pixels.
        View decor = main.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        // The screenshot.dir system property chooses the folder, the working directory by default,
        // and mkdirs creates it if needed.
        File png = new File(System.getProperty("screenshot.dir", "."), "main-screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            assertTrue(shot.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("Main screen screenshot: " + png.getAbsolutePath());
    }

    @Test
    public void deniedPermissionShowsDialogAndLoadsNothing() {
        MainActivity main = track(Robolectric.buildActivity(MainActivity.class).setup()).get();
        // Request 1002 comes back with phone state granted and storage denied; that one denial is
        // enough for the dialog and for the tab bar to stay hidden.
        main.onRequestPermissionsResult(1002,
                new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, main.findViewById(R.id.layout_tab_bar_container).getVisibility());
    }

    /** Tabs: each tab's page; Mine asks a signed-out user to sign in; back goes home, twice leaves. */
    @Test
    public void tabsShowTheirPagesMineNeedsSignInAndBackLeaves() {
        MainActivity main = startMain().get();
        ViewGroup tabs = main.findViewById(R.id.layout_tab_bar_container);
        String[] tags = {"fy_home", "fy_mall", "fy_globalhome", "fy_oto"};
        String[] pages = {"home", "mall", "globalhome", "oto"};
        // Tab 0 (home) is already loaded at start, so the loop clicks tabs 1 to 3 and checks the
        // page each one loads.
        for (int i = 1; i < 4; i++) {
            tabs.getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(base + "/pages/" + pages[i] + ".html", loadedUrl(main, tags[i]));
        }

        // Cleared so that the next started activity is the one the Mine click causes.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tabs.getChildAt(4).performClick();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login intent carries the Mine tab's page config, with index 4 and its page URL, so
        // sign-in can return there; meanwhile the Mine fragment is not created.
        PageConfigBean referrer = (PageConfigBean) login.getSerializableExtra("page.config");
        assertEquals(4, referrer.getTabIndex());
        assertEquals(base + "/pages/mine.html", referrer.getReferrerUrl());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("fy_mine"));

        // the login page signs the user in and reopens the main screen on the Mine tab
        LoginActivity loginPage = track(Robolectric.buildActivity(LoginActivity.class, login).setup()).get();
        ((JsBridgeImpl) loginPage.getWebViewEngine().getJsBridgeWrapper())
                .login("{\"uid\":10001,\"sid\":\"sid-10001-7f3a\",\"mobilephone\":\"13800000001\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // onResume is called directly so that main reacts to the sign-in as it would on coming
        // back to the foreground.
        main.onResume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(base + "/pages/mine.html", loadedUrl(main, "fy_mine"));
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("fy_mine").isHidden());

        // The first back from Mine goes to the home tab; the next back does not finish the
        // activity, and the one after it does.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("fy_mine").isHidden());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("fy_home").isHidden());
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** Splash ad: the first guide image is downloaded, shown at the next start, and a tap opens its link. */
    @Test
    public void splashAdIsDownloadedShownAtNextStartAndOpensItsLink() {
        startMain();
        // The ad image arrives some time after start; the wait ends when the ad folder holds
        // exactly one non-empty file.
        waitFor(() -> {
            File[] files = FileUtils.getAdDir().listFiles();
            return files != null && files.length == 1 && files[0].length() > 0;
        });
        assertEquals(base + "/pages/ad.html", SpUtils.getData("sp.ad.link"));

        // The second start is built directly, not through startMain, so the start permissions are
        // granted first.
        grantStartPermissions();
        MainActivity second = track(Robolectric.buildActivity(MainActivity.class).setup()).get();
        android.widget.ImageView ivAd = second.findViewById(R.id.iv_ad);
        assertNotNull(ivAd.getDrawable());
        ivAd.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the ad puts a web fragment in the main root container, and it loads the ad link
        // stored at the first start.
        BaseWebFragment page = (BaseWebFragment) second.getSupportFragmentManager()
                .findFragmentById(R.id.layout_main_root_container);
        assertNotNull(page);
        WebView wv = (WebView) page.getView().findViewById(com.fendazo.contacts.R.id.wv_webview);
        assertEquals(base + "/pages/ad.html", shadowOf(wv).getLastLoadedUrl());
    }
}
