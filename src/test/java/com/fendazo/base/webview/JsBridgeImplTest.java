/*
 * Robolectric tests of JsBridgeImpl and of the web view client of a PoplayerActivity opened on the
 * "mall_shop" server page. Each test either calls a bridge method with a JSON string or a callback
 * name, or feeds an address to the WebViewClient. It then checks the result: activity intents
 * recorded by the shadow application, toasts, dialogs, stored preferences, or the javascript:
 * address the engine loaded last to answer the page. nextStarted pops started intents in order, so
 * each check reads the intent that its own step produced.
 */
package com.fendazo.base.webview;

import static com.fendazo.base.webview.WebTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.content.pm.PackageInfo;
import android.location.*;
import android.net.Uri;
import android.view.View;
import android.webkit.*;
import com.alibaba.fastjson.JSON;
import com.fendazo.base.support.NotifiManager;
import com.fendazo.base.ui.*;
import com.fendazo.base.util.SpUtils;
import java.util.Map;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeImplTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private PoplayerActivity screen;
    private SystemWebViewEngine engine;
    private JsBridgeImpl jskit;

    @Before
    public void setUp() {
        // start has to come before open, because it saves the page configs that config(name)
        // matches the page address against.
        WebTestSupport.start();
        screen = WebTestSupport.open(PoplayerActivity.class, "mall_shop");
        engine = screen.getWebViewEngine();
        jskit = bridge(engine);
    }

    @Test
    public void linksGoToTheSystemToANativeScreenOrLoadInPlace() throws Exception {
        WebView webView = engine.getSystemWebView();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Marks mall_shop as the current page, which the in-place load at the end sends as the
        // Referer header.
        client.onPageStarted(webView, page("mall_shop"), null);

        client.shouldOverrideUrlLoading(webView, "tel:10086");
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL + " tel:10086", dial.getAction() + " " + dial.getDataString());

        client.shouldOverrideUrlLoading(webView, "mailto:kf@example.com|订单咨询");
        // The mail intent comes wrapped in the EXTRA_INTENT of the started intent, and the text
        // after the bar becomes its subject.
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("订单咨询", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // An attachment is downloaded first and handed over as a content address the mail app may read.
        client.shouldOverrideUrlLoading(webView, "mailto:kf@example.com|对账单|" + page("ad"));
        // The attachment download does not finish at once, so the test polls for up to 5 s instead
        // of popping an intent straight away.
        assertTrue(waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000));
        Intent attached = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", ((Uri) attached.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        assertTrue((attached.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        client.shouldOverrideUrlLoading(webView, page("external"));
        Intent external = nextStarted();
        // An address like the "external" page opens ExternalDomainActivity instead of loading in
        // the view.
        assertEquals(ExternalDomainActivity.class.getName(), external.getComponent().getClassName());

        client.shouldOverrideUrlLoading(webView, page("none"));
        // An address with no special handling loads in the same view and carries the page from
        // onPageStarted as its Referer.
        assertEquals(page("none"), lastUrl(engine));
        assertEquals(page("mall_shop"), shadowOf(webView).getLastAdditionalHttpHeaders().get("Referer"));
    }

    @Test
    public void navigationOpensPagesNativeScreensAndTabsAndCloses() throws Exception {
        jskit.openWindow("{\"url\":\"" + page("ad") + "\"}");
        Intent pageIntent = nextStarted();
        // A url opens another PoplayerActivity, whose config is read back from its "page.config"
        // extra and has the tag fy_ad.
        assertEquals(PoplayerActivity.class.getName() + " fy_ad", pageIntent.getComponent().getClassName() + " " + config(pageIntent).getPageTag());

        jskit.openWindow("{\"type\":1,\"pageTag\":\"fy_guide\"}");
        Intent nativeIntent = nextStarted();
        // With type 1, the pageTag picks a native screen instead, and the type is passed on as an
        // int extra.
        assertEquals("com.dranenia.fybanks.ui.GuideActivity 1", nativeIntent.getComponent().getClassName() + " " + nativeIntent.getIntExtra("type", 0));

        WebView view = engine.getSystemWebView();
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, page("mine"));
        assertEquals("com.dranenia.fybanks.ui.MainActivity", nextStarted().getComponent().getClassName());

        jskit.backPressed("{}");
        assertTrue(screen.isFinishing());
        PoplayerActivity other = WebTestSupport.open(PoplayerActivity.class, "ad");
        bridge(other.getWebViewEngine()).closeWindow("");
        assertTrue(other.isFinishing());
    }

    @Test
    public void nativeWindowWithAnUnconfiguredTagOpensNothing() {
        jskit.openWindow("{\"type\":1,\"pageTag\":\"fy_unknown\"}");
        // An unconfigured tag starts nothing, so nextStarted returns null, and a toast names the
        // tag.
        assertNull(nextStarted());
        assertEquals("页面未配置：fy_unknown", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceCallsAnswerThePage() throws Exception {
        jskit.version("onVersion");
        // answer reads the quoted argument of javascript:onVersion('...'), so the bridge must call
        // back under exactly the name passed here.
        assertEquals("1.0.0", answer(engine, "onVersion"));
        jskit.getDeviceInfo("onDevice");
        assertTrue(answer(engine, "onDevice").contains("\"deviceId\":"));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        jskit.getLocation("onLocation");
        // Idling runs the work queued by getLocation before a fix is simulated.
        idle();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(23.125);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
        // The answer may come only after the fix is handled, so the test polls for up to 3 s for
        // the onLocation call.
        assertTrue(waitFor(() -> lastUrl(engine).startsWith("javascript:onLocation"), 3000));
        assertTrue(answer(engine, "onLocation").startsWith("{\"code\":\"0\",\"latitude\":23.125,"));

        jskit.changeEnv(page("home"));
        // A server page address is stored as the main entrance under this preference key.
        assertEquals(page("home"), SpUtils.getData("sp.app.entrance.url.main"));
        // An address off the app's servers is not taken as the entrance.
        jskit.changeEnv("https://www.example.com/");
        assertEquals(page("home"), SpUtils.getData("sp.app.entrance.url.main"));
    }

    @Test
    public void badgesAreCountedAndCleared() throws Exception {
        NotifiManager.addPushNotifi("url");
        NotifiManager.addImNotifi("fy10002");
        jskit.getBadgeCount("onBadge");
        // The badge total is passed as a bare number with no quotes, so the whole address is
        // compared here; answer would reject it for lacking a quote.
        assertEquals("javascript:onBadge(" + NotifiManager.getNotifis() + ")", lastUrl(engine));
        jskit.getImBadgeCountByMchId("{\"mchId\":\"fy10002\",\"callback\":\"onIm\"}");
        // The per-merchant count comes back quoted, and it is 1 because one IM notification was
        // added for fy10002.
        assertEquals("1", answer(engine, "onIm"));
        jskit.removeImBadgeByMchId("{\"mchId\":\"fy10002\",\"callback\":\"onImRemoved\"}");
        assertEquals("fy10002", answer(engine, "onImRemoved"));
        assertEquals(0, NotifiManager.getImNotifi("fy10002"));
        jskit.removePushBadge("onPushRemoved");
        // Clearing push badges answers with a bare 0 and empties the push count.
        assertEquals("javascript:onPushRemoved(0)", lastUrl(engine));
        assertEquals(0, NotifiManager.getNotifis());
    }

    @Test
    public void shareOpensThePanelAndReportsToShareCallback() throws Exception {
        jskit.share("{\"shareUrl\":\"" + page("ad") + "\",\"shareImageUrl\":\"" + page("ad") + "\",\"shareTitle\":\"活动\",\"shareDesc\":\"领红包\"}");
        // Clicking item 0 of the share panel and then idling makes the bridge call shareCallback.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        Map result = JSON.parseObject(answer(engine, "shareCallback"), Map.class);
        assertEquals("1 活动", result.get("result_code") + " " + result.get("shareTitle"));

    }

    @Test
    public void externalMapOffersInstalledMapAppsAndOpensTheChosenOne() throws Exception {
        // The destination carries two coordinate pairs, and the route below is checked to use the
        // gd_ pair (23.2, 113.4), not lat/lng.
        String destination = "{\"lat\":23.1,\"lng\":113.3,\"gd_lat\":23.2,\"gd_lng\":113.4,\"destination\":\"天河城\"}";
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Only this one map package is installed, and the dialog is expected to hide the other map
        // entry and offer this one.
        shadowOf(app.getPackageManager()).installPackage(amap);
        jskit.openExternalMap(destination);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(com.fendazo.base.R.id.tv_dialog_baidu).getVisibility());
        dialog.findViewById(com.fendazo.base.R.id.tv_dialog_autonavi).performClick();
        String uri = nextStarted().getDataString();
        assertTrue(uri, uri.startsWith("androidamap://route?") && uri.contains("dlat=23.2&dlon=113.4&dname=" + Uri.encode("天河城")));
    }

    @Test
    public void externalMapKeepsADestinationNameWithAnAmpersand() throws Exception {
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(app.getPackageManager()).installPackage(amap);
        // The & in the name must be encoded, or getQueryParameter would cut dname at the & and
        // read the rest as a new parameter.
        jskit.openExternalMap("{\"gd_lat\":23.2,\"gd_lng\":113.4,\"destination\":\"书店&咖啡馆\"}");
        idle();
        ShadowDialog.getLatestDialog().findViewById(com.fendazo.base.R.id.tv_dialog_autonavi).performClick();
        assertEquals("书店&咖啡馆", nextStarted().getData().getQueryParameter("dname"));
    }
}
