/*
 * Produces Retrofit service proxies that use Gson conversion and RxJava2 call adapters, with a
 * fixed base URL. Each create method installs an OkHttpClient from HttpClientHelper on the shared
 * builder, then builds and creates the service. The client chosen this way (plain, download with
 * progress, or upload with progress) decides headers, progress reporting and redirect handling for
 * that service. Because the builder is changed in place, each build uses the client set just
 * before it.
 */
package com.alranix.quqioffice.http.core;

import com.alranix.quqioffice.http.interceptors.DownloadProgressListener;
import com.alranix.quqioffice.http.interceptors.UploadProgressListener;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfo;

import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
	/**
	 * Holds the base URL and factories. The client field is overwritten by every create call on
	 * this instance.
	 */
	private Retrofit.Builder builder;

	private RetrofitClient() {
		builder = new Retrofit.Builder()
				.baseUrl("https://cloud-office.example/")
				.addConverterFactory(GsonConverterFactory.create())
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
	}

	/**
	 * Each call returns a new instance with its own builder, so instances do not share client
	 * settings.
	 */
	public static RetrofitClient getInstance() {
		return new RetrofitClient();
	}

	public <T> T createService(Class<T> clazz) {
		// Passes a null map, which then defaults followRedirects to true.
		return createService(clazz, null);
	}

	public <T> T createDownloadService(Class<T> clazz, DownloadProgressListener downloadProgressListener, DownloadInfo downloadInfo) {
		// The download client gets the listener and DownloadInfo, so responses report progress and
		// can resume into a known path.
		return builder.client(HttpClientHelper.getDownloadHttpClient(downloadProgressListener, downloadInfo))
				.build()
				.create(clazz);
	}

	public <T> T createUploadService(Class<T> clazz, UploadProgressListener uploadProgressListener, Map<String, Object> map) {
		// The upload client gets the listener and map, so request bodies report progress.
		return builder.client(HttpClientHelper.getUploadHttpClient(uploadProgressListener, map))
				.build()
				.create(clazz);
	}

	/**
	 * When only a map is given, followRedirects defaults to true.
	 */
	public <T> T createService(Class<T> clazz, Map<String, Object> map) {
		return createService(clazz, map, true);
	}

	public <T> T createService(Class<T> clazz, boolean followRedirects) {
		// Lets a caller disable redirect following without supplying a map.
		return createService(clazz, null, followRedirects);
	}

	public <T> T createService(Class<T> clazz, Map<String, Object> map, boolean followRedirects) {
		return builder.client(HttpClientHelper.getHttpClient(map, followRedirects))
				.build()
				.create(clazz);
	}

}
