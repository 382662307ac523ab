/*
 * Robolectric tests of ContactsDetailsActivity and ContactsRemarkActivity for a user signed in as
 * uid 10003. Each screen is opened from an intent carrying a ContactsBean. A member bean, with
 * role "2" and a contact user id, shows region, moments, follow, chat and call, while a non-member
 * bean gets the invite button. Follow changes show on the button at once, but the server's follow
 * state is polled through moments/info/base.do only after the screen pauses. The remark test hands
 * the edit screen's result to the details screen by hand, then checks the view, SQLite and the
 * server's contact list.
 */
package com.fendazo.contacts.ui;

import static com.fendazo.contacts.ContactsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendazo.base.TestSupport;
import com.fendazo.contacts.ContactsTestSupport;
import com.fendazo.contacts.R;
import com.fendazo.contacts.bean.ContactsBean;
import com.fendazo.contacts.database.ContactsDaoHelp;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactsDetailsActivityTest {

    @Before
    public void setUp() {
        // 王五 (10003), who follows nobody in the seed
        TestSupport.signIn(10003, "sid-10003-5b2e", "13800000003");
    }

    private static ActivityController<ContactsDetailsActivity> open(ContactsBean bean) {
        // The bean is tied to the signed-in uid before it goes into the intent.
        bean.setUid("10003");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), ContactsDetailsActivity.class)
                .putExtra(ContactsDetailsActivity.KEY_CONTACTS_INFORMATION, bean);
        // Returning the controller lets the tests drive pause and resume themselves.
        return Robolectric.buildActivity(ContactsDetailsActivity.class, in).setup();
    }

    /** A member's details and moments from the server; follow and unfollow (each sent on pause), chat, call. */
    @Test
    public void memberDetailsFollowChatAndCall() {
        // The arguments are positional: role "2" and user id 10002 make a member, and the last
        // three values join into the region text.
        ContactsBean lisi = new ContactsBean("李四", "13800000002", "", "3", "2", "10002", "", "广东省", "深圳市", "南山区");
        ActivityController<ContactsDetailsActivity> c = open(lisi);
        ContactsDetailsActivity a = c.get();
        assertEquals("广东省深圳市南山区", ((TextView) a.findViewById(R.id.tv_details_region)).getText().toString());
        TextView follow = a.findViewById(R.id.tv_contact_details_follow);
        // The follow button is waited for, because it becomes visible only some time after the
        // screen opens.
        waitFor(() -> follow.getVisibility() == View.VISIBLE);
        assertEquals("关注", follow.getText().toString());
        assertTrue(((LinearLayout) a.findViewById(R.id.ll_contact_moments_group)).getChildCount() > 0);

        follow.performClick();
        assertEquals("已关注", follow.getText().toString());
        // Pausing is what sends the follow, so the server's flag for uid 10002 is polled only
        // after it.
        c.pause();
        waitFor(() -> TestSupport.api("GET", "/moments/info/base.do?uid=10002&sid=sid-10003-5b2e&type=2", null)
                .getJSONObject("data").getJSONObject("content").getBooleanValue("follow"));
        // The screen is resumed so that the next click and pause run on an active screen.
        c.resume();
        // back on the screen, an unfollow is sent on the next pause as well
        follow.performClick();
        assertEquals("关注", follow.getText().toString());
        c.pause();
        waitFor(() -> !TestSupport.api("GET", "/moments/info/base.do?uid=10002&sid=sid-10003-5b2e&type=2", null)
                .getJSONObject("data").getJSONObject("content").getBooleanValue("follow"));
        c.resume();

        Button msg = a.findViewById(R.id.bt_contact_details_msg_invite);
        assertEquals("发送消息", msg.getText().toString());
        // For a member, this button opens the P2P chat, with the contact user id as the account.
        msg.performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("10002", chat.getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));

        a.findViewById(R.id.bt_contact_details_call).performClick();
        // Call only fills the dialer with the number, since ACTION_DIAL places no call itself.
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());
    }

    /** A non-member gets the SMS invite, refused with a toast while there is no invite text. */
    @Test
    public void nonMemberInviteNeedsText() {
        ContactsBean stranger = new ContactsBean("路人", "13900000001", "", "1", "1", "", "", "", "", "");
        ContactsDetailsActivity a = open(stranger).get();
        // With all three region values empty the region shows 未知, and the moments block is hidden
        // for a non-member.
        assertEquals("未知", ((TextView) a.findViewById(R.id.tv_details_region)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.ll_contact_moments).getVisibility());
        Button invite = a.findViewById(R.id.bt_contact_details_msg_invite);
        assertEquals("邀请会员", invite.getText().toString());
        invite.performClick();
        // Without invite text no SMS starts, and a toast shows the remote_error string instead.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(a.getString(R.string.remote_error), ShadowToast.getTextOfLatestToast());

        stranger.setInviteContentMsg("来注册吧");
        // A new screen is opened with the bean, which now carries invite text that becomes the SMS
        // body.
        a = open(stranger).get();
        a.findViewById(R.id.bt_contact_details_msg_invite).performClick();
        Intent sms = shadowOf(a).getNextStartedActivity();
        assertEquals("smsto:13900000001", sms.getDataString());
        assertEquals("来注册吧", sms.getStringExtra("sms_body"));
    }

    /** A new remark is edited, shown on the details screen, stored locally and sent to the server. */
    @Test
    public void remarkIsSavedShownAndSent() {
        ContactsBean stranger = new ContactsBean("路人", "13900000002", "", "1", "1", "", "旧备注", "", "", "");
        ContactsDetailsActivity details = open(stranger).get();
        // The remark row starts ContactsRemarkActivity, and that same intent is used to build it
        // below, so it carries the old remark.
        details.findViewById(R.id.ll_details_remark).performClick();
        Intent edit = shadowOf(details).getNextStartedActivity();
        assertEquals(ContactsRemarkActivity.class.getName(), edit.getComponent().getClassName());

        ContactsRemarkActivity remark = Robolectric.buildActivity(ContactsRemarkActivity.class, edit).setup().get();
        EditText field = remark.findViewById(R.id.edt_contacts_remark);
        assertEquals("旧备注", field.getText().toString());
        field.setText("大学同学");
        // The counter shows the characters used out of 100, and 大学同学 is 4 characters.
        assertEquals("4/100", ((TextView) remark.findViewById(R.id.tv_max_hint)).getText().toString());
        remark.findViewById(R.id.bt_contacts_remark_update).performClick();
        assertTrue(remark.isFinishing());
        // Update finishes the edit screen with CODE_ACTIVITY_RESULT.
        assertEquals(ContactsRemarkActivity.CODE_ACTIVITY_RESULT, shadowOf(remark).getResultCode());

        // The edit screen's code and intent are handed to the details screen as if it had
        // returned.
        shadowOf(details).receiveResult(edit, shadowOf(remark).getResultCode(), shadowOf(remark).getResultIntent());
        TextView shown = details.findViewById(R.id.tv_details_remark_exist);
        assertEquals("大学同学", shown.getText().toString());
        // The placeholder view for a missing remark is no longer visible.
        assertFalse(details.findViewById(R.id.tv_details_remark_nonentity).getVisibility() == View.VISIBLE);
        assertEquals("大学同学", new ContactsDaoHelp(details).findAll().get(0).getContactRemark());
        // The server copy is polled rather than read once, until the contact with this number in
        // uid 10003's list carries the new remark.
        waitFor(() -> {
            com.alibaba.fastjson.JSONObject c = ContactsTestSupport.serverContact(10003, "13900000002");
            return c != null && "大学同学".equals(c.getString("contactRemark"));
        });
    }
}
