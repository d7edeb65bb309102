/*
 * Downloads notification pictures into the app cache folder, scales each one to a requested size,
 * and reports the local file paths back. Callers describe each wanted image with a WidthHeight
 * holding a URL and a target size. loadImages copies the list into a queue, and loadImagesChain
 * downloads one entry at a time; each completion starts the next, so downloads within one call do
 * not overlap. Each WidthHeight is filled in place with its raw and compressed paths, and the
 * finished ones are collected into a shared result list. Files get fixed name prefixes so that
 * clearCache and deleteCacheFile remove only images written here.
 */
package com.renrefen.megatron.push;

import android.content.Context;

import com.pelraria.lib.common.util.StringConvertUtils;
import com.pelraria.business.utils.Md5Utils;
import com.pelraria.lib.common.download.DownloadCallback;
import com.pelraria.lib.common.download.Downloader;
import com.pelraria.lib.common.util.ApkFileUtils;
import com.pelraria.lib.common.util.BitmapUtils;
import com.pelraria.lib.common.util.CommonUtils;
import com.pelraria.lib.common.util.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Description: 推送图片缓存
 * <p></p>
 */
public class PushImageCache
{
    /**
     * Name prefixes for the raw download and the compressed copy. deleteCacheFile deletes only
     * .jpg files whose name starts with one of them.
     */
    public final static String originImagePrefix = "_temp_nsccu_push_image_origin_";
    public final static String imagePrefix = "_temp_nsccu_push_image_";
    /**
     * The error code passed for errors raised inside this class. Compression errors pass through
     * the code reported by BitmapUtils instead.
     */
    private static final int errorCode = 0xC0000001;

    public interface ErrorCallback
    {
        void onError(int error, String errorMsg);
    }

    /**
     * A load reports through one of onSuccess or onError.
     */
    public interface ResultCallback<T> extends ErrorCallback
    {
        void onSuccess(T w);
    }

    /**
     * Carries one request in and its result out. The caller sets picUrl, width and height; path
     * and originPath are filled during loading. The same object is changed and handed back, so
     * callers can match results by URL and size.
     */
    public static class WidthHeight
    {
        // 网络图地址
        private String picUrl;
        // 客户端计算的宽、高
        private int width, height;
        // 本地图地址
        private String path;
        // 原始图本地地址
        private String originPath;

        public int getWidth()
        {
            return width;
        }

        public void setWidth(int width)
        {
            this.width = width;
        }

        public void setPath(String path)
        {
            this.path = path;
        }

        public int getHeight()
        {
            return height;
        }

        public void setHeight(int height)
        {
            this.height = height;
        }

        public void setPicUrl(String picUrl) { this.picUrl = picUrl; }

        public String getPath()
        {
            return path;
        }

        public void setOriginPath(String originPath) { this.originPath = originPath; }

        public String getPicUrl() { return picUrl; }

        public String getOriginPath()
        {
            return originPath;
        }

        @Override
        public String toString()
        {
            return "WidthHeight{" +
                           "picUrl='" + picUrl + '\'' +
                           ", width=" + width +
                           ", height=" + height +
                           ", path='" + path + '\'' +
                           ", originPath='" + originPath + '\'' +
                           '}';
        }
    }

    /**
     * Error dispatch that tolerates a null callback, so every error path can call it without
     * checking first.
     */
    private static void notifyError(ErrorCallback callback, int errorCode, String errorMsg)
    {
        if (CommonUtils.isNull(callback))
            return;

        callback.onError(errorCode, errorMsg);
    }

    /**
     * 在集合中找到匹配的本地地址
     */
    public static WidthHeight findMatchingSize(ArrayList<WidthHeight> list,
                                               WidthHeight target2Check)
    {
        // Matches on URL plus exact width and height, and returns the first hit in list order.
        // Example: with 200x100 and 48x48 entries for one URL, a 48x48 target returns the second
        // entry. If both sizes were equal, the first entry would be returned for both targets.
        if (CommonUtils.isCollectionEmpty(list) || CommonUtils.isNull(target2Check))
            return null;

        WidthHeight matched = null;
        for (WidthHeight temp : list)
        {
            if (CommonUtils.isNull(temp))
                continue;
            if (!StringConvertUtils.equals(temp.getPicUrl(), target2Check.getPicUrl()) || temp.getWidth() != target2Check.getWidth() || temp.getHeight() != target2Check.getHeight())
                continue;

            matched = temp;
            break;
        }

        return matched;
    }

    /**
     * 清除缓存
     */
    public static synchronized void clearCache(Context ctx)
    {
        // Walks only the top level of the app cache folder and skips subdirectories. Each file
        // goes to deleteCacheFile, which decides by name whether to delete it. Both methods are
        // static synchronized, so they share the class lock.
        if (CommonUtils.isNull(ctx))
            return;

        String cacheFolder = ApkFileUtils.getCacheDirPath(ctx);
        if (CommonUtils.isEmptyString(cacheFolder))
            return;

        File folder = new File(cacheFolder);
        if (CommonUtils.isNull(folder) || !folder.exists() || !folder.isDirectory())
            return;

        File[] files = folder.listFiles();
        if (CommonUtils.isArrayEmpty(files))
            return;

        for (File file : files)
        {
            if (file.isDirectory()) continue;
            deleteCacheFile(file.getAbsolutePath());
        }
    }

    /**
     * 单张图片加载
     */
    public static void loadSingleImage(Context context,
                                       WidthHeight widthHeight,
                                       ResultCallback<ArrayList<WidthHeight>> callback)
    {
        // A null request gives an empty list, which loadImages reports as an error.
        ArrayList<WidthHeight> tempList = new ArrayList<>();
        if (!CommonUtils.isNull(widthHeight))
            tempList.add(widthHeight);

        loadImages(context, tempList, callback);
    }

    /**
     * 批量加载图片
     *
     * @param context    环境变量
     * @param widthHeights 宽高对象集合
     * @param callback   回调函数
     */
    public static void loadImages(final Context context,
                                  final ArrayList<WidthHeight> widthHeights,
                                  final ResultCallback<ArrayList<WidthHeight>> callback)
    {
        // A null context or an empty list is rejected up front with errorCode, before any download
        // starts.
        if (CommonUtils.isNull(context)
                    || CommonUtils.isCollectionEmpty(widthHeights))
        {
            notifyError(callback, errorCode, "ctx or widthHeightList maybe null!!!");
            return;
        }

        // The LinkedList copy is consumed as the queue, so the caller's list is left intact. The
        // wrapper's onSuccess ignores its argument and passes logicResult, which is the same list
        // that loadImagesChain filled.
        final ArrayList<WidthHeight> logicResult = new ArrayList<>();
        final LinkedList<WidthHeight> wholeList = new LinkedList<>(widthHeights);
        loadImagesChain(context, wholeList, logicResult, new ResultCallback<ArrayList<WidthHeight>>()
        {
            @Override
            public void onError(int error, String errorMsg)
            {
                notifyError(callback, error, errorMsg);
            }

            @Override
            public void onSuccess(ArrayList<WidthHeight> w)
            {
                if (!CommonUtils.isNull(callback)) callback.onSuccess(logicResult);
            }
        });
    }

    /**
     * 批量加载图片
     *
     * @param context    环境变量
     * @param queue      待下载集合
     * @param results 转换后的集合
     * @param callback   回调函数
     */
    public static void loadImagesChain(final Context context,
                                       final LinkedList<WidthHeight> queue,
                                       final ArrayList<WidthHeight> results,
                                       final ResultCallback<ArrayList<WidthHeight>> callback)
    {
        // Recursive step. Each call handles the head of the queue, and the next call is made from
        // the download callback, so the queue and results lists are shared across the whole chain.
        if (CommonUtils.isNull(context))
        {
            notifyError(callback, errorCode, "ctx or widthHeightList maybe null!!!");
            return;
        }

        // 调用成功、退出条件
        if (CommonUtils.isCollectionEmpty(queue))
        {
            // Once the queue is drained, the result is a success only if at least one image
            // loaded. Example: with two entries, if the first download fails and the second
            // succeeds, onSuccess gets one result. If both fail, the chain ends with the
            // loadBitmap error.
            if (!CommonUtils.isNull(callback))
            {
                if (CommonUtils.isCollectionEmpty(results))
                    notifyError(callback, errorCode, "loadBitmap error!!!");
                else callback.onSuccess(results);
            }
            return;
        }

        // Entries that are null or have no URL are skipped without a download attempt and never
        // appear in the results.
        final WidthHeight first = queue.removeFirst();
        if (CommonUtils.isNull(first) || CommonUtils.isEmptyString(first.getPicUrl()))
        {
            loadImagesChain(context, queue, results, callback);
            return;
        }

        downloadImage(
                context,
                first,
                new ResultCallback<WidthHeight>()
                {
                    // A failed entry is dropped and the chain moves on, so one bad URL does not
                    // stop the remaining entries.
                    @Override
                    public void onError(int error, String errorMsg)
                    {
                        // 排除掉下载异常的链接
                        loadImagesChain(context, queue, results, callback);
                    }

                    @Override
                    public void onSuccess(WidthHeight first)
                    {
                        // 一个加载完成 -> 加载存储集合 | 开始下一个
                        results.add(first);
                        loadImagesChain(context, queue, results, callback);
                    }
                }
        );
    }

    /**
     * 删除缓存文件
     */
    public static synchronized void deleteCacheFile(String path)
    {
        // Only paths ending in .jpg whose last segment starts with one of the two prefixes are
        // deleted. Example: .../_temp_nsccu_push_image_ab12.jpg is removed, while .../photo.jpg
        // and a .png with the same prefix are kept.
        if (CommonUtils.isEmptyString(path) || !StringConvertUtils.endsWith(path, ".jpg"))
            return;

        String temp = StringConvertUtils.substringAfterLast(path, "/");
        if (StringConvertUtils.startsWith(temp, imagePrefix)
                    || StringConvertUtils.startsWith(temp, originImagePrefix))
        {
            File file = new File(path);
            ApkFileUtils.deleteFile(file);
        }
    }

    /**
     * 下载图片 -> 裁剪
     */
    public static void downloadImage(final Context context,
                                      final WidthHeight widthHeight,
                                      final ResultCallback<WidthHeight> callback)
    {
        if (CommonUtils.isNull(context) || CommonUtils.isNull(widthHeight))
        {
            notifyError(callback, errorCode, "ctx or widthHeight maybe null!!!");
            return;
        }

        if (CommonUtils.isEmptyString(widthHeight.getPicUrl()))
        {
            notifyError(callback, errorCode, "ctx or picUrl maybe null!!!");
            return;
        }

        final String picUrl = widthHeight.getPicUrl();
        String cacheFolder = ApkFileUtils.getCacheDirPath(context);
        // Makes sure there is exactly one separator between the folder and the file name.
        cacheFolder += (StringConvertUtils.endsWith(cacheFolder, File.separator) ? "" : File.separator);

        // The current time is part of the hashed name, so every call writes new files, even for a
        // URL that was already downloaded. As a result, prepareNotification's two sizes of one
        // picture are two separate downloads.
        final String md5Name = Md5Utils.md5(picUrl +
                                                    System.currentTimeMillis() +
                                                    widthHeight.getWidth() +
                                                    widthHeight.getHeight());
        // The raw download and the compressed copy share the hash and differ only in prefix, so
        // both match deleteCacheFile's name check.
        String originName = originImagePrefix + md5Name + ".jpg";
        final String fileName = cacheFolder + imagePrefix + md5Name + ".jpg";
        final File originFile = new File(cacheFolder + originName);

        // On success the raw file goes straight to compressImage, which reports through the same
        // callback. A failed download reports errorCode with the URL in the message.
        Downloader.download(
                picUrl,
                originFile,
                1,
                new DownloadCallback()
                {
                    @Override
                    public void onSuccess()
                    {
                        compressImage(context, originFile, fileName, widthHeight, callback);
                    }

                    @Override
                    public void onFail()
                    {
                        String errorMsg = picUrl + " download err!!!";
                        notifyError(callback, errorCode, errorMsg);
                    }
                }
        );
    }

    /**
     * 压缩并保存图片
     */
    private static void compressImage(final Context context,
                                      File file,
                                      final String destinationPath,
                                      final WidthHeight widthHeight,
                                      final ResultCallback<WidthHeight> callback)
    {
        // The downloaded file must be present and valid; otherwise errorCode is reported.
        if (CommonUtils.isNull(context) || CommonUtils.isNull(file) || !ApkFileUtils.isValidFile(file))
        {
            notifyError(callback, errorCode, "ctx ,file maybe unreached!!!");
            return;
        }
        String originPath = file.getPath();
        // originPath is recorded before the size check, so it is set on both the compressed result
        // and the fallback result.
        widthHeight.setOriginPath(originPath); // 存储原始图路径信息

        int bitmapWidth = widthHeight.getWidth();
        int bitmapHeight = widthHeight.getHeight();
        // A non-positive target, such as PushHelper's -1 sizes before init, skips compression and
        // uses the raw file as path. This result is delivered directly, not through the main
        // handler.
        if (bitmapWidth <= 0 || bitmapHeight <= 0)
        {
            if (!CommonUtils.isNull(callback))
            {
                // 容错性 -> origin -> path
                widthHeight.setPath(file.getPath());
                callback.onSuccess(widthHeight);
            }
            return;
        }

        // Both outcomes of BitmapUtils.compressAndSave are re-posted to the main handler. The
        // compressed path is therefore set on widthHeight, and the callback runs, on the main
        // thread.
        BitmapUtils.compressAndSave(
                destinationPath,
                originPath,
                bitmapWidth,
                bitmapHeight, 0,
                new BitmapUtils.ResultCallback<String>()
                {
                    @Override
                    public void onSuccess(final String pathCompressed)
                    {
                        // thread dispatch
                        ThreadUtils.getMainHandler().post(
                                new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        widthHeight.setPath(pathCompressed);
                                        if (!CommonUtils.isNull(callback))
                                            callback.onSuccess(widthHeight);
                                    }
                                }
                        );
                    }

                    @Override
                    public void onError(final int errorCode, final String errorMsg)
                    {
                        // thread dispatch
                        ThreadUtils.getMainHandler().post(
                                new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        if (!CommonUtils.isNull(callback))
                                            callback.onError(errorCode, errorMsg);
                                    }
                                }
                        );
                    }
                }
        );
    }
}
