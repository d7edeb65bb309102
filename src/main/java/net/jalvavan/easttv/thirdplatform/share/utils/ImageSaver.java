package net.jalvavan.easttv.thirdplatform.share.utils;

import net.jalvavan.easttv.thirdplatform.http.HttpManager;
import net.jalvavan.easttv.thirdplatform.network.http.HttpFileCallback;
import net.jalvavan.easttv.thirdplatform.network.http.HttpRequestProxy;

import java.io.File;

/**
 * 把网络图片保存到指定路径
 */
public class ImageSaver {

    public static final int ERROR_PARAM = -1;

    public interface Callback<T> {

        void onSuccess(T t);

        void onError(int errorCode, String errorMsg);
    }

    public static void saveImage(String savePath, String imageUrl, final Callback<String> callback) {
        HttpRequestProxy proxy = HttpManager.getInstance().getRequestProxy();
        if (savePath == null || imageUrl == null || imageUrl.isEmpty()) {
            callback.onError(ERROR_PARAM, "savePath or imageUrl is empty");
            return;
        }
        if (proxy == null) {
            callback.onError(ERROR_PARAM, "httpRequestProxy is null, call ThirdPlatformSdk.init first");
            return;
        }
        File file = new File(savePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        proxy.downloadFile(imageUrl, file, new HttpFileCallback() {
            @Override
            public void onDownloaded(String filePath) {
                callback.onSuccess(filePath);
            }

            @Override
            public void onDownloadFailed(int errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }
        });
    }
}
