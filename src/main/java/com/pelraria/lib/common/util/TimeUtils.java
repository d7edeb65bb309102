/*
 * Turns a time string into a long by passing it unchanged to UpdateTypeParser.parseLong.
 */
package com.pelraria.lib.common.util;

import com.gx.easttv.core.common.utils.parse.UpdateTypeParser;

/**
 * <p>时间值转换</p>
 */
public class TimeUtils {

    /**
     * 时间字符串(毫秒/秒数)转 long，无效时为 0
     */
    public static long toLong(String time) {
        return UpdateTypeParser.parseLong(time);
    }
}
