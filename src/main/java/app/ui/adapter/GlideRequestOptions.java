package app.ui.adapter;

import android.graphics.Bitmap;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Each override pairs with a differently named final method that calls super. Routing any of these
 * pairs back to itself would recurse forever.
 */
public final class GlideRequestOptions extends RequestOptionsBase implements Cloneable {


    /**
     * Goes to applyTransform, which calls super.downsampleOption, so the base behaviour runs once
     * with a narrowed return type.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestOptionsBase downsampleOption(@NonNull final DownsampleOption strategy) {
        return applyTransform(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptionsBase transformOption(@NonNull final TransformOption transformation) {
        // Goes to applyTransformation, which calls super.transformOption; the two names must stay
        // distinct.
        return applyTransformation(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptionsBase decodeClass(@NonNull final Class<?> resourceClass) {
        return setResourceClass(resourceClass);
    }

    @Override
    @CheckResult
    public RequestOptionsBase copy() {
        // copyOptions calls super.copy; pointing this at itself would loop.
        return copyOptions();
    }

    @Override
    @CheckResult
    public Object clone() throws CloneNotSupportedException {
        // Returns a copy instead of Object.clone, so CloneNotSupportedException is never actually
        // thrown here.
        return copyOptions();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptionsBase noHardwareConfig() {
        // Paired with disallowHardwareConfig, which calls super.noHardwareConfig.
        return disallowHardwareConfig();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptionsBase noTransform() {
        // Paired with dontTransform, which calls super.noTransform.
        return dontTransform();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptionsBase noAnimation() {
        // Paired with dontAnimate, which calls super.noAnimation.
        return dontAnimate();
    }

    @NonNull
    @Override
    public RequestOptionsBase optionalTransformation() {
        // Paired with optionalTransform, which calls super.optionalTransformation.
        return optionalTransform();
    }

    @NonNull
    @Override
    public RequestOptionsBase autoCopy() {
        // Paired with autoClone, which calls super.autoCopy.
        return autoClone();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float multiplier) {
        // The cast relies on the base returning this instance or a copy of the same runtime class.
        return (GlideRequestOptions) super.sizeMultiplier(multiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions onlyRetrieveFromCache(boolean flag) {
        return (GlideRequestOptions) super.onlyRetrieveFromCache(flag);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions applyTransformation(@NonNull TransformOption transformation) {
        return (GlideRequestOptions) super.transformOption(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions priority(@NonNull Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions placeholder(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.placeholder(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions skipMemoryCache(boolean skip) {
        return (GlideRequestOptions) super.skipMemoryCache(skip);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions override(int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions applyTransform(@NonNull DownsampleOption strategy) {
        return (GlideRequestOptions) super.downsampleOption(strategy);
    }

    @CheckResult
    public final GlideRequestOptions copyOptions() {
        return (GlideRequestOptions) super.copy();
    }

    @Override
    @CheckResult
    @NonNull
    public final <T> GlideRequestOptions set(@NonNull OptionKey<T> option, @NonNull T value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions setResourceClass(@NonNull Class<?> resourceClass) {
        return (GlideRequestOptions) super.decodeClass(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions format(@NonNull DecodeFormat format) {
        return (GlideRequestOptions) super.format(format);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions disallowHardwareConfig() {
        return (GlideRequestOptions) super.noHardwareConfig();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions dontTransform() {
        return (GlideRequestOptions) super.noTransform();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions dontAnimate() {
        return (GlideRequestOptions) super.noAnimation();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions transform(@NonNull ImageTransform<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions apply(@NonNull RequestOptionsBase options) {
        return (GlideRequestOptions) super.apply(options);
    }

    @NonNull
    public final GlideRequestOptions optionalTransform() {
        return (GlideRequestOptions) super.optionalTransformation();
    }

    @NonNull
    public final GlideRequestOptions autoClone() {
        return (GlideRequestOptions) super.autoCopy();
    }
}
