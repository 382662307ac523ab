/*
 * Exercises the signed-in user's moments feed and each way of posting from it, with Robolectric
 * activities talking to the test server. setUp opens the space and waits for its first row.
 * Helpers walk the send dialog, start the screen the space asked for with its recorded intent, and
 * hand that screen's result back to the space. Assertions read both the screen and the server
 * through serverMoment, so they check that likes, views, posts, shares and uploads really reached
 * it.
 */
package com.fendazo.moments.ui;

import static com.dranenia.fybanks.ShellTestSupport.closeAll;
import static com.fendazo.moments.MomentsTestSupport.prepare;
import static com.dranenia.fybanks.ShellTestSupport.track;
import static com.fendazo.moments.MomentsTestSupport.installMediaStore;
import static com.fendazo.moments.MomentsTestSupport.png;
import static com.fendazo.moments.MomentsTestSupport.rowOf;
import static com.fendazo.moments.MomentsTestSupport.serverMoment;
import static com.fendazo.moments.MomentsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.fendazo.base.TestSupport;
import com.fendazo.base.upyun.UpyunConfig;
import com.fendazo.base.util.FileUtils;
import com.fendazo.base.util.ThreadUtils;
import com.fendazo.contacts.R;
import com.fendazo.moments.video.ui.NewMovieRecordAndImportEditorActivity;
import com.fendazo.user.MomentLikeManager;
import com.image.selector.ImageSelectorActivity;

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
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Feed and posting from the moments space screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class MomentsSpaceActivityTest {

    /**
     * The space activity is opened fresh in setUp for each test; the helpers read its views and
     * its shadow.
     */
    private ActivityController<MomentsSpaceActivity> space;

    @Before
    public void setUp() {
        prepare();
        // The controller is registered with track so tearDown's closeAll releases it. The wait for
        // a first row means the feed has loaded before any test body runs.
        space = track(Robolectric.buildActivity(MomentsSpaceActivity.class).setup());
        waitFor(() -> rv().getChildCount() > 0);
    }

    @After
    public void tearDown() {
        // Closes every tracked controller, including the send, picker and recorder screens the
        // tests open along the way.
        closeAll();
    }

    private RecyclerView rv() {
        // Looked up on each call, so the list is read fresh after pauses, resumes and redraws.
        return space.get().findViewById(R.id.rv_moments_space);
    }

    /** Opens the send dialog and taps one of its buttons. */
    private void sendDialogClick(int buttonId) {
        // The send icon opens a dialog, and the button is taken from the latest dialog. The caller
        // then reads whichever activity the space started.
        space.get().findViewById(R.id.iv_moments_send).performClick();
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
    }

    /** Runs the screen the space started for a result, then hands its result back to the space. */
    private ActivityController<MomentsSendActivity> sendScreen(ShadowActivity.IntentForResult forSend) {
        // Checks that the space used the send request code, then starts the send screen with the
        // very intent the space built, because Robolectric does not start it on its own.
        assertEquals(BaseMomentsActivity.CODE_SEND_REQUEST, forSend.requestCode);
        return track(Robolectric.buildActivity(MomentsSendActivity.class, forSend.intent).setup());
    }

    /**
     * Types the text, taps send and waits for the send screen to finish. The result code must be
     * CODE_SEND_OK, and that code and the result intent are then delivered to the space.
     */
    private void send(ActivityController<MomentsSendActivity> c, String text, ShadowActivity.IntentForResult forSend) {
        ((EditText) c.get().findViewById(R.id.edt_moments_send_content)).setText(text);
        c.get().findViewById(R.id.tv_moments_send_execute).performClick();
        waitFor(() -> c.get().isFinishing());
        assertEquals(MomentsSendActivity.CODE_SEND_OK, shadowOf(c.get()).getResultCode());
        shadowOf(space.get()).receiveResult(forSend.intent, MomentsSendActivity.CODE_SEND_OK, shadowOf(c.get()).getResultIntent());
    }

    @Test
    public void feedShowsFollowedMomentsAndSendsLikesOnPause() {
        // The feed must show the user's own moment and a followed user's moment. It must not show
        // the video moment from user 10003's space.
        assertNotNull(rowOf(rv(), "第一次发朋友圈"));
        assertNotNull(rowOf(rv(), "今天天气真好！"));
        assertTrue(rowOf(rv(), "周末出游的小视频") == null);

        // Earlier runs may have left the moment liked, so the expected count comes from the server
        // state. A liked moment shows one fewer like after the tap; an unliked one shows one more,
        // for example 5 becoming 6.
        boolean likedBefore = "1".equals(serverMoment(10002, "今天天气真好！").getString("isLike"));
        View likes = rowOf(rv(), "今天天气真好！").findViewById(R.id.tv_moments_likes);
        int before = Integer.parseInt(((android.widget.TextView) likes).getText().toString());
        likes.performClick();
        assertEquals(String.valueOf(likedBefore ? before - 1 : before + 1), ((android.widget.TextView) likes).getText().toString());

        // Pausing is expected to send the pending like. The wait ends when the server's isLike
        // flag differs from its value before the tap.
        space.pause();
        waitFor(() -> likedBefore != "1".equals(serverMoment(10002, "今天天气真好！").getString("isLike")));

        // A row opens the details screen, which counts a view.
        space.resume();
        // The view count is read after resuming. The details screen is then built from the intent
        // the row click started, and the wait expects exactly one more view on the server.
        int views = serverMoment(10002, "今天天气真好！").getIntValue("views");
        rowOf(rv(), "今天天气真好！").performClick();
        Intent details = shadowOf(space.get()).getNextStartedActivity();
        track(Robolectric.buildActivity(MomentsDetailsActivity.class, details).setup());
        waitFor(() -> serverMoment(10002, "今天天气真好！").getIntValue("views") == views + 1);
    }

    /** Two taps on the same moment cancel out: nothing is left to send. */
    @Test
    public void likeTappedTwiceIsNotSent() {
        // Clears pending likes left by earlier tests, so the empty-task check only reflects these
        // two taps.
        MomentLikeManager.clear();
        android.widget.TextView likes = rowOf(rv(), "第一次发朋友圈").findViewById(R.id.tv_moments_likes);
        String before = likes.getText().toString();
        likes.performClick();
        likes.performClick();
        assertEquals(before, likes.getText().toString());
        assertTrue(MomentLikeManager.getTask().isEmpty());
    }

    @Test
    public void aPendingLikeIsCountedOnceWhenTheRowIsRedrawn() {
        // Like state and count are read from the server before the tap. Two full redraws, each
        // waited on until layout has finished, must still show the pending like only once.
        boolean liked = "1".equals(serverMoment(10001, "第一次发朋友圈").getString("isLike"));
        int likes = serverMoment(10001, "第一次发朋友圈").getIntValue("likes");
        rowOf(rv(), "第一次发朋友圈").findViewById(R.id.tv_moments_likes).performClick();
        for (int i = 0; i < 2; i++) {
            rv().getAdapter().notifyDataSetChanged();
            waitFor(() -> !rv().isLayoutRequested());
        }
        View row = rowOf(rv(), "第一次发朋友圈");
        assertEquals(String.valueOf(liked ? likes - 1 : likes + 1), ((android.widget.TextView) row.findViewById(R.id.tv_moments_likes)).getText().toString());
    }

    @Test
    public void aPullDownRefreshShowsTheServersNewData() {
        // The view count is raised directly on the server, so the row keeps its old count until a
        // refresh. The expected text is the server's new count.
        TestSupport.api("GET", "/moments/pub/views/add.do?pubId=" + serverMoment(10001, "第一次发朋友圈").getString("id"), null);
        String views = serverMoment(10001, "第一次发朋友圈").getString("views");
        View pull = space.get().findViewById(R.id.xrefreshview);
        // A synthetic drag: down at y 100, moves to 300 and then 600, and up, with event times
        // from 0 to 30 ms. This pulls the view down 500 pixels to start a refresh.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 100, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 300, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 50, 600, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 50, 600, 0));
        waitFor(() -> views.equals(((android.widget.TextView) rowOf(rv(), "第一次发朋友圈").findViewById(R.id.tv_moments_views)).getText().toString()));
    }

    @Test
    public void photosPickedWithTheSelectorArePostedAndShowInTheFeed() throws Exception {
        // Three PNGs of 40x30, 20x10 and 30x20 are written and listed in the fake media store that
        // the selector queries.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dcim");
        installMediaStore(png(dir, "a.png", 40, 30).getPath(), png(dir, "b.png", 20, 10).getPath(), png(dir, "c.png", 30, 20).getPath());

        sendDialogClick(R.id.btn_moments_send_photo);
        // The space must ask for the selector with the photo request code. The selector runs with
        // that intent, and the first GridView found in it receives clicks on positions 0 to 2.
        ShadowActivity.IntentForResult forPicker = shadowOf(space.get()).getNextStartedActivityForResult();
        assertEquals(BaseMomentsActivity.CODE_REQUEST_SELECT_PHOTO, forPicker.requestCode);
        ActivityController<ImageSelectorActivity> picker = track(Robolectric.buildActivity(ImageSelectorActivity.class, forPicker.intent).setup());
        GridView grid = findGrid(picker.get().getWindow().getDecorView());
        for (int i = 0; i < 3; i++) {
            grid.performItemClick(null, i, i);
        }
        // The done label counts 3 picks out of at most 9. Tapping it sets the selector's result,
        // which is handed back to the space; the space then asks for the send screen.
        clickText(picker.get().getWindow().getDecorView(), "完成(3/9)");
        shadowOf(space.get()).receiveResult(forPicker.intent, Activity.RESULT_OK, shadowOf(picker.get()).getResultIntent());

        ShadowActivity.IntentForResult forSend = shadowOf(space.get()).getNextStartedActivityForResult();
        ActivityController<MomentsSendActivity> c = sendScreen(forSend);
        // The preview of the first photo deletes it.
        findGrid(c.get().findViewById(R.id.fl_photo_select)).performItemClick(null, 0, 0);
        // Tapping the delete text in the preview dialog removes the first photo, leaving the 20x10
        // and 30x20 ones to post.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        send(c, "两张新照片", forSend);

        // The upload and post run asynchronously. pubMedia on the server is a comma list of two
        // image URLs, each ending with its file's size after a question mark, such as .png?20*10.
        waitFor(() -> rowOf(rv(), "两张新照片") != null);
        String media = serverMoment(10001, "两张新照片").getString("pubMedia");
        assertEquals(2, media.split(",").length);
        for (String m : media.split(",")) {
            assertTrue(m, m.startsWith(UpyunConfig.IMAGE_BASE_URL + "/moments/image/"));
            assertTrue(m, m.endsWith(".png?20*10") || m.endsWith(".png?30*20"));
        }
    }

    /** Picks the camera in the send dialog, with a camera and its permissions, and returns the recorder request. */
    private ShadowActivity.IntentForResult requestRecorder() {
        // Adds one camera and grants camera and audio permissions before tapping the camera
        // button. The caller gets the recorder request the space started.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        sendDialogClick(R.id.btn_moments_send_camera);
        return shadowOf(space.get()).getNextStartedActivityForResult();
    }

    /** The send screen for a video at this path, as the space opens it after recording. */
    private Intent videoSendIntent(String path) {
        // Builds the send intent with type 102 and a bean whose pubMedia is the given path. 102 is
        // the type the space is asserted to use after a recording.
        return new Intent(space.get(), MomentsSendActivity.class)
                .putExtra(MomentsSendActivity.KEY_SEND_TYPE, 102)
                .putExtra(MomentsSendActivity.KEY_SEND_BEAN, new com.google.gson.Gson().fromJson(
                        "{\"pubMedia\":\"" + path + "\"}", com.fendazo.base.service.retrofit.bean.MomentsBean.DataBean.ContentBean.ListBean.class));
    }

    /** A send whose media file is gone ends with the send button clickable again and the screen open. */
    private void assertSendFailsAndCanBeRetried(Intent intent) {
        // The send button must become unclickable at once and clickable again after the failed
        // upload, with the screen still open.
        ActivityController<MomentsSendActivity> c = track(Robolectric.buildActivity(MomentsSendActivity.class, intent).setup());
        View execute = c.get().findViewById(R.id.tv_moments_send_execute);
        execute.performClick();
        assertFalse(execute.isClickable());
        waitFor(execute::isClickable);
        assertFalse(c.get().isFinishing());
    }

    @Test
    public void recordedVideoIsUploadedAndPosted() throws Exception {
        ShadowActivity.IntentForResult forRecorder = requestRecorder();
        assertEquals(NewMovieRecordAndImportEditorActivity.REQUEST_CAMERA_CODE, forRecorder.requestCode);

        ActivityController<NewMovieRecordAndImportEditorActivity> recorder =
                track(Robolectric.buildActivity(NewMovieRecordAndImportEditorActivity.class, forRecorder.intent).setup());
        // Two taps on the record button, three seconds of looper time apart, make a recording past
        // the minimum. The recorder must then finish with the camera result code and a file path.
        View record = recorder.get().findViewById(R.id.btn_movie_record);
        record.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        record.performClick();
        assertTrue(recorder.get().isFinishing());
        Intent result = shadowOf(recorder.get()).getResultIntent();
        assertEquals(NewMovieRecordAndImportEditorActivity.RESULT_CAMERA_CODE, shadowOf(recorder.get()).getResultCode());
        // What the platform recorder leaves in the video folder.
        File video = new File(result.getStringExtra(NewMovieRecordAndImportEditorActivity.KEY_CAMERA_RESULT));
        // The path must be inside the app's video folder. A few fixed bytes are written there so
        // the upload has a non-empty file.
        assertEquals(FileUtils.getVideoDir(), video.getParentFile());
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});

        // Delivering the recorder's result to the space must lead it to request the send screen
        // with type 102.
        shadowOf(space.get()).receiveResult(forRecorder.intent, NewMovieRecordAndImportEditorActivity.RESULT_CAMERA_CODE, result);
        ShadowActivity.IntentForResult forSend = shadowOf(space.get()).getNextStartedActivityForResult();
        assertEquals(102, forSend.intent.getIntExtra(MomentsSendActivity.KEY_SEND_TYPE, 0));
        send(sendScreen(forSend), "录了一段视频", forSend);

        waitFor(() -> rowOf(rv(), "录了一段视频") != null);
        JSONObject posted = serverMoment(10001, "录了一段视频");
        // The server must store the post as type 2, with a video URL under the moments video path
        // ending in .mp4.
        assertEquals(2, posted.getIntValue("type"));
        assertTrue(posted.getString("pubMedia").startsWith(UpyunConfig.VIDEO_BASE_URL + "/moments/video/"));
        assertTrue(posted.getString("pubMedia").endsWith(".mp4"));
    }

    @Test
    public void anImportedVideoGoesToTheSendScreen() throws Exception {
        ShadowActivity.IntentForResult forRecorder = requestRecorder();
        ActivityController<NewMovieRecordAndImportEditorActivity> recorder =
                track(Robolectric.buildActivity(NewMovieRecordAndImportEditorActivity.class, forRecorder.intent).setup());
        // The import button starts a pick, which the test answers with a file URI for a cache
        // file. The recorder must finish with that file's path as if it had been recorded.
        recorder.get().findViewById(R.id.btn_movie_record_import).performClick();
        ShadowActivity.IntentForResult forPick = shadowOf(recorder.get()).getNextStartedActivityForResult();
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        shadowOf(recorder.get()).receiveResult(forPick.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(video)));

        assertTrue(recorder.get().isFinishing());
        assertEquals(NewMovieRecordAndImportEditorActivity.RESULT_CAMERA_CODE, shadowOf(recorder.get()).getResultCode());
        Intent result = shadowOf(recorder.get()).getResultIntent();
        assertEquals(video.getPath(), result.getStringExtra(NewMovieRecordAndImportEditorActivity.KEY_CAMERA_RESULT));
        shadowOf(space.get()).receiveResult(forRecorder.intent, NewMovieRecordAndImportEditorActivity.RESULT_CAMERA_CODE, result);
        assertEquals(102, shadowOf(space.get()).getNextStartedActivityForResult().intent.getIntExtra(MomentsSendActivity.KEY_SEND_TYPE, 0));
    }

    @Test
    public void recordingShorterThanTheMinimumIsDiscarded() {
        // MIN_RECORDING_TIME is set to 1, and a recording of 400 ms of looper time falls below it.
        // The recorder must stay open and show the minimum-time toast.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        com.fendazo.moments.video.utils.VideoConfig.MIN_RECORDING_TIME = 1;
        ActivityController<NewMovieRecordAndImportEditorActivity> recorder =
                track(Robolectric.buildActivity(NewMovieRecordAndImportEditorActivity.class).setup());
        View record = recorder.get().findViewById(R.id.btn_movie_record);
        record.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        record.performClick();
        assertFalse(recorder.get().isFinishing());
        assertEquals("录制时间不能少于1秒", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVideoWhoseFileIsGoneFailsAndCanBeSentAgain() {
        // The path names no existing file, so the send must fail and then allow a retry.
        assertSendFailsAndCanBeRetried(videoSendIntent("/no/such/video.mp4"));
    }

    @Test
    public void aCancelledSendPostsNothingAndTheNextSendPostsOnce() throws Exception {
        // A real file this time, so the second send can succeed after the first one is cancelled.
        File video = new File(FileUtils.getVideoDir(), "cancelled.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        ActivityController<MomentsSendActivity> c = track(Robolectric.buildActivity(MomentsSendActivity.class, videoSendIntent(video.getPath())).setup());
        ((EditText) c.get().findViewById(R.id.edt_moments_send_content)).setText("发出又取消");
        // The worker threads are held, so the first upload is still waiting when it is cancelled.
        java.util.concurrent.CountDownLatch hold = new java.util.concurrent.CountDownLatch(1);
        // Queues one more blocking task than there are processors, each waiting on the latch,
        // before the first send is tapped.
        for (int i = 0; i <= Runtime.getRuntime().availableProcessors(); i++) {
            ThreadUtils.runOnSubThread(() -> {
                try {
                    hold.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            });
        }
        // The first send opens a dialog whose back control cancels it. The latch is released only
        // after the cancel, then send is tapped again, and the server must hold exactly one post
        // with this text.
        c.get().findViewById(R.id.tv_moments_send_execute).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.fendazo.base.R.id.tv_back).performClick();
        hold.countDown();
        c.get().findViewById(R.id.tv_moments_send_execute).performClick();
        waitFor(() -> c.get().isFinishing());
        com.alibaba.fastjson.JSONArray list = TestSupport.api("GET", "/moments/pub/list/follow.do?page=1&uid=10001&sid=" + TestSupport.SID, null)
                .getJSONObject("data").getJSONObject("content").getJSONArray("list");
        assertEquals(1, list.stream().filter(m -> "发出又取消".equals(((JSONObject) m).getString("pubContent"))).count());
    }

    @Test
    public void aPhotoWhoseFileIsGoneFailsAndCanBeSentAgain() {
        // Here the bean extra is the text itself, and the photo list names a file that does not
        // exist.
        Intent intent = new Intent(space.get(), MomentsSendActivity.class)
                .putExtra(MomentsSendActivity.KEY_SEND_BEAN, "照片不见了")
                .putStringArrayListExtra(MomentsSendActivity.KEY_SEND_PHOTO_LIST, new java.util.ArrayList<>(java.util.List.of("/no/such/photo.png")));
        assertSendFailsAndCanBeRetried(intent);
    }

    @Test
    public void aRepostIsPostedAsShareOfTheOriginal() {
        // Type 11 opens the send screen as a repost of the given moment, and the share panel must
        // be visible. The post must be type 3 with the original's id as parent, and the original's
        // forwards count must rise by one.
        JSONObject original = serverMoment(10002, "店里新到一批茶叶，欢迎品尝。");
        Intent intent = new Intent(space.get(), MomentsSendActivity.class)
                .putExtra(MomentsSendActivity.KEY_SEND_TYPE, 11)
                .putExtra(MomentsSendActivity.KEY_SEND_BEAN, com.fendazo.moments.MomentsTestSupport.moment(10002, "店里新到一批茶叶，欢迎品尝。"));
        ActivityController<MomentsSendActivity> c = track(Robolectric.buildActivity(MomentsSendActivity.class, intent).setup());
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.ll_moments_send_share).getVisibility());
        ((EditText) c.get().findViewById(R.id.edt_moments_send_content)).setText("转给大家看看");
        c.get().findViewById(R.id.tv_moments_send_execute).performClick();
        waitFor(() -> c.get().isFinishing());

        JSONObject share = serverMoment(10001, "转给大家看看");
        assertEquals(3, share.getIntValue("type"));
        assertEquals(original.getString("id"), share.getString("parentId"));
        assertEquals(original.getIntValue("forwards") + 1, serverMoment(10002, "店里新到一批茶叶，欢迎品尝。").getIntValue("forwards"));
    }

    /**
     * Depth-first search that returns the first GridView in child order, or null when the tree has
     * none.
     */
    private static GridView findGrid(View v) {
        if (v instanceof GridView) {
            return (GridView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                GridView g = findGrid(((android.view.ViewGroup) v).getChildAt(i));
                if (g != null) {
                    return g;
                }
            }
        }
        return null;
    }

    /**
     * Searches the whole tree and clicks every TextView whose text equals the given one; nothing
     * is clicked when none matches.
     */
    private static void clickText(View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) {
            v.performClick();
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                clickText(((android.view.ViewGroup) v).getChildAt(i), text);
            }
        }
    }
}
