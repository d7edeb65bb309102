/*
 * Integer and long parsing is delegated to UpdateTypeParser, with parse, toInt and toLong as
 * aliases. toNumber and parseDecimal parse here instead, trimming spaces first and returning zero
 * on null or malformed input.
 */
package com.pelraria.lib.common.util;

import com.gx.easttv.core.common.utils.parse.UpdateTypeParser;

import java.math.BigDecimal;

/**
 * <p>字符串转数字</p>
 * 空串、null、"null" 或不是数字时得到默认值(不指定时为 0)。
 */
public class NumberUtils {

    public static int parseInt(String s) {
        return UpdateTypeParser.parseInt(s);
    }

    /**
     * 同 {@link #parseInt(String)}
     */
    public static int parse(String s) {
        return parseInt(s);
    }

    /**
     * 同 {@link #parseInt(String)}
     */
    public static int toInt(String s) {
        return parseInt(s);
    }

    public static long parseLong(String s) {
        return UpdateTypeParser.parseLong(s);
    }

    public static long toLong(String s) {
        return parseLong(s);
    }

    public static long toLong(String s, long defaultValue) {
        return UpdateTypeParser.parseLong(s, defaultValue);
    }

    /**
     * 数值(可带小数)
     */
    public static double toNumber(String s) {
        if (s == null) {
            return 0;
        }
        try {
            // Example: " 1.5 " gives 1.5. Double.parseDouble also accepts "NaN" and "Infinity",
            // which pass through unchanged.
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 十进制小数，不会有二进制浮点的误差；无效时为 0
     */
    public static BigDecimal parseDecimal(String s) {
        if (s == null) {
            return BigDecimal.ZERO;
        }
        try {
            // Example: "0.1" stays exactly 0.1, where a double would hold the nearest binary
            // value. Unlike toNumber, "NaN" is not a valid BigDecimal and gives ZERO.
            return new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }
}
