/*
 * Four result values in ordinal order, SUCCESS at 0 through ERROR at 3.
 */
package com.pelraria.business.smartrefresh.load.code;

/**
 * 刷新/加载结果
 */
public enum ResponseCode {
    SUCCESS,
    NO_NET,
    TIME_OUT,
    ERROR
}
