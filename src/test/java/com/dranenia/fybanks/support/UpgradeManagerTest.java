/*
 * Drives the upgrade check in two ways: through the home page's jskit, which shows an optional or
 * forced dialog on the running MainActivity, and directly on UpgradeManager for the branches the
 * page path does not reach. The page test edits the version info inside the loaded server config
 * in place, so each checkUpgrade call sees the values set just before it. A value stored under
 * sp.upgrade.tip when the user picks "don't remind" decides whether the optional dialog comes
 * back.
 */
package com.dranenia.fybanks.support;

import static com.dranenia.fybanks.ShellTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.dranenia.fybanks.ui.MainActivity;
import com.fendazo.base.bean.ServerConfigBean;

import com.fendazo.base.util.SpUtils;
import com.fendazo.base.webview.SystemExposedJsKit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubApiServer;

@RunWith(RobolectricTestRunner.class)
public class UpgradeManagerTest {

    @After
    public void close() {
        closeAll();
    }

    /** jskit.checkUpgrade with a newer version: optional dialog, "don't remind", forced download, install. */
    @Test
    public void pageUpgradeCheckShowsDialogDownloadsAndInstalls() {
        MainActivity main = startMain().get();
        ServerConfigBean.DataBean.AndroidVersionInfoBean v = main.getServerConfig().getData().getAndroidVersionInfo();
        v.setAndroidVersionCode("101");
        v.setForceUpgrade(0);
        SystemExposedJsKit jskit = jskit(tabWebView(main, "fy_home"));

        jskit.checkUpgrade();
        // The dialog is posted to the main looper, so the looper is idled before the latest dialog
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog optional = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(optional).getMessage().toString().startsWith("有新版本：1.0.0"));
        optional.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("100101", SpUtils.getData("sp.upgrade.tip"));
        jskit.checkUpgrade();
        shadowOf(Looper.getMainLooper()).idle();
        // The same dialog object still being the latest shows that the second check put up nothing
        // new.
        assertSame(optional, ShadowAlertDialog.getLatestAlertDialog());

        v.setForceUpgrade(1);
        // The stub server's image file is used as the download, so the install intent below points
        // at a file named ad.png.
        v.setAndroidUpUrl(StubApiServer.ensureStarted() + "/files/seed/ad.png");
        jskit.checkUpgrade();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(optional, forced);
        assertFalse(forced.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
        forced.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The activity finishes some time after the click, so the test polls for that before it
        // reads the install intent.
        waitFor(main::isFinishing);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("ad.png"));
    }

    /** The branches the page test does not take: no upgrade offered, a "don't remind" of another version, no newer version. */
    @Test
    public void upgradeIsNotOfferedWhenSwitchedOffOrNotNewerAndDontRemindKeepsToItsVersion() {
        ServerConfigBean.DataBean.AndroidVersionInfoBean v = new ServerConfigBean.DataBean.AndroidVersionInfoBean();
        v.setAndroidVersionCode("102");
        v.setForceUpgrade(-1);
        assertFalse(new UpgradeManager(null, v).isShowUpgrade());
        v.setForceUpgrade(0);
        // This is the value the page test stores after "don't remind" for version code 101; it
        // does not hide the offer for version code 102.
        SpUtils.setData("sp.upgrade.tip", "100101");
        assertTrue(new UpgradeManager(null, v).isShowUpgrade());
        v.setAndroidVersionCode("100");
        assertFalse(new UpgradeManager(null, v).checkUpgrade());
    }
}
