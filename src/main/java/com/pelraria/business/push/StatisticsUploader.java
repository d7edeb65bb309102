/*
 * Static front for button-click records, delegating caching and batch upload to a
 * CachedLogUploader that sends items under the records parameter to the button log URL.
 */
package com.pelraria.business.push;

import com.pelraria.business.ApiUrls;

/**
 * 按钮点击等统计记录：统计开关打开时缓存，uploadCachedRecords 时一次上传并清空；上传失败的放回缓存
 */
public class StatisticsUploader {

    private static final CachedLogUploader UPLOADER = new CachedLogUploader("records", ApiUrls.BUTTON_LOG_URL);

    private StatisticsUploader() {
    }

    /**
     * @return 是否已缓存（统计开关关闭时不缓存）
     */
    public static boolean addRecord(String item) {
        return UPLOADER.add(item);
    }

    public static int getCachedCount() {
        return UPLOADER.getCachedCount();
    }

    public static void uploadCachedRecords() {
        UPLOADER.upload();
    }
}
