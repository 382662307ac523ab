/*
 * Robolectric tests of ContactsAndImActivity over the PhoneBookProvider rows and the server. The
 * main test follows phone rows through number filtering, the server sync and SQLite storage. It
 * then checks the sorted list, the side bar, search and the SMS invite. The other test checks that
 * turning the IM switch preference off leaves one tab. setUp signs in, installs the provider and
 * grants READ_CONTACTS before any activity is built.
 */
package com.fendazo.contacts.ui;

import static com.fendazo.contacts.ContactsTestSupport.addPhone;
import static com.fendazo.contacts.ContactsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fendazo.base.TestSupport;
import com.fendazo.base.util.SpUtils;
import com.fendazo.contacts.ContactsTestSupport;
import com.fendazo.contacts.R;
import com.fendazo.contacts.bean.ContactsBean;
import com.fendazo.contacts.database.ContactsDaoHelp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactsAndImActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The provider must be registered before any activity reads the phone book.
        ContactsTestSupport.installPhoneBook();
        TestSupport.signIn();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    /**
     * Reads only attached children, so the list must be measured and laid out first.
     */
    private static List<String> shownNames(RecyclerView rv) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_contact_name)).getText().toString());
        }
        return names;
    }

    /** Phone book → accepted numbers → server sync → SQLite, sorted pinyin list, bar, search, SMS invite. */
    @Test
    public void phoneBookIsSyncedSortedSearchedAndInvited() {
        addPhone(1, "张三", "13800000002");        // a member on the server (李四's number)
        addPhone(2, "阿明", "139 0000-0009");      // formatted number, kept as 13900000009
        addPhone(3, "Bob", "+8613900000008");      // not accepted
        addPhone(4, "123", "13900000007");         // no letter: group "#"
        addPhone(5, "阿明2", "13900000009");       // same number again: dropped

        ContactsAndImActivity activity = Robolectric.buildActivity(ContactsAndImActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tb_contacts_im);
        assertEquals(2, tabs.getTabCount());
        assertEquals("最近联系人", tabs.getTabAt(1).getText().toString());
        RecyclerView rv = activity.findViewById(R.id.rv_contact);
        // Five rows give three items: the +86 number is not accepted and the repeated number is
        // dropped. A non-empty sync timestamp shows that the server's answer was stored.
        waitFor(() -> rv.getAdapter().getItemCount() == 3 && !SpUtils.getContactsTimesTamp().isEmpty());
        // Rows are attached as children only after measure and layout.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        // Group A comes first, then Z, with the "#" group last.
        assertEquals(List.of("阿明", "张三", "123"), shownNames(rv));

        // stored in SQLite with what the server marked
        waitFor(() -> new ContactsDaoHelp(app).findAll().size() == 3);
        // The member row carries role "2" and user id 10002 from the server.
        for (ContactsBean b : new ContactsDaoHelp(app).findAll()) {
            if (b.getTel().equals("13800000002")) {
                assertEquals("2", b.getContactRole());
                assertEquals("10002", b.getContactUserId());
            }
        }
        // The server keeps the first name seen for the repeated number, not the name from the
        // later row.
        assertEquals("阿明", ContactsTestSupport.serverContact(10001, "13900000009").getString("contactName"));

        // side bar: pressing "Z" shows the letter overlay
        View bar = activity.findViewById(R.id.contact_bar);
        // The bar is 40 × 270, and a touch at y = 255, near its bottom, falls on Z, as the
        // assertion checks.
        bar.layout(0, 0, 40, 270);
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 255, 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_sample).getVisibility());
        assertEquals("Z", ((TextView) activity.findViewById(R.id.tv_letter)).getText().toString());
        // Releasing the touch hides the overlay again.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 20, 255, 0));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_sample).getVisibility());

        // search by pinyin, then by number
        EditText search = activity.findViewById(R.id.search_view);
        search.setText("zh");
        // zh matches the pinyin of one contact only.
        assertEquals(1, rv.getAdapter().getItemCount());
        search.setText("1390000000");
        // The prefix 1390000000 matches the two numbers ending in 9 and 7, but not the 138 member.
        assertEquals(2, rv.getAdapter().getItemCount());
        search.setText("");
        // An empty query brings back all three.
        assertEquals(3, rv.getAdapter().getItemCount());

        // SMS invite of the non-member, with the server's invite text
        rv.layout(0, 0, 1080, 1920);
        View invite = rv.getChildAt(0).findViewById(R.id.iv_inviteRole);
        // A click before the invite text is available starts nothing, so the click is retried
        // while the looper runs until an intent appears.
        waitFor(() -> invite.performClick() && shadowOf(activity).peekNextStartedActivity() != null);
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13900000009", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").startsWith("张三邀请您加入"));
    }

    /** With the IM switch off only the phone-contacts tab exists. */
    @Test
    public void imSwitchOffLeavesOneTab() {
        // This is set before the activity is built, so the tab count reflects it.
        SpUtils.setData("sp.im.switch", false);
        ContactsAndImActivity activity = Robolectric.buildActivity(ContactsAndImActivity.class).setup().get();
        assertEquals(1, ((TabLayout) activity.findViewById(R.id.tb_contacts_im)).getTabCount());
        assertNotNull(activity.findViewById(R.id.rv_contact));
    }
}
