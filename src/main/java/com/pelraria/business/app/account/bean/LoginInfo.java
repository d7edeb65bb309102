/*
 * Holds one login platform's user profile and its OAuth token as a plain Serializable bean. Its
 * only logic is the openId fallback to the token's uid.
 */
package com.pelraria.business.app.account.bean;

import java.io.Serializable;

/**
 * 某一登录平台的用户信息，保存在 AccountInfo 的平台表里（随 AccountInfo 一起由 Gson 存储）
 */
public class LoginInfo implements Serializable {
    /**
     * Fixed at 1 so Java serialization keeps reading saved objects after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private int platform;
    private String account;
    private String nickname;
    /** 0 未知，1 男，2 女 */
    private int sex;
    private String figureurl;
    private String regDate;
    private String openId;
    private String unionid;
    /**
     * May be null. getOpenId falls back on it only when openId itself is null.
     */
    private Oauth2AccessToken oauthToken;

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getFigureurl() {
        return figureurl;
    }

    public void setFigureurl(String figureurl) {
        this.figureurl = figureurl;
    }

    public String getRegDate() {
        return regDate;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    /**
     * 没有单独设置 openId 时取授权信息里的 uid
     */
    public String getOpenId() {
        // An explicitly set openId wins even when it is an empty string. Only null falls through
        // to the token's uid, and with no token the result is null.
        if (openId == null && oauthToken != null) {
            return oauthToken.getUid();
        }
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public Oauth2AccessToken getOauthToken() {
        return oauthToken;
    }

    public void setOauthToken(Oauth2AccessToken oauthToken) {
        this.oauthToken = oauthToken;
    }
}
