/*
 * An immutable value object that carries a login's platform, its code and an optional UserInfo.
 */
package net.jalvavan.easttv.thirdplatform.login;

import net.jalvavan.easttv.thirdplatform.login.model.UserInfo;

/**
 * 登录结果：平台、授权码/令牌与用户信息
 */
public class LoginResult {

    private final int platform;
    /**
     * The authorization code or token returned by the platform.
     */
    private final String code;
    private final UserInfo userInfo;

    public LoginResult(int platform, String code, UserInfo userInfo) {
        this.platform = platform;
        this.code = code;
        this.userInfo = userInfo;
    }

    public int getPlatform() {
        return platform;
    }

    public String getCode() {
        return code;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public String toString() {
        // Prints only the platform and openId, so the code never appears in logs that use
        // toString.
        return "LoginResult{platform=" + platform + ", openId=" + (userInfo == null ? null : userInfo.getOpenId()) + "}";
    }
}
