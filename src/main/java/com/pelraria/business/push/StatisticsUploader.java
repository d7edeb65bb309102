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
 * 按钮点击等统计记录：统计开关打开时缓存，uploadCachedRecords 时一次上传并清空；上传失败的放回缓存
 */
public class StatisticsUploader {

    private static final List<String> CACHE = new ArrayList<>();

    private StatisticsUploader() {
    }

    /**
     * @return 是否已缓存（统计开关关闭时不缓存）
     */
    public static synchronized boolean addRecord(String item) {
        if (!StatisticsSwitch.getEnabled() || item == null) {
            return false;
        }
        CACHE.add(item);
        return true;
    }

    public static synchronized int getCachedCount() {
        return CACHE.size();
    }

    public static void uploadCachedRecords() {
        final List<String> items;
        synchronized (StatisticsUploader.class) {
            if (CACHE.isEmpty()) {
                return;
            }
            items = new ArrayList<>(CACHE);
            CACHE.clear();
        }
        Map<String, String> params = DeviceInfo.buildParamMap();
        params.put("records", new JSONArray(items).toString());
        ApiRouter.getInstance().request(ApiUrls.BUTTON_LOG_URL, params, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFailure(String errorMsg) {
                synchronized (StatisticsUploader.class) {
                    CACHE.addAll(0, items);
                }
            }
        });
    }
}
