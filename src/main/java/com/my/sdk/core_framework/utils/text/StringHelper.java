package com.my.sdk.core_framework.utils.text;

import com.my.sdk.core_framework.utils.StringUtils2;

/**
 * Null-safe string comparison, as {@link StringUtils2#equals(String, String)}.
 */
public class StringHelper extends StringUtils2 {
}
