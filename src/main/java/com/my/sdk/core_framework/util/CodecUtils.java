/*
 * Returns the lower-case hex MD5 digest of the text through HashUtils; null text gives an empty
 * string.
 */
package com.my.sdk.core_framework.util;

import com.my.sdk.core_framework.utils.HashUtils;

/**
 * 编码: a stable digest of the text.
 */
public class CodecUtils {

    public static String encode(String text) {
        return HashUtils.hash(text);
    }
}
