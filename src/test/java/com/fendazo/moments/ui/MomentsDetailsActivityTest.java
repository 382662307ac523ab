/*
 * Opens the moment details screen and the comment list screen against the test server as a
 * signed-in user. Each test checks that content loaded over the network shows up and that a
 * comment posted from the input field appears. The details screen gets only a moment id, read from
 * the server's feed. The comment screen gets a whole moment bean built from that feed. The tall
 * screen qualifier gives the lists room to lay out many rows at once.
 */
package com.fendazo.moments.ui;

import static com.dranenia.fybanks.ShellTestSupport.closeAll;
import static com.fendazo.moments.MomentsTestSupport.prepare;
import static com.dranenia.fybanks.ShellTestSupport.track;
import static com.fendazo.moments.MomentsTestSupport.moment;
import static com.fendazo.moments.MomentsTestSupport.serverMoment;
import static com.fendazo.moments.MomentsTestSupport.texts;
import static com.fendazo.moments.MomentsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.fendazo.contacts.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Details of a moment and its comment list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class MomentsDetailsActivityTest {

    @Before
    public void setUp() {
        // prepare mounts shared storage and signs in as user 10001 before each test, so every
        // request runs with that session.
        prepare();
    }

    @After
    public void tearDown() {
        // Each controller opened through track is released here after every test, so screens from
        // one test do not stay alive into the next.
        closeAll();
    }

    @Test
    public void detailsFetchedByIdShowTheMomentAndItsCommentsAndAPostedCommentAppears() {
        Bundle bundle = new Bundle();
        // The id is looked up on the server on each run instead of being fixed in the test. The
        // extras go inside a Bundle, which travels under the bundle key.
        bundle.putString(MomentsDetailsActivity.KEY_INTENT_ID, serverMoment(10002, "店里新到一批茶叶，欢迎品尝。").getString("id"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MomentsDetailsActivity.class)
                .putExtra(MomentsDetailsActivity.KEY_INTENT_BUNDLE, bundle);
        ActivityController<MomentsDetailsActivity> c = track(Robolectric.buildActivity(MomentsDetailsActivity.class, intent).setup());
        View root = c.get().getWindow().getDecorView();
        // The wait ends once a known comment is shown. The moment text and the author's shop name
        // are asserted right afterwards, so they must already be on screen by then.
        waitFor(() -> texts(root).contains("看起来不错，改天去坐坐。"));
        assertTrue(texts(root).contains("店里新到一批茶叶，欢迎品尝。"));
        assertTrue(texts(root).contains("李四的小店"));

        EditText edit = c.get().findViewById(R.id.edt_moments_comment);
        edit.setText("详情页的新评论");
        // The comment is sent through the keyboard's send action rather than a button. The new
        // comment is expected to appear and the field to be emptied.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> texts(root).contains("详情页的新评论"));
        assertEquals("", edit.getText().toString());
    }

    @Test
    public void commentListPagesTheCommentsAndAPostedCommentAppears() {
        Bundle bundle = new Bundle();
        // Here the moment travels as a serializable bean inside a Bundle, and the Bundle goes
        // under the same key as the bean.
        bundle.putSerializable(MomentsCommentActivity.KEY_MOMENT_DATE, moment(10002, "今天天气真好！"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MomentsCommentActivity.class)
                .putExtra(MomentsCommentActivity.KEY_MOMENT_DATE, bundle);
        ActivityController<MomentsCommentActivity> c = track(Robolectric.buildActivity(MomentsCommentActivity.class, intent).setup());
        View root = c.get().getWindow().getDecorView();
        waitFor(() -> texts(root).contains("确实是好天气"));

        ((EditText) c.get().findViewById(R.id.edt_moments_comment)).setText("评论页的新评论");
        // This screen posts from its send button. After the new comment shows, the earlier comment
        // must still be listed, so the list is expected to grow rather than be replaced.
        c.get().findViewById(R.id.tv_moments_comment_send).performClick();
        waitFor(() -> texts(root).contains("评论页的新评论"));
        assertTrue(texts(root).contains("确实是好天气"));
    }
}
