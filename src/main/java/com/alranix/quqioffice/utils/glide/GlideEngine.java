/*
 * Adapts the picture selector's ImageEngine calls to GlideHelper, and createGlideEngine hands out
 * one shared instance.
 */
package com.alranix.quqioffice.utils.glide;

import android.content.Context;
import android.widget.ImageView;

import com.alranix.quqioffice.GlideHelper;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * Loads the pictures of the picture selector (the gallery pages) through the app's Glide.
 */
public class GlideEngine implements ImageEngine {
    /**
     * Created on the first createGlideEngine call; the class holds no other state.
     */
    private static GlideEngine instance;

    public static GlideEngine createGlideEngine() {
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }

    private GlideEngine() {
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        GlideHelper.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        // Loads into imageView the same way as the three-argument loadImage.
        GlideHelper.with(context).load(url).into(imageView);
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        // Folder covers are decoded as bitmaps and centre-cropped to 180 by 180 px; grid cells
        // below are cropped to 200 by 200 px.
        GlideHelper.with(context).asBitmap().load(url).override(180, 180).centerCrop().into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        GlideHelper.with(context).load(url).override(200, 200).centerCrop().into(imageView);
    }
}
