/*
 * Glide's app module: it registers HeaderLoader for String models and turns off module parsing
 * from the manifest.
 */
package com.alranix.quqioffice.utils.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

/**
 * String models are loaded through HeaderLoader, so image requests carry the session cookie.
 */
@GlideModule
public class MyAppGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // prepend puts this loader ahead of Glide's own String loaders, so Glide tries it first.
        registry.prepend(String.class, InputStream.class, new HeaderLoader.Factory());
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Glide then looks for no modules declared in the manifest.
        return false;
    }
}
