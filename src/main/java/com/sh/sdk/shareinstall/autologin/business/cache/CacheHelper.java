/*
 * Static accessors to the cache implementation registered under key "2" in LocalCacheManager. Each
 * accessor returns an empty string or a new empty map when no IBaseCache is registered or its
 * common params map is null.
 */
package com.sh.sdk.shareinstall.autologin.business.cache;

import android.content.Context;

import com.sh.sdk.shareinstall.autologin.business.util.ValueUtil;
import com.sh.sdk.shareinstall.support.cache.LocalCacheManager;
import com.sh.sdk.shareinstall.support.cache.api.IBaseCache;

import java.util.HashMap;
import java.util.Map;

public class CacheHelper {

    /**
     * The common params map must be non-null even though only getTrueImei is used.
     */
    public static String getImei(Context context) {
        IBaseCache cache = getCache();
        if (cache != null && cache.getCommonParamsMap() != null) {
            return cache.getTrueImei(context);
        } else {
            return "";
        }
    }

    public static Map<String, String> getCommonParams() {
        IBaseCache cache = getCache();
        if (cache != null && cache.getCommonParamsMap() != null) {
            return cache.getCommonParamsMap();
        } else {
            // A new map on each call; changes to it are not written back to any cache.
            return new HashMap<>();
        }
    }

    /**
     * Null when nothing is registered or the registered object is not an IBaseCache.
     */
    private static IBaseCache getCache() {
        Object object = LocalCacheManager.getInstance().getCacheImpl("2");
        if (ValueUtil.isNull(object)) {
            return null;
        }
        if (object instanceof IBaseCache) {
            return (IBaseCache) object;
        } else {
            return null;
        }
    }

    public static String getAppKey(Context context) {
        IBaseCache cache = getCache();
        if (cache != null && cache.getCommonParamsMap() != null) {
            return cache.getAppKey(context);
        } else {
            return "";
        }
    }
}
