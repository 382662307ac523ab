/*
 * Checks that the IM call screen, started with a window tag and a contact id, opens the P2P chat
 * screen for that account and then finishes itself.
 */
package com.dranenia.fybanks.support;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.netease.nim.uikit.session.activity.P2PMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CallImActivityTest {

    /** IM call: the page's account opens its chat session, and the call screen closes. */
    @Test
    public void accountExtraOpensChatSession() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallImActivity.class)
                .putExtra("target.window.tag", "im_p2p_target")
                .putExtra("im_p2p_contact_id", "fy_10002");
        // setup() runs the create, start and resume steps, so the chat screen has already been
        // started by the time the next started activity is read.
        ActivityController<CallImActivity> call = Robolectric.buildActivity(CallImActivity.class, intent).setup();
        Intent session = shadowOf(call.get()).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), session.getComponent().getClassName());
        assertEquals("fy_10002", session.getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));
        assertTrue(call.get().isFinishing());
    }
}
