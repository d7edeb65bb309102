package com.gx.easttv.core.common.infrastructure.model;

/**
 * 数据层(Model)基类
 */
public class BaseModel {
}
