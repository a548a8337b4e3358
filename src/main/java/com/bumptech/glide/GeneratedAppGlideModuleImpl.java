/*
 * Lets Glide use the app's GlideConfiguration: every option and registry hook is forwarded to one
 * instance created in the constructor. The class sits in Glide's package because
 * getRequestManagerFactory is package-private and can only be overridden there.
 */
package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import java.util.Collections;
import java.util.Set;

import app.ui.adapter.AdViewFactory;
import manager.lhy.com.filemanager.utils.GlideConfiguration;

/**
 * Written by hand in the form Glide's annotation processor (4.8.0) generates for the app's
 * AppGlideModule; Glide looks this class up by name.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final GlideConfiguration appGlideModule;

    GeneratedAppGlideModuleImpl() {
        appGlideModule = new GlideConfiguration();
        // Logs only when the Glide tag is loggable at debug level.
        if (Log.isLoggable("Glide", Log.DEBUG)) {
            Log.d("Glide", "Discovered AppGlideModule from annotation: manager.lhy.com.filemanager.utils.GlideConfiguration");
        }
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide,
                                   @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    @NonNull
    public Set<Class<?>> getExcludedModuleClasses() {
        // An empty set excludes none of the manifest-declared modules.
        return Collections.emptySet();
    }

    @Override
    @NonNull
    AdViewFactory getRequestManagerFactory() {
        // A new AdViewFactory is returned on each call and serves as the factory Glide uses to
        // create request managers.
        return new AdViewFactory();
    }
}
