package com.my.sdk.core_framework.util;

import com.my.sdk.core_framework.utils.ObjectUtils;

/**
 * Same checks as {@link ObjectUtils}, under the name some callers use.
 */
public class CommonUtils extends ObjectUtils {
}
