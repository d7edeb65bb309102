/*
 * Copies an image, given as a local path or an http(s) URL, into a directory on external storage
 * and adds the copy to the gallery. The resulting File or a failure is reported through
 * ImageSaveCallback. saveImage is the entry point: it checks that the context is still alive, that
 * storage is available and that the source is non-empty. It then copies local paths directly
 * through moveLocalImage, or downloads remote URLs with Glide and copies the cached file. Both
 * copy paths create the target directory, copy with a 1 KB buffer and insert into the gallery
 * before calling onSuccess; getSavePath supplies the directory ShareHelper saves into.
 */
package com.renrefen.megatron.share;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.gx.easttv.core.common.utils.ContextUtils;
import com.gx.easttv.core.common.utils.Md5Utils;
import com.renrefen.megatron.common.image.ImageUtils;
import com.pelraria.lib.common.log.LogUtils;
import com.pelraria.lib.common.util.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareImageUtils {

    public static final String SAVE_DIR = "";
    public static final String CAMERA_DIR = "DCIM/Camera";

    /**
     * Resolves SAVE_DIR against the external storage root; mkdirs also creates any missing parent
     * levels.
     */
    public static String getSavePath() {
        File saveDir = new File(Environment.getExternalStorageDirectory(), SAVE_DIR);
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
        return saveDir.getAbsolutePath();
    }

    public interface ImageSaveCallback {
        void onSuccess(File file);

        void onFailure();
    }

    /**
     * Starts a Glide download into its cache only and hands the cached File to listener. When the
     * context is destroyed it returns without ever calling listener, so callers must check that
     * first, as saveImage does.
     */
    public static void preloadImage(Context context, String img, RequestListener listener) {
        if (!isStorageAvailable(context)) {
            return;
        }
        Glide.with(context)
                .downloadOnly()
                .load(img)
                .listener(listener)
                .preload();
    }

    /**
     * Copies rather than moves: the source file is left in place. The target name is newTitle, or
     * newTitle plus the source's extension when newTitle has no dot; for example, "shot" with
     * source "/sdcard/p/x.jpg" gives "shot.jpg". A source path with no dot makes lastIndexOf
     * return -1 and subSequence throw, which the catch turns into onFailure.
     */
    public static void moveLocalImage(Context context, String img, String dirPath, String newTitle, ImageSaveCallback callback) {
        if (!isStorageAvailable(context)) {
            if (!CommonUtils.isNull(callback)) {
                callback.onFailure();
            }
            return;
        }
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            File localFile = new File(img);
            if (!localFile.exists() || !localFile.isFile()) {
                LogUtils.debug("moveLocalImage-!localFile.exists() || !localFile.isFile()");
                if (!CommonUtils.isNull(callback)) {
                    callback.onFailure();
                }
                return;
            }

            //创建目录
            File dirFile = new File(dirPath);
            if (!dirFile.exists()) {
                // mkdir creates only the last path segment, so the parent of dirPath must already
                // exist.
                dirFile.mkdir();
            }
            //文件名
            String fileName = newTitle;
            if (!newTitle.contains(".")) {
                String postfix = localFile.getAbsolutePath().subSequence(localFile.getAbsolutePath().lastIndexOf("."), localFile.getAbsolutePath().length()).toString();
                fileName = newTitle + postfix;
            }

            //图片文件
            File imageFile = new File(dirFile, fileName);

            inputStream = new FileInputStream(localFile);
            outputStream = new FileOutputStream(imageFile);
            byte[] buf = new byte[1024];
            int len;

            // read returns -1 at end of file, which ends the loop. The copy runs on the calling
            // thread.
            while ((len = inputStream.read(buf)) > 0) {
                outputStream.write(buf, 0, len);
            }

            // The gallery insert runs before onSuccess, so the image is already registered when
            // the caller is told.
            ImageUtils.insertImageToGallery(context, imageFile);

            if (!CommonUtils.isNull(callback)) {
                callback.onSuccess(imageFile);
            }
        } catch (Exception e) {
            LogUtils.debug("saveImage-onLoadFailed>>" + e);
            if (!CommonUtils.isNull(callback)) {
                callback.onFailure();
            }
        } finally {
            // This also runs after the early return above, when both streams are still null; a
            // close error is only printed.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * md5Title hashes newTitle into the file name, but only on the remote branch. Local copies go
     * through moveLocalImage, which ignores md5Title and may append an extension instead. The
     * remote result comes later from Glide's listener, while local paths and failed checks report
     * before this method returns.
     */
    public static void saveImage(final Context context, final String img, final String dirPath, final String newTitle, final boolean md5Title, final ImageSaveCallback callback) {
        if (!isStorageAvailable(context)) {
            if (!CommonUtils.isNull(callback)) {
                callback.onFailure();
            }
            return;
        }
        if (!ImageUtils.isSdCardAvailable() || TextUtils.isEmpty(img)) {
            LogUtils.debug("saveImage-!CommonUtils.isSDCardExsit() || TextUtils.isEmpty(url)");
            if (!CommonUtils.isNull(callback)) {
                callback.onFailure();
            }
            return;
        }
        // 本地文件直接复制，无需经过加载
        if (isLocalPath(img)) {
            moveLocalImage(context, img, dirPath, newTitle, callback);
            return;
        }
        preloadImage(context, img, new RequestListener<File>() {
            @Override
            public boolean onResourceReady(File cacheFile, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                FileInputStream inputStream = null;
                FileOutputStream outputStream = null;
                try {
                    if (cacheFile == null || !cacheFile.exists()) {
                        LogUtils.debug("saveImage-cacheFile == null || !cacheFile.exists()");
                        if (!CommonUtils.isNull(callback)) {
                            callback.onFailure();
                        }
                        return false;
                    }

                    //创建目录
                    File dirFile = new File(dirPath);
                    if (!dirFile.exists()) {
                        dirFile.mkdir();
                    }
                    //图片文件
                    File imageFile = new File(dirFile, md5Title ? Md5Utils.md5(newTitle) : newTitle);

                    inputStream = new FileInputStream(cacheFile);
                    outputStream = new FileOutputStream(imageFile);
                    byte[] buf = new byte[1024];
                    int len;

                    while ((len = inputStream.read(buf)) > 0) {
                        outputStream.write(buf, 0, len);
                    }

                    ImageUtils.insertImageToGallery(context, imageFile);

                    if (!CommonUtils.isNull(callback)) {
                        callback.onSuccess(imageFile);
                    }
                } catch (Exception e) {
                    if (!CommonUtils.isNull(callback)) {
                        callback.onFailure();
                    }
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Returning false from both listener methods lets Glide carry on with its normal
                // handling of the request.
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                if (null != callback)
                    callback.onFailure();
                return false;
            }
        });
    }

    /**
     * Only checks that the context is not destroyed; storage itself is checked separately with
     * ImageUtils.isSdCardAvailable in saveImage.
     */
    private static boolean isStorageAvailable(Context context) {
        return !ContextUtils.isDestroyed(context);
    }

    private static boolean isViewValid(Context context, ImageView view) {
        return !CommonUtils.isNull(context) && !CommonUtils.isNull(view);
    }

    private static boolean isLocalPath(String img) {
        return !(img.startsWith("http://") || img.startsWith("https://"));
    }

}
