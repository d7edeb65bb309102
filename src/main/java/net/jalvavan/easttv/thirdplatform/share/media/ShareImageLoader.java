/*
 * Resolves share images to local files one after another. It merges the single image and the image
 * list without duplicates, uses an existing local path directly, and otherwise downloads the URL
 * into a cache file named from its MD5 hash. Each step calls loadNext for the next index, whether
 * it succeeded or failed. Only after the last image does the callback receive the map, or an error
 * if nothing loaded.
 */
package net.jalvavan.easttv.thirdplatform.share.media;

import android.content.Context;

import net.jalvavan.easttv.thirdplatform.http.HttpManager;
import net.jalvavan.easttv.thirdplatform.network.http.HttpFileCallback;
import net.jalvavan.easttv.thirdplatform.network.http.HttpRequestProxy;
import net.jalvavan.easttv.thirdplatform.share.shareobj.ShareImageObject;
import net.jalvavan.easttv.thirdplatform.util.HashUtils;
import net.jalvavan.easttv.thirdplatform.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 把要分享的图片备到本地：已有本地文件的直接用，网络图片下载到缓存目录。
 * 结果为 图片 → 本地路径（取不到的图片不在其中）。
 */
public class ShareImageLoader {

    public static final int ERROR_NO_IMAGE = -1;
    /**
     * Cache file names begin with this prefix, followed by the MD5 of the URL and an extension.
     */
    public static final String tempPrefix = "_temp_nge_thirdplatform_share_image_";

    public interface ImageLoadCallback<T> {

        void onLoaded(T t);

        void onLoadFailed(int errorCode, String errorMsg);
    }

    public static void loadImages(Context context, ShareImageObject image, List<ShareImageObject> images,
                                  final ImageLoadCallback<Map<ShareImageObject, String>> callback) {
        final List<ShareImageObject> all = new ArrayList<>();
        if (image != null) {
            all.add(image);
        }
        if (images != null) {
            for (ShareImageObject o : images) {
                // contains uses equals, and ShareObject does not override it, so only the same
                // object repeated is dropped.
                if (o != null && !all.contains(o)) {
                    all.add(o);
                }
            }
        }
        // An empty input fails at once with ERROR_NO_IMAGE; there is no async step.
        if (all.isEmpty()) {
            if (callback != null) {
                callback.onLoadFailed(ERROR_NO_IMAGE, "no image");
            }
            return;
        }
        // LinkedHashMap keeps the input order, so callers that read the first value get the first
        // image that loaded.
        final Map<ShareImageObject, String> result = new LinkedHashMap<>();
        loadNext(context, all, 0, result, callback);
    }

    private static void loadNext(final Context context, final List<ShareImageObject> all, final int index,
                                 final Map<ShareImageObject, String> result,
                                 final ImageLoadCallback<Map<ShareImageObject, String>> callback) {
        // Images that could not be loaded are simply missing from the map. The whole load fails
        // only when none loaded.
        if (index >= all.size()) {
            if (callback == null) {
                return;
            }
            if (result.isEmpty()) {
                callback.onLoadFailed(ERROR_NO_IMAGE, "no image loaded");
            } else {
                callback.onLoaded(result);
            }
            return;
        }
        final ShareImageObject image = all.get(index);
        // An existing local file wins over the URL and needs no network access.
        if (ShareFileUtils.isFileExists(image.localPath)) {
            result.put(image, image.localPath);
            loadNext(context, all, index + 1, result, callback);
            return;
        }
        HttpRequestProxy proxy = HttpManager.getInstance().getRequestProxy();
        // Without a proxy or an http URL, the image is skipped rather than failing the whole load.
        if (proxy == null || !VideoShareHelper.isHttpUrl(image.imageUrl)) {
            loadNext(context, all, index + 1, result, callback);
            return;
        }
        File file;
        try {
            String suffix = StringUtils.substringAfterLast(image.imageUrl, ".");
            // The extension is kept when the text after the last dot is 1 to 4 characters. For
            // example, "png" gives prefix + md5 + ".png", while "html?x=1" is too long and gives
            // ".jpg". Since overwrite is false, the same URL always maps to the same file.
            file = ShareFileUtils.createFile(context, tempPrefix + HashUtils.md5(image.imageUrl)
                    + (suffix.length() > 0 && suffix.length() <= 4 ? "." + suffix : ".jpg"), false);
        } catch (Exception e) {
            loadNext(context, all, index + 1, result, callback);
            return;
        }
        // A non-empty file from an earlier download of this URL is reused without downloading
        // again.
        if (ShareFileUtils.isValidFile(file)) {
            result.put(image, file.getAbsolutePath());
            loadNext(context, all, index + 1, result, callback);
            return;
        }
        // The proxy may call back on any thread; the next step then runs on that thread.
        proxy.downloadFile(image.imageUrl, file, new HttpFileCallback() {
            @Override
            public void onDownloaded(String filePath) {
                result.put(image, filePath);
                loadNext(context, all, index + 1, result, callback);
            }

            @Override
            public void onDownloadFailed(int errorCode, String errorMsg) {
                loadNext(context, all, index + 1, result, callback);
            }
        });
    }
}
