/*
 * Drives MessageActivity under Robolectric through its launch extras and its three entry buttons.
 * The shared open helper starts the activity with two page URLs and two counts. The app-message
 * count is nonzero and the express count is zero, so the two dots can be told apart. One test
 * signs in and checks the dots, the embedded conversation list and where each button leads. The
 * other clears the stored user and checks that the contacts button leads to login instead.
 */
package com.fendazo.contacts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.fendazo.base.TestSupport;
import com.fendazo.base.bean.PageConfigBean;
import com.fendazo.base.ui.LoginActivity;
import com.fendazo.base.ui.PoplayerActivity;
import com.fendazo.base.util.SpUtils;
import com.fendazo.contacts.R;
import com.netease.nim.uikit.recent.RecentContactsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    /**
     * Builds the launch intent with both page URLs on the loopback address and both counts.
     * setup() runs create, start and resume, so views and fragments exist by the time the caller
     * looks them up.
     */
    private static MessageActivity open() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)
                .putExtra("appMsgUrl", "http://127.0.0.1/pages/msg.html")
                .putExtra("expressRouterMsgUrl", "http://127.0.0.1/pages/express.html")
                .putExtra("appMsgCount", 3)
                .putExtra("expRouterMsgCount", 0);
        return Robolectric.buildActivity(MessageActivity.class, in).setup().get();
    }

    /** Dots from the counts, the message page, the contacts entry and the recent conversations. */
    @Test
    public void dotsPagesContactsAndConversations() {
        // Sign-in comes before open(), so the activity is created for a signed-in user. The
        // contacts button is expected to open the contacts screen directly rather than the login
        // page.
        TestSupport.signIn();
        MessageActivity a = open();
        // appMsgCount is 3, so the page dot is expected visible. expRouterMsgCount is 0, so the
        // express dot is expected INVISIBLE, which is not the same as GONE.
        View pageDot = a.findViewById(R.id.iv_message_page_dot);
        assertEquals(View.VISIBLE, pageDot.getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.iv_message_express_dot).getVisibility());

        // The recent-conversation list is looked up by its container id and must be exactly a
        // RecentContactsFragment, not a subclass, because the classes are compared with equals.
        Fragment recent = a.getSupportFragmentManager().findFragmentById(R.id.message_recentcontacts_fragment);
        assertEquals(RecentContactsFragment.class, recent.getClass());

        // pageDot was fetched before the click, so the same view is checked afterwards. The click
        // is expected to open PoplayerActivity with a serializable page config and to hide the
        // page dot.
        a.findViewById(R.id.iv_message_page).performClick();
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(PoplayerActivity.class.getName(), page.getComponent().getClassName());
        assertNotNull(page.getSerializableExtra("page.config"));
        assertEquals(View.INVISIBLE, pageDot.getVisibility());

        // getNextStartedActivity removes each intent it returns, so each assertion sees only the
        // activity started by the click just before it.
        a.findViewById(R.id.iv_message_express).performClick();
        assertEquals(PoplayerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        a.findViewById(R.id.iv_message_contacts).performClick();
        assertEquals(ContactsAndImActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Signed out, the contacts entry goes to the login page with contacts as the referrer. */
    @Test
    public void contactsEntryAsksToSignInFirst() {
        // Clearing the stored user makes this test independent of any sign-in left behind by
        // another test.
        SpUtils.clearUserInfo();
        MessageActivity a = open();
        a.findViewById(R.id.iv_message_contacts).performClick();
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login intent is expected to carry the page config, and the referrer inside it must
        // be the contacts screen's class name.
        PageConfigBean config = (PageConfigBean) login.getSerializableExtra("page.config");
        assertEquals(ContactsAndImActivity.class.getName(), config.getReferrerClazz());
    }
}
