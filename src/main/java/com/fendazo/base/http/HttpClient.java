/*
 * Static HTTP helper over one shared OkHttp client: form POSTs (synchronous or asynchronous) and
 * JSON POSTs that run one at a time. Asynchronous results go to an HttpCallback on the main
 * thread. init keeps the application context for the network check.
 */
package com.fendazo.base.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fendazo.base.util.Logger;
import com.fendazo.base.util.NetworkUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * HTTP 请求工具
 */
public class HttpClient {

    private static final String LOG_TAG = HttpClient.class.getName();

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Static, so holding the application context instead of an Activity avoids keeping a screen
     * alive for the life of the process.
     */
    private static Context mContext;

    /**
     * Shared by every method so connections and threads are reused; the read and write limits
     * apply to each socket operation, not to the whole call.
     */
    private static final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    /** asyncJsonPostOnLock 的请求依次执行，前一个结束后才发下一个 */
    private static final ExecutorService lockExecutor = Executors.newSingleThreadExecutor();

    /**
     * deliver posts through this main-looper handler, moving results off OkHttp's and the
     * executor's background threads onto the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HttpClient() {
    }

    public static void init(Context context) {
        // Falls back to the given context when getApplicationContext returns null.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * 是否有网络；未 init 时不做判断，视为有网络
     */
    public static boolean isNetworkAvailable() {
        return mContext == null || NetworkUtils.isNetAvailable(mContext);
    }

    /**
     * 同步表单 POST。2xx 时返回响应体（调用方读取），否则返回 null；网络异常抛出 IOException
     */
    public static ResponseBody syncPost(String url, Map<String, String> params) throws IOException {
        // execute blocks until the answer arrives, so this must not be called on the main thread.
        Response response = okHttpClient.newCall(buildFormPost(url, params)).execute();
        if (!response.isSuccessful()) {
            Logger.e(LOG_TAG, "请求失败：" + response.code() + " " + url);
            // Closed here because the body is not returned; on success the caller owns the
            // returned body and must close it.
            response.close();
            return null;
        }
        return response.body();
    }

    /**
     * 异步表单 POST
     */
    public static void asyncPost(String url, Map<String, String> params, final HttpCallback callback) {
        final Request request;
        try {
            // Request.Builder.url rejects a null or malformed url by throwing; the catch routes
            // that to callback.onFailure instead of the caller.
            request = buildFormPost(url, params);
        } catch (Exception e) {
            deliver(callback, false, null, e);
            return;
        }
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.e(LOG_TAG, "请求失败：" + request.url(), e);
                // content is null because no response was received.
                deliver(callback, false, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                handleResponse(response, callback);
            }
        });
    }

    /**
     * 异步 JSON POST，同一时间只执行一个（如通讯录上传）
     */
    public static void asyncJsonPostOnLock(final String url, final String json, final HttpCallback callback) {
        // The single-thread executor runs these tasks in submission order, and each uses blocking
        // execute, so the next request starts only after the previous response has been read and
        // closed.
        lockExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null json is sent as an empty body rather than failing.
                    Request request = new Request.Builder().url(url)
                            .post(RequestBody.create(JSON_TYPE, json == null ? "" : json)).build();
                    handleResponse(okHttpClient.newCall(request).execute(), callback);
                } catch (Exception e) {
                    Logger.e(LOG_TAG, "请求失败：" + url, e);
                    deliver(callback, false, null, e);
                }
            }
        });
    }

    private static Request buildFormPost(String url, Map<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with a null key or value are dropped, e.g. {a=1, b=null} posts only a=1;
                // with null or empty params the POST carries an empty form.
                if (entry.getKey() != null && entry.getValue() != null) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
        }
        return new Request.Builder().url(url).post(form.build()).build();
    }

    private static void handleResponse(Response response, HttpCallback callback) {
        String content = null;
        try {
            ResponseBody body = response.body();
            // body.string() reads the whole stream into memory and can be called only once, which
            // is why the text is captured here before the response is closed.
            content = body == null ? null : body.string();
        } catch (IOException e) {
            deliver(callback, false, null, e);
            return;
        } finally {
            // Runs even when reading fails, so the connection is always released.
            response.close();
        }
        // The status code is still readable after close; only the body stream is gone.
        if (response.isSuccessful()) {
            deliver(callback, true, content, null);
        } else {
            // The body text is still passed on non-2xx answers so callers can show the server's
            // message; the exception carries the code and URL, e.g. "HTTP 404 " followed by the
            // request URL.
            deliver(callback, false, content, new IOException("HTTP " + response.code() + " " + response.request().url()));
        }
    }

    private static void deliver(final HttpCallback callback, final boolean success,
                                final String content, final Exception e) {
        // A null callback makes the request fire-and-forget: nothing is posted.
        if (callback == null) {
            return;
        }
        // The parameters are final so the posted Runnable can capture them; the callback runs
        // later on the main thread, after the calling thread has moved on.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(content);
                } else {
                    callback.onFailure(content, e);
                }
            }
        });
    }
}
