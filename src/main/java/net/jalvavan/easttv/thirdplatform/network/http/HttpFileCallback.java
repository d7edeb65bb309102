/*
 * Download callbacks where each outcome has two interchangeable method names.
 */
package net.jalvavan.easttv.thirdplatform.network.http;

/**
 * 下载结果：文件路径或错误。onSuccess/onDownloaded、onFailure/onDownloadFailed
 * 是同一回调的两个名字，各实现其一即可。
 */
public interface HttpFileCallback {

    /**
     * Each default forwards to its partner, so overriding one name of a pair makes both names
     * reach that code.
     */
    default void onSuccess(String filePath) {
        onDownloaded(filePath);
    }

    default void onDownloaded(String filePath) {
        onSuccess(filePath);
    }

    default void onFailure(int errorCode, String errorMsg) {
        onDownloadFailed(errorCode, errorMsg);
    }

    default void onDownloadFailed(int errorCode, String errorMsg) {
        onFailure(errorCode, errorMsg);
    }
}
