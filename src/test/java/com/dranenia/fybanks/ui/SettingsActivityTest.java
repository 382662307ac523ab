/*
 * Covers sign-out from the settings page. With a signed-in user, a running main screen and a push
 * alias and tag set, SettingsActivity is built with a page config for the settings page, and the
 * page's jskit.logout is called through the WebView's registered interface. The test then checks
 * the cleared state, the intent back to MainActivity, and how main handles that intent when it is
 * delivered with newIntent and resumed.
 */
package com.dranenia.fybanks.ui;

import static com.dranenia.fybanks.ShellTestSupport.*;
import static com.fendazo.base.TestSupport.signIn;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.fendazo.base.bean.PageConfigBean;
import com.fendazo.base.util.SpUtils;
import com.fendazo.base.webview.SystemExposedJsKit;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;
import stubserver.StubApiServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @After
    public void close() {
        closeAll();
    }

    /** Settings page loads; its jskit.logout clears the user, cleans push alias and tags and brings main back home. */
    @Test
    public void logoutFromSettingsPageClearsUserAndReturnsHome() {
        signIn();
        ActivityController<MainActivity> main = startMain();
        Context app = RuntimeEnvironment.getApplication();
        // 900 and 901 are the sequence numbers of the alias and tag calls; the logout has to clear
        // both values.
        JPushInterface.setAlias(app, 900, "10001");
        JPushInterface.setTags(app, 901, Collections.singleton("vip"));

        PageConfigBean config = new PageConfigBean();
        config.setPageTag("fy_uc_settings");
        config.setUrl(StubApiServer.ensureStarted() + "/pages/settings.html");
        Intent intent = new Intent(app, SettingsActivity.class).putExtra("page.config", config);
        SettingsActivity settings = track(Robolectric.buildActivity(SettingsActivity.class, intent).setup()).get();
        assertTrue(EventBus.getDefault().isRegistered(settings));
        WebView wv = settings.findViewById(com.fendazo.contacts.R.id.wv_webview);
        assertEquals(config.getUrl(), shadowOf(wv).getLastLoadedUrl());

        ((SystemExposedJsKit) shadowOf(wv).getJavascriptInterface("jskit")).logout("{}");
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(SpUtils.isSign());
        // After logout, the alias is gone and the tag set is empty in the preferences file these
        // asserts read.
        assertNull(app.getSharedPreferences("jpush.standin", Context.MODE_PRIVATE).getString("alias", null));
        assertTrue(app.getSharedPreferences("jpush.standin", Context.MODE_PRIVATE).getStringSet("tags", null).isEmpty());
        assertTrue(settings.isFinishing());
        Intent back = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The return intent marks the sign-out with the extra logout set to "1".
        assertEquals("1", back.getStringExtra("logout"));

        // Delivering the intent to the running main and resuming it shows home and removes the
        // logout extra from main's intent.
        main.newIntent(back).resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.get().getSupportFragmentManager().findFragmentByTag("fy_home").isHidden());
        assertNull(main.get().getIntent().getStringExtra("logout"));
    }
}
