/*
 * Assembles a Glide instance from optional components. build fills every component still null with
 * a default, sizing the pools and the memory cache with one MemorySizeCalculator, then creates the
 * Engine and a RequestManagerRetriever and passes them all to the Glide constructor. The fields
 * keep what build created, so a second build call reuses the same executors, pools and caches.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.Engine;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemoryCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.bumptech.glide.manager.ConnectivityMonitorFactory;
import com.bumptech.glide.manager.DefaultConnectivityMonitorFactory;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.request.RequestOptions;

import java.util.Map;

public final class ImageLoaderBuilder {
    /**
     * Default transition options per resource class, passed unchanged to Glide.
     */
    private final Map<Class<?>, TransitionOptions<?, ?>> typeAdapters = new ArrayMap();
    /**
     * 4 is android.util.Log.INFO.
     */
    private int logLevel = 4;
    /**
     * Holds the connectivity monitor factory; build defaults it to
     * DefaultConnectivityMonitorFactory.
     */
    private ConnectivityMonitorFactory glideExecutor;
    private GlideExecutor sourceExecutor;
    private GlideExecutor diskCacheExecutor;
    private GlideExecutor animationExecutor;
    private MemorySizeCalculator memorySizeCalculator;
    /**
     * Holds the memory cache of decoded resources, an LruResourceCache by default, which the
     * Engine also uses.
     */
    private MemoryCache arrayPool;
    /**
     * Holds the array pool, an LruArrayPool by default.
     */
    private ArrayPool bitmapPool;
    /**
     * Holds the bitmap pool.
     */
    private BitmapPool memoryCache;
    private Engine engine;
    private boolean activeResourcesEnabled;
    @Nullable
    private RequestManagerRetriever.RequestManagerFactory requestManagerFactory;
    private DiskCache.Factory diskCacheFactory;
    private RequestOptions defaultRequestOptions;

    public ImageLoaderBuilder() {
        this.defaultRequestOptions = new RequestOptions();
    }

    @Deprecated
    public ImageLoaderBuilder setDecodeFormat(DecodeFormat decodeFormat) {
        // Merges the format into the existing options rather than replacing them, and returns this
        // for chaining.
        this.defaultRequestOptions = this.defaultRequestOptions.apply((new RequestOptions()).format(decodeFormat));
        return this;
    }

    void setRequestManagerFactory(@Nullable RequestManagerRetriever.RequestManagerFactory factory) {
        this.requestManagerFactory = factory;
    }

    // creates every component that was not set before, then the request managers
    @NonNull
    public Glide build(@NonNull Context context) {
        if (this.sourceExecutor == null) {
            this.sourceExecutor = GlideExecutor.newSourceExecutor();
        }

        if (this.diskCacheExecutor == null) {
            this.diskCacheExecutor = GlideExecutor.newDiskCacheExecutor();
        }

        if (this.animationExecutor == null) {
            this.animationExecutor = GlideExecutor.newAnimationExecutor();
        }

        // Created before the pools below because their sizes are read from it.
        if (this.memorySizeCalculator == null) {
            this.memorySizeCalculator = (new MemorySizeCalculator.Builder(context)).build();
        }

        if (this.glideExecutor == null) {
            this.glideExecutor = new DefaultConnectivityMonitorFactory();
        }

        int maxSize;
        if (this.memoryCache == null) {
            maxSize = this.memorySizeCalculator.getBitmapPoolSize();
            // A zero pool size gives a BitmapPoolAdapter, which keeps no bitmaps.
            if (maxSize > 0) {
                this.memoryCache = new LruBitmapPool(maxSize);
            } else {
                this.memoryCache = new BitmapPoolAdapter();
            }
        }

        if (this.bitmapPool == null) {
            this.bitmapPool = new LruArrayPool(this.memorySizeCalculator.getArrayPoolSizeInBytes());
        }

        if (this.arrayPool == null) {
            this.arrayPool = new LruResourceCache(this.memorySizeCalculator.getMemoryCacheSize());
        }

        if (this.diskCacheFactory == null) {
            this.diskCacheFactory = new InternalCacheDiskCacheFactory(context);
        }

        if (this.engine == null) {
            // The Engine needs the memory cache and disk cache factory made above; its unlimited
            // source executor and animation executor are created fresh here, not taken from the
            // fields.
            this.engine = new Engine(this.arrayPool, this.diskCacheFactory, this.diskCacheExecutor, this.sourceExecutor, GlideExecutor.newUnlimitedSourceExecutor(), GlideExecutor.newAnimationExecutor(), this.activeResourcesEnabled);
        }

        RequestManagerRetriever factory = new RequestManagerRetriever(this.requestManagerFactory);
        // lock() freezes the default request options, so they cannot be changed in place after
        // this.
        return new Glide(context, this.engine, this.arrayPool, this.memoryCache, this.bitmapPool, factory, this.glideExecutor, this.logLevel,this.defaultRequestOptions.lock(), this.typeAdapters);
    }

}
