/*
 * Lets an async bridge method report intermediate values and one final result back to the page's
 * callback.
 */
package com.pelraria.lib.common.dsbridge;

/**
 * <p>异步 JS 调用的结果回调</p>
 * {@link #complete(Object)} 返回结果并结束本次调用；{@link #setProgressData(Object)} 返回中间结果，调用不结束。
 */
public interface CompletionHandler<T> {

    void complete(T retValue);

    void complete();

    void setProgressData(T value);
}
