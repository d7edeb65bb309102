package com.my.sdk.stpush.support.utils;

/**
 * String checks of the push support code, as {@link com.my.sdk.core_framework.util.text.StringUtils}.
 */
public class StringUtils extends com.my.sdk.core_framework.util.text.StringUtils {
}
