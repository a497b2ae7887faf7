/*
 * Forwards each call to the Glide method of the same name and casts the returned request manager
 * to GlideRequests; the cast succeeds only while Glide is set up to build GlideRequests, and
 * otherwise throws ClassCastException.
 */
package com.alranix.quqioffice;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Glide's entry point for the app: every request manager it gives is a GlideRequests.
 */
public final class GlideHelper {
    private GlideHelper() {
    }

    public static File getPhotoCacheDir(@NonNull Context context) {
        return Glide.getPhotoCacheDir(context);
    }

    @NonNull
    public static Glide get(@NonNull Context context) {
        return Glide.get(context);
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        // Glide picks the lifecycle from the argument: an activity or fragment ties loads to its
        // lifecycle, while the application context ties them to the whole app.
        return (GlideRequests) Glide.with(context);
    }

    @NonNull
    public static GlideRequests with(@NonNull Activity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    @NonNull
    public static GlideRequests with(@NonNull FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    @NonNull
    public static GlideRequests with(@NonNull Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    @NonNull
    public static GlideRequests with(@NonNull View view) {
        return (GlideRequests) Glide.with(view);
    }

    @NonNull
    public static GlideRequests getGlideRequests(@NonNull Context context) {
        // Same as with(context).
        return with(context);
    }
}
