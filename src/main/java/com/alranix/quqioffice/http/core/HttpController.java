/*
 * Sends the app's HTTP calls through a Retrofit client, runs them on the RxJava io scheduler and
 * hands parsed ESResponse results to callbacks on the Android main thread. The get, post, put and
 * delete calls share getObserver. It first reads control flags out of the parameter map and may
 * answer from a JSON cache before the network. It then builds an observer that compares the server
 * reply with the cached copy. Upload, log, image and download calls build their own observers.
 * Each observer built here is registered in requestMap under the HttpTracker given to the caller,
 * so cancelRequest can dispose it later, and onComplete drops the entry.
 */
package com.alranix.quqioffice.http.core;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.alranix.quqioffice.MyAppAgent;
import com.alranix.quqioffice.http.interceptors.DownloadProgressListener;
import com.alranix.quqioffice.http.interceptors.UploadProgressListener;
import com.alranix.quqioffice.http.iterface.RequestMode;
import com.alranix.quqioffice.http.iterface.SimpleHttpCallback;
import com.alranix.quqioffice.http.iterface.UploadCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.UploadFileInfo;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.FileUtils;
import com.alranix.quqioffice.util.JsonCache;
import com.alranix.quqioffice.util.NetworkUtil;
import com.alranix.quqioffice.util.UrlParamUtil;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfo;

import app.util2.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.HttpException;
import retrofit2.Response;

public enum HttpController {
    /**
     * Single enum constant, so the JVM creates exactly one controller and all callers share the
     * same requestMap.
     */
    INSTANCE;

    /**
     * Values compared with the err field of a parsed ESResponse: 0 counts as success, and 98 sends
     * the session to the other-device login flow unless the request opted out.
     */
    public static final int LOGIN_INVALID = 98;
    public static final int SESSION_TIMEOUT = 1;
    public static final int RESPONSE_SUCCESS = 0;
    public static final int TOKEN_INVALID = 10000;

    /**
     * Maps each live request's tracker to its observer. The values are weak references, so an
     * entry does not keep its observer reachable, and cancelRequest returns false once the
     * reference is cleared. As a ConcurrentHashMap it accepts puts from the calling thread and
     * removals from the main-thread onComplete without outside locking.
     */
    private ConcurrentHashMap<HttpTracker, WeakReference<DisposableObserver>> requestMap = new ConcurrentHashMap<>();

    /**
     * Builds the shared observer for get, post, put and delete. The map is changed in place:
     * control keys are removed so they are never sent as request parameters. Returns null when the
     * request must not reach the network (cache-only mode) or when setup throws, and callers
     * subscribe only to a non-null result.
     */
    private DisposableObserver getObserver(final HttpTracker tracker, final String url, int methodType, TreeMap<String, Object> map, final Type type, final SimpleHttpCallback callback) {
        try {
            if (map == null) {
                map = new TreeMap<>();
            }
            // The flag is detected by key presence only and its value is ignored. Removing it
            // before the cache key is built keeps it out of the key.
            final boolean needSkipLoginOtherDeviceCheck = map.containsKey("this_skip_log_out_check");
            map.remove("this_skip_log_out_check");

            int requestMode = RequestMode.DEFAULT;  // 默认先请求本地数据，再请求服务器刷新界面
            // A caller may override the mode through this key. The value must be an Integer,
            // because the cast unboxes it; any other type or a null throws, which lands in the
            // outer catch and is reported as onException(null, null).
            if (map.containsKey("request_from_cache_or_server")) {
                requestMode = (int) map.get("request_from_cache_or_server");
            }
            map.remove("request_from_cache_or_server");

            // PRIOR_SERVER is resolved once here, so the later branches only handle the other
            // modes. Example: offline with PRIOR_SERVER yields ONLY_CACHE, the cache is read, and
            // the method returns null without any network call.
            if (requestMode == RequestMode.PRIOR_SERVER) {
                requestMode = NetworkUtil.isOnline() ? RequestMode.ONLY_SERVER : RequestMode.ONLY_CACHE;
            }

            // The key is built while the token-removal flag is still in the map. That flag
            // therefore takes part in the cache key but is stripped before the request is sent.
            String cacheKey = JsonCache.buildCacheKey(url, map);
            map.remove("this_common_request_need_remove_token");
            // ONLY_SERVER skips the cache read by using an empty string. The observer also
            // captures localJson, to spot unchanged replies and to decide whether network errors
            // are shown.
            final String localJson = (requestMode == RequestMode.ONLY_SERVER) ? "" : JsonCache.getInstance().getJson(cacheKey);
            if (callback != null) {
                // Cached JSON is delivered first, with true as the second onSuccess argument. This
                // runs synchronously on the calling thread, before any network call starts.
                if (!TextUtils.isEmpty(localJson)) {
                    try {
                        ESResponse response = MyAppAgent.getInstance().getGson().fromJson(localJson, type);
                        LogUtils.logError("netlog","post: getData from local");
                        callback.onSuccess(response, true);
                    } catch (Exception e) {
                        if (JsonCache.getInstance().jsonCache != null) {
                            JsonCache.getInstance().jsonCache.remove(cacheKey);
                        }
                        if (requestMode == RequestMode.ONLY_CACHE) {
                            callback.onException(null, null);
                        }
                    }
                } else if (requestMode == RequestMode.ONLY_CACHE) {
                    // 本地请求数据为空，并且强制从本地获取数据,提示用户
                    callback.onException(null, "无网络链接，请检查网络");
                }
            }

            // Cache-only requests end here with null, which tells the caller not to subscribe.
            if (requestMode == RequestMode.ONLY_CACHE) {
                return null;
            }

            DisposableObserver observer = new DisposableObserver<Response<ResponseBody>>() {
                @Override
                public void onNext(Response<ResponseBody> responseBodyResponse) {
                    // A null result means getJsonFromResponse has already passed an error to
                    // onError.
                    String json = getJsonFromResponse(responseBodyResponse, this);
                    if (json == null)
                        return;
                    Gson gson = MyAppAgent.getInstance().getGson();
                    try {
                        ESResponse response = gson.fromJson(json, type);
                        // Only err 0 can update the cache, and all of it sits inside the callback
                        // check, so with a null callback nothing is written. The cache is
                        // rewritten only when the reply differs from localJson. Example: cached
                        // {err:0,a:1} and server {err:0,a:1} gives onSameData, while server
                        // {err:0,a:2} overwrites the cache and calls onSuccess with false.
                        if (response.err == RESPONSE_SUCCESS) {
                            if (callback != null) {
                                if (!json.equals(localJson)) {
                                    JsonCache.getInstance().putJson(cacheKey, json);
                                    LogUtils.logError("netlog","post: getData from network");
                                    callback.onSuccess(response, false);
                                } else {
                                    callback.onSameData();
                                    tracker.isNeedCallback = true;
                                }
                            }
                        } else if (response.err == LOGIN_INVALID && !needSkipLoginOtherDeviceCheck) {
                            SessionManager.getInstance().gotoOtherDeviceLogin();
                        } else {
                            if (callback != null) {
                                callback.onFailed(response.err, response.msg);
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.log("onError: -------------------------0");
                        if (callback != null) {
                            callback.onException(null, null);
                        }
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    LogUtils.log("onError: -------------------------1");
                    // Errors are reported only when no cached copy was shown. The message is
                    // chosen in order: offline first, then timeout, and other errors pass a null
                    // message. Example: online, empty cache and a SocketTimeoutException give
                    // onException(e, timeout text).
                    if (callback != null && TextUtils.isEmpty(localJson)) {     //如果有本地数据就不再向用户提示失败了
                        String failedMsg = null;
                        if (!NetworkUtil.isOnline()) {
                            failedMsg = "无网络链接，请检查网络";
                        } else if (e instanceof SocketTimeoutException) {
                            failedMsg = "请求超时";
                        }
                        callback.onException(e, failedMsg);
                    }
                    // e can be null here, because getJsonFromResponse calls onError(null) for a
                    // null response.
                    if (e != null)
                        e.printStackTrace();
                }

                @Override
                public void onComplete() {
                    // Completion removes the tracker's entry, so cancelRequest no longer finds it.
                    requestMap.remove(tracker);
                }
            };
            // Registered before anyone subscribes, so cancelRequest works as soon as the caller
            // holds the tracker.
            requestMap.put(tracker, new WeakReference<DisposableObserver>(observer));
            return observer;
        } catch (Exception e) {
            LogUtils.log("getObserver: -------------2");
            if (callback != null) {
                callback.onException(null, null);
            }
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Turns a Retrofit response into its body text, or passes the failure to the given observer's
     * onError and returns null. The checks run in order: null response, non-2xx status (an
     * HttpException when an error body exists), missing body, then empty text. An IOException
     * while reading is also reported as IllegalArgumentException. OkHttp bodies can be read once,
     * and string() consumes this one.
     */
    public String getJsonFromResponse(Response<ResponseBody> responseBodyResponse, DisposableObserver observer) {
        if (responseBodyResponse == null) {
            observer.onError(null);
            return null;
        }
        if (!responseBodyResponse.isSuccessful()) {
            if (responseBodyResponse.errorBody() != null) {
                observer.onError(new HttpException(responseBodyResponse));
            } else {
                observer.onError(new IllegalArgumentException());
            }
            return null;
        }
        if (responseBodyResponse.body() == null) {
            observer.onError(new IllegalArgumentException());
            return null;
        }
        try {
            String json = responseBodyResponse.body().string();
            if (TextUtils.isEmpty(json)) {
                observer.onError(new IllegalArgumentException());
                return null;
            } else {
                return json;
            }
        } catch (IOException e) {
            observer.onError(new IllegalArgumentException());
            return null;
        }
    }

    /**
     * Issues a GET through the shared observer and returns the tracker at once, even when nothing
     * is sent, as in cache-only mode or when the URL cannot be built. The map is made non-null
     * before getObserver strips its control keys, so buildRequestUrl and doGet see only the real
     * parameters.
     */
    public HttpTracker get(final String url, TreeMap<String, Object> map, final Type type, final SimpleHttpCallback callback) {
        HttpTracker tracker = new HttpTracker(url);
        if (map == null) {
            map = new TreeMap<>();
        }
        DisposableObserver observer = getObserver(tracker, url, 1, map, type, callback);
        if (observer != null) {
            // Method code 1 goes to buildRequestUrl here; post uses 0, put 2 and delete 3.
            String realUrl = UrlParamUtil.buildRequestUrl(url, 1, map);
            // A null URL ends the call with onException(null, null), and no request is made.
            if (realUrl == null) {
                if (callback != null)
                    callback.onException(null, null);
                return tracker;
            }
            // Network I/O runs on the io scheduler, and every observer callback arrives on the
            // main thread.
            RetrofitClient.getInstance().createService(HttpService.class).doGet(realUrl, map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }
        return tracker;
    }

    /**
     * Uploads one image as a multipart part named files with media type image/png. It uses an
     * upload service with no progress listener and no extra headers. A missing path or a directory
     * fails at once with onFailed(-1, ...). There is no cache and no skip flag here, so err 98
     * always triggers the other-device login.
     */
    public void putImages(final String url, File imagFile, final Type type, final SimpleHttpCallback callback) {
        if (imagFile == null || !imagFile.exists() || !imagFile.isFile()) {
            if (callback != null) {
                callback.onFailed(-1, "文件不存在");
            }
            return;
        }

        final HttpTracker tracker = new HttpTracker(url);
        DisposableObserver observer = new DisposableObserver<ResponseBody>() {
            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    Gson gson = MyAppAgent.getInstance().getGson();
                    String json = responseBody.string();
                    LogUtils.log("onNext: json = " + json);
                    ESResponse response = gson.fromJson(json, type);
                    if (response.err == RESPONSE_SUCCESS) {
                        if (callback != null) {
                            callback.onSuccess(response, false);
                        }
                    } else if (response.err == LOGIN_INVALID) {
                        SessionManager.getInstance().gotoOtherDeviceLogin();
                    } else {
                        if (callback != null) {
                            callback.onFailed(response.err, response.msg);
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onException(e, null);
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onException(e, null);
                }
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
                requestMap.remove(tracker);
            }
        };
        requestMap.put(tracker, new WeakReference<DisposableObserver>(observer));
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/png"), imagFile);
        MultipartBody.Part[] parts = new MultipartBody.Part[1];
        parts[0] = MultipartBody.Part.createFormData("files", imagFile.getName(), requestFile);
        RetrofitClient.getInstance()
                .createUploadService(HttpService.class, null, null)
                .logUpload(url, parts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }

    /**
     * Same flow as putImages, with three differences: it passes the caller's headers to the upload
     * service, uses the multipart form media type, and appends .copy to the file name. For
     * example, app.log is sent as app.log.copy.
     */
    public void uploadLog(final String url, File logFile, final Map<String, Object> headers, final Type type, final SimpleHttpCallback callback) {
        if (logFile == null || !logFile.exists() || !logFile.isFile()) {
            if (callback != null) {
                callback.onFailed(-1, "文件不存在");
            }
            return;
        }

        final HttpTracker tracker = new HttpTracker(url);
        DisposableObserver observer = new DisposableObserver<ResponseBody>() {
            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    ESResponse response = MyAppAgent.getInstance().getGson().fromJson(responseBody.string(), type);
                    if (response.err == RESPONSE_SUCCESS) {
                        if (callback != null) {
                            callback.onSuccess(response, false);
                        }
                    } else if (response.err == LOGIN_INVALID) {
                        SessionManager.getInstance().gotoOtherDeviceLogin();
                    } else {
                        if (callback != null) {
                            callback.onFailed(response.err, response.msg);
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onException(e, null);
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onException(e, null);
                }
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
                requestMap.remove(tracker);
            }
        };
        requestMap.put(tracker, new WeakReference<DisposableObserver>(observer));
        RequestBody requestFile = RequestBody.create(MultipartBody.FORM, logFile);
        MultipartBody.Part[] parts = new MultipartBody.Part[1];
        parts[0] = MultipartBody.Part.createFormData("files", logFile.getName() + ".copy", requestFile);
        RetrofitClient.getInstance()
                .createUploadService(HttpService.class, null, headers)
                .logUpload(url, parts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }

    /**
     * Convenience overload that sends no extra headers.
     */
    public HttpTracker post(String url, TreeMap<String, Object> map, Type type, SimpleHttpCallback callback) {
        return post(url, map, null, type, callback);
    }

    /**
     * POST through the shared observer. The headers go to the service factory, and the stripped
     * map is sent through doPost as the request parameters.
     */
    public HttpTracker post(final String url, TreeMap<String, Object> map, final Map<String, Object> headers, final Type type, final SimpleHttpCallback callback) {
        HttpTracker tracker = new HttpTracker(url);
        if (map == null) {
            map = new TreeMap<>();
        }
        DisposableObserver<Response<ResponseBody>> observer = getObserver(tracker, url, 0, map, type, callback);
        if (observer != null) {
            String realUrl = UrlParamUtil.buildRequestUrl(url, 0, map);
            if (realUrl == null) {
                if (callback != null)
                    callback.onException(null, null);
                return tracker;
            }
            RetrofitClient.getInstance().createService(HttpService.class, headers).doPost(realUrl, map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }
        return tracker;
    }

    /**
     * PUT counterpart of get, using method code 2 and doPut; this path takes no extra headers.
     */
    public HttpTracker put(final String url, TreeMap<String, Object> map, final Type type, final SimpleHttpCallback callback) {
        HttpTracker tracker = new HttpTracker(url);
        if (map == null) {
            map = new TreeMap<>();
        }
        DisposableObserver observer = getObserver(tracker, url, 2, map, type, callback);
        if (observer != null) {
            String realUrl = UrlParamUtil.buildRequestUrl(url, 2, map);
            if (realUrl == null) {
                if (callback != null)
                    callback.onException(null, null);
                return tracker;
            }
            RetrofitClient.getInstance().createService(HttpService.class).doPut(realUrl, map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }
        return tracker;
    }

    /**
     * DELETE counterpart of get, using method code 3 and doDelete.
     */
    public HttpTracker delete(final String url, TreeMap<String, Object> map, final Type type, final SimpleHttpCallback callback) {
        HttpTracker tracker = new HttpTracker(url);
        if (map == null) {
            map = new TreeMap<>();
        }
        DisposableObserver observer = getObserver(tracker, url, 3, map, type, callback);
        if (observer != null) {
            String realUrl = UrlParamUtil.buildRequestUrl(url, 3, map);
            if (realUrl == null) {
                if (callback != null)
                    callback.onException(null, null);
                return tracker;
            }
            RetrofitClient.getInstance().createService(HttpService.class).doDelete(realUrl, map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }
        return tracker;
    }

    /**
     * Fetches a URL with a service created with false as its second argument. Whatever body comes
     * back, the success body or the error body, is parsed as an ESResponse. There is no cache and
     * no login-invalid handling, so any nonzero err goes to onFailed.
     */
    public HttpTracker doGetWithoutRedirect(final String redirectUrl, final Type type, final SimpleHttpCallback callback) {
        final HttpTracker tracker = new HttpTracker(redirectUrl);
        DisposableObserver observer = new DisposableObserver<ResponseBody>() {
            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    if (responseBody != null) {
                        Gson gson = MyAppAgent.getInstance().getGson();
                        ESResponse response = gson.fromJson(responseBody.string(), type);
                        if (response.err == RESPONSE_SUCCESS) {
                            if (callback != null) {
                                callback.onSuccess(response, false);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(response.err, response.msg);
                            }
                        }
                    } else if (callback != null) {
                        callback.onException(null, null);
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onException(e, null);
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.logError("netlog","onError: -------------------e");
                if (callback != null) {
                    callback.onException(e, null);
                }
                if (e != null)
                    e.printStackTrace();
            }

            @Override
            public void onComplete() {
                requestMap.remove(tracker);
            }
        };
        requestMap.put(tracker, new WeakReference<DisposableObserver>(observer));
        // The URL is built with method code 0 and no parameter map.
        String realUrl = UrlParamUtil.buildRequestUrl(redirectUrl, 0, null);
        if (realUrl == null) {
            if (callback != null)
                callback.onException(null, null);
            return tracker;
        }
        RetrofitClient.getInstance().createService(HttpService.class, false)
                .getRedirectUrl(realUrl)
                .map(new Function<Response<ResponseBody>, ResponseBody>() {
                    @Override
                    public ResponseBody apply(Response<ResponseBody> responseBodyResponse) throws Exception {
                        // Under RxJava 2 a null returned from map is not emitted. It becomes a
                        // NullPointerException delivered to onError.
                        if (responseBodyResponse == null) {
                            return null;
                        }
                        // Retrofit leaves body() null for non-2xx replies. Falling back to
                        // errorBody() lets a redirect or error reply still be parsed in onNext.
                        return responseBodyResponse.body() == null ? responseBodyResponse.errorBody() : responseBodyResponse.body();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        return tracker;
    }

    /**
     * Uploads the listed files as multipart parts next to the map fields, and forwards byte
     * progress from the upload service to the callback. A null or empty list returns a new tracker
     * without sending anything or calling the callback. err is not examined here, so a failure
     * code also arrives through onSuccess.
     */
    public HttpTracker upload(String url, TreeMap<String, Object> map, long totalSize,
                              String type, String uploadId, String fileName,
                              Map<String, Object> headerMap, final Type customType,
                              final List<UploadFileInfo> fileInfoList,
                              final UploadCallback callback) {
        final HttpTracker tracker = new HttpTracker(url);
        if (fileInfoList == null || fileInfoList.size() <= 0) {
            return tracker;
        }
        UploadProgressListener progressListener = new UploadProgressListener() {
            @Override
            public void progress(long currentBytes, long contentLength, boolean done) {
                if (callback != null) {
                    callback.progress(currentBytes, contentLength, done);
                }
            }
        };
        // The list is copied into an array because createMultipartBodyPartArray takes varargs.
        UploadFileInfo[] fileInfoArray = new UploadFileInfo[fileInfoList.size()];
        fileInfoList.toArray(fileInfoArray);
        MultipartBody.Part[] parts = createMultipartBodyPartArray(totalSize, type, uploadId, fileName, fileInfoArray);

        DisposableObserver observer = new DisposableObserver<ResponseBody>() {
            @Override
            public void onNext(ResponseBody responseBodyResponse) {
                try {
                    ESResponse response = MyAppAgent.getInstance().getGson().fromJson(responseBodyResponse.string(), customType);
                    if (callback != null) {
                        callback.onSuccess(response, false);
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onException(e, null);
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onException(e, null);
                }
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
                requestMap.remove(tracker);
            }
        };
        // Registered before subscription, as in getObserver, so the returned tracker can cancel at
        // once.
        requestMap.put(tracker, new WeakReference<DisposableObserver>(observer));

        RetrofitClient.getInstance()
                .createUploadService(HttpService.class, progressListener, headerMap)
                .uploadFiles(url, map, parts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        return tracker;
    }

    /**
     * 将路径转换为MultipartBodyPart对象
     *
     * @param fileInfoArray 待转换的路径
     * @return MultipartBodyPart对象
     */
    public MultipartBody.Part[] createMultipartBodyPartArray(long totalSize, String type, String uploadId, String fileName, UploadFileInfo... fileInfoArray) {
        MultipartBody.Part[] parts = null;
        if (fileInfoArray != null && fileInfoArray.length > 0) {
            parts = new MultipartBody.Part[fileInfoArray.length];
            for (int i = 0; i < fileInfoArray.length; i++) {
                UploadFileInfo fileInfo = fileInfoArray[i];
                String uploadName = uploadId + "_" + fileName + "." + type;
                if (TextUtils.isEmpty(uploadName)) {
                    continue;
                }
                RequestBody requestBody = RequestBodyUtil.create(MultipartBody.FORM, new File(fileInfo.filePath), totalSize);
                parts[i] = MultipartBody.Part.createFormData(fileInfo.fileKey, uploadName, requestBody);
            }
        }
        return parts;
    }

    /**
     * Downloads the URL in downloadInfo through a download service that reports progress. Inside
     * the map step on the io thread it saves the body to disk and swaps in a small JSON body whose
     * err code states the outcome. onNext parses that body and passes it to onSuccess, so save
     * failures reach the caller as err codes rather than through onException.
     */
    public HttpTracker download(DownloadInfo downloadInfo, final Type customType, final UploadCallback callback) {
        final HttpTracker tracker = new HttpTracker(downloadInfo.getDowUrl());
        DownloadProgressListener downloadProgressListener = new DownloadProgressListener() {
            @Override
            public void progress(long currentBytes, long contentLength, boolean done) {
                if (callback != null)
                    callback.progress(currentBytes, contentLength, done);
            }
        };
        DisposableObserver observer = new DisposableObserver<ResponseBody>() {
            @Override
            public void onNext(ResponseBody responseBodyResponse) {
                if (responseBodyResponse == null) {
                    if (callback != null) {
                        callback.onException(null, null);
                    }
                    return;
                }
                try {
                if (callback != null) {
                    // With a null callback the body is never read or parsed.
                    String body = responseBodyResponse.string();
                    if (!TextUtils.isEmpty(body)) {
                        ESResponse response = MyAppAgent.getInstance().getGson().fromJson(body, customType);
                        callback.onSuccess(response, false);
                    } else {
                        callback.onException(null, null);
                    }
                }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onException(null, null);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onException(e, null);
                }
            }

            @Override
            public void onComplete() {
                requestMap.remove(tracker);
            }
        };

        requestMap.put(tracker, new WeakReference<DisposableObserver>(observer));

        RetrofitClient.getInstance()
            .createDownloadService(HttpService.class, downloadProgressListener, downloadInfo)
            .downloadFile(downloadInfo.getDowUrl())
            .map(new Function<Response<ResponseBody>, ResponseBody>() {
                @Override
                public ResponseBody apply(Response<ResponseBody> responseBodyResponse) throws Exception {
                    if (responseBodyResponse == null)
                        return null;
                    // A non-2xx reply passes its error body through unchanged, so the callback
                    // gets the server's own JSON rather than a code made here.
                    if (!responseBodyResponse.isSuccessful())
                        return responseBodyResponse.errorBody();
                    // A missing body maps to err 11 without touching the file system.
                    if (responseBodyResponse.body() == null) {
                        return getResponse(11);
                    }
                    // A path is chosen only when the caller left it empty, and it is written back
                    // to downloadInfo so later code can see where the file went. downType 1 uses
                    // the update temp path keyed by version, which defaults to 1.0.0. Types 2 and
                    // 3 use the PDF and e-book cache directories under the download's name. Any
                    // other type uses the download directory through getValidPath.
                    if (TextUtils.isEmpty(downloadInfo.getPath())) {
                        String path = null;
                        if (downloadInfo.getDownType() == 1) {
                            String version = TextUtils.isEmpty(downloadInfo.version) ? "1.0.0" : downloadInfo.version;
                            path = FileUtils.getUpdateTempPath(version);
                        } else if (downloadInfo.getDownType() == 2) {
                            path = FileUtils.getJoinedPath(FileUtils.getPdfCacheDir(MyAppAgent.getInstance().getApp()), downloadInfo.getName());
                        } else if (downloadInfo.getDownType() == 3) {
                            path = FileUtils.getJoinedPath(FileUtils.getEBookCacheDir(MyAppAgent.getInstance().getApp()), downloadInfo.getName());
                        } else {
                            path = FileUtils.getValidPath(FileUtils.getDownloadDir(), downloadInfo.getName(), true);
                        }
                        downloadInfo.setPath(path);
                    }
                    // If no path could be produced, the result is err 12.
                    if (TextUtils.isEmpty(downloadInfo.getPath())) {
                        return getResponse(12);
                    }
                    // saveResponseBody returns the exception instead of throwing it, and null
                    // means the file was written.
                    Exception e = FileUtils.saveResponseBody(responseBodyResponse.body(), downloadInfo.getPath());
                    LogUtils.log("apply: response.headers = " + responseBodyResponse.headers());
                    if (e == null)
                        return getResponse(RESPONSE_SUCCESS);
                    // Failures are classified in order, starting from 11 as the default.
                    // FileNotFoundException gives 16 when its message ends with the name-too-long
                    // text, else 14. Any other IOException gives 12 when the remaining size
                    // exceeds free space. The network exceptions give 2. Example: a
                    // SocketTimeoutException while free space is below the remaining size gives
                    // 12, because it is also an IOException and that branch is checked first.
                    int code = 11;
                    if (e instanceof FileNotFoundException) {
                        String message = e.getMessage();
                        code = (message != null && message.endsWith("open failed: ENAMETOOLONG (File name too long)")) ? 16 : 14;
                    } else if (e instanceof IOException && downloadInfo.getResidueSize() > FileUtils.getFreeSpace()) {
                        code = 12;
                    } else if (e instanceof UnknownHostException ||
                            e instanceof SSLException ||
                            e instanceof ConnectException ||
                            e instanceof SocketException ||
                            e instanceof SocketTimeoutException ||
                            e instanceof ProtocolException) {
                        code = 2; // 网络异常
                    }
                    return getResponse(code);
                }
            })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        return tracker;
    }

    /**
     * 0：文件下载成功
     *
     * 2：网络异常
     *
     * 12：没有足够的空间
     */
    public ResponseBody getResponse(int err) {
        ESResponse response = new ESResponse();
        Gson gson = MyAppAgent.getInstance().getGson();
        response.err = err;
        return ResponseBody.create(null, gson.toJson(response));
    }

    /**
     * Disposes the observer registered for the tracker so it stops receiving results. Returns
     * false for a null tracker, for an unknown or already completed request, and for an observer
     * that has been garbage collected. The map entry itself stays in place.
     */
    public boolean cancelRequest(HttpTracker tracker) {
        if (tracker == null)
            return false;
        WeakReference<DisposableObserver> weakReference = requestMap.get(tracker);
        if (weakReference == null)
            return false;
        LogUtils.log("cancelRequest: ------1");
        DisposableObserver observer = weakReference.get();
        if (observer != null) {
            LogUtils.log("cancelRequest: ------2");
            observer.dispose();
            return true;
        }
        return false;
    }

}
