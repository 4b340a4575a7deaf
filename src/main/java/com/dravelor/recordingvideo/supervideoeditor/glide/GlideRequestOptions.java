package com.dravelor.recordingvideo.supervideoeditor.glide;

import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class GlideRequestOptions extends RequestOptions implements Cloneable {
    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        return (GlideRequestOptions) super.downsample(downsampleStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions k(@DrawableRes int i) {
        return (GlideRequestOptions) super.k(i);
    }

    @Override
    @NonNull
    public GlideRequestOptions S() {
        super.S();
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions T() {
        return (GlideRequestOptions) super.T();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions V() {
        return (GlideRequestOptions) super.V();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions X() {
        return (GlideRequestOptions) super.X();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions override(int i, int i2) {
        return (GlideRequestOptions) super.override(i, i2);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions b0(@DrawableRes int i) {
        return (GlideRequestOptions) super.b0(i);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions priority(@NonNull Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> GlideRequestOptions set(@NonNull Option<Y> option, @NonNull Y y) {
        return (GlideRequestOptions) super.set(option, y);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions signature(@NonNull Key key) {
        return (GlideRequestOptions) super.signature(key);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions sizeMultiplier(@FloatRange(from = 0.0d, to = 1.0d) float f) {
        return (GlideRequestOptions) super.sizeMultiplier(f);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions l0(boolean z) {
        return (GlideRequestOptions) super.l0(z);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions m0(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.m0(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions r0(boolean z) {
        return (GlideRequestOptions) super.r0(z);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions apply(@NonNull BaseRequestOptions<?> options) {
        return (GlideRequestOptions) super.apply(options);
    }

    @Override
    @NonNull
    public GlideRequestOptions c() {
        return (GlideRequestOptions) super.c();
    }

    @Override
    @CheckResult
    public GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions decode(@NonNull Class<?> cls) {
        return (GlideRequestOptions) super.decode(cls);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }
}
