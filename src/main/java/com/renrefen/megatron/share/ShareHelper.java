/*
 * Routes a ShareInfo either to a third-party share action or to a local image save, and reports
 * the outcome through a ShareCallback. share either dispatches straight to the platform stored in
 * the ShareInfo, or first shows ShareDialog and dispatches to the platform the user picks.
 * dispatchShare chooses the action from the ShareInfo's content type, and the dialog's save-image
 * code overrides it so the image is downloaded instead. Platform results come back through a
 * ShareListener that releases ThirdPlatformManager before notifying, and every notify helper
 * ignores a null callback.
 */
package com.renrefen.megatron.share;

import android.content.Context;

import com.gx.easttv.core.common.utils.parse.UpdateTypeParser;
import com.gx.easttv.core.common.utils.Md5Utils;
import com.renrefen.megatron.common.bean.ShareInfo;
import com.renrefen.megatron.common.bean.Type;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.lib.common.util.ApkFileUtils;
import com.pelraria.lib.common.util.CommonUtils;
import com.pelraria.lib.common.log.LogUtils;

import java.io.File;

import net.jalvavan.easttv.thirdplatform.ThirdPlatformManager;
import net.jalvavan.easttv.thirdplatform.share.ASharePlatform;
import net.jalvavan.easttv.thirdplatform.share.ShareListener;

public class ShareHelper {

    /**
     * Every method is an empty default, so a caller overrides only the outcomes it cares about.
     * onSuccess receives the saved file path for image saves and an empty string after a platform
     * share.
     */
    public abstract static class ShareCallback {

        public void onSuccess(String data) {
        }

        public void onFailure() {
        }

        public void onCancel() {
        }
    }

    /**
     * When the dialog path is taken, nothing is reported until the user taps an entry, and closing
     * the dialog through cancel reports nothing at all.
     */
    public static void share(Context context, ShareInfo shareInfo, ShareCallback callback) {
        if (CommonUtils.isNull(context) || CommonUtils.isNull(shareInfo)) {
            notifyFailure(callback);
            return;
        }
        // Without the native dialog, the platform stored in the ShareInfo is used directly.
        if (!shareInfo.isUserNativeDialog()) {
            dispatchShare(context, shareInfo, shareInfo.getSharePlatform(), callback);
            return;
        }
        // The save-image entry is offered unless the ShareInfo asks for it to be hidden;
        // compactTitle keeps its default of false.
        new ShareDialog(context, !shareInfo.isGoneSaveImage()).setListener(new ShareDialog.OnShareTypeListener() {
            @Override
            public void onShareTypeSelected(Type type) {
                if (CommonUtils.isNull(type) || CommonUtils.isNullOrEmptyString(type.getType())) {
                    notifyFailure(callback);
                } else {
                    // The dialog's type string is parsed into the platform code, so picking the
                    // save-image entry yields 1001 and lands in the save branch of dispatchShare.
                    dispatchShare(context, shareInfo, UpdateTypeParser.parseInt(type.getType()), callback);
                }
            }
        }).show();
    }

    /**
     * The content type selects the action: 0 shares the title as text, 1 shares the image URL, 2
     * shares a web page, and any other value fails. In all three cases a plat equal to
     * ShareDialog.SAVE_IMAGE_TYPE downloads the image instead. For example, type 2 with plat 1001
     * saves imgUrl rather than sending a link.
     */
    private static void dispatchShare(Context context, ShareInfo shareInfo, @ASharePlatform int plat, ShareCallback callback) {
        if (CommonUtils.isNull(context) || CommonUtils.isNull(shareInfo)) {
            notifyFailure(callback);
            return;
        }
        int shareType = UpdateTypeParser.parseInt(shareInfo.getType());
        switch (shareType) {
            case 0:
                if (isSaveImageType(plat)) {
                    shareImageByUrl(context, shareInfo, callback);
                } else {
                    shareTitleOnly(context, shareInfo, plat, callback);
                }
                break;
            case 1:
                if (isSaveImageType(plat)) {
                    shareImageByUrl(context, shareInfo, callback);
                } else {
                    shareImageByPlatform(context, shareInfo, plat, callback);
                }
                break;
            case 2:
                if (isSaveImageType(plat)) {
                    shareImageByUrl(context, shareInfo, callback);
                } else {
                    shareWebPage(context, shareInfo, plat, callback);
                }
                break;
            default:
                notifyFailure(callback);
                break;
        }
    }

    private static boolean isSaveImageType(int type) {
        return ShareDialog.SAVE_IMAGE_TYPE == type;
    }

    /**
     * Saves the image at img, remote or local, into the share save directory under a name built
     * from its MD5 hash with a .png extension, so the same source maps to the same file. saveImage
     * is told not to hash the name again. Success reports the saved file's absolute path. A
     * missing context, an empty source, an invalid result file or a thrown exception reports
     * failure, with a toast in every case except the missing context.
     */
    public static void downloadAndShareImage(Context context, String img, ShareHelper.ShareCallback callback) {
        if (CommonUtils.isNull(context)) {
            notifyFailure(callback);
            return;
        }
        if (CommonUtils.isNullOrEmptyString(img)) {
            ToastUtils.show("");
            notifyFailure(callback);
            return;
        }
        try {
            String savePath = ShareImageUtils.getSavePath();
            String newTitle = "" + Md5Utils.md5(img) + ".png";
            ToastUtils.show("");

            ShareImageUtils.saveImage(context, img, savePath, newTitle, false, new ShareImageUtils.ImageSaveCallback() {
                @Override
                public void onSuccess(File file) {
                    // A file that ApkFileUtils rejects is treated as a save failure by calling
                    // this callback's own onFailure, which shows the toast and notifies the
                    // caller.
                    if (ApkFileUtils.isValidFile(file)) {
                        notifySuccess(file.getAbsolutePath(), callback);
                        ToastUtils.show("");
                    } else {
                        onFailure();
                    }
                }

                @Override
                public void onFailure() {
                    ToastUtils.show("");
                    notifyFailure(callback);
                }
            });
        } catch (Exception e) {
            ToastUtils.show("");
            notifyFailure(callback);
        }
    }

    /**
     * Used for every content type when the save-image entry is chosen. An empty imgUrl fails here
     * at once, without the toast that downloadAndShareImage would show.
     */
    private static void shareImageByUrl(Context context, ShareInfo shareInfo, ShareCallback callback) {
        if (CommonUtils.isNull(context) || CommonUtils.isNull(shareInfo) || CommonUtils.isNullOrEmptyString(shareInfo.getImgUrl())) {
            notifyFailure(callback);
        } else {
            downloadAndShareImage(context, shareInfo.getImgUrl(), callback);
        }
    }

    /**
     * 图片
     */
    private static void shareImageByPlatform(Context context, ShareInfo shareInfo, @ASharePlatform int plat, ShareCallback callback) {
        if (CommonUtils.isNull(context) || CommonUtils.isNull(shareInfo) || CommonUtils.isNullOrEmptyString(shareInfo.getImgUrl())) {
            notifyFailure(callback);
        } else {
            // The image URL is passed as is, without the local download used by the save branch.
            ThirdPlatformManager.shareImage(context, plat, shareInfo.getImgUrl(), createShareListener(callback));
        }
    }

    /**
     * 链接
     */
    private static void shareWebPage(Context context, ShareInfo shareInfo, @ASharePlatform int plat, ShareCallback callback) {
        if (CommonUtils.isNull(context) || CommonUtils.isNull(shareInfo)) {
            notifyFailure(callback);
        } else {
            // Unlike the other actions, no field is checked here: title, desc, url and imgUrl are
            // passed even when null or empty.
            ThirdPlatformManager.shareWeb(context, plat,
                    shareInfo.getTitle(), shareInfo.getDesc(), shareInfo.getUrl(),
                    shareInfo.getImgUrl(), createShareListener(callback));
        }
    }

    /**
     * 仅标题
     */
    private static void shareTitleOnly(Context context, ShareInfo shareInfo, @ASharePlatform int plat, ShareCallback callback) {
        if (CommonUtils.isNull(context) || CommonUtils.isNull(shareInfo)
                || CommonUtils.isNullOrEmptyString(shareInfo.getTitle())) {
            notifyFailure(callback);
        } else {
            ThirdPlatformManager.shareText(context, plat, shareInfo.getTitle(), createShareListener(callback));
        }
    }

    /**
     * Each outcome releases ThirdPlatformManager before the caller's callback runs. Success
     * carries no file path and is reported with an empty data string.
     */
    private static ShareListener createShareListener(ShareCallback callback) {
        return new ShareListener() {
            @Override
            public void onSuccess() {
                ThirdPlatformManager.release();
                notifyEmptySuccess(callback);
                LogUtils.debug("shareSuccess");
            }

            @Override
            public void onFailure(Exception e) {
                ThirdPlatformManager.release();
                notifyFailure(callback);
                LogUtils.debug("shareFailure>>" + e);
            }

            @Override
            public void onCancel() {
                ThirdPlatformManager.release();
                notifyCancel(callback);
                LogUtils.debug("shareCancel");
            }
        };
    }


    //回调相关
    private static void notifySuccess(String str, ShareCallback c) {
        if (!CommonUtils.isNull(c)) {
            c.onSuccess(str);
        }
    }

    private static void notifyEmptySuccess(ShareCallback c) {
        notifySuccess("", c);
    }

    /**
     * Also used for every precondition failure above, so a caller can receive onFailure
     * synchronously from share, before any dialog or platform call.
     */
    private static void notifyFailure(ShareCallback c) {
        if (!CommonUtils.isNull(c)) {
            c.onFailure();
        }
    }

    private static void notifyCancel(ShareCallback c) {
        if (!CommonUtils.isNull(c)) {
            c.onCancel();
        }
    }

}
