package com.alranix.quqioffice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.f_2;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

/**
 * Glide图片请求
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Package-private, so builders are created inside this package, such as by GlideRequests.as(),
     * which passes its own glide, manager and context.
     */
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Not an override. It forwards to the superclass f() and narrows the result so call chains
     * keep the GlideRequest type.
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> noTransition() {
        return (GlideRequest<TranscodeType>) super.f();
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> I() {
        super.I();
        return (GlideRequest<TranscodeType>) this;
    }

    /**
     * Each override below forwards to the superclass and casts the result. The cast holds only
     * while the superclass returns this object or one of the same runtime class; anything else
     * throws ClassCastException at the call.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> J() {
        return (GlideRequest<TranscodeType>) super.J();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> K() {
        return (GlideRequest<TranscodeType>) super.K();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> L() {
        return (GlideRequest<TranscodeType>) super.L();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> c(boolean notAnim) {
        return (GlideRequest<TranscodeType>) super.c(notAnim);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> d() {
        return (GlideRequest<TranscodeType>) super.d();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> e() {
        return (GlideRequest<TranscodeType>) super.e();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> g() {
        return (GlideRequest<TranscodeType>) super.g();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> b(@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.b(resourceId);
    }

    /**
     * super.clone() keeps the runtime class, so the copy can still be cast to GlideRequest.
     */
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> clone() {
        return (GlideRequest<TranscodeType>) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> b(boolean notSkip) {
        return (GlideRequest<TranscodeType>) super.b(notSkip);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> b(@Nullable RequestListener<TranscodeType> requestListener) {
        return (GlideRequest<TranscodeType>) super.b(requestListener);
    }

    /**
     * The 0 to 1 range is only a lint hint. This method passes any float on unchanged, including
     * values outside the range.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> a(@FloatRange(from = 0, to = 1) float sizeMultiplier) {
        return (GlideRequest<TranscodeType>) super.a(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> a(boolean useAnimationPool) {
        return (GlideRequest<TranscodeType>) super.a(useAnimationPool);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
        return (GlideRequest<TranscodeType>) super.priority(priority);
    }


    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> a(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.a(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> a(@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.a(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> override(int width, int height) {
        return (GlideRequest<TranscodeType>) super.override(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> a(@NonNull f_2 signature) {
        return (GlideRequest<TranscodeType>) super.a(signature);
    }

    /**
     * The type parameter ties the value to the option's type, so a mismatched pair fails at
     * compile time.
     */
    @Override
    @CheckResult
    @NonNull
    public <Y> GlideRequest<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y value) {
        return (GlideRequest<TranscodeType>) super.set(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> decode(@NonNull Class<?> type) {
        return (GlideRequest<TranscodeType>) super.decode(type);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        return (GlideRequest<TranscodeType>) super.downsample(downsampleStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> a(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.a(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> requestOptions) {
        return (GlideRequest<TranscodeType>) super.apply(requestOptions);
    }

    /**
     * Accepts options declared for a supertype of TranscodeType, not only for TranscodeType
     * itself.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> a(@Nullable RequestListener<TranscodeType> requestListener) {
        return (GlideRequest<TranscodeType>) super.a(requestListener);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> a(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
        return (GlideRequest<TranscodeType>) super.a(thumbnailRequest);
    }

    /**
     * Accepts a model of any type, and null is allowed.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> a(@Nullable Object model) {
        return (GlideRequest<TranscodeType>) super.a(model);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable Bitmap bitmap) {
        return (GlideRequest<TranscodeType>) super.load(bitmap);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable String string) {
        return (GlideRequest<TranscodeType>) super.load(string);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable Uri uri) {
        return (GlideRequest<TranscodeType>) super.load(uri);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable File file) {
        return (GlideRequest<TranscodeType>) super.load(file);
    }

    /**
     * The Integer may be null. The annotations ask lint to accept only drawable or raw resource
     * ids.
     */
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (GlideRequest<TranscodeType>) super.load(resourceId);
    }
}
