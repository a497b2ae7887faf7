/*
 * Hands out OkHttp clients for ordinary API calls, downloads and uploads, all built from one
 * shared static builder. Each getter first rewrites the timeouts and clears the application
 * interceptors, then installs a fresh CookieJarImpl and its own interceptor before building, so
 * whatever an earlier call left on the builder is replaced. Settings that only one kind of client
 * needs go on a copy made by build().newBuilder(), which leaves the shared builder unchanged.
 */
package com.alranix.quqioffice.http.core;

import com.alranix.quqioffice.http.interceptors.DownloadProgressInterceptor;
import com.alranix.quqioffice.http.interceptors.DownloadProgressListener;
import com.alranix.quqioffice.http.interceptors.HttpInterceptor;
import com.alranix.quqioffice.http.interceptors.UploadProgressInterceptor;
import com.alranix.quqioffice.http.interceptors.UploadProgressListener;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfo;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpClientHelper {
    private static final int CONNECT_TIMEOUT = 20;
    private static final int READ_TIMEOUT = 20;
    private static final int WRITE_TIMEOUT = 20;
    private static final int UPLOAD_READ_TIME = 120; //2分钟

    private static final OkHttpClient.Builder builder;
    private static final HttpLoggingInterceptor loggingInterceptor;

    static {
        builder = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS);
        loggingInterceptor = new HttpLoggingInterceptor();
    }

    public static OkHttpClient getDownloadHttpClient(DownloadProgressListener listener, DownloadInfo downloadInfo) {
        // The timeouts are reset to 20 seconds here because an earlier upload call leaves 120
        // seconds on the shared builder.
        builder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS);

        // Without this clear, a download after an API call would still run the HttpInterceptor
        // added by that call.
        builder.interceptors().clear();
        builder.cookieJar(new CookieJarImpl())
                .addInterceptor(new DownloadProgressInterceptor(listener, downloadInfo));
        addTransferLog();

        // Downloads are limited to HTTP/1.1 on the copy only, so later clients built from the
        // shared builder keep its protocol list.
        return builder.build().newBuilder()
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .build();
    }

    public static OkHttpClient getHttpClient(Map<String, Object> paramsMap, boolean followRedirects) {
        builder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS);

        builder.interceptors().clear();
        builder.addInterceptor(new HttpInterceptor(paramsMap));
        builder.cookieJar(new CookieJarImpl());
        addLog();

        // Plain and TLS redirects are followed only when followRedirects is set.
        return builder.build().newBuilder()
                .followRedirects(followRedirects).followSslRedirects(followRedirects)
                .build();
    }

    public static OkHttpClient getUploadHttpClient(UploadProgressListener listener, Map<String, Object> paramsMap) {
        // Connect and write also get the 120-second value, not just the read timeout.
        builder.connectTimeout(UPLOAD_READ_TIME, TimeUnit.SECONDS)
                .readTimeout(UPLOAD_READ_TIME, TimeUnit.SECONDS)
                .writeTimeout(UPLOAD_READ_TIME, TimeUnit.SECONDS);

        builder.interceptors().clear();
        builder.cookieJar(new CookieJarImpl())
                .addInterceptor(new UploadProgressInterceptor(listener, paramsMap));
        addTransferLog();
        // No copy is made here, so the upload client keeps the shared builder's protocol and
        // redirect settings, which the other two getters never change on the builder itself.
        return builder.build();
    }

    // Request logging is disabled.
    private static void addLog() {
    }

    // Transfer logging is disabled.
    private static void addTransferLog() {
    }
}
