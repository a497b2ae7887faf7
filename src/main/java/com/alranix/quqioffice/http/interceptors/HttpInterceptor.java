/*
 * An OkHttp interceptor that rebuilds each request before passing it down the chain. It sets
 * User-Agent from the session, copies the extra headers whose values are non-null, and rewrites
 * the URL through schemeUrl. schemeUrl is static and package-visible so that
 * UploadProgressInterceptor applies the same scheme rule.
 */
package com.alranix.quqioffice.http.interceptors;

import com.alranix.quqioffice.http.iterface.ApiUrl;
import com.alranix.quqioffice.session.SessionManager;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the User-Agent header and the extra headers of one request.
 */
public class HttpInterceptor implements Interceptor {

    protected Map<String, Object> headers;

    public HttpInterceptor(Map<String, Object> headers) {
        this.headers = headers;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder requestBuilder = chain.request().newBuilder();
        // header() replaces any earlier value, so a User-Agent key in the extra headers, applied
        // afterwards, overrides this one.
        requestBuilder.header("User-Agent", SessionManager.getInstance().getUserAgent());
        if (headers != null) {
            for (Map.Entry<String, Object> entry : headers.entrySet()) {
                if (entry.getValue() != null) {
                    // Values are turned into strings by concatenation with an empty string.
                    requestBuilder.header(entry.getKey(), entry.getValue() + "");
                }
            }
        }
        requestBuilder.url(schemeUrl(chain.request().url()));
        return chain.proceed(requestBuilder.build());
    }

    /**
     * A fixed url of our own hosts follows the scheme of ApiUrl, as the built ones do.
     */
    static HttpUrl schemeUrl(HttpUrl url) {
        String scheme = ApiUrl.SCHEME.replace("://", "");
        String host = url.host();
        // The leading dot matches only real subdomains, such as "api." followed by the base host,
        // and not a longer name that merely ends in the same letters.
        boolean ownHost = host.equals(ApiUrl.BASE_HOST) || host.endsWith("." + ApiUrl.BASE_HOST);
        if (!ownHost || url.scheme().equals(scheme)) {
            return url;
        }
        // A default port moves to the new scheme's default, so http on 80 becomes https on 443. An
        // explicit port such as 8080 is kept.
        int port = url.port() == HttpUrl.defaultPort(url.scheme()) ? HttpUrl.defaultPort(scheme) : url.port();
        return url.newBuilder().scheme(scheme).port(port).build();
    }
}
