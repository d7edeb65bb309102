package com.pelraria.business.app.base.callback;

/**
 * <p>标准回调定义</p>
 */
public interface ResultListener<R> {
    /**
     *
     * @param r 执行结果
     */
    void onSuccess(R r);

    /**
     * @param errCode 错误码
     * @param msg 错误信息
     */
    void onFailed(int errCode, String msg);
}
