package net.jalvavan.easttv.thirdplatform.share.system;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.util.LinkedList;
import java.util.Map;

import net.jalvavan.easttv.thirdplatform.ShareConfig;
import net.jalvavan.easttv.thirdplatform.utils.ObjectUtils;
import net.jalvavan.easttv.thirdplatform.util.StringUtils;
import net.jalvavan.easttv.thirdplatform.share.ASharePlatform;
import net.jalvavan.easttv.thirdplatform.share.ShareListener;
import net.jalvavan.easttv.thirdplatform.share.media.ShareFileUtils;
import net.jalvavan.easttv.thirdplatform.share.media.ShareImageLoader;
import net.jalvavan.easttv.thirdplatform.share.media.VideoShareHelper;
import net.jalvavan.easttv.thirdplatform.share.shareobj.ShareImageObject;
import net.jalvavan.easttv.thirdplatform.share.shareobj.ShareMultiMessage;
import net.jalvavan.easttv.thirdplatform.share.shareobj.ShareObject;
import net.jalvavan.easttv.thirdplatform.share.shareobj.ShareTxtObject;
import net.jalvavan.easttv.thirdplatform.share.shareobj.ShareVideoObject;
import net.jalvavan.easttv.thirdplatform.share.shareobj.ShareWebPageObject;
import net.jalvavan.easttv.thirdplatform.share.system.base.BaseShareHandler;

public class SystemShareHandler extends BaseShareHandler<String> {

    /**
     * Left empty because every share here is started with startActivity, so no activity result
     * comes back.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean isAvailable(Context context) {
        // Resolving a plain-text ACTION_SEND shows whether any installed app can take a share at all.
        Intent sharePage = new Intent();
        sharePage.setAction(Intent.ACTION_SEND);
        sharePage.setType("text/plain");
        // MATCH_DEFAULT_ONLY counts only activities that accept the default category, which are
        // the ones an implicit start such as the chooser's can reach.
        return context.getPackageManager()
                .resolveActivity(sharePage, PackageManager.MATCH_DEFAULT_ONLY) != null;
    }

    @Override
    protected void shareTxt(@ASharePlatform int platform,
                            ShareMultiMessage message,
                            Activity activity,
                            ShareListener listener) {
        // The later activity.startActivity call needs an activity, so an empty one is rejected
        // here.
        if (checkMessage(message, platform, listener) && !ObjectUtils.isEmpty(activity)) {
            // The listener is optional; later errors still go to onShareError with the same
            // possibly empty listener.
            if (!ObjectUtils.isEmpty(listener)) {
                listener.onStart();
            }

            String text = null;
            switch (message.shareType) {
                case "txt":
                    ShareTxtObject shareTxtObject = message.txtObject;
                    text = String.format("%s %s",
                            ObjectUtils.isEmpty(shareTxtObject.title) ? "" : shareTxtObject.title,
                            ObjectUtils.isEmpty(shareTxtObject.description) ? "" : shareTxtObject.description);
                    break;
                case "webpage":
                    ShareTxtObject shareWebTxtObject = message.txtObject;
                    ShareWebPageObject shareWebPageObject = message.webPageObject;
                    text = String.format("%s %s %s",
                            ObjectUtils.isEmpty(shareWebTxtObject.title) ? "" : shareWebTxtObject.title,
                            ObjectUtils.isEmpty(shareWebTxtObject.description) ? "" : shareWebTxtObject.description,
                            ObjectUtils.isEmpty(shareWebPageObject.webPageUrl) ? "" : shareWebPageObject.webPageUrl);
                    break;
                default:
                    break;
            }

            Intent shareTxtIntent = new Intent();
            shareTxtIntent.setAction(Intent.ACTION_SEND);
            shareTxtIntent.putExtra(Intent.EXTRA_TEXT, text);
            shareTxtIntent.setType("text/plain");
            //切记需要使用下面这个,不然分享界面会默认上次的选择!
            activity.startActivity(Intent.createChooser(shareTxtIntent, ShareConfig.getInstance().getChooserTitle()));
        } else {
            // Reached when checkMessage fails or the activity is empty; onStart has not been
            // called on this path.
            onShareError(activity, listener, "share error!!!");
        }
    }

    /**
     * Passes no file path. For image shares the file comes from loading message.imageObject and
     * imageObjects inside shareImageIntent.
     */
    @Override
    protected void shareImage(@ASharePlatform int platform,
                              ShareMultiMessage message,
                              final Activity activity,
                              final ShareListener listener) {
        if (checkMessage(message, platform, listener) && !ObjectUtils.isEmpty(activity)) {
            if (!ObjectUtils.isEmpty(listener)) {
                listener.onStart();
            }

            shareWithLocalFile(activity, platform, message, null, listener);
        } else {
            onShareError(activity, listener, "share error!!!");
        }
    }

    /**
     * onStart is called here once; the later shareWithLocalFile call does not call it again.
     */
    @Override
    protected void shareVideo(final int platform,
                              final ShareMultiMessage message,
                              final Activity activity,
                              final ShareListener listener) {
        if (checkMessage(message, platform, listener) && !ObjectUtils.isEmpty(activity)) {
            if (!ObjectUtils.isEmpty(listener)) {
                listener.onStart();
            }

            // The helper may upload, download or load a thumbnail before calling back. On success,
            // shareWithLocalFile and the chooser are posted to the activity's UI thread, whatever
            // thread the helper calls back on.
            VideoShareHelper.shareVideo(activity, message.videoObject,
                    new VideoShareHelper.VideoCallback<ShareVideoObject>() {
                        @Override
                        public void onSuccess(final ShareVideoObject o) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The resolved videoLocalPath goes into the localImageFile
                                    // parameter. For a "video" shareType, shareImageIntent
                                    // forwards it to shareVideoIntent as the file to stream.
                                    shareWithLocalFile(activity, platform, message, o.videoLocalPath, listener);
                                }
                            });
                        }

                        @Override
                        public void onError(int errorcode, String errormsg) {
                            onShareError(activity, listener,
                                    errormsg);
                        }
                    });

        } else {
            onShareError(activity, listener, "share error!!!");
        }
    }

    /**
     * Checks the message and activity again because it is also reached from the video callback.
     * The intent is built asynchronously, and only a non-null intent opens the chooser.
     */
    @Override
    protected void shareWithLocalFile(Activity activity,
                                      @ASharePlatform int platform,
                                      final ShareMultiMessage message,
                                      final String localImageFile,
                                      final ShareListener listener) {

        if (checkMessage(message, platform, listener) && !ObjectUtils.isEmpty(activity)) {

            String text = ObjectUtils.isEmpty(shareText) ? "" : shareText;
            String title = ObjectUtils.isEmpty(shareTitle) ? "" : shareTitle;

            // Only "webpage" changes the inherited shareText, to "text title". For example,
            // shareText "Read" and shareTitle "News" give "Read News". "image" and all other types
            // keep shareText as it is, and shareImageIntent later sends it as EXTRA_TEXT.
            switch (message.shareType) {
                case "webpage":
                    shareText = String.format("%s %s", text, title);
                    break;
                case "image":
                    break;
                default:
                    break;
            }

            shareImageIntent(activity, platform, message, localImageFile,
                    listener, new IntentCallback<Intent>() {
                        @Override
                        public void onSuccess(final Intent o) {
                            // The chooser is started on the UI thread; a null intent is reported
                            // as an error instead.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (ObjectUtils.isEmpty(o)) {
                                        onShareError(activity, listener, "share err!!!");
                                    } else {
                                        //切记需要使用下面这个,不然分享界面会默认上次的选择!
                                        activity.startActivity(
                                                Intent.createChooser(o, ShareConfig.getInstance().getChooserTitle()));
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(int errorcode, String errormsg) {
                            onShareError(activity, listener, errormsg);
                        }
                    });
        } else {
            onShareError(activity, listener, "share error!!!");
        }

    }

    /**
     * Fails at once when the message has no imageObject, no imageObjects and no videoObject. A
     * "video" shareType is handed to shareVideoIntent. Otherwise the images are loaded, and only
     * the first path from toPathList is attached; further loaded images are not sent. With no
     * usable image, a non-blank shareText still lets a plain-text share go ahead; if both are
     * missing, the result is an error.
     */
    private void shareImageIntent(final Activity activity,
                                  @ASharePlatform int platform,
                                  final ShareMultiMessage message,
                                  final String localImageFile,
                                  final ShareListener listener,
                                  final IntentCallback<Intent> callback) {

        //是否三大图片都没有
        if (ObjectUtils.isEmpty(message)
                || (ObjectUtils.isEmpty(message.imageObject)
                && ObjectUtils.isEmpty(message.imageObjects) && ObjectUtils.isEmpty(message.videoObject))) {
            if (!ObjectUtils.isEmpty(callback)) {
                callback.onError(-1, "shareMultiMessage or " +
                        "shareMultiMessage.shareImageObject is null!!!");
            }
            return;
        }
        //视频
        if (StringUtils.isEqual(message.shareType, "video")) {
            // When reached from shareImage, localImageFile is null, so a "video" message there
            // ends with the "videoUri empty" error.
            shareVideoIntent(activity, platform, message, localImageFile, listener, callback);
            return;
        }

        ShareImageLoader.loadImages(activity, message.imageObject, message.imageObjects,
                new ShareImageLoader.ImageLoadCallback<Map<ShareImageObject, String>>() {
                    @Override
                    public void onLoaded(final Map<ShareImageObject, String> o) {
                        Intent shareImageIntent = new Intent();
                        //书写图片分享功能
                        Uri imageUri = null;
                        // An empty or missing map gives no filename, which leads to the text-only
                        // fallback below.
                        LinkedList<String> saveFileList = toPathList(o);
                        String filename = ObjectUtils.isEmpty(saveFileList) ? null : saveFileList.get(0);
                        if (!ShareObject.isBlank(filename)) {
                            File file = new File(filename);
                            if (ShareFileUtils.isValidFile(file)) {
                                // Image shares use getFileUri like video, with a read grant for
                                // the receiving app.
                                imageUri = getFileUri(activity, file);
                                shareImageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                shareImageIntent.setType("image/*");
                                // EXTRA_STREAM 扩展流, 用于附加数据
                                shareImageIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                            }
                        }
                        //imageUri不存在就要检查下是否已经设置shareText
                        if (ObjectUtils.isEmpty(imageUri) && ShareObject.isBlank(shareText)) {
                            callback.onError(-1, "file and text all empty!!!");
                            return;
                        }
                        if (ObjectUtils.isEmpty(imageUri)) {
                            shareImageIntent.setType("text/plain");
                        }
                        shareImageIntent.setAction(Intent.ACTION_SEND);
                        // shareText is attached in both cases, so a webpage's rewritten text goes
                        // along with its image.
                        shareImageIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                        callback.onSuccess(shareImageIntent);
                    }

                    @Override
                    public void onLoadFailed(int errorCode, String errorMsg) {
                        callback.onError(errorCode, errorMsg);
                    }
                });
    }

    private void shareVideoIntent(final Activity activity,
                                  int platform,
                                  final ShareMultiMessage message,
                                  final String videoPath,
                                  final ShareListener listener,
                                  final IntentCallback<Intent> callback) {
        Intent shareVideoIntent = new Intent();
        //运行临时访问该内容的权限
        shareVideoIntent.addFlags(
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Uri videoUri = null;
        if (ShareFileUtils.isFileExists(videoPath)) {
            File file = new File(videoPath);
            videoUri = getFileUri(activity, file);
        }
        if (ObjectUtils.isEmpty(videoUri)) {
            // Uses VideoShareHelper's default code so video failures carry the same code as the
            // helper's own errors.
            callback.onError(VideoShareHelper.defaultErrorCode, "videoUri empty");
            return;
        }
        shareVideoIntent.setAction(Intent.ACTION_SEND);
        shareVideoIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
        //分享视频
        shareVideoIntent.setType("video/*");
        callback.onSuccess(shareVideoIntent);
    }

    @Override
    public void release() {

    }

    /**
     * Carries either the finished share intent or an error code with message from shareImageIntent
     * and shareVideoIntent back to shareWithLocalFile.
     */
    public interface IntentCallback<T> {
        void onSuccess(T o);

        void onError(int errorcode, String msg);
    }

}
