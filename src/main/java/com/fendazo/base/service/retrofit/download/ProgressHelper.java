/*
 * Adds download progress to an OkHttp client: a network interceptor wraps each response body so
 * that reading it reports the total length, the bytes read so far and the end of the body.
 */
package com.fendazo.base.service.retrofit.download;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressHelper {

    /**
     * @param progressListener 进度监听，为null时不报告进度
     */
    public static OkHttpClient.Builder addProgress(final ProgressListener progressListener) {
        // A new builder is returned rather than a built client, so callers can add more settings
        // before build(); each call gets its own interceptor bound to its own listener.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                // newBuilder keeps the status and headers, so only reading the body behaves
                // differently.
                return response.newBuilder()
                        .body(new ProgressResponseBody(response.body(), progressListener))
                        .build();
            }
        });
        return builder;
    }

    private static class ProgressResponseBody extends ResponseBody {
        private final ResponseBody responseBody;
        private final ProgressListener progressListener;
        private BufferedSource bufferedSource;

        ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
            this.responseBody = responseBody;
            this.progressListener = progressListener;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            // The buffered source is made once and reused, so the byte count inside the forwarding
            // source keeps growing across repeated source() calls instead of starting again at 0.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(source(responseBody.source()));
            }
            return bufferedSource;
        }

        private Source source(Source source) {
            return new ForwardingSource(source) {
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // At the end of the stream read returns -1, which adds nothing. For example,
                    // reads of 8192, 8192 and 1000 bytes followed by -1 report 8192, 16384 and
                    // 17384, then 17384 again with done set to true.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    if (progressListener != null) {
                        // The total is passed on as given; OkHttp reports -1 when the length is
                        // unknown, so a listener computing a percentage needs to check for it.
                        progressListener.onProgress(responseBody.contentLength(), totalBytesRead, bytesRead == -1);
                    }
                    return bytesRead;
                }
            };
        }
    }
}
