/*
 * Opens someone's moments space for a given user id and checks two flows against the test server.
 * In one's own space, only that user's moments and a send button are expected. Tapping the cover
 * there goes through a confirm dialog and a content pick, and the picked PNG must end up as the
 * cover stored on the server. In another user's space the send button is gone, and tapping a video
 * moment must download the file into the video folder. The player is then started with that path.
 */
package com.fendazo.moments.ui;

import static com.dranenia.fybanks.ShellTestSupport.closeAll;
import static com.fendazo.base.TestSupport.api;
import static com.fendazo.moments.MomentsTestSupport.prepare;
import static com.dranenia.fybanks.ShellTestSupport.track;
import static com.fendazo.moments.MomentsTestSupport.png;
import static com.fendazo.moments.MomentsTestSupport.rowOf;
import static com.fendazo.moments.MomentsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fendazo.base.upyun.UpyunConfig;
import com.fendazo.base.util.FileUtils;
import com.fendazo.contacts.R;
import com.fendazo.contacts.bean.ContactsBean;
import com.netease.nim.uikit.session.activity.WatchVideoActivit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** Someone's space with its cover and playing a moment's video. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class MomentsSomeoneSpaceActivityTest {

    @Before
    public void setUp() {
        // Mounts shared storage and signs in as user 10001, which makes "10001" the user's own
        // space in the tests below.
        prepare();
    }

    @After
    public void tearDown() {
        closeAll();
    }

    /**
     * The space to show is chosen only by the contact's user id, which is packed into a Bundle
     * under the someone key and then into the intent under the same key.
     */
    private ActivityController<MomentsSomeoneSpaceActivity> open(String uid) {
        ContactsBean contact = new ContactsBean("某人", "13800000000", "1");
        contact.setContactUserId(uid);
        Bundle bundle = new Bundle();
        bundle.putSerializable(MomentsSomeoneSpaceActivity.KEY_SOMEONE_DATA, contact);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MomentsSomeoneSpaceActivity.class)
                .putExtra(MomentsSomeoneSpaceActivity.KEY_SOMEONE_DATA, bundle);
        ActivityController<MomentsSomeoneSpaceActivity> c = track(Robolectric.buildActivity(MomentsSomeoneSpaceActivity.class, intent).setup());
        RecyclerView rv = c.get().findViewById(R.id.rv_moments_space);
        // Waits for at least two laid-out children, so the first moments have arrived before
        // callers look up rows by their text.
        waitFor(() -> rv.getChildCount() > 1);
        return c;
    }

    @Test
    public void ownSpaceShowsOwnMomentsAndANewCoverIsUploadedAndSet() throws Exception {
        ActivityController<MomentsSomeoneSpaceActivity> c = open("10001");
        RecyclerView rv = c.get().findViewById(R.id.rv_moments_space);
        // The user's own moment must be present, and a moment by user 10002 must be absent from
        // this space.
        assertNotNull(rowOf(rv, "第一次发朋友圈"));
        assertNull(rowOf(rv, "今天天气真好！"));
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.iv_moments_send).getVisibility());

        c.get().findViewById(R.id.iv_someone_cover).performClick();
        // Tapping the cover is expected to show an alert. Its positive button leads to a content
        // pick, and the main looper is idled so the started intent is recorded before it is read.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pick = shadowOf(c.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        // A 64 by 32 PNG is written to the cache folder and handed back as the pick result through
        // a file URI.
        File picture = png(RuntimeEnvironment.getApplication().getCacheDir(), "cover.png", 64, 32);
        shadowOf(c.get()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The upload and the cover update run in the background, so the test polls the server
        // until the cover URL starts with the image base URL followed by the moments image path.
        waitFor(() -> api("GET", "/moments/cover/get.do?uid=10001&sid=sid-10001-7f3a", null).getJSONObject("data")
                .getJSONObject("content").getString("img").startsWith(UpyunConfig.IMAGE_BASE_URL + "/moments/image/"));
    }

    @Test
    public void aVideoMomentIsDownloadedAndOpensThePlayer() {
        // Any earlier download is deleted first, so the final length check proves that this run
        // fetched the file.
        File old = new File(FileUtils.getVideoDir(), "V1005.mp4");
        old.delete();
        ActivityController<MomentsSomeoneSpaceActivity> c = open("10003");
        // User 10003 is not the signed-in user, so the send button is expected to be GONE.
        assertEquals(View.GONE, c.get().findViewById(R.id.iv_moments_send).getVisibility());
        RecyclerView rv = c.get().findViewById(R.id.rv_moments_space);
        rowOf(rv, "周末出游的小视频").findViewById(R.id.rl_moments_video).performClick();

        // The player is watched through the application's shadow. The wait only peeks until an
        // intent appears; the next line then takes that intent.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WatchVideoActivit.class.getName(), player.getComponent().getClassName());
        // The player path must point to the same file deleted at the start, and that file must now
        // hold data.
        File file = new File(player.getStringExtra(WatchVideoActivit.EXTRA_VIDEO_PATH));
        assertEquals(old, file);
        assertTrue(file.length() > 0);
    }
}
