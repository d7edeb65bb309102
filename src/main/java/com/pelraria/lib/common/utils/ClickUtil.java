/*
 * Answers whether a click is allowed by delegating unchanged to ClickFilter's interval check.
 */
package com.pelraria.lib.common.utils;

import com.pelraria.lib.common.util.ClickFilter;

/**
 * <p>防重复点击</p>
 */
public class ClickUtil {

    /**
     * 同 {@link ClickFilter#isIntervalPassed()}
     */
    public static boolean isClickAllowed() {
        return ClickFilter.isIntervalPassed();
    }
}
