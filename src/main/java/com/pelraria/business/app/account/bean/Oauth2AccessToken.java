/*
 * Stores a third-party authorization: the uid, the access and refresh tokens, and an expiry time,
 * plus one check of whether the session still holds.
 */
package com.pelraria.business.app.account.bean;

import java.io.Serializable;

/**
 * 第三方平台授权信息
 */
public class Oauth2AccessToken implements Serializable {
    private static final long serialVersionUID = 1L;

    private String uid;
    private String token;
    private String refreshToken;
    /**
     * Compared with System.currentTimeMillis, so it is an absolute time in milliseconds; 0 means
     * no expiry.
     */
    private long expiresTime;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    /**
     * 有 uid 且未过期（expiresTime 为 0 表示不限）
     */
    public boolean isSessionValid() {
        // For example, an expiresTime of 1000 is valid only while the clock reads below 1000. A
        // null or empty uid is never valid, whatever the expiry.
        return uid != null && !uid.isEmpty() && (expiresTime == 0 || System.currentTimeMillis() < expiresTime);
    }
}
