/*
 * Thread-safe buffer of log strings: add appends while statistics are enabled, and upload takes a
 * snapshot, clears the cache and sends the batch as one JSON array with device parameters; on
 * failure the batch is reinserted ahead of newer entries.
 */
package com.pelraria.business.push;

import com.pelraria.business.app.channel.DeviceInfo;
import com.pelraria.business.http.ApiRouter;
import com.pelraria.business.http.ResponseCallback;
import com.pelraria.business.statistics.StatisticsSwitch;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 统计日志缓存：统计开关打开时缓存，upload 时以 JSON 数组一次上传并清空；上传失败的放回缓存
 */
final class CachedLogUploader {

    private final List<String> cache = new ArrayList<>();
    private final String paramName;
    private final String url;

    CachedLogUploader(String paramName, String url) {
        this.paramName = paramName;
        this.url = url;
    }

    synchronized boolean add(String item) {
        // Returns false without storing when the switch is off or the item is null.
        if (!StatisticsSwitch.getEnabled() || item == null) {
            return false;
        }
        cache.add(item);
        return true;
    }

    synchronized int getCachedCount() {
        return cache.size();
    }

    void upload() {
        final List<String> items;
        // Snapshot and clear under the lock, with the request sent outside it, so items added
        // during an upload wait for the next one.
        synchronized (this) {
            if (cache.isEmpty()) {
                return;
            }
            items = new ArrayList<>(cache);
            cache.clear();
        }
        Map<String, String> params = DeviceInfo.buildParamMap();
        params.put(paramName, new JSONArray(items).toString());
        ApiRouter.getInstance().request(url, params, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFailure(String errorMsg) {
                synchronized (CachedLogUploader.this) {
                    cache.addAll(0, items);
                }
            }
        });
    }
}
