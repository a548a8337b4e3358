/*
 * Registers the app's Glide module, which sets ARGB_8888 as the preferred decode format for every
 * request and adds no extra components.
 */
package manager.lhy.com.filemanager.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

@GlideModule
public class GlideConfiguration extends AppGlideModule {

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder imageLoaderBuilder) {
        // PREFER_ARGB_8888 decodes at 4 bytes per pixel, keeping full color rather than the
        // smaller RGB_565.
        imageLoaderBuilder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888));
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide requestManagers, @NonNull Registry registry) {
    }


}
