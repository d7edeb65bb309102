/*
 * The host app's HTTP layer, which the module uses for requests, string delivery and file
 * downloads.
 */
package net.jalvavan.easttv.thirdplatform.network.http;

import java.io.File;
import java.util.TreeMap;

/**
 * SDK 的网络实现（由宿主提供）
 */
public interface HttpRequestProxy {

    /**
     * The error code reported when the host provides no upload service.
     */
    int ERROR_UPLOAD_UNSUPPORTED = -10003;

    void get(String url, TreeMap<String, String> params, HttpCallback callback);

    void post(String url, TreeMap<String, String> params, HttpCallback callback);

    void deliverString(String data, HttpStringCallback callback);

    void downloadFile(String url, File resultFile, HttpFileCallback callback);

    void downloadFileAsync(String url, File resultFile, HttpFileCallback callback);

    /**
     * 上传文件，回调文件的网络地址。宿主未提供上传服务时回调失败。
     */
    default void uploadFile(String filePath, HttpStringCallback callback) {
        // A null callback means the default does nothing; hosts override this method to add
        // uploads.
        if (callback != null) {
            callback.onFailure(ERROR_UPLOAD_UNSUPPORTED, "upload not supported");
        }
    }
}
