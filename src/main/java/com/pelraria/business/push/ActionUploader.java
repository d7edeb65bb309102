package com.pelraria.business.push;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.app.channel.DeviceInfo;
import com.pelraria.business.http.ApiRouter;
import com.pelraria.business.http.ResponseCallback;
import com.pelraria.business.statistics.StatisticsSwitch;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用户行为日志：统计开关打开时缓存，uploadCachedActions 时一次上传并清空；上传失败的放回缓存
 */
public class ActionUploader {

    private static final List<String> CACHE = new ArrayList<>();

    private ActionUploader() {
    }

    /**
     * @return 是否已缓存（统计开关关闭时不缓存）
     */
    public static synchronized boolean addAction(String item) {
        if (!StatisticsSwitch.getEnabled() || item == null) {
            return false;
        }
        CACHE.add(item);
        return true;
    }

    public static synchronized int getCachedCount() {
        return CACHE.size();
    }

    public static void uploadCachedActions() {
        final List<String> items;
        synchronized (ActionUploader.class) {
            if (CACHE.isEmpty()) {
                return;
            }
            items = new ArrayList<>(CACHE);
            CACHE.clear();
        }
        Map<String, String> params = DeviceInfo.buildParamMap();
        params.put("actions", new JSONArray(items).toString());
        ApiRouter.getInstance().request(ApiUrls.ACTIVITY_LOG_URL, params, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFailure(String errorMsg) {
                synchronized (ActionUploader.class) {
                    CACHE.addAll(0, items);
                }
            }
        });
    }
}
