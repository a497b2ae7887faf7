/*
 * Wraps an OkHttp response body so that every read through its source reports progress to a
 * DownloadProgressListener. contentType and contentLength pass straight to the wrapped body.
 * source() builds the counting wrapper on its first call and returns that same buffered source on
 * every later call.
 */
package com.alranix.quqioffice.http.interceptors;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Reports the bytes read from the body to the listener; done is true at the end of the body.
 */
public class DownloadProgressResponseBody extends ResponseBody {

    private final ResponseBody responseBody;
    private final DownloadProgressListener listener;
    /**
     * Created lazily by source() and then reused, so every read goes through the one counting
     * wrapper and its running total.
     */
    private BufferedSource bufferedSource;

    public DownloadProgressResponseBody(ResponseBody responseBody, DownloadProgressListener listener) {
        this.responseBody = responseBody;
        this.listener = listener;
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
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            // The running total lives in this anonymous source, so it counts only reads made
            // through this one wrapping.
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // A read of -1 means the source is exhausted and adds nothing. Reads of 8192 and
                // 100 bytes followed by -1 report 8192, then 8292, then 8292 with done set.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                if (listener != null) {
                    // contentLength comes from the wrapped body on every call and is -1 when the
                    // length is unknown.
                    listener.progress(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                }
                return bytesRead;
            }
        };
    }
}
