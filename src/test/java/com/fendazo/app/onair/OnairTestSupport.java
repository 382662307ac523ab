package com.fendazo.app.onair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.andview.refreshview.view.CustomRefreshRecyclerView;
import com.fendazo.app.onair.utils.VideoLaunchHelper;
import com.fendazo.base.util.SpUtils;
import com.fendazo.base.webview.WebTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubApiServer;

/** Shared steps of the video module tests: server, sign-in, waits, started screens, lists. */
public final class OnairTestSupport {
    public static final String SID = "sid-10001-7f3a";

    /** Starts the stand-in server with its page configuration; the user is signed out and every URL plays. */
    public static void start() {
        WebTestSupport.start();
        SpUtils.clearUserInfo();
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    public static void signIn() {
        SpUtils.saveUid(10001);
        SpUtils.saveSid(SID);
    }

    /** Runs the main looper (and its clock, a little) until the condition holds, at most ~15 s. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Checks that the next started screen is of the class and builds it. */
    public static <T extends Activity> T openNext(Class<T> clazz) {
        Intent intent = nextStarted();
        assertEquals(clazz.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(clazz, intent).setup().get();
    }

    public static Intent details(String vno, int sceneType, int videoStatus) {
        return new Intent().putExtra(VideoLaunchHelper.KEY_VIDEO_DETAILS_BEAN,
                new VideoLaunchHelper.VideoTypeBean(vno, sceneType, videoStatus));
    }

    /** Calls the stand-in server straight from the test. */
    public static JSONObject api(String method, String path, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(StubApiServer.ensureStarted() + path).openConnection();
            c.setRequestMethod(method);
            if (json != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return JSON.parseObject(out.toString("UTF-8"));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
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
