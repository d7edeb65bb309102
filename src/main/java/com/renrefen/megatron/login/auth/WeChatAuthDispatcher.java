/*
 * Routes a third-party authorization request to the manager for the given platform id. Only id 2,
 * the WeChat case, is handled, and any other id does nothing. The ERROR_CODE constants are the
 * codes that WeChatAuthManager passes to its callbacks. The context parameter is accepted but not
 * used by either method.
 */
package com.renrefen.megatron.login.auth;

import android.content.Context;

import com.renrefen.megatron.login.a.LoginCallback;
import com.renrefen.megatron.login.a.LoginInfoCallback;

/**
 * 微信授权管理类
 * 微信登录回调
 */
public class WeChatAuthDispatcher {

    /**
     * 未知错误
     */
    public static final int ERROR_CODE_UNKNOWN = -1;
    /**
     * 用户取消
     */
    public static final int ERROR_CODE_CANCELLED = -2;
    /**
     * 登录失败
     */
    public static final int ERROR_CODE_FAILED = -3;
    /**
     * 被拒绝
     */
    public static final int ERROR_CODE_DENIED = -4;

    /**
     * 向第三方平台请求授权
     *
     * @param context      上下文
     * @param platformId   平台id
     * @param authCallback 授权回调
     */
    public static void registerAuthCallback(Context context, int platformId,
                                            final LoginCallback authCallback) {
        // Only platform 2 starts a request, through requestAuth. Other ids fall through with no
        // callback ever called.
        switch (platformId) {
            case 2:
                // 微信授权
                WeChatAuthManager.getInstance().requestAuth(authCallback);
                break;
        }
    }

    /**
     * 向第三方平台请求授权
     *
     * @param context        上下文
     * @param platformId     平台id
     * @param statusCallback 带回授权状态
     */
    public static void registerAuthStatusCallback(Context context, int platformId,
                                                  final LoginInfoCallback statusCallback) {
        // Same routing as above, but through requestAuthWithStatus, which later fetches user info
        // for the status callback.
        switch (platformId) {
            case 2:
                // 微信授权
                WeChatAuthManager.getInstance().requestAuthWithStatus(statusCallback);
                break;
        }
    }
}
