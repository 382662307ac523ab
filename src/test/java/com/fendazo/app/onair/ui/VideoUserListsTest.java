/*
 * Covers the signed-in user's favorites, watch history and downloaded videos, the login redirect
 * for a signed-out user, and the batching of comment likes. Each test starts the server signed out
 * and seeds what it needs through the API, such as a favorite, a history entry or a session.
 * Screens are reached through the VideoUserManager entry points, and nextStarted or openNext then
 * confirms where they lead. Like taps are collected in VideoLikeManager until executeLikeTask
 * sends them, so the server is checked only after that call.
 */
package com.fendazo.app.onair.ui;

import static com.fendazo.app.onair.OnairTestSupport.details;
import static com.fendazo.app.onair.OnairTestSupport.findText;
import static com.fendazo.app.onair.OnairTestSupport.openNext;
import static com.fendazo.app.onair.OnairTestSupport.row;
import static com.fendazo.app.onair.OnairTestSupport.userList;
import static com.fendazo.app.onair.OnairTestSupport.waitFor;
import static com.fendazo.base.TestSupport.SID;
import static com.fendazo.base.TestSupport.api;
import static com.fendazo.base.webview.WebTestSupport.nextStarted;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fendazo.app.onair.OnairTestSupport;
import com.andview.refreshview.recyclerview.XRefreshRecyclerAdapter;
import com.fendazo.app.onair.R;
import com.fendazo.app.onair.bean.VideoCommentsListBean;
import com.fendazo.app.onair.user.VideoLikeManager;
import com.fendazo.app.onair.user.VideoUserManager;
import com.fendazo.base.TestSupport;
import com.fendazo.base.bean.PageConfigBean;
import com.fendazo.base.service.retrofit.download.downloadbreakpoint.BreakpointDaoHelper;
import com.fendazo.base.service.retrofit.download.downloadbreakpoint.DownState;
import com.fendazo.base.service.retrofit.download.downloadbreakpoint.DownloadBreakpointManager;
import com.fendazo.base.service.retrofit.download.downloadbreakpoint.DownloadInfo;
import com.fendazo.base.ui.LoginActivity;
import com.fendazo.base.util.VideoViewActivity;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/** The signed-in user's favorites, watch history and downloaded videos, sign-in redirects and batched comment likes. */
@RunWith(RobolectricTestRunner.class)
public class VideoUserListsTest {

    @Before
    public void setUp() {
        // The user starts signed out here; the redirect test depends on that, and the other tests
        // sign in themselves.
        OnairTestSupport.start();
    }

    @Test
    public void favoritesAndHistoryListAndDelete() {
        TestSupport.signIn();
        // A favorite and a watch-history entry are seeded so that both lists have a known first
        // row.
        api("PUT", "/user/video/favorite/?sid=" + SID, "{\"vno\":\"V1007\"}");
        api("PUT", "/user/video/watch/history?sid=" + SID, "{\"vno\":\"V1005\",\"episode\":0,\"seekTime\":12}");
        // The cache screen only provides a started Activity to launch the user screens from.
        VideoCacheActivity from = Robolectric.buildActivity(VideoCacheActivity.class).setup().get();

        VideoUserManager.goVideoFavoriteActivity(from);
        VideoFavoriteActivity favorites = openNext(VideoFavoriteActivity.class);
        RecyclerView favoriteRows = OnairTestSupport.list(favorites, R.id.refresh_video_favorite);
        waitFor(() -> findText(row(favoriteRows, 0), "年度精选直播回顾") != null);
        // getAdapterItemCount is taken before and after the delete, so the drop of exactly one row
        // is measured the same way both times.
        XRefreshRecyclerAdapter<?> favoriteAdapter = (XRefreshRecyclerAdapter<?>) favoriteRows.getAdapter();
        int count = favoriteAdapter.getAdapterItemCount();
        View favoriteRow = row(favoriteRows, 0);
        // A long press asks for confirmation, and the positive button deletes the favorite on the
        // server and in the list.
        favoriteRow.performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !userList("favorite").contains("V1007"));
        waitFor(() -> favoriteAdapter.getAdapterItemCount() == count - 1);

        VideoUserManager.goVideoHistoryActivity(from);
        VideoHistoryActivity history = openNext(VideoHistoryActivity.class);
        RecyclerView historyRows = OnairTestSupport.list(history, R.id.refresh_video_history);
        waitFor(() -> findText(row(historyRows, 0), "旅行达人带你逛古镇") != null);
        // The history row for V1005, a short video, opens the short-video screen.
        row(historyRows, 0).performClick();
        assertEquals(VideoShortActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void signedOutUserIsSentToLoginAndComesBackToTheSameScreen() {
        VideoCacheActivity from = Robolectric.buildActivity(VideoCacheActivity.class).setup().get();
        // While signed out, opening history starts the login screen instead.
        VideoUserManager.goVideoHistoryActivity(from);
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login Intent carries the history screen's class name in its page config, so login
        // can return to that screen.
        assertEquals(VideoHistoryActivity.class.getName(), ((PageConfigBean) login.getSerializableExtra("page.config")).getReferrerClazz());
    }

    /**
     * The comment is read with the session id, so its like flag is the signed-in user's.
     */
    private static JSONObject firstComment(String vno) {
        return api("GET", "/video/comments/" + vno + "/1?sid=" + SID, null).getJSONObject("data").getJSONArray("list").getJSONObject(0);
    }

    @Test
    public void likesAreBatchedAndOppositeClicksCancel() {
        TestSupport.signIn();
        VideoCommentsListBean.DataBean.ListBean comment = new Gson().fromJson(firstComment("V1003").toJSONString(), VideoCommentsListBean.DataBean.ListBean.class);
        VideoCommentsListBean.DataBean.ListBean other = new Gson().fromJson(firstComment("V1004").toJSONString(), VideoCommentsListBean.DataBean.ListBean.class);
        int likes = comment.getLikes();
        int otherLikes = other.getLikes();
        assertFalse(comment.isLike());
        // The three taps on one comment net one like, and the two taps on the other cancel each
        // other. Nothing reaches the server until executeLikeTask runs.
        VideoLikeManager.syncLikes(comment, null, true);
        VideoLikeManager.syncLikes(comment, null, true);
        VideoLikeManager.syncLikes(comment, null, true);
        VideoLikeManager.syncLikes(other, null, true);
        VideoLikeManager.syncLikes(other, null, true);
        // a redraw of the row keeps the pending like counted once
        VideoLikeManager.syncLikes(comment, null, false);
        assertTrue(comment.isLike());
        assertEquals(likes + 1, comment.getLikes());
        // This sends the collected batch; only the first comment's count rises on the server.
        VideoLikeManager.executeLikeTask();
        waitFor(() -> firstComment("V1003").getIntValue("likeCount") == likes + 1);
        // the same batch carried nothing for the cancelled pair
        assertEquals(otherLikes, firstComment("V1004").getIntValue("likeCount"));
    }

    /** A short video downloaded from its screen is listed on the cache screen, empty before, and a row plays it. */
    @Test
    public void downloadedShortVideoIsListedOnTheCacheScreenAndPlays() throws Exception {
        TestSupport.signIn();
        // As in a new process, the download store opens this test's database.
        ReflectionHelpers.setStaticField(DownloadBreakpointManager.class, "sBaseDaoHelper", new BreakpointDaoHelper(RuntimeEnvironment.getApplication()));
        VideoCacheActivity empty = Robolectric.buildActivity(VideoCacheActivity.class).setup().get();
        // With no downloads yet, the cache screen shows the empty hint and does not add the list
        // view at all.
        waitFor(() -> empty.findViewById(R.id.hint_empty_text) != null);
        assertNull(empty.findViewById(R.id.refresh_video_cache));

        VideoShortActivity screen = Robolectric.buildActivity(VideoShortActivity.class, details("V1004", 1, 3)).setup().get();
        waitFor(() -> "三分钟学做红烧肉".equals(((TextView) screen.findViewById(R.id.tv_short_overview_title)).getText().toString()));
        // The download button on the short-video screen starts the download for this video.
        screen.findViewById(R.id.iv_short_down).performClick();
        // not on Wi-Fi: the user confirms the download
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The download record, found by its vno, is polled until it reaches FINISH.
        waitFor(() -> {
            DownloadInfo info = new BreakpointDaoHelper(RuntimeEnvironment.getApplication()).find("V1004");
            return info != null && info.getDownState() == DownState.FINISH;
        });
        // The file is saved under the video's title in the cache directory, and its bytes must
        // match what the server serves at the video's URL.
        File video = new File(DownloadBreakpointManager.getCacheVideoDir(), "三分钟学做红烧肉");
        String url = api("GET", "/video/info/V1004", null).getJSONObject("data").getString("videoUrl");
        assertArrayEquals(TestSupport.bytes("GET", url, null), Files.readAllBytes(video.toPath()));

        // Once the download is stored, the cache screen lists it, and a tap passes the file's path
        // to the video player screen.
        VideoUserManager.goVideoCacheActivity(screen);
        VideoCacheActivity cache = openNext(VideoCacheActivity.class);
        RecyclerView rows = OnairTestSupport.list(cache, R.id.refresh_video_cache);
        waitFor(() -> findText(row(rows, 0), "三分钟学做红烧肉") != null);
        row(rows, 0).performClick();
        assertEquals(video.getPath(), nextStarted().getStringExtra(VideoViewActivity.KEY_VIDEO_PATH));
    }
}
