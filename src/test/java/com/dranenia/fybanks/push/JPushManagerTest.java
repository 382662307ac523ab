/*
 * Tests JPushManager's tag and alias handling. A LoginEvent posted on EventBus while the main
 * screen is up must store the uid as the alias and the group tags as tags. The alias result must
 * then reach the server as a repush request carrying that uid. A second test calls
 * onAliasOperatorResult with two error codes: one drops the pending entry, and the other schedules
 * a retry about sixty seconds later under the next sequence number.
 */
package com.dranenia.fybanks.push;

import static com.dranenia.fybanks.ShellTestSupport.*;
import static com.fendazo.base.TestSupport.api;
import static com.fendazo.base.TestSupport.signIn;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.fendazo.base.event.LoginEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import cn.jpush.android.api.JPushMessage;

@RunWith(RobolectricTestRunner.class)
public class JPushManagerTest {

    @After
    public void close() {
        closeAll();
    }

    /**
     * Scans the server's request log for a "repush" entry whose params carry uid 10001; waitFor
     * polls this until it returns true.
     */
    private static boolean repushLogged() {
        for (Object o : api("GET", "/stub/logs", null).getJSONArray("data")) {
            JSONObject log = (JSONObject) o;
            if ("repush".equals(log.getString("kind")) && "10001".equals(log.getJSONObject("params").getString("uid"))) {
                return true;
            }
        }
        return false;
    }

    /** Login sets tags and alias, the alias result sends GET /user/notification/repush. */
    @Test
    public void loginSetsTagsAndAliasAndNotifiesServer() {
        startMain();
        signIn();
        LoginEvent login = new LoginEvent();
        login.setUid(10001);
        login.setUserGroupTags(new String[]{"vip", "会员"});
        EventBus.getDefault().post(login);
        // The alias and tags are read back from these shared preferences, which the login handling
        // is expected to have filled.
        SharedPreferences push = RuntimeEnvironment.getApplication().getSharedPreferences("jpush.standin", Context.MODE_PRIVATE);
        assertEquals("10001", push.getString("alias", null));
        assertEquals(new HashSet<>(Arrays.asList("vip", "会员")), push.getStringSet("tags", null));
        waitFor(JPushManagerTest::repushLogged);
    }

    @Test
    public void timeoutIsRetriedAfterSixtySecondsUnderNewSequence() {
        Context app = RuntimeEnvironment.getApplication();
        JPushManager manager = JPushManager.getInstance();
        TagAliasBean bean = new TagAliasBean();
        bean.setAction(JPushManager.ACTION_SET);
        bean.setAliasAction(true);
        bean.setAlias("retry_me");
        // Stores the bean under a fresh sequence number so the results below refer to it.
        int seq = ++JPushManager.sequence;
        manager.put(seq, bean);
        manager.onAliasOperatorResult(app, new JPushMessage(seq, "retry_me", null, null, false, 6002));
        // The first result code removes the entry for this sequence.
        assertNull(manager.get(seq));
        // The sequence is unchanged after 59 s and has grown by one after 61 s. That pins the
        // retry delay between those bounds and shows the retry uses a new sequence number.
        manager.onAliasOperatorResult(app, new JPushMessage(seq, "retry_me", null, null, false, 6018));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(seq, JPushManager.sequence);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(seq + 1, JPushManager.sequence);
        assertEquals("retry_me", app.getSharedPreferences("jpush.standin", Context.MODE_PRIVATE).getString("alias", null));
    }
}
