/*
 * Single callback for install parameters; ShareInstall always posts it through a main-thread
 * Handler.
 */
package com.sh.sdk.shareinstall.listener;

/**
 * 安装参数结果（JSON 文本，无参数时为空串），在主线程回调
 */
public interface AppGetInstallListener {

    void onGetInstallFinish(String resultData);
}
