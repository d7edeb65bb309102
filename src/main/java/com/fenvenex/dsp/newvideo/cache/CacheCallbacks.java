/*
 * Holds the listener interface that HttpProxyCacheServer.preload calls when a url's preload ends,
 * whether it succeeded or failed.
 */
package com.fenvenex.dsp.newvideo.cache;

/**
 * 缓存回调
 */
public interface CacheCallbacks {

    interface PreloadCompleteListener {
        /**
         * @param hasPreloadSize bytes of the url held in the cache file after the preload
         */
        void onPreloadComplete(String url, long hasPreloadSize);
    }
}
