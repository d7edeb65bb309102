/*
 * Holds one process-wide ErrorCallback that any caller reads through the static getter.
 */
package com.renrefen.megatron.common.system_download;

/**
 * 提供接口作为异常参数的持有者
 */
public class CallbackHolder {

    private static ErrorCallback errorCallback;

    public static ErrorCallback getErrorCallback(){
        return errorCallback;
    }

    public static void setErrorCallback(ErrorCallback callback){
        // Only the first assignment takes effect and later calls are ignored, while passing null
        // leaves the slot empty for the next call.
        if (errorCallback == null){
            synchronized (CallbackHolder.class){
                if (errorCallback == null){
                    errorCallback = callback;
                }
            }
        }
    }
}
