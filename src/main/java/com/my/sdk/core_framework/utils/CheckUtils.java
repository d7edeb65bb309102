package com.my.sdk.core_framework.utils;

/**
 * Same checks as {@link ObjectUtils}, under the name some callers use.
 */
public class CheckUtils extends ObjectUtils {
}
