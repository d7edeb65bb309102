/*
 * Contract for handing a caught exception to an outer handler.
 */
package com.renrefen.megatron.common.system_download;

public interface ErrorCallback {
    /**
     * 将发生的异常抛给外层对象
     * @param e 异常对象
     */
    void onError(Exception e);
}
