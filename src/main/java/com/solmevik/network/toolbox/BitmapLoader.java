/*
 * Loads an image by url, answering from a memory cache when it holds the url and otherwise
 * queueing a request whose bytes are decoded into a Bitmap. load checks the cache first, and on a
 * network answer stores the decoded bitmap before telling the listener. Without a supplied cache,
 * a private LRU cache bounded by bitmap byte size is used. On both paths the listener hears
 * onStart first and onFinish last.
 */
package com.solmevik.network.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.fenvenex.shadow.base.NetworkResponse;
import com.solmevik.network.core.Request;
import com.solmevik.network.core.RequestQueue;
import com.solmevik.network.err.VAdError;

/**
 * Loads bitmaps through a request queue and keeps them in a memory cache.
 */
public class BitmapLoader {

    /**
     * Memory cache of decoded bitmaps by url.
     */
    public interface BitmapCache {
        Bitmap getBitmap(String url);

        void putBitmap(String url, Bitmap bitmap);
    }

    /**
     * onStart, then onSuccess/onResponse or onError, then onFinish.
     */
    public interface Listener {
        void onStart();

        void onFinish();

        void onSuccess(NetworkResponse<Bitmap> response);

        void onResponse(BitmapContainer result, boolean cached);

        void onError(NetworkResponse<Bitmap> response);
    }

    public static class BitmapContainer {
        private final Bitmap bitmap;
        private final String requestUrl;

        public BitmapContainer(Bitmap bitmap, String requestUrl) {
            this.bitmap = bitmap;
            this.requestUrl = requestUrl;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public String getRequestUrl() {
            return requestUrl;
        }
    }

    private final RequestQueue queue;
    private final BitmapCache cache;

    public BitmapLoader(RequestQueue queue, BitmapCache cache) {
        this.queue = queue;
        // A null cache argument is replaced by the built-in memory cache, so cache is never null
        // afterwards.
        this.cache = cache != null ? cache : new MemoryCache();
    }

    public void load(final String url, final Listener listener) {
        listener.onStart();
        // A cache hit answers within this call, with cached set to true, and makes no request;
        // onSuccess is not called on this path.
        Bitmap cached = cache.getBitmap(url);
        if (cached != null) {
            listener.onResponse(new BitmapContainer(cached, url), true);
            listener.onFinish();
            return;
        }
        queue.add(new BitmapRequest(url, new NetworkResponse.ResponseListener<Bitmap>() {
            @Override
            public void onResponse(NetworkResponse<Bitmap> response) {
                // LruCache rejects null values, so an undecodable image reaches the listener
                // without being cached.
                if (response.result != null) {
                    cache.putBitmap(url, response.result);
                }
                // On the network path the listener gets onSuccess, then onResponse with cached
                // false; the container's bitmap may be null.
                listener.onSuccess(response);
                listener.onResponse(new BitmapContainer(response.result, url), false);
                listener.onFinish();
            }

            @Override
            public void onErrorResponse(NetworkResponse<Bitmap> response) {
                listener.onError(response);
                listener.onFinish();
            }
        }));
    }

    private static class BitmapRequest extends Request<Bitmap> {
        BitmapRequest(String url, NetworkResponse.ResponseListener<Bitmap> listener) {
            super(0, url, listener);
        }

        @Override
        protected NetworkResponse<Bitmap> parseNetworkResponse(NetworkResponse<Bitmap> response) {
            byte[] data = response.data;
            // decodeByteArray returns null for bytes it cannot decode. That, or an empty body,
            // sets an error on the response while the null result is still stored.
            Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap == null) {
                response.error = new VAdError("undecodable image");
            }
            response.setResult(bitmap);
            return response;
        }
    }

    private static class MemoryCache implements BitmapCache {
        /**
         * The capacity is in bytes because sizeOf returns each bitmap's byte count. For example,
         * one 1000x1000 ARGB_8888 bitmap (4,000,000 bytes) fits in the 4 MiB; adding a second
         * evicts the least recently used.
         */
        private final LruCache<String, Bitmap> lru = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };

        @Override
        public Bitmap getBitmap(String url) {
            return lru.get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            lru.put(url, bitmap);
        }
    }
}
