package manager.lhy.com.filemanager.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DecodeFormat;

import app.ui.adapter.ImageLoaderBuilder;
import app.ui.adapter.ImageLoaderModule;
import app.ui.adapter.RequestManagers;

public class GlideConfiguration implements ImageLoaderModule {

    @Override
    public void applyOptions(@NonNull Context context, @NonNull ImageLoaderBuilder imageLoaderBuilder) {
        // ARGB_8888 is preferred over the default decode format to give higher colour quality, at
        // the cost of more memory per bitmap.
        imageLoaderBuilder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull RequestManagers requestManagers, @NonNull Registry registry) {
    }


}
