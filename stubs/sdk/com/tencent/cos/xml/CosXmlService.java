// Stand-in for the Tencent COS Android SDK (not served by any registry): only the members the app
// calls. A working replacement: UploadPartRequest parts are sent over HTTP to the bucket host,
// which the server stand-in answers.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.UploadPartRequest;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudCredentials;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;
import com.tencent.qcloud.core.common.QCloudTaskStateListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * Sends one upload part per call: uploadPartAsync queues the work on a shared two-thread pool,
 * reports each state change to the request's task-state listener, streams the file slice as a
 * signed HTTP PUT, and ends with onSuccess or onFail. The real SDK offers many more operations
 * than this single upload path.
 */
public class CosXmlService {
    public static final int STATE_WAITING = 0;
    public static final int STATE_IN_PROGRESS = 1;
    public static final int STATE_COMPLETE = 2;
    public static final int STATE_FAILED = 3;
    public static final int STATE_CANCELED = 4;

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static OkHttpClient sharedClient;

    private final CosXmlServiceConfig config;
    private final QCloudCredentialProvider credentialProvider;

    public CosXmlService(Context context, CosXmlServiceConfig config, QCloudCredentialProvider credentialProvider) {
        this.config = config;
        this.credentialProvider = credentialProvider;
    }

    private static synchronized OkHttpClient client() {
        if (sharedClient == null) {
            // No automatic retry: a body sent twice would report its progress twice.
            sharedClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(false)
                    .build();
        }
        return sharedClient;
    }

    public void uploadPartAsync(final UploadPartRequest request, final CosXmlResultListener listener) {
        final String taskId = Integer.toHexString(System.identityHashCode(request));
        setState(request, taskId, STATE_WAITING);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (request.isCancelled()) {
                    setState(request, taskId, STATE_CANCELED);
                    return;
                }
                setState(request, taskId, STATE_IN_PROGRESS);
                try {
                    CosXmlResult result = uploadPart(request);
                    setState(request, taskId, STATE_COMPLETE);
                    if (listener != null) {
                        listener.onSuccess(request, result);
                    }
                } catch (CosXmlClientException e) {
                    if (request.isCancelled()) {
                        setState(request, taskId, STATE_CANCELED);
                        return;
                    }
                    setState(request, taskId, STATE_FAILED);
                    if (listener != null) {
                        listener.onFail(request, e, null);
                    }
                } catch (CosXmlServiceException e) {
                    setState(request, taskId, STATE_FAILED);
                    if (listener != null) {
                        listener.onFail(request, null, e);
                    }
                }
            }
        });
    }

    /**
     * Stops a request: one not yet started never runs, one in flight is aborted. Neither reports
     * to its result listener.
     */
    public void cancel(CosXmlRequest request) {
        if (request == null) {
            return;
        }
        request.setCancelled(true);
        Object call = request.getCall();
        if (call instanceof Call) {
            ((Call) call).cancel();
        }
    }

    private static void setState(CosXmlRequest request, String taskId, int state) {
        QCloudTaskStateListener stateListener = request.getTaskStateListener();
        if (stateListener != null) {
            stateListener.onStateChanged(taskId, state);
        }
    }

    private CosXmlResult uploadPart(UploadPartRequest request) throws CosXmlClientException, CosXmlServiceException {
        File file = request.getSrcPath() == null ? null : new File(request.getSrcPath());
        if (file == null || !file.isFile()) {
            throw new CosXmlClientException(10003, "upload file does not exist", null);
        }
        long offset = Math.max(0, request.getFileOffset());
        long length = Math.min(request.getFileContentLength(), file.length() - offset);
        if (length < 0) {
            throw new CosXmlClientException(10003, "offset is beyond the end of the file", null);
        }

        QCloudCredentials credentials;
        try {
            credentials = credentialProvider.getCredentials();
        } catch (QCloudClientException e) {
            throw new CosXmlClientException(10001, e.getMessage(), e);
        }

        String host = config.getHost(request.getBucket());
        HttpUrl url = new HttpUrl.Builder()
                .scheme(config.getProtocol())
                .host(host)
                .encodedPath(encodePath(request.getPath()))
                .addQueryParameter("partNumber", String.valueOf(request.getPartNumber()))
                .addQueryParameter("uploadId", request.getUploadId())
                .build();

        Request.Builder builder = new Request.Builder()
                .url(url)
                .put(new PartBody(file, offset, length, request.getProgressListener()));
        if (credentials instanceof QCloudLifecycleCredentials) {
            QCloudLifecycleCredentials lifecycle = (QCloudLifecycleCredentials) credentials;
            builder.header("Authorization", sign(lifecycle, "put", request.getPath(), host,
                    request.getPartNumber(), request.getUploadId()));
        }
        if (credentials instanceof SessionQCloudCredentials) {
            String token = ((SessionQCloudCredentials) credentials).getToken();
            if (token != null) {
                builder.header("x-cos-security-token", token);
            }
        }

        Call call = client().newCall(builder.build());
        request.setCall(call);
        if (request.isCancelled()) {
            call.cancel();
        }
        try (Response response = call.execute()) {
            // A non-2xx reply becomes a CosXmlServiceException whose error code is only the HTTP
            // status as text; the real SDK reads the XML error body for its code instead.
            if (!response.isSuccessful()) {
                CosXmlServiceException e = new CosXmlServiceException(response.message());
                e.setStatusCode(response.code());
                e.setErrorCode(String.valueOf(response.code()));
                throw e;
            }
            CosXmlResult result = new CosXmlResult();
            result.httpCode = response.code();
            result.httpMessage = response.message();
            result.eTag = response.header("ETag");
            return result;
        } catch (PartReadException e) {
            throw new CosXmlClientException(20002, e.getMessage(), e.getCause());
        } catch (IOException e) {
            throw new CosXmlClientException(20003, e.getMessage(), e);
        }
    }

    private static String encodePath(String path) {
        StringBuilder sb = new StringBuilder();
        for (String segment : path.split("/", -1)) {
            if (sb.length() > 0 || path.startsWith("/")) {
                sb.append('/');
            }
            if (!segment.isEmpty()) {
                sb.append(urlEncode(segment));
            }
        }
        String encoded = sb.toString();
        return encoded.startsWith("//") ? encoded.substring(1) : encoded;
    }

    private static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * The COS request signature: HMAC-SHA1 of the request's method, path, parameters and host,
     * keyed by the credential's sign key.
     */
    static String sign(QCloudLifecycleCredentials credentials, String method, String path, String host,
                       int partNumber, String uploadId) {
        String keyTime = credentials.getKeyTime();
        String params = "partnumber=" + partNumber + "&uploadid=" + urlEncode(uploadId == null ? "" : uploadId);
        String headers = "host=" + urlEncode(host);
        String httpString = method.toLowerCase(Locale.ROOT) + "\n" + path + "\n" + params + "\n" + headers + "\n";
        String stringToSign = "sha1\n" + keyTime + "\n" + sha1Hex(httpString) + "\n";
        String signature = hmacSha1Hex(credentials.getSignKey(), stringToSign);
        return "q-sign-algorithm=sha1&q-ak=" + credentials.getSecretId()
                + "&q-sign-time=" + keyTime + "&q-key-time=" + keyTime
                + "&q-header-list=host&q-url-param-list=partnumber;uploadid&q-signature=" + signature;
    }

    private static String sha1Hex(String data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            return hex(digest.digest(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hmacSha1Hex(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return hex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static class PartReadException extends IOException {
        private static final long serialVersionUID = 1L;

        PartReadException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * Streams length bytes of the file from offset, reporting the bytes written so far.
     */
    private static class PartBody extends RequestBody {
        private final File file;
        private final long offset;
        private final long length;
        private final CosXmlProgressListener listener;

        PartBody(File file, long offset, long length, CosXmlProgressListener listener) {
            this.file = file;
            this.offset = offset;
            this.length = length;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("application/octet-stream");
        }

        @Override
        public long contentLength() {
            return length;
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            RandomAccessFile raf;
            try {
                raf = new RandomAccessFile(file, "r");
            } catch (FileNotFoundException e) {
                throw new PartReadException("upload file can not be read", e);
            }
            try {
                raf.seek(offset);
                byte[] buffer = new byte[8192];
                long written = 0;
                while (written < length) {
                    int read;
                    try {
                        read = raf.read(buffer, 0, (int) Math.min(buffer.length, length - written));
                    } catch (IOException e) {
                        throw new PartReadException("upload file read error", e);
                    }
                    if (read < 0) {
                        throw new PartReadException("upload file is shorter than expected", null);
                    }
                    sink.write(buffer, 0, read);
                    written += read;
                    if (listener != null) {
                        listener.onProgress(written, length);
                    }
                }
                sink.flush();
            } finally {
                raf.close();
            }
        }
    }
}
