/*
 * Renders a View into a Bitmap, writes it as a JPEG named with a temp prefix through BitmapUtils,
 * and reports the saved path through Callback. It also deletes those temp files. A save runs in
 * this order: check the view, choose a file name (current millis when empty), draw the bitmap,
 * create the file, then hand both to BitmapUtils. BitmapUtils results are posted to the main
 * looper, where Callback runs and the bitmap is then recycled. Early failures such as a null view
 * or a thrown exception call Callback directly on the caller's thread. Public methods synchronize
 * on the class, but posted callbacks run after that lock is released.
 */
package com.renrefen.megatron.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.View;

import com.gx.easttv.core.common.utils.DisplayUtils;
import com.gx.easttv.core.common.utils.SafeHandler;
import com.pelraria.lib.common.systembar.StatusBarUtil;
import com.pelraria.lib.common.util.CommonUtils;
import com.pelraria.lib.common.util.StringConvertUtils;
import net.jalvavan.easttv.thirdplatform.share.media.ShareFileUtils;

import java.io.File;

/**
 * Static helpers that render a View into a temporary JPEG in the share cache directory and report
 * the saved path through Callback.
 */
public class ShareImageUtils {

    /**
     * getTempImageFile puts this in front of every saved name. deleteTempImage only removes names
     * starting with it or with the origin prefix.
     */
    public static final String TEMP_IMAGE_PREFIX = "_temp_nsccu_share_image_";

    /**
     * Only deleteTempImage reads this prefix. Because it begins with TEMP_IMAGE_PREFIX, any name
     * carrying it already passes the first prefix test there.
     */
    public static final String TEMP_ORIGIN_IMAGE_PREFIX = "_temp_nsccu_share_image_origin_";

    /**
     * getTempImageFile appends this, and deleteTempImage ignores any path that does not end with
     * it.
     */
    public static final String JPG_SUFFIX = ".jpg";

    /**
     * Failure code passed to Callback for errors raised in this class rather than by BitmapUtils.
     */
    private static final int ERROR_CODE = -1073741823;

    /**
     * Callers implement this; saveViewAsImage uses it with T as String to receive the result
     * string BitmapUtils reports.
     */
    public interface Callback<T> {

        void onSuccess(T t);

        /**
         * errorCode is either ERROR_CODE or whatever code BitmapUtils passes through, and
         * errorMessage may be null when an exception has no message.
         */
        void onFailure(int errorCode, String errorMessage);

    }

    /**
     * 将指定View捕获成Bitmap（注意内存的开销）
     *
     * @param view 指定View
     * @return 返回指定View捕获成的Bitmap
     */
    private static Bitmap captureView(@NonNull View view) {
        // Uses the measured size, so a view that has not been measured yet (width or height 0)
        // gives null instead of a bitmap. RGB_565 costs 2 bytes per pixel, so a 1080x1920 view
        // takes 1080*1920*2 = 4,147,200 bytes, about 4 MB.
        int w = view.getMeasuredWidth(), h = view.getMeasuredHeight();
        Bitmap bitmap = null;
        if (w > 0 && h > 0) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);

            // The canvas is backed by the bitmap, so drawing here fills the returned bitmap's
            // pixels.
            view.draw(canvas);
        }

        return bitmap;
    }

    private static File getTempImageFile(Context context, String fileName) throws Exception {
        // For example, fileName "123" becomes "_temp_nsccu_share_image_123.jpg".
        // ShareFileUtils.createFile decides where it goes, and any exception it throws propagates
        // to the caller.
        return createImageFile(context, TEMP_IMAGE_PREFIX + fileName + JPG_SUFFIX);
    }

    /**
     * 删除缓存目录下的临时分享图片
     *
     * @param context Context
     */
    public synchronized static void clearTempImages(Context context) {
        // Each guard returns silently, so a missing context, path or directory simply deletes
        // nothing.
        if (CommonUtils.isNull(context)) {
            return;
        }

        String cacheFilePath = ShareFileUtils.getCacheDirPath(context);
        if (CommonUtils.isNullOrEmptyString(cacheFilePath)) {
            return;
        }

        File tempRootDir = new File(cacheFilePath);
        if (CommonUtils.isNull(tempRootDir) || !tempRootDir.exists() ||
                !tempRootDir.isDirectory()) {
            return;
        }

        File[] files = tempRootDir.listFiles();
        if (CommonUtils.isArrayEmpty(files)) {
            return;
        }

        // Only top-level plain files are passed on, and subdirectories are not entered.
        // deleteTempImage then filters by suffix and prefix, so other files in the cache directory
        // are left alone.
        for (File file : files) {
            if (!file.isDirectory()) {
                deleteTempImage(file.getAbsolutePath());
            }
        }
    }

    /**
     * 保存View为Image
     * <p>
     * fileName为空时使用当前时间戳
     *
     * @param context    Context
     * @param view       View
     * @param fileName   文件名
     * @param quality    图片质量
     * @param callback  回调中传回保存的Image路径
     */
    public synchronized static void saveViewAsImage(Context context, View view, String fileName, int quality,
                                                   Callback<String> callback) {
        // A null view fails at once on the calling thread, not through the main looper, and no
        // file is created.
        if (CommonUtils.isNull(view)) {
            if (!CommonUtils.isNull(callback)) {
                callback.onFailure(ERROR_CODE, "view maybe null!!!");
            }
            return;
        }

        try {
            // An empty or null name is replaced by the current time in milliseconds, so each save
            // gets a new file name.
            if (CommonUtils.isNullOrEmptyString(fileName))
                fileName = System.currentTimeMillis() + "";

            // The bitmap comes from the view's drawing cache, so this overload needs a view that
            // has already been laid out. If the cache is null, createBitmap throws, and the catch
            // below reports ERROR_CODE.
            view.setDrawingCacheEnabled(true);
            final Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());

            if (CommonUtils.isNull(bitmap)) {
                if (!CommonUtils.isNull(callback)) {
                    callback.onFailure(ERROR_CODE, "bitmap maybe null!!!");
                }
                return;
            }

            // The results are posted to the main looper, so callback always runs on the UI thread
            // whatever thread BitmapUtils reports from.
            final SafeHandler handler = new SafeHandler(Looper.getMainLooper());
            // The file is created before BitmapUtils writes to it. If createFile throws, that is
            // reported through the catch with the exception message.
            BitmapUtils.saveBitmapToFile(getTempImageFile(context, fileName), bitmap, quality,
                    new BitmapUtils.ResultCallback<String>() {

                        @Override
                        public void onSuccess(final String result) {
                            handler.postTask(new Runnable() {
                                @Override
                                public void run() {
                                    if (!CommonUtils.isNull(callback)) {
                                        callback.onSuccess(result);
                                    }

                                    // The bitmap is recycled only after callback returns, so
                                    // callback must not keep a reference to it.
                                    recycleBitmap(bitmap);
                                }
                            });
                        }

                        @Override
                        public void onFailure(final int errorCode, final String errorMsg) {
                            // The failure path recycles the bitmap just as the success path does,
                            // so it is freed whichever way BitmapUtils finishes.
                            handler.postTask(new Runnable() {
                                @Override
                                public void run() {
                                    if (!CommonUtils.isNull(callback)) {
                                        callback.onFailure(errorCode, errorMsg);
                                    }

                                    recycleBitmap(bitmap);
                                }
                            });
                        }
                    });
        } catch (final Exception e) {
            // This runs synchronously on the caller's thread, unlike the posted BitmapUtils
            // results.
            if (!CommonUtils.isNull(callback)) {
                callback.onFailure(ERROR_CODE, e.getMessage());
            }
        }
    }


    /**
     * 保存View为Image
     * <p>
     * 高度默认取：屏高 - 状态栏高度；控件已有测量高度时取控件高度
     *
     * @param context        Context
     * @param view           View
     * @param quality        图片质量
     * @param fileName       文件名
     * @param useScreenWidth 是否用铺满全屏的宽度去保存
     * @param callback      回调中传回保存的Image路径
     */
    public synchronized static void saveViewAsImage(Context context, View view, String fileName,
                                                   int quality, boolean useScreenWidth,
                                                   Callback<String> callback) {
        if (CommonUtils.isNull(view)) {
            if (!CommonUtils.isNull(callback)) {
                callback.onFailure(ERROR_CODE, "view maybe null!!!");
            }
            return;
        }

        try {
            if (StringConvertUtils.isBlank(fileName))
                fileName = System.currentTimeMillis() + "";
            // Width is the screen width unless useScreenWidth is false and the view has a measured
            // width. For example, with a 1080 screen and a 900 measured width: true gives 1080,
            // false gives 900, and false on an unmeasured view gives 1080.
            int viewWidth = DisplayUtils.getScreenWidth(context);
            if (!useScreenWidth && view.getMeasuredWidth() > 0) {
                viewWidth = view.getMeasuredWidth();
            }
            // Height defaults to screen height minus status bar, for example 1920 - 72 = 1848. Any
            // measured height replaces it whatever useScreenWidth says.
            int viewHeight = DisplayUtils.getScreenHeight(context) - StatusBarUtil.getStatusBarHeight(context);
            if (view.getMeasuredHeight() > 0) {
                viewHeight = view.getMeasuredHeight();
            }

            /* 加在屏幕外的控件，没有尺寸，需要手动测量一次 */
            measureAndLayoutView(view, viewWidth, viewHeight);

            view.setDrawingCacheEnabled(true);
            // The bitmap takes the chosen width and height, and the view, just laid out with
            // exactly these sizes, is drawn onto it directly rather than taken from the drawing
            // cache.
            Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);

            if (CommonUtils.isNull(bitmap)) {
                if (!CommonUtils.isNull(callback)) {
                    callback.onFailure(ERROR_CODE, "bitmap maybe null!!!");
                }
                return;
            }

            final SafeHandler handler = new SafeHandler(Looper.getMainLooper());
            // From here on the handling matches the other overload: results are posted to the main
            // looper, then Callback runs, then the bitmap is recycled.
            BitmapUtils.saveBitmapToFile(getTempImageFile(context, fileName), bitmap, quality,
                    new BitmapUtils.ResultCallback<String>() {

                        @Override
                        public void onSuccess(final String result) {
                            handler.postTask(new Runnable() {
                                @Override
                                public void run() {
                                    if (!CommonUtils.isNull(callback)) {
                                        callback.onSuccess(result);
                                    }
                                    recycleBitmap(bitmap);
                                }
                            });
                        }

                        @Override
                        public void onFailure(final int errorCode, final String errorMsg) {
                            handler.postTask(new Runnable() {
                                @Override
                                public void run() {
                                    if (!CommonUtils.isNull(callback)) {
                                        callback.onFailure(errorCode, errorMsg);
                                    }
                                    recycleBitmap(bitmap);
                                }
                            });
                        }
                    });
        } catch (final Exception e) {
            if (!CommonUtils.isNull(callback)) {
                callback.onFailure(ERROR_CODE, e.getMessage());
            }
        }
    }

    /**
     * 保存View为Image（采用默认质量值）
     *
     * @param context   Context
     * @param view      View
     * @param fileName  文件名
     * @param callback 回调中传回保存的Image路径
     */
    public synchronized static void saveViewAsImage(Context context, View view, String fileName,
                                                   Callback<String> callback) {
        // Always captures at screen width, using the measure-and-draw path with quality 200 passed
        // unchanged to BitmapUtils.
        saveViewAsImage(context, view, fileName, 200, true, callback);
    }

    /**
     * 保存View为Image（采用默认质量值）
     *
     * @param context        Context
     * @param view           View
     * @param fileName       文件名
     * @param useScreenWidth 是否用铺满全屏的宽度去保存
     * @param callback      回调中传回保存的Image路径
     */
    public synchronized static void saveViewAsImage(Context context, View view, String fileName,
                                                   boolean useScreenWidth,
                                                   Callback<String> callback) {
        // Same as above with quality 200, but the caller chooses whether the width follows the
        // screen or the view's measured width.
        saveViewAsImage(context, view, fileName, 200, useScreenWidth, callback);
    }

    /**
     * 适配尺寸并布局View
     * <p>
     *
     * @param view   View
     * @param width  宽度
     * @param height 高度
     */
    public synchronized static void measureAndLayoutView(View view, int width, int height) {
        // The view is first placed at the target bounds, then measured with EXACTLY specs so its
        // measured size becomes width x height. It is then laid out again at that measured size so
        // its children are positioned before draw.
        view.layout(0, 0, width, height);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * 删除临时分享图片（仅限带临时前缀的jpg文件）
     *
     * @param tempImagePath 图片路径
     */
    public static synchronized void deleteTempImage(String tempImagePath) {
        // Only non-empty paths ending in ".jpg" go on, so for example
        // ".../_temp_nsccu_share_image_9.png" returns here.
        if (CommonUtils.isNullOrEmptyString(tempImagePath) ||
                !StringConvertUtils.endsWith(tempImagePath, JPG_SUFFIX))
            return;

        // Takes the text after the last "/". For example, "/cache/_temp_nsccu_share_image_5.jpg"
        // gives "_temp_nsccu_share_image_5.jpg", which matches the prefix.
        String imageName = StringConvertUtils.substringAfterLast(tempImagePath, "/");
        if (StringConvertUtils.startsWith(imageName, TEMP_IMAGE_PREFIX) ||
                StringConvertUtils.startsWith(imageName, TEMP_ORIGIN_IMAGE_PREFIX)) {
            File file = new File(tempImagePath);
            if (ShareFileUtils.isFileExists(file)) {
                // The boolean from delete is ignored, so a file that cannot be deleted stays
                // without any report.
                file.delete();
            }
        }
    }

    private static File createImageFile(Context context, String imageFileName) throws Exception {
        return ShareFileUtils.createFile(context, imageFileName, false);
    }

    /*
    * 保存View为Image（采用默认质量值）
    */
    public synchronized static void saveViewAsImageDefault(Context context, View view, String fileName,
                                                   Callback<String> callback) {
        // The call with an int quality and no boolean resolves to the drawing-cache overload, not
        // the measure-and-layout one, so the view must already be laid out.
        saveViewAsImage(context, view, fileName, 200, callback);
    }

    private static void recycleBitmap(Bitmap bitmap) {
        // Skips null and already-recycled bitmaps, so recycling twice does nothing the second
        // time.
        if (!CommonUtils.isNull(bitmap) && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
