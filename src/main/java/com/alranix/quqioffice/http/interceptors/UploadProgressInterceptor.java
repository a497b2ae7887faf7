/*
 * An interceptor for uploads that applies the same User-Agent, extra-header and scheme rewriting
 * as HttpInterceptor. When the request has a body and a listener is set, it also swaps the body
 * for ProgressRequestBody. That body keeps the wrapped type and length. While writing, it routes
 * the wrapped body's bytes through a counting ForwardingSink, which calls the listener after each
 * chunk it passes on.
 */
package com.alranix.quqioffice.http.interceptors;

import com.alranix.quqioffice.session.SessionManager;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Adds the User-Agent and the extra headers, and wraps the body so the sent bytes can be reported.
 */
public class UploadProgressInterceptor implements Interceptor {

    protected UploadProgressListener listener;
    protected Map<String, Object> headers;

    public UploadProgressInterceptor(UploadProgressListener listener, Map<String, Object> headers) {
        this.listener = listener;
        this.headers = headers;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();
        requestBuilder.header("User-Agent", SessionManager.getInstance().getUserAgent());
        if (headers != null) {
            for (Map.Entry<String, Object> entry : headers.entrySet()) {
                if (entry.getValue() != null) {
                    requestBuilder.header(entry.getKey(), entry.getValue() + "");
                }
            }
        }
        requestBuilder.url(HttpInterceptor.schemeUrl(request.url()));
        // Without a body or a listener the request keeps its original body. Otherwise the method
        // is kept and only the body is replaced.
        if (request.body() != null && listener != null) {
            requestBuilder.method(request.method(), new ProgressRequestBody(request.body(), listener));
        }
        return chain.proceed(requestBuilder.build());
    }

    private static class ProgressRequestBody extends RequestBody {
        private final RequestBody body;
        private final UploadProgressListener listener;

        ProgressRequestBody(RequestBody body, UploadProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // The total is read once for each write. If the length is -1 (unknown), written never
            // equals it, so done stays false.
            final long total = contentLength();
            Sink progressSink = new ForwardingSink(sink) {
                // The counter belongs to one writeTo call, so each call to writeTo starts counting
                // from zero.
                long written = 0L;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    // With a total of 10000 written in chunks of 8192 and 1808, the listener gets
                    // (8192, 10000, false) and then (10000, 10000, true).
                    listener.progress(written, total, written == total);
                }
            };
            // The buffer sits on top of the counting sink, so bytes are counted only when the
            // buffer pushes them down to it.
            BufferedSink bufferedSink = Okio.buffer(progressSink);
            body.writeTo(bufferedSink);
            // The flush pushes the bytes still held in the buffer through write. Without it those
            // bytes, and the final progress report, would not reach the sink.
            bufferedSink.flush();
        }
    }
}
