/*
 * Robolectric tests of the web screens. Page screens load the configured page with a Referer
 * header, cover the WebView with a loading overlay while a page starts, and show an error overlay
 * that reloads on click. Login screens store the user from the bridge's login JSON, post a
 * LoginEvent on EventBus and reopen the screen named by the config's referrer. setUp starts
 * WebTestSupport before each test.
 */
package com.fendazo.base.ui;

import static com.fendazo.base.webview.WebTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.*;
import android.webkit.*;
import com.fendazo.base.bean.PageConfigBean;
import com.fendazo.base.event.LoginEvent;
import com.fendazo.base.util.SpUtils;
import com.fendazo.base.webview.*;
import java.util.*;
import org.greenrobot.eventbus.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    /**
     * Collects every LoginEvent posted while it is registered.
     */
    public static class LoginEvents {
        public final List<LoginEvent> got = new ArrayList<>();

        @Subscribe
        public void on(LoginEvent event) {
            got.add(event);
        }
    }

    @Before
    public void setUp() {
        WebTestSupport.start();
    }

    /**
     * A main-frame GET request with null headers, enough for onReceivedError to treat the error as
     * the page's own.
     */
    private static WebResourceRequest mainFrame(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    @Test
    public void pageScreensShowTheirPageWithRefererAndOverlays() throws Exception {
        PageConfigBean config = config("video_h5");
        config.setReferrerUrl(page("home"));
        // The class name is the assertion message, so a failure shows which of the three screens
        // broke.
        for (Class<? extends BaseWebActivity> clazz : Arrays.asList(PoplayerActivity.class, ExternalDomainActivity.class, VideoH5Activity.class)) {
            WebView webView = build(clazz, config).getWebViewEngine().getSystemWebView();
            assertEquals(clazz.getName(), page("video_h5"), shadowOf(webView).getLastLoadedUrl());
            assertEquals(page("home"), shadowOf(webView).getLastAdditionalHttpHeaders().get("Referer"));
        }

        SystemWebViewEngine engine = WebTestSupport.open(PoplayerActivity.class, "ad").getWebViewEngine();
        WebView webView = engine.getSystemWebView();
        ViewGroup container = engine.getViewContainer();
        // Baseline child count: a page start hides the WebView and adds one overlay, and the
        // finish removes it.
        int views = container.getChildCount();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, page("ad"), null);
        assertEquals(View.INVISIBLE, webView.getVisibility());
        assertEquals(views + 1, container.getChildCount());
        client.onPageFinished(webView, page("ad"));
        assertEquals(views, container.getChildCount());

        // An error on the main frame adds an overlay; clicking it reloads once and shows the
        // WebView again.
        client.onReceivedError(webView, mainFrame(page("ad")), null);
        assertEquals(views + 1, container.getChildCount());
        container.getChildAt(views).performClick();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void loginPageStoresTheUserPostsLoginEventAndReopensTheSender() throws Exception {
        PageConfigBean config = config("login");
        config.setReferrerUrl(page("ad"));
        config.setReferrerClazz(PoplayerActivity.class.getName());
        LoginActivity login = build(LoginActivity.class, config);
        assertEquals(page("login"), lastUrl(login.getWebViewEngine()));
        LoginEvents events = new LoginEvents();
        EventBus.getDefault().register(events);

        bridge(login.getWebViewEngine()).login("{\"uid\":10001,\"sid\":\"sid-10001-7f3a\",\"mobilephone\":\"13800000001\","
                + "\"accid\":\"10001\",\"token\":\"imtoken-10001\",\"userGroupTags\":[\"vip\",\"gz\"]}");
        // The subscriber is dropped right after the call, so the asserted event must have been
        // delivered during login itself.
        EventBus.getDefault().unregister(events);

        assertEquals(10001, SpUtils.getUid());
        assertEquals("sid-10001-7f3a", SpUtils.getSid());
        assertEquals("13800000001", SpUtils.getData("sp.mobilephone"));
        assertArrayEquals(new String[]{"vip", "gz"}, events.got.get(0).getUserGroupTags());
        assertTrue(login.isFinishing());
        Intent back = nextStarted();
        assertEquals(PoplayerActivity.class.getName(), back.getComponent().getClassName());
        // The reopened screen's config carries the fy_ad page tag.
        assertEquals("fy_ad", config(back).getPageTag());

        // Quick login sent from a main tab reopens MainActivity on that tab.
        config = config("quick_login");
        config.setReferrerUrl(page("mine"));
        // With MainActivity as the referrer, the back intent carries page tag "main" and the
        // config's tab index, 4.
        config.setReferrerClazz("com.dranenia.fybanks.ui.MainActivity");
        config.setTabIndex(4);
        QuickLoginActivity quick = build(QuickLoginActivity.class, config);
        // A minimal login JSON with only uid, sid and tags is enough to store the uid.
        bridge(quick.getWebViewEngine()).login("{\"uid\":10002,\"sid\":\"s2\",\"userGroupTags\":[\"normal\"]}");
        assertEquals(10002, SpUtils.getUid());
        back = nextStarted();
        assertEquals("com.dranenia.fybanks.ui.MainActivity", back.getComponent().getClassName());
        assertEquals("main", config(back).getPageTag());
        assertEquals(4, config(back).getTabIndex());
        assertTrue(quick.isFinishing());
    }
}
