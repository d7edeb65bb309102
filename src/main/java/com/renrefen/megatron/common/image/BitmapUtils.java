/*
 * Decodes, scales, compresses and Base64-encodes Android bitmaps, and reads image and icon
 * dimensions. File decoding uses a bounds-only pass followed by a pixel pass, with
 * calculateInSampleSize picking a power-of-two reduction between the two. Resizing and scaling
 * build a Matrix and copy the pixels through Bitmap.createBitmap. The save, scale-to-file and
 * Base64 methods check their arguments on the caller's thread, then run the work on a new
 * single-thread executor and report through ResultCallback from that worker thread. Their
 * synchronized modifier locks only the submission, not the background work, and each task recycles
 * the bitmaps it handled when it ends, including a bitmap passed in by the caller.
 */
package com.renrefen.megatron.common.image;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import com.pelraria.lib.common.util.CommonUtils;
import net.jalvavan.easttv.thirdplatform.share.media.ShareFileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {

    /**
     * Prepended to the Base64 text by encodeBitmapToBase64 when isDataUrl is true.
     */
    public static final String DATA_URI_PREFIX = "data:img/jpg;base64,";

    public static final Bitmap.CompressFormat FORMAT = Bitmap.CompressFormat.JPEG;
    /**
     * Starting JPEG quality; the size-capped compression loops lower it in steps of 10 from here.
     */
    public static final int QUALITY = 80;
    /**
     * Kilobyte cap used by saveBitmapToFileDefault, compared against baos.size() / 1024, so
     * integer division lets an output of up to 200.99 KB pass.
     */
    public static final int MAX_SIZE_KB = 200;
    public static final String SUFFIX_JPG = ".jpg";

    /**
     * Passed to onFailure on every failure path in this class, whatever the cause; only the
     * message text tells the cases apart.
     */
    private static final int ERROR_CODE = -0x3fffffff;

    /**
     * Does nothing for null or already-recycled bitmaps and prints and swallows any exception, so
     * the worker tasks can call it in both a callback branch and their finally block for the same
     * bitmap.
     */
    public static void recycleBitmap(final Bitmap bitmap) {
        try {
            if (CommonUtils.isNull(bitmap) || bitmap.isRecycled()) {
                return;
            }
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects options filled by a bounds-only decode. Halves both original dimensions, then
     * doubles the sample size while both halves divided by it still exceed the request. For
     * example, 4000x3000 requested at 1000x750 gives halves 2000x1500; at 1, 2000>1000 and
     * 1500>750 so it becomes 2; at 2, 1000>1000 fails, so the result is 2 and the decode is
     * 2000x1500. Returns 1 for null options or an image that already fits.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 原始图片的宽高
        if (CommonUtils.isNull(options)) {
            return 1;
        }
        final int height = options.outHeight;
        final int width = options.outWidth;

        int inSampleSize = 1;
        //原始图片的宽高或者宽大于显示的宽可以，
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = height / 2;
            final int widthRatio = width / 2;
            while ((heightRatio / inSampleSize) > reqHeight
                    && (widthRatio / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Returns a bitmap decoded at a reduced size near reqWidth x reqHeight, or null for an empty
     * path, a non-positive reqHeight or an IOException; both streams are closed by
     * try-with-resources.
     */
    public static Bitmap decodeSampledBitmap(
            final String resultFile, final int reqWidth, final int reqHeight) {
        if (CommonUtils.isEmptyString(resultFile)) {
            return null;
        }
        try (final FileInputStream fis = new FileInputStream(resultFile);
             final FileInputStream fis2 = new FileInputStream(resultFile)) {
            if (CommonUtils.isNull(fis) || reqHeight <= 0 || reqHeight <= 0) {
                return null;
            }
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions into options and allocates no pixels, which
            // is why the second stream, fis2, is used below: this one has already been consumed.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(fis, null, options);

            // Uses the outWidth and outHeight the bounds pass just filled in. inJustDecodeBounds
            // must be cleared next, or the second decode would also return no pixels.
            options.inSampleSize = BitmapUtils.calculateInSampleSize(options, reqWidth, reqHeight);

            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeStream(fis2, null, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null for a null context or a resource id of 0 or -1. It is synchronized on the
     * class, so it waits on the other synchronized methods' submissions.
     */
    public static synchronized Bitmap loadResourceBitmap(Context context, int resourceId) {

        if (CommonUtils.isNull(context) || resourceId == 0 || resourceId == -1) {
            return null;
        }
        return BitmapFactory.decodeResource(context.getResources(), resourceId);
    }

    /**
     * Performs the same decode as loadResourceBitmap without its argument checks or class lock.
     */
    public static Bitmap decodeResourceBitmap(Context context, int resourceId) {
        return BitmapFactory.decodeResource(context.getResources(), resourceId);
    }

    /**
     * Returns srcBitmap unchanged when the context is null or newHeight is negative. Otherwise it
     * scales x and y independently, so the aspect ratio can change: for example, 200x100 to
     * 100x100 uses factors 0.5 and 1.0.
     */
    public static Bitmap scaleBitmap(Context context, Bitmap srcBitmap, int newWidth, int newHeight) {
        if (CommonUtils.isNull(context) || newHeight < 0 || newHeight < 0) {
            return srcBitmap;
        }
        int width = srcBitmap.getWidth();
        int height = srcBitmap.getHeight();

        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight / height);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(srcBitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * The context argument is not used; the file is decoded at full size.
     */
    public static Bitmap loadBitmapFile(Context context, String resultFile) {
        return BitmapFactory.decodeFile(resultFile);
    }

    /**
     * Returns the icon's own bitmap when the drawable is a BitmapDrawable. Any other drawable is
     * drawn into a new ARGB_8888 bitmap of its intrinsic size.
     */
    public static synchronized Bitmap getAppIcon(Context context) {
        PackageManager appPkgMgr = null;
        ApplicationInfo appInfo = null;
        try {
            appPkgMgr = context.getApplicationContext().getPackageManager();
            appInfo = appPkgMgr.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        Drawable appIcon = appPkgMgr.getApplicationIcon(appInfo);
        if (appIcon instanceof BitmapDrawable) {
            return ((BitmapDrawable) appIcon).getBitmap();
        }
        Bitmap iconBitmap = Bitmap.createBitmap(appIcon.getIntrinsicWidth(), appIcon.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(iconBitmap);
        appIcon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        appIcon.draw(canvas);
        return iconBitmap;
    }


    /**
     * Clamps each dimension into [min, max] and scales to that size, calling back synchronously on
     * the caller's thread. For example, a 50x900 bitmap with min 100x100 and max 800x800 becomes
     * 100x800, with factors 2.0 and about 0.89. Because max is applied last, it wins when min
     * exceeds max. Invalid arguments or any exception report the source bitmap, null and -1, -1.
     */
    public static void resizeBitmap(Context context, Bitmap bitmap, int minWidth, int minHeight,
                                    int maxWidth, int maxHeight, BitmapCallback callback) {

        if (CommonUtils.isNull(context) || CommonUtils.isNull(bitmap) || minHeight < 0
                || minHeight < 0 || maxWidth < 0 || maxHeight < 0) {
            if (!CommonUtils.isNull(callback)) {
                callback.onResult(bitmap, null, -1, -1);
            }
            return;
        }
        try {

            final int bitmapWidth;
            final int bitmapHeight;

            final int newBitmapWidth;
            final int newBitmapHeight;

            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
            //    新图片宽度为原始图片宽度，限制在最小宽度与最大宽度之间
            newBitmapWidth = Math.min(Math.max(bitmapWidth, minWidth), maxWidth);
            //    新图片高度为原始图片高度，限制在最小高度与最大高度之间
            newBitmapHeight = Math.min(Math.max(bitmapHeight, minHeight), maxHeight);

            Matrix matrix = new Matrix();
            float scaleWidth = ((float) newBitmapWidth) / bitmapWidth;
            float scaleHeight = ((float) newBitmapHeight / bitmapHeight);
            matrix.postScale(scaleWidth, scaleHeight);
            // Filtering smooths the scaled pixels. The callback receives both the source and the
            // scaled copy, and this method recycles neither.
            Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
            newBitmap.getWidth();
            newBitmap.getHeight();
            if (!CommonUtils.isNull(callback)) {
                callback.onResult(bitmap, newBitmap, newBitmapWidth, newBitmapHeight);
            }
        } catch (Exception e) {
            if (!CommonUtils.isNull(callback)) {
                callback.onResult(bitmap, null, -1, -1);
            }
        }
    }

    /**
     * width and height carry the clamped target size, or -1 when newBitmap is null.
     */
    public interface BitmapCallback {
        void onResult(Bitmap bitmap, Bitmap newBitmap, int width, int height);
    }

    /**
     * Delegates to saveBitmapToFile with the MAX_SIZE_KB cap.
     */
    public static synchronized void saveBitmapToFileDefault(final File resultFile, final Bitmap bitmap,
                                                            final ResultCallback<String> callback) {
        saveBitmapToFile(resultFile, bitmap, MAX_SIZE_KB, callback);
    }


    /**
     * A null bitmap or file fails at once on the caller's thread. Otherwise the JPEG is encoded
     * and written on a worker thread, and onSuccess receives the file's absolute path. A maxSize
     * of zero or less means a single pass at QUALITY with no cap.
     */
    public static synchronized void saveBitmapToFile(final File resultFile, final Bitmap bitmap, final int maxSize,
                                                     final ResultCallback<String> callback) {
        if (CommonUtils.isNull(bitmap) || CommonUtils.isNull(resultFile)) {
            if (!CommonUtils.isNull(callback)) {
                callback.onFailure(ERROR_CODE, "bitmap or resultFile is null!!!");
            }
            return;
        }

        // A new executor is created for each call; the task's finally block shuts it down, so the
        // thread ends after this one job.
        final ExecutorService service = Executors.newSingleThreadExecutor();
        service.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    try {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        int options = QUALITY;
                        if (maxSize > 0) {
                            bitmap.compress(FORMAT, options, baos);

                            // Each pass discards the previous output and re-encodes at a quality
                            // 10 lower. For example, if quality 80 yields 350 KB against a 200 KB
                            // cap, the loop tries 70, then 60, and so on until the whole-kilobyte
                            // size is at most 200.
                            while (baos.size() / 1024 > maxSize) {
                                baos.reset();
                                options -= 10;
                                bitmap.compress(FORMAT, options, baos);
                            }
                        } else {
                            bitmap.compress(FORMAT, options, baos);
                        }
                        FileOutputStream fos = new FileOutputStream(resultFile);
                        fos.write(baos.toByteArray());
                        fos.flush();
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The exception is rethrown so the outer catch can report it through
                        // onFailure with its message.
                        throw e;
                    }
                    if (!CommonUtils.isNull(callback)) {
                        callback.onSuccess(resultFile.getAbsolutePath());
                        // Recycling runs only after onSuccess returns, so the callback can still
                        // read the bitmap. The finally block recycles it anyway, even when no
                        // callback is given.
                        recycleBitmap(bitmap);
                    }
                } catch (Exception e) {
                    if (!CommonUtils.isNull(callback)) {
                        callback.onFailure(ERROR_CODE, e.getMessage());
                        recycleBitmap(bitmap);
                    }
                } finally {
                    // Nothing else shuts this executor down, so this branch always runs at the end
                    // of the task.
                    if (!CommonUtils.isNull(service) && !service.isShutdown()) {
                        service.shutdown();
                        recycleBitmap(bitmap);
                    }
                }
            }
        });
    }


    /**
     * Decodes the source downsampled, stretches it to exactly maxScaleWidth x maxScaleHeight, and
     * compresses it like saveBitmapToFile with fileMaxSize as the KB cap. It writes the result to
     * resultFile, and onSuccess receives that path as given. Empty paths fail at once on the
     * caller's thread.
     */
    public static synchronized void scaleBitmapFile(final String resultFile, final String sourceFilePathString, final int maxScaleWidth,
                                                    final int maxScaleHeight, final int fileMaxSize, final ResultCallback<String> callback) {
        if (CommonUtils.isEmptyString(resultFile) || CommonUtils.isEmptyString(sourceFilePathString)) {
            if (!CommonUtils.isNull(callback)) {
                callback.onFailure(ERROR_CODE, "bitmap or resultFile is null!!!");
            }
            return;
        }

        final ExecutorService service = Executors.newSingleThreadExecutor();

        service.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Bitmap originBitmap = null;
                try {
                    try {
                        // Sampling keeps the decoded image at least near the target size, so the
                        // scaling step mostly shrinks it. A null decode makes createScaledBitmap
                        // throw, which ends in onFailure.
                        originBitmap = decodeSampledBitmap(sourceFilePathString, maxScaleWidth, maxScaleHeight);
                        bitmap = Bitmap.createScaledBitmap(originBitmap, maxScaleWidth, maxScaleHeight, true);
                        try {

                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            int options = QUALITY;

                            if (fileMaxSize > 0) {
                                bitmap.compress(FORMAT, options, baos);
                                while (baos.size() / 1024 > fileMaxSize) {
                                    baos.reset();
                                    options -= 10;
                                    bitmap.compress(FORMAT, options, baos);
                                }
                            } else {
                                bitmap.compress(FORMAT, options, baos);
                            }
                            FileOutputStream fos = new FileOutputStream(resultFile);
                            fos.write(baos.toByteArray());
                            fos.flush();
                            fos.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                            throw e;
                        }
                        if (!CommonUtils.isNull(callback)) {
                            callback.onSuccess(resultFile);
                            recycleBitmap(bitmap);
                        }
                    } catch (Exception e) {
                        if (!CommonUtils.isNull(callback)) {
                            callback.onFailure(ERROR_CODE, e.getMessage());
                            recycleBitmap(bitmap);
                        }
                    }
                } finally {
                    // Both the sampled original and the scaled copy are recycled here, after the
                    // callbacks.
                    if (!CommonUtils.isNull(service) && !service.isShutdown()) {
                        service.shutdown();
                        recycleBitmap(originBitmap);
                        recycleBitmap(bitmap);
                    }
                }
            }
        });
    }


    /**
     * Decodes the file and re-encodes it as JPEG at QUALITY with no size cap. onSuccess gets the
     * Base64 text, prefixed with DATA_URI_PREFIX when isDataUrl is set. Base64.DEFAULT breaks long
     * output into lines.
     */
    public static synchronized void encodeBitmapToBase64(final String path, final boolean isDataUrl, final ResultCallback<String> callback) {
        if (CommonUtils.isNullOrEmptyString(path)) {
            if (!CommonUtils.isNull(callback)) {
                callback.onFailure(ERROR_CODE, "bitmap or resultFile is null!!!");
            }
            return;
        }
        final ExecutorService service = Executors.newSingleThreadExecutor();
        service.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // A file that can't be decoded yields null here, so compress throws and the
                    // catch reports onFailure.
                    bitmap = BitmapFactory.decodeFile(path);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(BitmapUtils.FORMAT, QUALITY, baos);
                    byte[] bytes = baos.toByteArray();

                    if (CommonUtils.isNull(bytes)) {
                        if (!CommonUtils.isNull(callback)) {
                            callback.onFailure(ERROR_CODE, "bytes maybe null");
                            recycleBitmap(bitmap);
                        }
                    } else {
                        if (!CommonUtils.isNull(callback)) {
                            String result = Base64.encodeToString(bytes, Base64.DEFAULT);
                            result = isDataUrl ? DATA_URI_PREFIX + result : result;
                            callback.onSuccess(result);
                            recycleBitmap(bitmap);
                        }
                    }
                } catch (Exception e) {
                    if (!CommonUtils.isNull(callback)) {
                        callback.onFailure(ERROR_CODE, e.getMessage());
                        recycleBitmap(bitmap);
                    }
                } finally {
                    if (!CommonUtils.isNull(service) && !service.isShutdown()) {
                        service.shutdown();
                        recycleBitmap(bitmap);
                    }
                }
            }
        });
    }

    /**
     * Reads only the image header through a bounds decode, so no pixels are allocated. Returns
     * null when the file does not exist.
     */
    public static Size getImageSize(String resultFile) {
        if (!ShareFileUtils.isFileExists(resultFile)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(resultFile, options);
        return new Size(options.outWidth, options.outHeight);
    }


    /**
     * The asynchronous methods call this on their worker thread; their argument checks call
     * onFailure on the caller's thread.
     */
    public interface ResultCallback<T> {
        void onSuccess(T result);

        void onFailure(final int errorCode, final String resultInfo);
    }
}
