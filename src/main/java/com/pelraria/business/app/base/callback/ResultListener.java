package com.pelraria.business.app.base.callback;

/**
 * 标准回调，与 ResultListener2 相同
 */
public interface ResultListener<R> extends ResultListener2<R> {
}
