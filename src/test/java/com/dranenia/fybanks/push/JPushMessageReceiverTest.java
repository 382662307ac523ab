/*
 * Tests JPushMessageReceiver on custom messages, received notifications and opened notifications.
 * Whether a custom message is posted on EventBus as a PushMessageEvent depends on its content
 * type, the sign-in state and the uid in the extra JSON. A message aimed at the open home page
 * also appears there as a pop view. Received notifications raise the badge count. Opened
 * notifications start PoplayerActivity with the page from the extra: directly when MainActivity is
 * running, and by way of MainActivity otherwise. After each test the listener is unregistered and
 * tracked activities are closed, so state does not carry into the next test.
 */
package com.dranenia.fybanks.push;

import static com.dranenia.fybanks.ShellTestSupport.*;
import static com.fendazo.base.TestSupport.signIn;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import android.os.Looper;
import android.view.ViewGroup;

import com.dranenia.fybanks.ui.MainActivity;
import com.fendazo.base.bean.PageConfigBean;
import com.fendazo.base.event.PushMessageEvent;
import com.fendazo.base.support.NotifiManager;
import com.fendazo.base.ui.PoplayerActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubApiServer;

@RunWith(RobolectricTestRunner.class)
public class JPushMessageReceiverTest {
    /**
     * Holds the events the receiver posts while this test object is registered, in arrival order.
     */
    private final List<PushMessageEvent> posted = new ArrayList<>();

    @Subscribe
    public void onPush(PushMessageEvent event) {
        posted.add(event);
    }

    @After
    public void close() {
        EventBus.getDefault().unregister(this);
        closeAll();
    }

    /**
     * Builds a push broadcast the way the receiver reads it: the action, this app's package and
     * category, a content type, a fixed title and message, and the extra JSON, which may be null.
     */
    private static Intent push(String action, String type, String extraJson) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(action).setPackage(app.getPackageName()).addCategory(app.getPackageName());
        intent.putExtra("cn.jpush.android.CONTENT_TYPE", type);
        intent.putExtra("cn.jpush.android.TITLE", "通知");
        intent.putExtra("cn.jpush.android.MESSAGE", "您有一条新消息");
        intent.putExtra("cn.jpush.android.EXTRA", extraJson);
        return intent;
    }

    /** A custom message for everyone reaches the open home page as a pop view. */
    @Test
    public void customMessageShowsPopViewOnOpenPage() {
        MainActivity main = startMain().get();
        String extra = "{\"pageTags4DisplayMsg\":\"fy_home\",\"targetUrl\":\"" + StubApiServer.ensureStarted()
                + "/pages/ad.html\",\"duration\":5000}";
        // Sent as a broadcast rather than by calling onReceive directly. The extra names the
        // fy_home page, a page URL on the stub server and a 5000 duration.
        RuntimeEnvironment.getApplication().sendBroadcast(push("cn.jpush.android.intent.MESSAGE_RECEIVED", "4", extra));
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup pops = (ViewGroup) tabWebView(main, "fy_home").getRootView()
                .findViewById(com.fendazo.contacts.R.id.pv_pop_view_container);
        assertEquals(1, pops.getChildCount());
    }

    /** A received notification is counted for the app's badge. */
    @Test
    public void receivedNotificationIsCounted() {
        // The count is compared with its value just before, so any earlier count does not affect
        // the result.
        int before = NotifiManager.getNotifis();
        new JPushMessageReceiver().onReceive(RuntimeEnvironment.getApplication(),
                push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "4", "{}"));
        assertEquals(before + 1, NotifiManager.getNotifis());
    }

    @Test
    public void audienceTypesDecideWhetherTheMessageIsPosted() {
        EventBus.getDefault().register(this);
        Application app = RuntimeEnvironment.getApplication();
        JPushMessageReceiver receiver = new JPushMessageReceiver();
        String action = "cn.jpush.android.intent.MESSAGE_RECEIVED";
        // Before sign-in only type "3" is posted, giving one event. After signIn, "3" is no longer
        // posted while "2" and "4" are. Type "1" is posted for uid 42 but not for uid 10001,
        // making four events in all.
        receiver.onReceive(app, push(action, "2", "{}"));
        receiver.onReceive(app, push(action, "3", "{}"));   // posted
        receiver.onReceive(app, push(action, "9", "{}"));
        assertEquals(1, posted.size());
        signIn();
        receiver.onReceive(app, push(action, "3", "{}"));
        receiver.onReceive(app, push(action, "2", "{}"));   // posted
        receiver.onReceive(app, push(action, "1", "{\"uid\":10001}"));
        receiver.onReceive(app, push(action, "1", "{\"uid\":42}"));   // posted
        receiver.onReceive(app, push(action, "4", "{}"));   // posted
        assertEquals(4, posted.size());
        // The first event carries the message text that push() puts in every intent.
        assertEquals("您有一条新消息", posted.get(0).getMessage());
    }

    /** A custom message for everyone that carries no extra JSON is still posted. */
    @Test
    public void customMessageWithoutExtrasIsPosted() {
        EventBus.getDefault().register(this);
        new JPushMessageReceiver().onReceive(RuntimeEnvironment.getApplication(),
                push("cn.jpush.android.intent.MESSAGE_RECEIVED", "4", null));
        assertEquals(1, posted.size());
    }

    /** An opened notification opens its page: through MainActivity if the app was not running. */
    @Test
    public void openedNotificationOpensItsPage() {
        String url = StubApiServer.ensureStarted() + "/pages/ad.html";
        String extra = "{\"url\":\"" + url + "\"}";
        ActivityController<MainActivity> running = startMain();
        Application app = RuntimeEnvironment.getApplication();
        // Clears earlier starts from startMain so the next started activity is the one the
        // receiver causes.
        shadowOf(app).clearNextStartedActivities();
        // No content type is set. With MainActivity running, the receiver opens PoplayerActivity
        // at once with a PageConfigBean holding the URL from the extra.
        new JPushMessageReceiver().onReceive(app, push("cn.jpush.android.intent.NOTIFICATION_OPENED", null, extra));
        Intent direct = shadowOf(app).getNextStartedActivity();
        assertEquals(PoplayerActivity.class.getName(), direct.getComponent().getClassName());
        assertEquals(url, ((PageConfigBean) direct.getSerializableExtra("page.config")).getUrl());
        // Destroying the running MainActivity makes the second open go through MainActivity
        // instead.
        running.pause().stop().destroy();

        new JPushMessageReceiver().onReceive(app, push("cn.jpush.android.intent.NOTIFICATION_OPENED", null, extra));
        Intent viaMain = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, MainActivity.class), viaMain.getComponent());
        grantStartPermissions();
        // MainActivity is built from the receiver's intent and then opens PoplayerActivity with
        // the same URL. peek waits without consuming the intent, so the last line can still read
        // it.
        track(Robolectric.buildActivity(MainActivity.class, viaMain).setup());
        waitFor(() -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && PoplayerActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertEquals(url, ((PageConfigBean) shadowOf(app).getNextStartedActivity().getSerializableExtra("page.config")).getUrl());
    }
}
