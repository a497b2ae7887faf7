package com.alranix.quqioffice.http.core;

import f.a.l;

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
    l<Response<ResponseBody>> doGet(@Url String url, @QueryMap Map<String, Object> params);

    @POST
    @FormUrlEncoded
    l<Response<ResponseBody>> doPost(@Url String url, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @HTTP(method = "DELETE", hasBody = true)
    l<Response<ResponseBody>> doDelete(@Url String url, @FieldMap Map<String, Object> params);

    //使用 @Field("xxx") 或 @FieldMap 来携带请求参数
    @PUT
    @FormUrlEncoded
    l<Response<ResponseBody>> doPut(@Url String url, @FieldMap Map<String, Object> params);

    /**
     * Each map entry becomes its own part, followed by any number of file parts.
     */
    @Multipart
    @POST
    l<ResponseBody> uploadFiles(@Url String url, @PartMap Map<String, Object> params, @Part MultipartBody.Part... file);

    // 提交日志
    @Multipart
    @PUT
    l<ResponseBody> logUpload(@Url String url, @Part MultipartBody.Part... file);

    @Streaming // 响应体大文件使用流的方式
    @GET
    l<Response<ResponseBody>> downloadFile(@Url String url);

    @GET
    l<Response<ResponseBody>> getRedirectUrl(@Url String url);

}
