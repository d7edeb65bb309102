/*
 * Decodes bitmaps from files or resources, returning null on any failure, and shrinks an image
 * file into a JPEG. compressAndSave only schedules compress on ThreadUtils and translates its
 * result. compress returns null on success and a message on failure, which become
 * onSuccess(destPath) or onError(ERROR_CODE, message). Every bitmap compress decodes is recycled
 * before it returns.
 */
package com.pelraria.lib.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * <p>图片解码与压缩</p>
 */
public class BitmapUtils {

    public static final int ERROR_CODE = -1;
    public static final int DEFAULT_QUALITY = 80;

    public interface ResultCallback<T> {
        void onSuccess(T result);

        void onError(int errorCode, String errorMsg);
    }

    /**
     * 路径无效或解码失败返回 null
     */
    public static Bitmap decodeFile(Context context, String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(path);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 资源 id 为 0/-1 或解码失败返回 null
     */
    public static Bitmap decodeResource(Context context, int resId) {
        if (context == null || resId == 0 || resId == -1) {
            return null;
        }
        try {
            return BitmapFactory.decodeResource(context.getResources(), resId);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 在后台线程把 originPath 的图片缩放到不超过 maxWidth x maxHeight(保持比例，0 表示不限)，
     * 按 JPEG 保存到 destPath；quality 为 0 时用 {@link #DEFAULT_QUALITY}。结果在后台线程回调。
     */
    public static void compressAndSave(final String destPath, final String originPath, final int maxWidth,
                                       final int maxHeight, final int quality, final ResultCallback<String> callback) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // A negative quality is treated like 0 and replaced by DEFAULT_QUALITY.
                String error = compress(destPath, originPath, maxWidth, maxHeight, quality <= 0 ? DEFAULT_QUALITY : quality);
                if (callback == null) {
                    return;
                }
                if (error == null) {
                    callback.onSuccess(destPath);
                } else {
                    callback.onError(ERROR_CODE, error);
                }
            }
        });
    }

    private static String compress(String destPath, String originPath, int maxWidth, int maxHeight, int quality) {
        if (destPath == null || originPath == null || !new File(originPath).isFile()) {
            return "origin or destination is invalid";
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the image size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(originPath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return "origin is not an image";
        }
        int sample = 1;
        // Doubles the sample while one more halving would still stay at or above a limit, so the
        // decoded image is never smaller than the limits. Example: 3000x2000 with limits 1000x1000
        // gives 3000/2=1500 ≥ 1000, so sample becomes 2. Then 3000/4=750 and 2000/4=500 are both
        // below, so it stops at 2 and decodes about 1500x1000. The decoder works in powers of two.
        while ((maxWidth > 0 && options.outWidth / (sample * 2) >= maxWidth)
                || (maxHeight > 0 && options.outHeight / (sample * 2) >= maxHeight)) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(originPath, options);
        if (bitmap == null) {
            return "decode failed";
        }
        // Exact scaling for what sampling left over; the smaller factor wins so both limits hold.
        // Continuing the example: width gives 1000/1500 ≈ 0.667 and a height of 1000 is not over,
        // so the result is 1000x666 after the int cast.
        float scale = 1f;
        if (maxWidth > 0 && bitmap.getWidth() > maxWidth) {
            scale = Math.min(scale, maxWidth * 1f / bitmap.getWidth());
        }
        if (maxHeight > 0 && bitmap.getHeight() > maxHeight) {
            scale = Math.min(scale, maxHeight * 1f / bitmap.getHeight());
        }
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
            // createScaledBitmap can return the same instance, and recycling it then would destroy
            // the result.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(dest);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            return null;
        } catch (Exception e) {
            // String.valueOf turns a null message into "null", so a failure never returns null and
            // is never read as success.
            return String.valueOf(e.getMessage());
        } finally {
            // Runs after the return value is computed, so the bitmap is freed on both the success
            // and the error path.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
