/*
 * Int constants for login platforms; IntDef lets lint check the values passed to login.
 */
package net.jalvavan.easttv.thirdplatform.login;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 登录平台：1 QQ，2 微信
 */
@IntDef({ALoginPlatform.QQ, ALoginPlatform.WECHAT})
@Retention(RetentionPolicy.SOURCE)
public @interface ALoginPlatform {
    int QQ = 1;
    int WECHAT = 2;
}
