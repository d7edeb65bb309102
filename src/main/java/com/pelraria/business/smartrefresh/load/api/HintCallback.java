/*
 * One-shot notice run when a header or footer hint ends.
 */
package com.pelraria.business.smartrefresh.load.api;

/**
 * 提示结束回调
 */
public interface HintCallback {
    void onHint();
}
