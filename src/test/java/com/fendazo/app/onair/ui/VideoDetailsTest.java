/*
 * Exercises the three detail screens (live/playback, preview and short video) by building each one
 * with the same details Intent that goDetails would send. Every test is signed in, and most of
 * them check a side effect on the test server through its API, such as a hit count, a user list, a
 * comment total or a saved watch position. Player timing is controlled through ShadowMediaPlayer's
 * media info and by advancing the main looper's clock.
 */
package com.fendazo.app.onair.ui;

import static com.fendazo.app.onair.OnairTestSupport.details;
import static com.fendazo.app.onair.OnairTestSupport.findText;
import static com.fendazo.app.onair.OnairTestSupport.row;
import static com.fendazo.app.onair.OnairTestSupport.userList;
import static com.fendazo.app.onair.OnairTestSupport.waitFor;
import static com.fendazo.base.TestSupport.SID;
import static com.fendazo.base.TestSupport.api;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.andview.refreshview.view.CustomRefreshRecyclerView;
import com.fendazo.app.onair.OnairTestSupport;
import com.fendazo.app.onair.R;
import com.fendazo.base.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The live/playback, preview and short-video screens, opened as goDetails opens them. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailsTest {

    /**
     * Every test here runs signed in, because favorites, history, appointments and comments are
     * tied to the session.
     */
    @Before
    public void setUp() {
        OnairTestSupport.start();
        TestSupport.signIn();
    }

    /**
     * The hit count is read without a session, so it is the video's global count.
     */
    private static int hits(String vno) {
        return api("GET", "/video/info/" + vno, null).getJSONObject("data").getIntValue("hits");
    }

    /**
     * The comment total is read from page 1 of the comments API, which reports the total for all
     * pages.
     */
    private static int comments(String vno) {
        return api("GET", "/video/comments/" + vno + "/1", null).getJSONObject("data").getIntValue("total");
    }

    @Test
    public void liveScreenPlaysReportsAndTogglesFavoriteAndPostsComment() {
        int hitsBefore = hits("V1002");
        int commentsBefore = comments("V1002");
        // details("V1002", 0, 2) is the Intent that goDetails sends for scene 0 and status 2,
        // which is the live screen.
        VideoLiveActivity live = Robolectric.buildActivity(VideoLiveActivity.class, details("V1002", 0, 2)).setup().get();
        // the player starts the stream: a hit and a watch-history entry reach the server
        waitFor(() -> hits("V1002") == hitsBefore + 1 && userList("watch/history").contains("V1002"));
        assertTrue(((TextView) live.findViewById(R.id.tv_live_views)).getText().toString().endsWith("次观看"));
        // The red-packet icon is shown only after loading finishes, so the test waits for it
        // rather than asserting it at once.
        waitFor(() -> live.findViewById(R.id.iv_red_packet).getVisibility() == View.VISIBLE);

        // A tap on the favorite icon adds the video to the server's favorite list.
        live.findViewById(R.id.iv_favorite).performClick();
        waitFor(() -> userList("favorite").contains("V1002"));

        CustomRefreshRecyclerView commentList = live.findViewById(R.id.refreshview);
        // The test checks >= because the comment list's item count can include rows other than
        // comments.
        waitFor(() -> commentList.getRecyclerView().getAdapter().getItemCount() >= commentsBefore);
        // The comment input and send button are found through the refresh view's parent, the page
        // that holds them.
        View page = (View) commentList.getParent();
        ((EditText) page.findViewById(R.id.edt_video_comment)).setText("  讲得真好  ");
        page.findViewById(R.id.tv_video_comment_send).performClick();
        waitFor(() -> comments("V1002") == commentsBefore + 1);
        waitFor(() -> findText(row(commentList.getRecyclerView(), 0), "讲得真好") != null);
    }

    @Test
    public void streamPreparedAfterTheScreenIsLeftPlaysOnlyWhenItReturns() {
        // Here preparation takes 60 s (the second MediaInfo argument) instead of the 0 set in
        // start, so the stream can become ready while the screen is paused.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(600000, 60000));
        ActivityController<VideoLiveActivity> controller = Robolectric.buildActivity(VideoLiveActivity.class, details("V1002", 0, 2)).setup();
        // The player fragment and its MediaPlayer are created asynchronously and are private, so
        // the test polls for them through reflection.
        waitFor(() -> ReflectionHelpers.getField(controller.get(), "mPlayerFragment") != null);
        Object fragment = ReflectionHelpers.getField(controller.get(), "mPlayerFragment");
        waitFor(() -> ReflectionHelpers.getField(fragment, "mMediaPlayer") != null);
        MediaPlayer player = ReflectionHelpers.getField(fragment, "mMediaPlayer");
        controller.pause();
        // Advancing 61 s lets the 60 s preparation finish while the screen is paused; the player
        // must then stay stopped until the screen resumes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(player.isPlaying());
        controller.resume();
        assertTrue(player.isPlaying());
    }

    @Test
    public void liveScreenWithoutVideoClosesWithToast() {
        // With no details bean in the Intent, the screen must finish during setup and show the
        // error toast.
        VideoLiveActivity live = Robolectric.buildActivity(VideoLiveActivity.class, new Intent()).setup().get();
        assertTrue(live.isFinishing());
        assertEquals("视频打开异常，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void previewBooksAppointmentAndPlaysTrailerAndLoadsIntro() {
        // Only create and start run here, so the info response can arrive before the tab pages are
        // laid out.
        ActivityController<VideoPreviewActivity> controller = Robolectric.buildActivity(VideoPreviewActivity.class, details("V1001", 0, 1)).create().start();
        VideoPreviewActivity preview = controller.get();
        TextView appointment = preview.findViewById(R.id.tv_preview_appointment);
        // the info arrives before the tab pages are laid out: the intro tab still gets its page
        waitFor(() -> "基金定投入门公开课".equals(((TextView) preview.findViewById(R.id.tv_preview_title)).getText().toString()));
        // Once the screen is resumed and visible, the intro tab must still have loaded its page
        // for this vno.
        controller.resume().visible();
        assertEquals("预约", appointment.getText().toString());
        WebView intro = preview.findViewById(com.fendazo.base.R.id.wv_webview);
        assertTrue(String.valueOf(shadowOf(intro).getLastLoadedUrl()).endsWith("/pages/video_intro.html?vno=V1001"));

        appointment.performClick();
        waitFor(() -> "已预约".equals(appointment.getText().toString()));
        // The info is read with the session id so that the appointment flag is the signed-in
        // user's.
        JSONObject info = api("GET", "/video/info/V1001?sid=" + SID, null).getJSONObject("data");
        assertTrue(info.getBooleanValue("appointment"));
        // Booking an appointment is also expected to show a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        int hitsBefore = hits("V1001");
        // Tapping the view button plays the trailer, which counts as one more hit on the server.
        preview.findViewById(R.id.tv_preview_view).performClick();
        waitFor(() -> hits("V1001") == hitsBefore + 1);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shortVideoShowsHeaderSimilarAndPostsCommentFromWriteDialog() {
        int before = comments("V1004");
        VideoShortActivity screen = Robolectric.buildActivity(VideoShortActivity.class, details("V1004", 1, 3)).setup().get();
        TextView count = screen.findViewById(R.id.tv_short_comments_all);
        // The comment-count label shows the server total in this exact format, so waiting for the
        // label also waits for the comments to load.
        waitFor(() -> ("跟帖（" + before + "）").equals(count.getText().toString()));
        // The long overview starts at one line under the expand icon; a tap opens it.
        TextView overview = screen.findViewById(R.id.tv_short_overview_content);
        View icon = screen.findViewById(R.id.iv_short_overview_content_expand_icon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(1, overview.getMaxLines());
        icon.performClick();
        assertEquals(Integer.MAX_VALUE, overview.getMaxLines());
        assertEquals(R.mipmap.video_short_overview_shrink_icon, shadowOf(((android.widget.ImageView) icon).getDrawable()).getCreatedFromResId());
        LinearLayout preview = screen.findViewById(R.id.ll_short_comments_group);
        // The inline comment preview shows at most two comments, and fewer when the video has
        // fewer.
        assertEquals(Math.min(2, before), preview.getChildCount());
        RecyclerView similar = OnairTestSupport.list(screen, R.id.short_refreshview);
        // The similar-videos list must have more than one item, and row() lays it out so that
        // findText can search its rows.
        waitFor(() -> similar.getAdapter().getItemCount() > 1);
        row(similar, 0);
        assertTrue(findText(similar, "旅行达人带你逛古镇") != null);

        screen.findViewById(R.id.tv_short_comments_write).performClick();
        // The write button opens a dialog, and the latest dialog is the one that holds the input
        // and send views.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_comment)).setText("学会了");
        dialog.findViewById(R.id.tv_comment_send).performClick();
        // After sending, both the count label and the server total rise by one, and the new
        // comment appears in the inline preview.
        waitFor(() -> ("跟帖（" + (before + 1) + "）").equals(count.getText().toString()));
        assertEquals(before + 1, comments("V1004"));
        assertTrue(findText(preview, "学会了") != null);
    }

    @Test
    public void shortVideoShowsItsFavoriteStateAndATapRemovesIt() {
        // The video is added to favorites through the API first, so the screen must show the
        // favorited icon when it opens.
        api("PUT", "/user/video/favorite/?sid=" + SID, "{\"vno\":\"V1005\"}");
        VideoShortActivity screen = Robolectric.buildActivity(VideoShortActivity.class, details("V1005", 1, 3)).setup().get();
        waitFor(() -> "旅行达人带你逛古镇".equals(((TextView) screen.findViewById(R.id.tv_short_overview_title)).getText().toString()));
        android.widget.ImageView favorite = screen.findViewById(R.id.iv_favorite);
        assertEquals(R.mipmap.icon_favorite_yellow, shadowOf(favorite.getDrawable()).getCreatedFromResId());

        favorite.performClick();
        waitFor(() -> !userList("favorite").contains("V1005"));
        // Removing the favorite switches the icon back to its plain drawable.
        assertEquals(R.mipmap.video_content_favorite, shadowOf(favorite.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void shortCommentPanelLoadsNextPageFromFooter() {
        // Comments are added until there are at least 12, so that a second page exists beyond the
        // first ten. Each one is numbered with the count at the time it is posted.
        while (comments("V1005") < 12) {
            api("PUT", "/user/video/comment?sid=" + SID, "{\"content\":\"第" + comments("V1005") + "条\",\"parentId\":\"\",\"vno\":\"V1005\"}");
        }
        int total = comments("V1005");
        VideoShortActivity screen = Robolectric.buildActivity(VideoShortActivity.class, details("V1005", 1, 3)).setup().get();
        TextView all = screen.findViewById(R.id.tv_short_comments_all);
        waitFor(() -> ("跟帖（" + total + "）").equals(all.getText().toString()));
        // Tapping the count label opens the full comment panel, which is filled from data already
        // loaded.
        all.performClick();
        RecyclerView panel = OnairTestSupport.list(screen, R.id.refreshview_short_comments);
        // The panel starts with a header row, the first page of ten comments and a footer row.
        assertEquals(1 + 10 + 1, panel.getAdapter().getItemCount());
        // Position 11 is the footer, and clicking it loads the next page. With a total of 12, the
        // count grows from 12 to 1 + 12 + 1 = 14.
        row(panel, 11).performClick();
        waitFor(() -> panel.getAdapter().getItemCount() == 1 + total + 1);
        // The first comment of page 2 must take position 11, where the footer was, right after the
        // ten comments of page 1.
        String next = api("GET", "/video/comments/V1005/2", null).getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("content");
        assertTrue(findText(row(panel, 11), next) != null);
    }

    @Test
    public void stoppedPlaybackSavesItsPositionForTheNextVisit() {
        ActivityController<VideoLiveActivity> controller = Robolectric.buildActivity(VideoLiveActivity.class, details("V1003", 0, 3)).setup();
        waitFor(() -> userList("watch/history").contains("V1003"));
        // The clock moves 7.5 s after playback is recorded, and stopping the screen must then save
        // the position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7500));
        controller.pause().stop();
        // The saved watchSeekTime is expected to be 7, whole seconds out of the 7.5 s played.
        waitFor(() -> api("GET", "/video/info/V1003?sid=" + SID, null).getJSONObject("data").getLongValue("watchSeekTime") == 7);
    }
}
