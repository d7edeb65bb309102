/*
 * Writes an image to a given path, either by decoding base64 text directly or by downloading an
 * http URL through the host proxy. The result or error goes to a two-method callback.
 */
package net.jalvavan.easttv.thirdplatform.share.utils;

import android.util.Base64;

import net.jalvavan.easttv.thirdplatform.http.HttpManager;
import net.jalvavan.easttv.thirdplatform.network.http.HttpFileCallback;
import net.jalvavan.easttv.thirdplatform.network.http.HttpRequestProxy;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 把网络图片或 base64 图片保存到指定路径
 */
public class ImageSaver {

    /**
     * Used for bad arguments, a missing proxy and base64 write failures, so this code alone does
     * not tell those cases apart.
     */
    public static final int ERROR_PARAM = -1;

    public interface Callback<T> {

        void onSuccess(T t);

        void onError(int errorCode, String errorMsg);
    }

    /**
     * callback must be non-null, because every path calls it.
     */
    public static void saveImage(String savePath, String imageUrl, final Callback<String> callback) {
        HttpRequestProxy proxy = HttpManager.getInstance().getRequestProxy();
        if (savePath == null || imageUrl == null || imageUrl.isEmpty()) {
            callback.onError(ERROR_PARAM, "savePath or imageUrl is empty");
            return;
        }
        // A missing proxy fails even base64 input, because this check comes before the base64
        // branch.
        if (proxy == null) {
            callback.onError(ERROR_PARAM, "httpRequestProxy is null, call ThirdPlatformSdk.init first");
            return;
        }
        File file = new File(savePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The mkdirs result is not checked; a failure shows up later as a write or download
            // error.
            parent.mkdirs();
        }
        // Anything that does not start with "http" is treated as base64 data.
        if (!imageUrl.startsWith("http")) {
            // base64 图片（可带 "data:image/...;base64," 前缀）直接解码写入
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Decoding starts after the first comma, which drops a "data:...;base64," prefix.
                // Without a comma, indexOf returns -1, so decoding starts at index 0 and uses the
                // whole string.
                out.write(Base64.decode(imageUrl.substring(imageUrl.indexOf(',') + 1), Base64.DEFAULT));
            } catch (Exception e) {
                callback.onError(ERROR_PARAM, e.getMessage());
                return;
            }
            callback.onSuccess(file.getAbsolutePath());
            return;
        }
        proxy.downloadFile(imageUrl, file, new HttpFileCallback() {
            @Override
            public void onDownloaded(String filePath) {
                // The download reports its own path, which is passed on unchanged.
                callback.onSuccess(filePath);
            }

            @Override
            public void onDownloadFailed(int errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }
        });
    }
}
