/*
 * Adds the WeChat unionId to the common user profile fields.
 */
package net.jalvavan.easttv.thirdplatform.login.model;

/**
 * 微信用户信息
 */
public class WechatUserInfo extends UserInfo {

    private String unionId;

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }
}
