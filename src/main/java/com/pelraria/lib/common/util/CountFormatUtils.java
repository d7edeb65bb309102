/*
 * format does all the work; the three public methods are int entry points that differ only in
 * name.
 */
package com.pelraria.lib.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * <p>数量显示</p>
 * 不足一万显示原数；一万起以"万"为单位保留一位小数(向下取整，去掉 .0)，如 12345 → 1.2万；一亿起以"亿"为单位。
 */
public class CountFormatUtils {

    private static final long TEN_THOUSAND = 10000L;
    private static final long HUNDRED_MILLION = 100000000L;

    static String format(long count) {
        if (count < 0) {
            // Negative counts show as 0.
            count = 0;
        }
        if (count < TEN_THOUSAND) {
            return String.valueOf(count);
        }
        long unit = count < HUNDRED_MILLION ? TEN_THOUSAND : HUNDRED_MILLION;
        String suffix = count < HUNDRED_MILLION ? "万" : "亿";
        // Truncates to one decimal: 123456789 gives 1.2亿, and 99999999 gives 9999.9万.
        BigDecimal value = new BigDecimal(count).divide(new BigDecimal(unit), 1, RoundingMode.DOWN);
        // For 100000 (10.0), stripTrailingZeros alone would give 1E+1; toPlainString turns it back
        // into "10", so the result is 10万.
        return value.stripTrailingZeros().toPlainString() + suffix;
    }

    public static String formatLikeCount(int count) {
        return format(count);
    }

    public static String formatListenCount(int count) {
        return format(count);
    }

    public static String formatSetRingCount(int count) {
        return format(count);
    }
}
