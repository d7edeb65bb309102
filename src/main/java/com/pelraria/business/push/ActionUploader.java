/*
 * Static front for the user-action log, delegating caching and batch upload to a CachedLogUploader
 * that sends items under the actions parameter to the activity log URL.
 */
package com.pelraria.business.push;

import com.pelraria.business.ApiUrls;

/**
 * 用户行为日志：统计开关打开时缓存，uploadCachedActions 时一次上传并清空；上传失败的放回缓存
 */
public class ActionUploader {

    private static final CachedLogUploader UPLOADER = new CachedLogUploader("actions", ApiUrls.ACTIVITY_LOG_URL);

    private ActionUploader() {
    }

    /**
     * @return 是否已缓存（统计开关关闭时不缓存）
     */
    public static boolean addAction(String item) {
        return UPLOADER.add(item);
    }

    public static int getCachedCount() {
        return UPLOADER.getCachedCount();
    }

    public static void uploadCachedActions() {
        UPLOADER.upload();
    }
}
