/*
 * getMainHandler runs on the calling thread. Serializing an empty Object on a worker thread loads
 * JsonUtils and builds its Gson there.
 */
package com.pelraria.lib.common.util;

/**
 * <p>启动预热</p>
 * 在后台线程提前创建常用工具的静态资源(主线程 Handler、后台线程池、JSON 解析器)，避免首次使用时卡顿。
 */
public class PreloadUtils {

    public static void preload() {
        ThreadUtils.getMainHandler();
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                JsonUtils.toJson(new Object());
            }
        });
    }
}
