package app.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;

import java.util.Map;

public final class ImageLoaderBuilder {
    private final Map<Class<?>, TypeAdapter<?, ?>> typeAdapters = new ArrayMap();
    /**
     * 4 matches android.util.Log.INFO.
     */
    private int logLevel = 4;
    private ExecutorProvider glideExecutor;
    private TaskExecutor sourceExecutor;
    private TaskExecutor diskCacheExecutor;
    private TaskExecutor animationExecutor;
    private MemorySizeCalculator memorySizeCalculator;
    private ImageArrayPool arrayPool;
    private ImageBitmapPool bitmapPool;
    private ImageMemoryCache memoryCache;
    private ImageEngine engine;
    private boolean activeResourcesEnabled;
    @Nullable
    private RequestManagerProvider.Factory requestManagerFactory;
    private DiskCacheProvider.Factory diskCacheFactory;
    private RequestOptionsBase defaultRequestOptions;

    public ImageLoaderBuilder() {
        this.defaultRequestOptions = new RequestOptionsBase();
    }

    @Deprecated
    public ImageLoaderBuilder setDecodeFormat(DecodeFormat decodeFormat) {
        // Merges the format into the existing defaults instead of replacing them.
        this.defaultRequestOptions = this.defaultRequestOptions.apply((new RequestOptionsBase()).format(decodeFormat));
        return this;
    }

    void setRequestManagerFactory(@Nullable RequestManagerProvider.Factory factory) {
        this.requestManagerFactory = factory;
    }

    // creates every component that was not set before, then the request managers
    @NonNull
    public RequestManagers build(@NonNull Context context) {
        // Components that were set beforehand are kept; only missing ones are created with
        // defaults.
        if (this.sourceExecutor == null) {
            this.sourceExecutor = TaskExecutor.newSourceExecutor();
        }

        if (this.diskCacheExecutor == null) {
            this.diskCacheExecutor = TaskExecutor.newDiskCacheExecutor();
        }

        if (this.animationExecutor == null) {
            this.animationExecutor = TaskExecutor.newAnimationExecutor();
        }

        if (this.memorySizeCalculator == null) {
            this.memorySizeCalculator = (new MemorySizeCalculator.Builder(context)).build();
        }

        if (this.glideExecutor == null) {
            this.glideExecutor = new DefaultExecutorProvider();
        }

        int maxSize;
        if (this.memoryCache == null) {
            maxSize = this.memorySizeCalculator.A();
            // A size of zero or less falls back to a cache that holds nothing by size.
            if (maxSize > 0) {
                this.memoryCache = new SizedMemoryCache(maxSize);
            } else {
                this.memoryCache = new FallbackMemoryCache();
            }
        }

        if (this.bitmapPool == null) {
            this.bitmapPool = new SizedBitmapPool(this.memorySizeCalculator.B());
        }

        if (this.arrayPool == null) {
            this.arrayPool = new SizedArrayPool(this.memorySizeCalculator.z());
        }

        if (this.diskCacheFactory == null) {
            this.diskCacheFactory = new InternalCacheDiskCacheFactory(context);
        }

        if (this.engine == null) {
            // Auxiliary and animation executors are created fresh here, so the animationExecutor
            // field is not passed to the engine.
            this.engine = new ImageEngine(this.arrayPool, this.diskCacheFactory, this.diskCacheExecutor, this.sourceExecutor, TaskExecutor.newAuxiliaryExecutor(), TaskExecutor.newAnimationExecutor(), this.activeResourcesEnabled);
        }

        RequestManagerProvider factory = new RequestManagerProvider(this.requestManagerFactory);
        // Default options are locked so later changes to them cannot alter requests that already
        // exist.
        return new RequestManagers(context, this.engine, this.arrayPool, this.memoryCache, this.bitmapPool, factory, this.glideExecutor, this.logLevel,this.defaultRequestOptions.lock(), this.typeAdapters);
    }

}
