/*
 * Starts a login on a third-party platform and turns the returned user info into a LoginInfo for
 * the caller. A completed login goes through buildLoginInfo to onSuccess. A cancel goes to
 * onCancel, and an error goes to onError with code -1. A null context returns without calling the
 * callback.
 */
package com.renrefen.megatron.setting.presenter;

import android.content.Context;

import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.account.bean.Oauth2AccessToken;
import com.pelraria.lib.common.util.CommonUtils;

import net.jalvavan.easttv.thirdplatform.ThirdPlatform;
import net.jalvavan.easttv.thirdplatform.login.ALoginPlatform;
import net.jalvavan.easttv.thirdplatform.login.LoginListener;
import net.jalvavan.easttv.thirdplatform.login.LoginResult;
import net.jalvavan.easttv.thirdplatform.login.model.UserInfo;
import net.jalvavan.easttv.thirdplatform.login.model.WechatUserInfo;

public class ThirdPartyLogin {

    public static final int PLATFORM_NONE = 0;
    public static final int PLATFORM_FIRST = 1;
    public static final int PLATFORM_SECOND = 2;

    public interface LoginCallback<T> {

        void onSuccess(T data);

        void onError(int code, String msg);

        void onCancel();

    }

    public static <T> void loginWithPlatform(final Context context, @ALoginPlatform int manufacturer, final LoginCallback<T> callback) {
        if (CommonUtils.isNull(context) || CommonUtils.isNull(manufacturer)) {
            return;
        }
        final int platform = manufacturer;
        ThirdPlatform.getInstance();
        ThirdPlatform.login(context, manufacturer, new LoginListener() {

            @Override
            public void onComplete(final LoginResult data) {
                ThirdPlatform.getInstance();
                final UserInfo userInfo = data.getUserInfo();

                // The platform code is kept in a final local so the listener can pass it on.
                buildLoginInfo(platform, userInfo, callback);
            }

            @Override
            public void onCancel() {
                ThirdPlatform.getInstance();
                callback.onCancel();
            }

            @Override
            public void onError(Exception ex) {
                ThirdPlatform.getInstance();
                // Errors always carry code -1 and the exception's message.
                callback.onError(-1, ex.getMessage());
            }
        });
    }

    private static <T> void buildLoginInfo(@ALoginPlatform int manufacturer, UserInfo userInfo, final LoginCallback<T> callback) {
        if (CommonUtils.isNull(manufacturer)
                || CommonUtils.isNull(userInfo)
                || CommonUtils.isNull(callback)) {
            return;
        }
        LoginInfo info = new LoginInfo();
        info.setNickname(userInfo.getNickname());
        // Sex values 1 and 2 are kept as they are; 0 and any other value, e.g. 5, become 0.
        switch (userInfo.getSex()) {
            case 0:
            default:
                info.setSex(0);
                break;
            case 1:
                info.setSex(1);
                break;
            case 2:
                info.setSex(2);
                break;
        }
        info.setFigureurl(userInfo.getFigureUrl());
        // The token carries only the platform uid.
        Oauth2AccessToken oauthToken = new Oauth2AccessToken();
        oauthToken.setUid(userInfo.getUid());
        // The cast requires the platform to return a WechatUserInfo; the union id is read from it.
        String unionId = ((WechatUserInfo) userInfo).getUnionId();
        info.setOauthToken(oauthToken);
        info.setUnionid(unionId);

        // The result is handed over as T without a check, so callers must use LoginInfo as T.
        callback.onSuccess((T) info);
    }

}
