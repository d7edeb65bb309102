/*
 * Prepares a ShareVideoObject so both its thumbnail and its video are usable. The thumbnail is
 * loaded to a local file first through ShareImageLoader. A failed thumbnail load does not stop the
 * flow. The video is then resolved: a URL that already names an existing file is kept as
 * videoLocalPath and passed through uploadVideoFile, while any other URL is downloaded into a
 * hashed temp file. Every outcome reaches the caller's VideoCallback, and errors without their own
 * code carry defaultErrorCode. The HTTP steps need the request proxy from HttpManager to be set up
 * first; otherwise they report an error telling the caller to call ShareManager.init().
 */
package net.jalvavan.easttv.thirdplatform.share.media;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.Map;

import net.jalvavan.easttv.thirdplatform.Logger;
import net.jalvavan.easttv.thirdplatform.http.HttpManager;
import net.jalvavan.easttv.thirdplatform.network.http.HttpFileCallback;
import net.jalvavan.easttv.thirdplatform.network.http.HttpRequestProxy;
import net.jalvavan.easttv.thirdplatform.network.http.HttpStringCallback;
import net.jalvavan.easttv.thirdplatform.util.HashUtils;
import net.jalvavan.easttv.thirdplatform.utils.ObjectUtils;
import net.jalvavan.easttv.thirdplatform.util.StringUtils;
import net.jalvavan.easttv.thirdplatform.share.shareobj.ShareImageObject;
import net.jalvavan.easttv.thirdplatform.share.shareobj.ShareVideoObject;

public class VideoShareHelper {

    /**
     * Reports either a result or an error code with its message; the helpers below pass results
     * and codes from the loader and HTTP callbacks through to it.
     */
    public interface VideoCallback<T> {
        void onSuccess(T t);

        void onError(int errorcode, String errormsg);
    }

    /**
     * Passed as the overwrite argument to ShareFileUtils.createFile for every temp video file;
     * being public and static, a change affects all later downloads.
     */
    public static boolean overwrite = false;

    /**
     * Fallback extension for temp files. resolveVideoUrl declares a local variable with the same
     * name that hides this field there, while createTempVideoFile reads this field.
     */
    public static final String videoSuffix = ".mp4";
    /**
     * Every temp download name is this prefix, then the hash, then the suffix.
     */
    public static final String tempPrefix = "_temp_nge_thirdplatform_share_video_";


    /**
     * Checks the context and the object's isInvalid() before any work. The thumbnail URL and local
     * path are wrapped in a ShareImageObject for the loader, and both loader outcomes continue to
     * resolveVideoUrl. This way a thumbnail problem only leaves thumbLocalPath unchanged.
     */
    public static void shareVideo(final Context context,
                                  final ShareVideoObject shareVideoObject,
                                  final VideoCallback<ShareVideoObject> callback) {
        if (ObjectUtils.isEmpty(context)) {
            notifyError(callback, "context is empty!!!");
            return;
        }
        if (ObjectUtils.isEmpty(shareVideoObject) || shareVideoObject.isInvalid()) {
            notifyError(callback, "shareVideoObject empty!!!");
            return;
        }
        ShareImageObject imageObject = new ShareImageObject();
        imageObject.imageUrl = shareVideoObject.thumbUrl;
        imageObject.localPath = shareVideoObject.thumbLocalPath;
        ShareImageLoader.loadImages(context,
                imageObject, null,
                new ShareImageLoader.ImageLoadCallback<Map<ShareImageObject, String>>() {
                    @Override
                    public void onLoaded(Map<ShareImageObject, String> s) {
                        if (!ObjectUtils.isEmpty(s)) {
                            // The path is looked up with the same imageObject instance that was
                            // handed to loadImages as the key.
                            String localPath = s.get(imageObject);
                            // thumbLocalPath is replaced only when the returned path points at an
                            // existing file, so a null or stale path keeps the earlier value.
                            if (ShareFileUtils.isFileExists(localPath)) {
                                shareVideoObject.thumbLocalPath = localPath;
                            }
                            Logger.debug("localPath>>" + localPath);
                        }
                        resolveVideoUrl(context, shareVideoObject, callback);
                    }

                    @Override
                    public void onLoadFailed(int errorCode, String errorMsg) {
                        //回退方案
                        resolveVideoUrl(context, shareVideoObject, callback);
                    }
                });
    }

    /**
     * Repeats the context and object checks because it is reached from the loader callbacks. An
     * empty videoUrl ends here with an error before the local/remote decision.
     */
    private static void resolveVideoUrl(final Context context,
                                        final ShareVideoObject shareVideoObject,
                                        final VideoCallback<ShareVideoObject> callback) {
        if (ObjectUtils.isEmpty(context)) {
            notifyError(callback, "context is empty!!!");
            return;
        }
        if (ObjectUtils.isEmpty(shareVideoObject) || shareVideoObject.isInvalid()) {
            notifyError(callback, "shareVideoObject empty!!!");
            return;
        }
        String videoUrl = shareVideoObject.videoUrl;
        if (ObjectUtils.isEmpty(videoUrl)) {
            notifyError(callback, "videoUrl trimToEmptyNull!!!");
            return;
        }

        // The test is whether the string names an existing file, not its scheme. A remote URL
        // never matches here, so it goes to the download branch.
        if (ShareFileUtils.isFileExists(videoUrl)) {
            //视频是本地地址,直接用
            shareVideoObject.videoLocalPath = videoUrl;

            // turncate is false here, so any non-empty upload response is taken as the new
            // videoUrl. On success the object then holds both the local path and that URL.
            uploadVideoFile(videoUrl, false, new VideoCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    if (!ObjectUtils.isEmpty(s)) {
                        shareVideoObject.videoUrl = s;
                        callback.onSuccess(shareVideoObject);
                    } else {
                        notifyError(callback, "uploadVideoFile error");
                    }
                }

                @Override
                public void onError(int errorcode, String errormsg) {
                    notifyErrorCode(callback, errorcode, errormsg);
                }
            });
        } else {
            //远程地址,先下载到本地临时文件
            String lastSegment = Uri.parse(videoUrl).getLastPathSegment();
            int dotIndex = lastSegment == null ? -1 : lastSegment.lastIndexOf('.');
            String videoSuffix = (dotIndex < 0 || dotIndex == lastSegment.length() - 1)
                    ? "" : lastSegment.substring(dotIndex);
            // The current time is appended before hashing, so repeat shares of the same URL
            // normally get different file names rather than reusing an earlier file.
            try {
                File localFile = createTempVideoFile(context,
                        HashUtils.md5(videoUrl + System.currentTimeMillis()),
                        videoSuffix);
                downloadVideoToFile(videoUrl, localFile,
                        new VideoCallback<String>() {
                            @Override
                            public void onSuccess(String s) {
                                // A download only counts as done if the reported path exists on
                                // disk.
                                if (ShareFileUtils.isFileExists(s)) {
                                    shareVideoObject.videoLocalPath = s;
                                    callback.onSuccess(shareVideoObject);
                                } else {
                                    notifyError(callback, "downloadVideoToFile error");
                                }
                            }

                            @Override
                            public void onError(int errorcode, String errormsg) {
                                notifyErrorCode(callback, errorcode, errormsg);
                            }
                        });
            } catch (Exception e) {
                // Catches the Exception declared by createTempVideoFile and anything thrown while
                // the download is being started.
                notifyError(callback, ObjectUtils.isEmpty(e) ? "decodeVideo exception" : e.getMessage());
            }
        }
    }

    private static void uploadVideoFile(final String video, final boolean turncate,
                                        final VideoCallback<String> callback) {
        if (ObjectUtils.isEmpty(callback)) {
            return;
        }

        HttpRequestProxy httpRequestProxy = HttpManager.getInstance().getRequestProxy();
        if (ObjectUtils.isEmpty(httpRequestProxy)) {
            notifyError(callback, "httpRequestProxy is null!!!   " +
                    "Please make sure you have call ShareManager.init()");
            return;
        }
        if (isHttpUrl(video)) {
            notifySuccess(callback, video);
            return;
        }
        httpRequestProxy.uploadFile(video,
                new HttpStringCallback() {
                    @Override
                    public void onResponse(String s) {
                        if (turncate && !isHttpUrl(s)) {
                            notifyError(callback, "url maybe not url format");
                            return;
                        }
                        notifySuccess(callback, s);
                    }

                    @Override
                    public void onFailure(int errorcode, String errormsg) {
                        notifyErrorCode(callback, errorcode, errormsg);
                    }
                });
    }

    /**
     * If localFile already passes ShareFileUtils.isValidFile, its absolute path is reported and
     * nothing is downloaded. Otherwise the proxy writes to localFile, and success is reported only
     * when the returned path exists.
     */
    private static void downloadVideoToFile(final String video,
                                            final File localFile,
                                            final VideoCallback<String> callback) {
        if (ObjectUtils.isEmpty(callback)) {
            return;
        }
        HttpRequestProxy httpRequestProxy = HttpManager.getInstance().getRequestProxy();
        if (ObjectUtils.isEmpty(httpRequestProxy)) {
            notifyError(callback, "httpRequestProxy is null!!!    " +
                    "Please make sure you have call ShareManager.init()");
            return;
        }

        if (ShareFileUtils.isValidFile(localFile)) {
            notifySuccess(callback, localFile.getAbsolutePath());
            return;
        }
        httpRequestProxy.downloadFile(video, localFile,
                new HttpFileCallback() {
                    @Override
                    public void onDownloaded(String s) {
                        if (ShareFileUtils.isFileExists(s)) {
                            notifySuccess(callback, s);
                        } else {
                            notifyError(callback, "downloadVideoToFile error");
                        }
                    }

                    @Override
                    public void onDownloadFailed(int errorcode, String errormsg) {
                        notifyErrorCode(callback, errorcode, errormsg);
                    }
                });
    }


    /**
     * Builds the name tempPrefix + md5 + suffix, using ".mp4" when suffix is empty. Any exception
     * from ShareFileUtils.createFile reaches the caller.
     */
    private static File createTempVideoFile(Context context, String md5,
                                            String suffix) throws Exception {

        return ShareFileUtils.createFile(context,
                tempPrefix + md5
                        + (ObjectUtils.isEmpty(suffix) ? videoSuffix : suffix),
                overwrite);
    }


    /*
    * 通用
    * */
    public static final int defaultErrorCode = -1073741823;

    /**
     * Uses the raw type so one helper can hand any result to callbacks of any type parameter. A
     * null callback is ignored.
     */
    private static void notifySuccess(VideoCallback callback, Object result) {
        if (ObjectUtils.isEmpty(callback)) {
            return;
        }
        callback.onSuccess(result);
    }

    /**
     * Used for failures raised in this class itself, which have no code of their own.
     */
    private static void notifyError(VideoCallback callback, String errorMsg) {
        notifyErrorCode(callback, defaultErrorCode, errorMsg);
    }

    private static void notifyErrorCode(VideoCallback callback, int errorCode, String errorMsg) {
        if (ObjectUtils.isEmpty(callback)) {
            return;
        }
        callback.onError(errorCode, errorMsg);
    }

    /**
     * Both prefixes are public and mutable, and isHttpUrl reads them at call time.
     */
    public static String httpPrefix = "http://";
    public static String httpsPrefix = "https://";

    /**
     * A prefix match only; the rest of the string is not checked.
     */
    public static boolean isHttpUrl(String url) {
        return StringUtils.startsWithAny(url, new CharSequence[]{httpPrefix, httpsPrefix});
    }

}
