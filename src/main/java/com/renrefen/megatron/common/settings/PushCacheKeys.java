package com.renrefen.megatron.common.settings;

/**
 * 云推送数据缓存标志位
 */
public class PushCacheKeys {
    /**
     * 云推送标签缓存key
     */
    public static final String CLOUD_PUSH_TAGS_CACHE = "cache_cloud_push_tags";

    /**
     * 最后一次获取推送标签的时间
     */
    public static final String LAST_GET_PUSH_TAGS_TIME = "last_get_push_tags_time";
}
