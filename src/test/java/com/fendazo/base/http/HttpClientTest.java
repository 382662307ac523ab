/*
 * Starts a JDK HttpServer on a free loopback port before each test and checks HttpClient and
 * AppUtils.download against it. The server echoes the request body with status 200 for every path,
 * except paths starting /fail, which get 500 and a fixed JSON body. Async calls finish on other
 * threads and post their callbacks to the main looper. waitResult therefore idles that looper
 * between short real sleeps until the collecting callback has added a line. The answers are then
 * compared as strings prefixed ok: or fail:.
 */
package com.fendazo.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fendazo.base.support.TaskRunningCallback;
import com.fendazo.base.util.AppUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The answers callers rest on: 2xx bodies reach onSuccess on the main thread, other answers and
 * dead hosts reach onFailure, and a blocking download always ends its progress at 100.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    /**
     * Recreated for each test, and stopped in tearDown; one test also stops it earlier to make the
     * host unreachable.
     */
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A single handler serves every path: /fail paths answer 500 with a fixed JSON body, and
        // all others answer 200 with echo: followed by the request body.
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            boolean fail = exchange.getRequestURI().getPath().startsWith("/fail");
            byte[] out = (fail ? "{\"state\":0}" : "echo:" + body).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(fail ? 500 : 200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // The port is read after the server is bound, so the URL holds the real port.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Up to 250 rounds of 20 ms, about 5 s; each round idles the main looper so posted callbacks
     * run, and the loop stops once any result is in.
     */
    private static List<Object> waitResult(List<Object> result) throws InterruptedException {
        for (int i = 0; i < 250 && result.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no callback", !result.isEmpty());
        return result;
    }

    /**
     * onSuccess asserts it runs on the main looper, and onFailure asserts an exception came with
     * it; each adds a prefixed line to result.
     */
    private static HttpCallback collect(List<Object> result) {
        return new HttpCallback() {
            @Override
            public void onSuccess(String content) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                result.add("ok:" + content);
            }

            @Override
            public void onFailure(String content, Exception e) {
                assertNotNull(e);
                result.add("fail:" + content);
            }
        };
    }

    @Test
    public void answersReachTheRightCallback() throws Exception {
        List<Object> ok = new ArrayList<>();
        // The form map is sent as the body uid=7, and the echo shows that body reached onSuccess.
        HttpClient.asyncPost(base + "/ok", Collections.singletonMap("uid", "7"), collect(ok));
        assertEquals("ok:echo:uid=7", waitResult(ok).get(0));

        List<Object> failed = new ArrayList<>();
        HttpClient.asyncPost(base + "/fail", Collections.singletonMap("uid", "7"), collect(failed));
        // A 500 answer goes to onFailure with the response body as its content.
        assertEquals("fail:{\"state\":0}", waitResult(failed).get(0));

        // The blocking call returns null for a non-2xx answer.
        assertNull(HttpClient.syncPost(base + "/fail", Collections.singletonMap("uid", "7")));

        // With the server stopped the connection fails, so onFailure gets null content along with
        // the exception.
        server.stop(0);
        List<Object> dead = new ArrayList<>();
        HttpClient.asyncJsonPostOnLock(base + "/ok", "{}", collect(dead));
        assertEquals("fail:null", waitResult(dead).get(0));
    }

    @Test
    public void downloadEndsAtHundred() {
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/file.txt");
        List<Integer> progress = new ArrayList<>();
        File file = AppUtils.download(RuntimeEnvironment.getApplication(), base + "/ok", target, true,
                new TaskRunningCallback<Integer>() {
                    @Override
                    public void running(Integer progressVal) {
                        progress.add(progressVal);
                    }

                    @Override
                    public boolean isCancelled() {
                        return false;
                    }
                });
        assertEquals(target, file);
        // Whatever progress values came before it, the last one reported is 100.
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        // A 500 answer makes download return null, here with no progress callback.
        assertNull(AppUtils.download(RuntimeEnvironment.getApplication(), base + "/fail", new File(target.getParent(), "x"), true, null));
    }
}
