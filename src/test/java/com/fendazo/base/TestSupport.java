package com.fendazo.base;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fendazo.base.util.SpUtils;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubApiServer;

/** Steps the tests of every module share: the stand-in server's seed user and calls, main-looper waits. */
public final class TestSupport {
    /** The session of the stand-in server's seed user 10001. */
    public static final String SID = "sid-10001-7f3a";

    /** Signs in as a seed user of the stand-in server (10001 张三, 10002 李四, 10003 王五). */
    public static void signIn(int uid, String sid, String mobile) {
        StubApiServer.ensureStarted();
        SpUtils.saveUid(uid);
        SpUtils.saveSid(sid);
        SpUtils.setData("sp.mobilephone", mobile);
    }

    /** Signs in as the seed user 10001. */
    public static void signIn() {
        signIn(10001, SID, "13800000001");
    }

    /** A call to the stand-in server straight from the test, with an optional JSON body: its JSON answer. */
    public static JSONObject api(String method, String path, String json) {
        return JSON.parseObject(new String(bytes(method, StubApiServer.ensureStarted() + path, json), StandardCharsets.UTF_8));
    }

    /** The raw answer of a call, with an optional JSON body. */
    public static byte[] bytes(String method, String url, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod(method);
            if (json != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                return in.readAllBytes();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Runs the main looper until the condition holds, at most {@code tries} rounds; each round advances the looper
     * clock by clockStepMs (0: runs only what is due) and sleeps sleepMs for the background threads.
     */
    public static void waitFor(BooleanSupplier condition, int tries, long clockStepMs, long sleepMs) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < tries && !condition.getAsBoolean(); i++) {
            if (clockStepMs > 0) {
                looper.idleFor(Duration.ofMillis(clockStepMs));
            } else {
                looper.idle();
            }
            try {
                Thread.sleep(sleepMs);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        looper.idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    private TestSupport() {
    }
}
