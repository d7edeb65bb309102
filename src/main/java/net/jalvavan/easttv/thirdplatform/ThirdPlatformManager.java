/*
 * Sends login and share requests to the WeChat open SDK or to SystemShareHandler, and fails every
 * other platform. Each entry point first checks its input and platform. It then builds a WeChat
 * API object through createWxApi, using the app id held in ShareConfig, and checks that WeChat is
 * installed. The listener goes into a static pending slot before the request is sent. Image shares
 * first resolve the image to a local file with ShareImageLoader, and sendToWx builds the WeChat
 * message only after that. Failures found here are posted to a main-looper Handler, so those
 * callbacks run after the calling method has returned.
 */
package net.jalvavan.easttv.thirdplatform;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import net.jalvavan.easttv.thirdplatform.login.ALoginPlatform;
import net.jalvavan.easttv.thirdplatform.login.LoginListener;
import net.jalvavan.easttv.thirdplatform.share.ASharePlatform;
import net.jalvavan.easttv.thirdplatform.share.ShareListener;
import net.jalvavan.easttv.thirdplatform.share.media.ShareImageLoader;
import net.jalvavan.easttv.thirdplatform.share.shareobj.ShareImageObject;
import net.jalvavan.easttv.thirdplatform.share.shareobj.ShareMultiMessage;
import net.jalvavan.easttv.thirdplatform.share.shareobj.ShareTxtObject;
import net.jalvavan.easttv.thirdplatform.share.shareobj.ShareWebPageObject;
import net.jalvavan.easttv.thirdplatform.share.system.SystemShareHandler;

import java.util.Map;

/**
 * 第三方登录与分享入口。微信走微信开放 SDK；QQ 的 SDK 没有接入，QQ 登录、分享回调失败；
 * 系统分享走 SystemShareHandler。微信未安装时回调失败（"wechat not installed"）。
 */
public class ThirdPlatformManager {

    /**
     * Used as the Exception message passed to onFailure, so callers can compare getMessage against
     * these constants.
     */
    public static final String ERROR_WECHAT_NOT_INSTALLED = "wechat not installed";
    public static final String ERROR_PLATFORM_UNAVAILABLE = "platform not available";

    /**
     * Lazily created by getInstance; the static login and share methods never use it.
     */
    private static ThirdPlatformManager instance;
    /**
     * There is one slot for each kind of request, so a new login or share replaces the listener of
     * an earlier one that has not finished. release clears both slots.
     */
    private static LoginListener pendingLogin;
    private static ShareListener pendingShare;
    /**
     * Bound to the main looper, so failure callbacks posted here run on the UI thread whatever
     * thread the caller used.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    protected ThirdPlatformManager() {
    }

    /**
     * synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ThirdPlatformManager getInstance() {
        if (instance == null) {
            instance = new ThirdPlatformManager();
        }
        return instance;
    }

    /**
     * Uses onlyAuth false and fetchUserInfo true, which gives the request state "userinfo".
     */
    public static void login(Context context, @ALoginPlatform int platform, LoginListener listener) {
        login(context, platform, false, true, listener);
    }

    /**
     * 登录
     *
     * @param onlyAuth      只要授权码
     * @param fetchUserInfo 授权后取用户信息
     */
    public static void login(Context context, @ALoginPlatform int platform, boolean onlyAuth, boolean fetchUserInfo,
                             final LoginListener listener) {
        // With a null context or listener the call returns without any callback, because there is
        // nowhere to report the result.
        if (context == null || listener == null) {
            return;
        }
        // Every platform other than WECHAT fails here, including QQ.
        if (platform != ALoginPlatform.WECHAT) {
            failLogin(listener, ERROR_PLATFORM_UNAVAILABLE);
            return;
        }
        IWXAPI api = createWxApi(context);
        // A null API object means no WeChat app id is configured, but it is reported with the same
        // "wechat not installed" error.
        if (api == null || !api.isWXAppInstalled()) {
            failLogin(listener, ERROR_WECHAT_NOT_INSTALLED);
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // onlyAuth takes priority: (true, any) gives "auth", (false, true) gives "userinfo", and
        // (false, false) gives "login".
        req.state = onlyAuth ? "auth" : (fetchUserInfo ? "userinfo" : "login");
        // The listener is stored before sendReq so that it is already in place when the reply
        // arrives.
        pendingLogin = listener;
        api.sendReq(req);
    }

    /**
     * The text goes into the title; for WeChat, sendToWx uses that title as both the text body and
     * the description.
     */
    public static void shareText(Context context, @ASharePlatform int platform, String text, ShareListener listener) {
        ShareMultiMessage message = new ShareMultiMessage();
        message.shareType = "txt";
        message.txtObject = new ShareTxtObject();
        message.txtObject.title = text;
        share(context, platform, message, listener);
    }

    /**
     * toImage accepts only a non-empty String. Any other object leaves imageObject null, and
     * ShareImageLoader then fails the share with "no image".
     */
    public static void shareImage(Context context, @ASharePlatform int platform, Object image, ShareListener listener) {
        ShareMultiMessage message = new ShareMultiMessage();
        message.shareType = "image";
        message.imageObject = toImage(image);
        share(context, platform, message, listener);
    }

    /**
     * WeChat gets only the URL, title and description, because a webpage share never reaches image
     * loading. The image stays in the message for the system handler.
     */
    public static void shareWeb(Context context, @ASharePlatform int platform, String title, String desc, String url,
                                Object image, ShareListener listener) {
        ShareMultiMessage message = new ShareMultiMessage();
        message.shareType = "webpage";
        message.txtObject = new ShareTxtObject();
        message.txtObject.title = title;
        message.txtObject.description = desc;
        message.webPageObject = new ShareWebPageObject();
        message.webPageObject.webPageUrl = url;
        message.imageObject = toImage(image);
        share(context, platform, message, listener);
    }

    /** 放掉进行中的回调 */
    public static void release() {
        // After this, a reply that arrives for an earlier request has no listener to reach.
        pendingLogin = null;
        pendingShare = null;
    }

    private static void share(Context context, int platform, final ShareMultiMessage message, final ShareListener listener) {
        if (context == null) {
            failShare(listener, "context is null");
            return;
        }
        // System sharing needs an Activity to start from. A new SystemShareHandler is created for
        // every call, so no handler state carries over between shares.
        if (platform == ASharePlatform.SYSTEM) {
            if (!(context instanceof Activity)) {
                failShare(listener, "system share needs an activity");
                return;
            }
            new SystemShareHandler().share(platform, message, (Activity) context, listener);
            return;
        }
        // QQ and QZONE end here, because only the two WeChat scenes are supported.
        if (platform != ASharePlatform.WECHAT && platform != ASharePlatform.WECHAT_MOMENT) {
            failShare(listener, ERROR_PLATFORM_UNAVAILABLE);
            return;
        }
        final IWXAPI api = createWxApi(context);
        if (api == null || !api.isWXAppInstalled()) {
            failShare(listener, ERROR_WECHAT_NOT_INSTALLED);
            return;
        }
        // WECHAT sends to a chat session, and WECHAT_MOMENT posts to the timeline.
        final int scene = platform == ASharePlatform.WECHAT ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        // Only image shares need a local file first; txt and webpage messages are sent at once
        // with no image path.
        if (!"image".equals(message.shareType)) {
            sendToWx(api, scene, message, null, listener);
            return;
        }
        ShareImageLoader.loadImages(context, message.imageObject, message.imageObjects,
                new ShareImageLoader.ImageLoadCallback<Map<ShareImageObject, String>>() {
                    @Override
                    public void onLoaded(Map<ShareImageObject, String> images) {
                        // Uses the path of the first image that loaded, since the loader keeps
                        // insertion order. The map is never empty here, because the loader calls
                        // onLoaded only when at least one image succeeded.
                        sendToWx(api, scene, message, images.values().iterator().next(), listener);
                    }

                    @Override
                    public void onLoadFailed(int errorCode, String errorMsg) {
                        failShare(listener, errorMsg);
                    }
                });
    }

    private static void sendToWx(IWXAPI api, int scene, ShareMultiMessage message, String imagePath, ShareListener listener) {
        // The media object is chosen in priority order: image path, then webpage URL, then plain
        // text.
        WXMediaMessage media = new WXMediaMessage();
        if (imagePath != null) {
            WXImageObject image = new WXImageObject();
            image.imagePath = imagePath;
            media.mediaObject = image;
        } else if (message.webPageObject != null) {
            WXWebpageObject web = new WXWebpageObject();
            web.webpageUrl = message.webPageObject.webPageUrl;
            media.mediaObject = web;
        } else {
            WXTextObject text = new WXTextObject();
            // An empty string is used when there is no txtObject, so the text object always gets a
            // non-null value.
            text.text = message.txtObject == null ? "" : message.txtObject.title;
            media.mediaObject = text;
            // The description is set from the text here, so the null check below leaves it
            // unchanged for text shares.
            media.description = text.text;
        }
        if (message.txtObject != null) {
            media.title = message.txtObject.title;
            // For webpage shares the description is still null at this point, so it comes from
            // txtObject.description.
            if (media.description == null) {
                media.description = message.txtObject.description;
            }
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is the share type followed by the millisecond clock, for example "txt"
        // plus the current time, which gives each request its own id.
        req.transaction = message.shareType + System.currentTimeMillis();
        req.message = media;
        req.scene = scene;
        // The pending listener and onStart come before sendReq. On a refused send, the slot is
        // cleared again and the failure is posted.
        pendingShare = listener;
        if (listener != null) {
            listener.onStart();
        }
        if (!api.sendReq(req)) {
            pendingShare = null;
            failShare(listener, "wechat sendReq failed");
        }
    }

    private static ShareImageObject toImage(Object image) {
        if (!(image instanceof String) || TextUtils.isEmpty((String) image)) {
            return null;
        }
        ShareImageObject o = new ShareImageObject();
        String s = (String) image;
        if (s.startsWith("http://") || s.startsWith("https://")) {
            o.imageUrl = s;
        } else {
            o.localPath = s;
        }
        return o;
    }

    private static IWXAPI createWxApi(Context context) {
        // ShareConfig is the singleton that ThirdPlatformSdk.init fills in; without an app id no
        // API object is made.
        String appId = ShareConfig.getInstance().getWxAppId();
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        // A new API object is created and registered on every call. It is built from the
        // application context rather than the caller's context.
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        api.registerApp(appId);
        return api;
    }

    /**
     * listener is never null here, because login returns early on a null listener.
     */
    private static void failLogin(final LoginListener listener, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(new Exception(msg));
            }
        });
    }

    /**
     * A null listener is tolerated because share and sendToWx accept one.
     */
    private static void failShare(final ShareListener listener, final String msg) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(new Exception(msg));
            }
        });
    }
}
