/*
 * Parameterless callback that DataLoader implementations are given through setCallback.
 */
package com.pelraria.business.smartrefresh.load.api;

/**
 * 回调接口
 */
public interface LoadCallback {
    void execute();
}
