/*
 * Skeleton for a share channel. share validates the message, copies title and description into
 * fields, and sends it by shareType to the subclass's text, image or video method. Errors go to
 * the listener through onShareError. Helpers turn loaded images into a path list and files into
 * URIs that another app can open. Subclasses also handle activity results, report whether they are
 * available, and release their resources.
 */
package net.jalvavan.easttv.thirdplatform.share.system.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import net.jalvavan.easttv.thirdplatform.share.ShareListener;
import net.jalvavan.easttv.thirdplatform.share.shareobj.ShareImageObject;
import net.jalvavan.easttv.thirdplatform.share.shareobj.ShareMultiMessage;

import java.io.File;
import java.util.LinkedList;
import java.util.Map;

/**
 * 一种分享方式：按 shareType 分到文字（txt、webpage）、图片（image）、视频（video）。
 *
 * @param <T> 该方式的结果类型
 */
public abstract class BaseShareHandler<T> {

    /** 文字内容（标题、描述），share 时由 txtObject 取得 */
    protected String shareTitle;
    /**
     * Both fields are set only when txtObject is present; otherwise they keep values from an
     * earlier share on the same instance.
     */
    protected String shareText;

    /**
     * Called with the host activity's result so that subclasses can finish a share they launched.
     */
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract boolean isAvailable(Context context);

    protected abstract void shareTxt(int platform, ShareMultiMessage message, Activity activity, ShareListener listener);

    protected abstract void shareImage(int platform, ShareMultiMessage message, Activity activity, ShareListener listener);

    protected abstract void shareVideo(int platform, ShareMultiMessage message, Activity activity, ShareListener listener);

    /**
     * For subclasses that send a single local file, given as a path.
     */
    protected abstract void shareWithLocalFile(Activity activity, int platform, ShareMultiMessage message,
                                               String localFile, ShareListener listener);

    public abstract void release();

    /**
     * The call returns after dispatching; results arrive through the listener.
     */
    public void share(int platform, ShareMultiMessage message, Activity activity, ShareListener listener) {
        if (!checkMessage(message, platform, listener)) {
            // Every validation failure gives this same message, so it does not say which field was
            // missing.
            onShareError(activity, listener, "shareMultiMessage is invalid!!!");
            return;
        }
        if (message.txtObject != null) {
            shareTitle = message.txtObject.title;
            shareText = message.txtObject.description;
        }
        // txt and webpage share one path because both are sent as text, with the URL carried in
        // the message.
        switch (message.shareType) {
            case "txt":
            case "webpage":
                shareTxt(platform, message, activity, listener);
                break;
            case "image":
                shareImage(platform, message, activity, listener);
                break;
            case "video":
                shareVideo(platform, message, activity, listener);
                break;
            default:
                // Unreachable with the current checks, because checkMessage already rejects
                // unknown types.
                onShareError(activity, listener, "unknown shareType " + message.shareType);
                break;
        }
    }

    /**
     * 内容是否齐全：shareType 对应的对象都有
     */
    protected boolean checkMessage(ShareMultiMessage message, int platform, ShareListener listener) {
        // The platform and listener are not used by this default check; subclasses that override
        // it can use them.
        if (message == null || message.shareType == null) {
            return false;
        }
        switch (message.shareType) {
            case "txt":
                return message.txtObject != null;
            case "webpage":
                // A webpage needs txtObject as well as the URL, because the title and description
                // come from it.
                return message.txtObject != null && message.webPageObject != null;
            case "image":
                // Either one image or a non-empty list is enough; null entries inside the list are
                // not checked here.
                return message.imageObject != null || (message.imageObjects != null && !message.imageObjects.isEmpty());
            case "video":
                // A video without a URL or local path is rejected by isInvalid.
                return message.videoObject != null && !message.videoObject.isInvalid();
            default:
                return false;
        }
    }

    protected void onShareError(Activity activity, final ShareListener listener, final String msg) {
        if (listener == null) {
            return;
        }
        Runnable notify = new Runnable() {
            @Override
            public void run() {
                listener.onFailure(new Exception(msg));
            }
        };
        // With an activity the failure runs on the UI thread. Without one, it runs synchronously
        // on the caller's thread.
        if (activity != null) {
            activity.runOnUiThread(notify);
        } else {
            notify.run();
        }
    }

    /**
     * Null paths are dropped. The order follows the map, so a LinkedHashMap keeps the load order.
     */
    protected LinkedList<String> toPathList(Map<ShareImageObject, String> images) {
        LinkedList<String> list = new LinkedList<>();
        if (images == null) {
            return list;
        }
        for (String path : images.values()) {
            if (path != null) {
                list.add(path);
            }
        }
        return list;
    }

    /** 7.0 起经清单里 包名 + ".fileprovider" 的 FileProvider（缓存目录）交给别的应用；做不出时为 null */
    protected Uri getFileUri(Context context, File file) {
        if (file == null) {
            return null;
        }
        // Before Android 7.0 a plain file URI can be shared. From 7.0 onward, exposing a file URI
        // to another app throws, so FileProvider is used instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(file);
        }
        try {
            // The authority is the package name plus ".fileprovider" and must match the manifest.
            // getUriForFile throws for a file outside the configured paths, which leads to null.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (Exception e) {
            return null;
        }
    }
}
