package com.fendazo.app.onair;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andview.refreshview.view.CustomRefreshRecyclerView;
import com.fendazo.app.onair.utils.VideoLaunchHelper;
import com.fendazo.base.TestSupport;
import com.fendazo.base.util.SpUtils;
import com.fendazo.base.webview.WebTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.function.BooleanSupplier;

/** Shared steps of the video module tests: server, waits, started screens, lists. */
public final class OnairTestSupport {
    /** Starts the stand-in server with its page configuration; the user is signed out and every URL plays. */
    public static void start() {
        WebTestSupport.start();
        SpUtils.clearUserInfo();
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    /** Runs the main looper (and its clock, a little) until the condition holds, at most ~10 s. */
    public static void waitFor(BooleanSupplier condition) {
        TestSupport.waitFor(condition, 500, 20, 20);
    }

    /** Checks that the next started screen is of the class and builds it. */
    public static <T extends Activity> T openNext(Class<T> clazz) {
        Intent intent = WebTestSupport.nextStarted();
        assertEquals(clazz.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(clazz, intent).setup().get();
    }

    public static Intent details(String vno, int sceneType, int videoStatus) {
        return new Intent().putExtra(VideoLaunchHelper.KEY_VIDEO_DETAILS_BEAN,
                new VideoLaunchHelper.VideoTypeBean(vno, sceneType, videoStatus));
    }

    /** The signed-in user's video list of this kind ("favorite", "watch/history") as the server has it now. */
    public static String userList(String kind) {
        return TestSupport.api("GET", "/user/video/" + kind + "/1?sid=" + TestSupport.SID, null)
                .getJSONObject("data").getJSONArray("list").toJSONString();
    }

    /** Lays the list out and returns the row view at the adapter position. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    public static RecyclerView list(Activity activity, int refreshViewId) {
        return ((CustomRefreshRecyclerView) activity.findViewById(refreshViewId)).getRecyclerView();
    }

    /** The first view under root showing exactly this text, or null. */
    public static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private OnairTestSupport() {
    }
}
