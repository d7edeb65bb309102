/*
 * Process-wide map from a type string to a cache implementation. Registering the same type again
 * replaces the old one, and an unknown type gives null. Both methods lock the manager, so
 * registration and lookup can come from different threads.
 */
package com.sh.sdk.shareinstall.support.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK 的缓存实现注册表，按类型存取
 */
public class LocalCacheManager {

    private static LocalCacheManager instance;
    private final Map<String, Object> impls = new HashMap<>();

    public static synchronized LocalCacheManager getInstance() {
        if (instance == null) {
            instance = new LocalCacheManager();
        }
        return instance;
    }

    public synchronized void registerCacheImpl(String type, Object impl) {
        impls.put(type, impl);
    }

    public synchronized Object getCacheImpl(String type) {
        return impls.get(type);
    }
}
