/*
 * Lets Glide fetch plain string URLs with the current session's cookie and user agent attached.
 * Factory.build gets Glide's registered GlideUrl-to-InputStream loader and wraps it. For each
 * request, BaseGlideUrlLoader takes the URL from getUrl and the headers from getHeaders, builds a
 * GlideUrl from them and hands it to that wrapped loader for the actual fetch.
 */
package com.alranix.quqioffice.utils.glide;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.alranix.quqioffice.session.SessionManager;

import java.io.InputStream;

public class HeaderLoader extends BaseGlideUrlLoader<String> {

    protected HeaderLoader(ModelLoader<GlideUrl, InputStream> concreteLoader) {
        super(concreteLoader);
    }

    @Override
    @Nullable
    protected Headers getHeaders(String model, int width, int height, Options options) {
        // Both values are read from SessionManager each time a request is built, so a new login
        // cookie applies to the next load without rebuilding the loader.
        LazyHeaders.Builder builder = new LazyHeaders.Builder();
        builder.addHeader("Cookie", SessionManager.getInstance().getCookie());
        builder.addHeader("User-Agent", SessionManager.getInstance().getUserAgent());
        return builder.build();
    }

    @Override
    protected String getUrl(String model, int width, int height, Options options) {
        // The string is used as the URL unchanged, whatever the requested size or options.
        return model;
    }

    @Override
    public boolean handles(@NonNull String url) {
        // Returning true accepts any string, including local paths, wherever this factory is
        // registered for String models.
        return true;
    }

    public static class Factory implements ModelLoaderFactory<String, InputStream> {
        @Override
        public ModelLoader<String, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new HeaderLoader(multiFactory.build(GlideUrl.class, InputStream.class));
        }

        @Override
        public void teardown() {
        }
    }
}
