package app.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class GlideRequestManager extends RequestManagerBase {

    @Override
    @CheckResult
    @NonNull
    public RequestBuilderBase as(@NonNull Class resourceClass) {
        // The raw Class is forwarded to the typed asType, so the generic type is unchecked here.
        return asType(resourceClass);
    }

    public GlideRequestManager(@NonNull RequestManagers requestManagers,
                               @NonNull ManagerLifecycle lifecycle,
                               @NonNull ManagerTreeNode treeNode,
                               @NonNull Context context) {
        super(requestManagers, lifecycle, treeNode, context);
    }

    @NonNull
    @CheckResult
    public <ResourceType> GlideRequestBuilder<ResourceType> asType(
            @NonNull Class<ResourceType> resourceClass) {
        // Building GlideRequestBuilder here is what makes the casts in asBitmap, asDrawable and
        // load valid.
        return new GlideRequestBuilder<>(requestManagers, this, resourceClass, context);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<Bitmap> asBitmap() {
        // Assumes the base asBitmap goes through as(), which is overridden above.
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<Drawable> load(@Nullable Bitmap bitmap) {
        return (GlideRequestBuilder<Drawable>) super.load(bitmap);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<Drawable> load(@Nullable Drawable drawable) {
        return (GlideRequestBuilder<Drawable>) super.load(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<Drawable> load(@Nullable String string) {
        return (GlideRequestBuilder<Drawable>) super.load(string);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<Drawable> load(@Nullable Integer resourceId) {
        return (GlideRequestBuilder<Drawable>) super.load(resourceId);
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptionsBase toSet) {

        // Options are always stored as GlideRequestOptions, so builders created later can cast
        // them without a check.
        if (toSet instanceof GlideRequestOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new GlideRequestOptions().apply(toSet));
        }
    }
}
