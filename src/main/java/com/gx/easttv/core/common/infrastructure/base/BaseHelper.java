package com.gx.easttv.core.common.infrastructure.base;

/**
 * 辅助类基类
 */
public class BaseHelper {
}
