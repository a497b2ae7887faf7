/*
 * A GlideUrl whose cache key can be set apart from its URL, so URLs that differ only in a query
 * part can share one cache entry when given the same key; its headers carry the session cookie and
 * user agent.
 */
package com.alranix.quqioffice.utils.glide;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.alranix.quqioffice.session.SessionManager;

import java.util.Map;

/***
 * 自定义GlideUrl, 根据key做缓存
 */
public class MyGlideUrl extends GlideUrl {

    private final String url;
    private final String key;

    public MyGlideUrl(String url, String key) {
        super(url);
        this.url = url;
        this.key = key;
    }

    @Override
    public String getCacheKey() {
        // A null or empty key falls back to the URL: ("/a.png?sig=1", "a") caches under "a", while
        // ("/a.png?sig=1", "") caches under "/a.png?sig=1".
        if (key == null || key.length() == 0) {
            return url;
        }
        return key;
    }

    @Override
    public Map<String, String> getHeaders() {
        LazyHeaders.Builder builder = new LazyHeaders.Builder();
        builder.addHeader("Cookie", SessionManager.getInstance().getCookie());
        builder.addHeader("User-Agent", SessionManager.getInstance().getUserAgent());
        return builder.build().getHeaders();
    }
}
