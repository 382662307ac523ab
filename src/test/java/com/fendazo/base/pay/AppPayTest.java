/*
 * Robolectric tests for the page's pay bridge. Each test opens a web screen through WebTestSupport
 * and calls `pay` with a JSON triple of payMode, payPlatform and payChannel. It then checks what
 * reaches the page, either as a javascript payCallBack URL or as a toast. The WeChat answer screen
 * is built from the intent the app started, or from one weChatAnswer composes as the opensdk sends
 * it. The cashier test reports its result through the popup pay window instead of a channel. setUp
 * gives every test a fresh engine on the mall_shop page.
 */
package com.fendazo.base.pay;

import static com.fendazo.base.webview.WebTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import com.dranenia.fybanks.ui.WXPayEntryWrapActivity;
import com.fendazo.base.ui.*;
import com.fendazo.base.webview.*;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppPayTest {
    /**
     * The SWIFTPASS triple over the WX_APP channel; several steps reuse it because it ends on the
     * WeChat answer screen rather than inside an SDK.
     */
    private static final String SWIFTPASS = "{\"payMode\":\"P_MODE_WECHAT\",\"payPlatform\":\"P_PLATFORM_SWIFTPASS\",\"payChannel\":\"WX_APP\"}";
    /**
     * The exact URL expected for every not-paid result: result_code -1 wrapped in a payCallBack
     * call.
     */
    private static final String FAILED = "javascript:payCallBack('{\"result_msg\":\"支付失败\",\"result_code\":\"-1\"}')";

    private final Application app = RuntimeEnvironment.getApplication();
    private SystemWebViewEngine engine;

    @Before
    public void setUp() {
        WebTestSupport.start();
        engine = WebTestSupport.open(PoplayerActivity.class, "mall_shop").getWebViewEngine();
    }

    /** A pay answer to <applicationId>.wxapi.WXPayEntryActivity as WeChat sends it. */
    private Intent weChatAnswer(int errCode) {
        // Packs a PayResp with the given errCode into a bundle, addresses it through
        // MMessageActV2.Args to the app's WXPayEntryActivity and sends it from the app. The
        // started intent is read back rather than launched, so a test can build the entry screen
        // from it.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi.WXPayEntryActivity";
        // The appid "wx-app" matches the one the WeChat channel step passes in its pay JSON.
        args.content = "weixin://sendresp?appid=wx-app";
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        return nextStarted();
    }

    @Test
    public void payRunsTheChannelOfEachMappedTripleAndRefusesOthers() throws Exception {
        // Alipay: the served SDK answers 5000 here, a failed payment.
        bridge(engine).pay("{\"payMode\":\"P_MODE_ALI\",\"payPlatform\":\"P_PLATFORM_ALI\",\"payChannel\":\"ALI\",\"orderInfo\":\"biz=1\"}");
        // The ALI channel answers asynchronously, so the page URL is awaited with a 10000 limit
        // rather than checked at once.
        assertTrue(waitFor(() -> FAILED.equals(lastUrl(engine)), 10000));

        // WeChat app pay: WeChat is not installed, so it stops at init with a toast.
        bridge(engine).pay("{\"payMode\":\"P_MODE_WECHAT\",\"payPlatform\":\"P_PLATFORM_WECHAT\",\"payChannel\":\"WX\",\"appid\":\"wx-app\"}");
        // Only the toast is asserted here, because the channel stops at its installation check
        // before starting anything.
        assertEquals("未安装或安装的微信版本不支持支付.", ShadowToast.getTextOfLatestToast());

        // SwiftPass: the plugin answers "not paid" through the WeChat pay answer screen.
        engine.loadUrl(page("mall_shop"));
        bridge(engine).pay(SWIFTPASS);
        // The intent the plugin started must target the app's WXPayEntryActivity; the wrap screen
        // is then built from that same intent.
        Intent answer = nextStarted();
        assertEquals(app.getPackageName() + ".wxapi.WXPayEntryActivity", answer.getComponent().getClassName());
        Robolectric.buildActivity(WXPayEntryWrapActivity.class, answer).setup();
        idle();
        assertEquals(FAILED, lastUrl(engine));

        // An unconfirmed result ("UNKNOWN", Alipay's 8000) is reported as not paid.
        bridge(engine).pay(SWIFTPASS);
        // The reload comes after pay but before the callback, so lastUrl shows only what the
        // callback writes.
        engine.loadUrl(page("mall_shop"));
        // Calls the callback that the last pay stored on the AppPayHelper singleton directly, with
        // code -12.
        AppPayHelper.getInstance().appPayCallback.done(new AppPayResult("UNKNOWN", -12, "RESULT_PAYING_UNCONFIRMED", ""));
        idle();
        assertEquals(FAILED, lastUrl(engine));

        // ALI mode and channel on the WeChat platform form no mapped triple, so pay refuses with a
        // toast.
        bridge(engine).pay("{\"payMode\":\"P_MODE_ALI\",\"payPlatform\":\"P_PLATFORM_WECHAT\",\"payChannel\":\"ALI\"}");
        assertEquals("不支持支付类型，请配置支付参数。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatAnswerScreenHandsTheResultToThePageAndCloses() throws Exception {
        // Each round starts with a SWIFTPASS pay so a callback is pending. The plugin's own intent
        // is discarded, and the screen is built from weChatAnswer instead.
        bridge(engine).pay(SWIFTPASS);
        nextStarted();
        WXPayEntryWrapActivity entry = Robolectric.buildActivity(WXPayEntryWrapActivity.class, weChatAnswer(0)).setup().get();
        idle();
        // errCode 0 reaches the page as result_code 0; the screen then finishes.
        assertEquals("{\"result_msg\":\"支付成功\",\"result_code\":\"0\"}", answer(engine, "payCallBack"));
        assertTrue(entry.isFinishing());

        bridge(engine).pay(SWIFTPASS);
        nextStarted();
        // errCode -2 reaches the page as a cancel with result_code -2.
        Robolectric.buildActivity(WXPayEntryWrapActivity.class, weChatAnswer(-2)).setup();
        idle();
        assertEquals("{\"result_msg\":\"您取消支付\",\"result_code\":\"-2\"}", answer(engine, "payCallBack"));
    }

    @Test
    public void popupPayResultReachesTheCashierPage() throws Exception {
        // The cashier page lives in the pay_cashier_order popup, so its engine is taken from that
        // fragment.
        CashierActivity cashier = build(CashierActivity.class, config("cashier"));
        idle();
        SystemWebViewEngine cashierEngine = ((CashierFragment) cashier.getFragmentBackStackManager()
                .getPopupWindow("pay_cashier_order")).getWebViewEngine();
        assertEquals(page("cashier"), lastUrl(cashierEngine));
        String popup = "{\"url\":\"" + page("ad") + "\",\"title\":\"确认支付\",\"showNavi\":true}";

        // Closed without a result: a cancel.
        bridge(cashierEngine).openPopupPayWindow(popup);
        idle();
        assertNotNull(cashier.getFragmentBackStackManager().getPopupWindow("fy_pay"));
        // Closing the popup with no update before it counts as a cancel, -2.
        bridge(cashierEngine).closePopupPayWindow("");
        idle();
        // This answer keeps backslash-escaped quotes and puts result_code first, unlike the
        // channel answers.
        assertEquals("{\\\"result_code\\\":\\\"-2\\\",\\\"result_msg\\\":\\\"您取消支付\\\"}", answer(cashierEngine, "payCallBack"));

        bridge(cashierEngine).openPopupPayWindow(popup);
        idle();
        // An update before the close turns the same close into success, code 0, with a toast.
        bridge(cashierEngine).updatePopupPayWindow("");
        bridge(cashierEngine).closePopupPayWindow("");
        idle();
        assertEquals("{\\\"result_code\\\":\\\"0\\\",\\\"result_msg\\\":\\\"支付成功\\\"}", answer(cashierEngine, "payCallBack"));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }
}
