/*
 * Builds a Fresco ImagePipelineConfig with a fixed-size decoded-bitmap memory cache, two disk
 * caches and RGB_565 downsampled decoding, and connects system memory-trim callbacks to clearing
 * the pipeline's memory caches. createConfig first assembles the memory cache supplier and both
 * DiskCacheConfig objects. It then registers an anonymous ComponentCallbacks2 on the application
 * context that maps trim levels to MemoryTrimType values and passes them to a local
 * MemoryTrimmable. That trimmable reaches the pipeline through the ImagePipelineFactory singleton,
 * so Fresco must already be initialized when memory pressure arrives.
 */
package com.pelraria.lib.common.image.config;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.Log;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.disk.NoOpDiskTrimmableRegistry;
import com.facebook.common.internal.Supplier;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.NoOpMemoryTrimmableRegistry;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.pelraria.lib.common.util.ApkFileUtils;

public class ImagePipelineConfigFactory {
    private static final int DEFAULT_CACHE_LOW_SIZE = 20 * 1024 * 1024;  // 低磁盘空间缓存的大小
    private static final int DEFAULT_CACHE_HIGH_SIZE = 60 * 1024 * 1024; // 高磁盘空间缓存的大小
    private static final int DEFAULT_CACHE_MAX_SIZE = 100 * 1024 * 1024; // 标准磁盘空间缓存的大小
    private static final int SMALL_CACHE_LOW_SIZE = 20 * 1024 * 1024;  // 低磁盘空间缓存的大小
    private static final int SMALL_CACHE_HIGH_SIZE = 60 * 1024 * 1024; // 高磁盘空间缓存的大小
    private static final String SMALL_CACHE_NAME = "ImagePipelineCacheSmall";
    private static final String DEFAULT_CACHE_NAME = "ImagePipelineCacheDefault";
    /**
     * Maximum heap is read once at class load and narrowed to int, and the memory cache gets a
     * quarter of it: a 256 MB heap gives 67,108,864 bytes.
     */
    private static final int MAX_HEAP_BYTES = (int) Runtime.getRuntime().maxMemory();
    private static final int MEMORY_CACHE_BYTES = MAX_HEAP_BYTES / 4;

    public static ImagePipelineConfig createConfig(Context context) {
        // Only byte totals bound the bitmap cache: the cache and its eviction queue each get
        // MEMORY_CACHE_BYTES, while entry counts and single-entry size stay at Integer.MAX_VALUE.
        final MemoryCacheParams memoryCacheParams =  new MemoryCacheParams(
                MEMORY_CACHE_BYTES,
                Integer.MAX_VALUE,
                MEMORY_CACHE_BYTES,
                Integer.MAX_VALUE,
                Integer.MAX_VALUE);

        // The supplier always returns the same params object, so these limits stay fixed for as
        // long as the pipeline uses this config.
        Supplier<MemoryCacheParams> supplier = new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams get() {
                return getParams();
            }

            public MemoryCacheParams getParams() {
                return memoryCacheParams;
            }
        };
        // The small-image cache sits in a named folder under the app's internal cache directory
        // and uses the same 100 MB / 60 MB / 20 MB limits as the main cache, falling to the
        // smaller sizes on low or very low free disk space.
        DiskCacheConfig smallDiskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(context.getApplicationContext().getCacheDir())
                .setBaseDirectoryName(SMALL_CACHE_NAME)
                .setMaxCacheSize(DEFAULT_CACHE_MAX_SIZE)
                .setMaxCacheSizeOnLowDiskSpace(DEFAULT_CACHE_HIGH_SIZE)
                .setMaxCacheSizeOnVeryLowDiskSpace(SMALL_CACHE_LOW_SIZE)
                .setDiskTrimmableRegistry(NoOpDiskTrimmableRegistry.getInstance())
                .build();

        // The main cache takes its whole directory from ApkFileUtils and sets no separate folder
        // name.
        DiskCacheConfig defaultDiskCacheConfig =  DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(ApkFileUtils.getCacheDirectory(context, DEFAULT_CACHE_NAME))
                .setMaxCacheSize(DEFAULT_CACHE_MAX_SIZE)
                .setMaxCacheSizeOnLowDiskSpace(DEFAULT_CACHE_HIGH_SIZE)
                .setMaxCacheSizeOnVeryLowDiskSpace(SMALL_CACHE_LOW_SIZE)
                .setDiskTrimmableRegistry(NoOpDiskTrimmableRegistry.getInstance())
                .build();


        // RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha, so a 1000x1000 bitmap
        // takes about 2 MB instead of 4 MB.
        ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context)
                .setBitmapsConfig(Bitmap.Config.RGB_565)
                .setBitmapMemoryCacheParamsSupplier(supplier)
                .setSmallImageDiskCacheConfig(smallDiskCacheConfig)
                .setMainDiskCacheConfig(defaultDiskCacheConfig)
                .setMemoryTrimmableRegistry(NoOpMemoryTrimmableRegistry.getInstance())
                .setDownsampleEnabled(true);

        // The no-op registry never trims on its own, so the system trim callbacks registered below
        // forward memory pressure to this listener.
        final MemoryTrimmable memoryTrimmable = new MemoryTrimmable() {
            @Override
            public void trim(MemoryTrimType trimType) {
                // The trim type is matched by its suggested ratio, not by identity, so any type
                // that shares a ratio with one of the three listed types also clears the caches;
                // other types are only logged.
                final double suggestedTrimRatio = trimType.getSuggestedTrimRatio();
                Log.d("Fresco缓存", String.format("onCreate suggestedTrimRatio" + " : %f", suggestedTrimRatio));
                // 内存不足时清理图片缓存
                if (MemoryTrimType.OnCloseToDalvikHeapLimit.getSuggestedTrimRatio() == suggestedTrimRatio
                        || MemoryTrimType.OnSystemLowMemoryWhileAppInBackground.getSuggestedTrimRatio() == suggestedTrimRatio
                        || MemoryTrimType.OnSystemLowMemoryWhileAppInForeground.getSuggestedTrimRatio() == suggestedTrimRatio) {
                    ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
                }
            }
        };
        NoOpMemoryTrimmableRegistry.getInstance().registerMemoryTrimmable(memoryTrimmable);
        // Each call to createConfig adds another callback to the application context, so repeated
        // calls stack up callbacks that each clear the caches.
        context.getApplicationContext().registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
                // BACKGROUND and the higher MODERATE and COMPLETE levels count as background
                // pressure, and RUNNING_LOW and RUNNING_CRITICAL count as foreground pressure.
                // RUNNING_MODERATE and UI_HIDDEN match neither branch, so level 20 does nothing.
                if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
                    memoryTrimmable.trim(MemoryTrimType.OnSystemLowMemoryWhileAppInBackground);
                } else if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW
                        || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
                    memoryTrimmable.trim(MemoryTrimType.OnSystemLowMemoryWhileAppInForeground);
                }
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }

            @Override
            public void onLowMemory() {
                memoryTrimmable.trim(MemoryTrimType.OnSystemLowMemoryWhileAppInForeground);
            }
        });
        return builder.build();
    }
}
