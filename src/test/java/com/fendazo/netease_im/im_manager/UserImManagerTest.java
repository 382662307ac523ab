/*
 * Robolectric tests of UserImManager's IM login flow. Each test signs user 10002 in and builds
 * ContactsAndImActivity. A non-null NimUIKit push listener serves as the sign that IM login ran.
 * The account and token that Preferences saves show where they came from.
 */
package com.fendazo.netease_im.im_manager;

import static com.fendazo.contacts.ContactsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fendazo.base.TestSupport;
import com.fendazo.base.util.SpUtils;
import com.fendazo.contacts.ui.ContactsAndImActivity;
import com.fendazo.netease_im.config.preference.Preferences;
import com.netease.nim.uikit.NimUIKit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserImManagerTest {

    @Before
    public void setUp() {
        TestSupport.signIn(10002, "sid-10002-9c1d", "13800000002");
        // Cleared before each test because both tests read a non-null push listener as the sign
        // that login ran; a listener left set by an earlier test would let the waits pass at once.
        NimUIKit.setPushListener(null);
    }

    /** Signed in with IM on, opening contacts fetches the IM account and token and logs in; logout clears it. */
    @Test
    public void imSignInFromServerThenSignOut() {
        ContactsAndImActivity a = Robolectric.buildActivity(ContactsAndImActivity.class).setup().get();
        // Login completes asynchronously, so the test polls until the push listener is set before
        // reading the saved account and token.
        waitFor(() -> NimUIKit.getPushListener() != null);
        assertEquals("10002", Preferences.getUserAccount());
        assertEquals("imtoken-10002", Preferences.getUserToken());

        // Logout must undo all three results of login: the saved account, the saved token and the
        // push listener.
        new UserImManager(a).logout();
        assertNull(Preferences.getUserAccount());
        assertNull(Preferences.getUserToken());
        assertNull(NimUIKit.getPushListener());
    }

    /** A cached account and token log in without asking the server; with IM off nothing happens. */
    @Test
    public void cachedAccountLogsInAndSwitchOffDoesNothing() {
        // With the IM switch off, checkImLoginState must neither save an account nor set the push
        // listener.
        SpUtils.setData("sp.im.switch", false);
        ContactsAndImActivity a = Robolectric.buildActivity(ContactsAndImActivity.class).setup().get();
        UserImManager.checkImLoginState(a);
        // Runs every task queued on the main looper, so a login posted there would already have
        // happened before the null checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(Preferences.getUserAccount());
        assertNull(NimUIKit.getPushListener());

        SpUtils.setData("sp.im.switch", true);
        Preferences.saveUserAccount("cached-acc");
        Preferences.saveUserToken("cached-token");
        UserImManager.checkImLoginState(a);
        waitFor(() -> NimUIKit.getPushListener() != null);
        // The cached account stays instead of becoming a fetched value such as "10002" from the
        // first test, so no server answer overwrote it.
        assertEquals("cached-acc", Preferences.getUserAccount());
    }
}
