/*
 * Loader contract: register a LoadCallback, then start loading with load.
 */
package com.pelraria.business.smartrefresh.load.api;

/**
 * DataLoader 设置数据加载到回调
 */
public interface DataLoader<DataType> {
    void setCallback(LoadCallback callback);
    void load();
}
