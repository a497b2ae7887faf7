/*
 * Declares generic Retrofit calls whose target comes from the @Url argument, so one interface
 * serves any endpoint, and relative values resolve against the client's base URL. Parameter maps
 * go into the query string for GET and into a form-encoded body for POST, DELETE and PUT.
 * Multipart methods send files. Most methods return the full Response so callers can check status
 * and headers. The upload methods return only the body.
 */
package com.alranix.quqioffice.http.core;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface HttpService {
    @GET
    Observable<Response<ResponseBody>> doGet(@Url String url, @QueryMap Map<String, Object> params);

    @POST
    @FormUrlEncoded
    Observable<Response<ResponseBody>> doPost(@Url String url, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @HTTP(method = "DELETE", hasBody = true)
    Observable<Response<ResponseBody>> doDelete(@Url String url, @FieldMap Map<String, Object> params);

    //使用 @Field("xxx") 或 @FieldMap 来携带请求参数
    @PUT
    @FormUrlEncoded
    Observable<Response<ResponseBody>> doPut(@Url String url, @FieldMap Map<String, Object> params);

    @Multipart
    @POST
    Observable<ResponseBody> uploadFiles(@Url String url, @PartMap Map<String, Object> params, @Part MultipartBody.Part... file);

    // 提交日志
    @Multipart
    @PUT
    Observable<ResponseBody> logUpload(@Url String url, @Part MultipartBody.Part... file);

    /**
     * Without buffering, the caller reads the body as it arrives and must consume or close it.
     */
    @Streaming // 响应体大文件使用流的方式
    @GET
    Observable<Response<ResponseBody>> downloadFile(@Url String url);

    /**
     * Same shape as doGet without parameters; what comes back for a redirect depends on whether
     * the client follows redirects, which createService(clazz, false) turns off.
     */
    @GET
    Observable<Response<ResponseBody>> getRedirectUrl(@Url String url);

}
