package com.my.sdk.core_framework.utils.text;

import com.my.sdk.core_framework.utils.StringUtils;

/**
 * Null-safe string comparison, as {@link StringUtils#equals(String, String)}.
 */
public class StringHelper extends StringUtils {
}
