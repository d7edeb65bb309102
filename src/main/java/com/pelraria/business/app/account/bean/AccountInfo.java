/*
 * Holds one user's account state as a serializable bean: a map of login records keyed by integer,
 * the current platform code, an online flag and several string identifiers. Only the map, the
 * online flag and the platform come from the constructor; the token, mobile, invite code and other
 * strings are filled in later through plain setters. AccountStorage writes and reads instances as
 * JSON.
 */
package com.pelraria.business.app.account.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AccountInfo implements Serializable {
    private static final long serialVersionUID = 7622326531104992489L;
    /**
     * The reference is final, so the map instance never changes and only its entries do;
     * getAccountMap returns this same instance, so a caller that edits the returned map edits this
     * object.
     */
    private final Map<Integer, LoginInfo> mAccountMap = new HashMap();
    private boolean haveInvited;
    private boolean isOnLine;
    private boolean mIsNeedAutoLogin = false;
    private String mAccid;
    private String mInviteCode;
    private String mLoginToken;
    private String mMid;
    private String mMobile;
    private String mTsid;
    private int mIntCurPlatform;

    /**
     * The given map's entries are copied rather than kept, so later changes to accountMap do not
     * reach this object; a null accountMap makes putAll throw before the flags are set.
     */
    public AccountInfo(Map<Integer, LoginInfo> accountMap, boolean online, int curPlatform) {
        mAccountMap.putAll(accountMap);
        isOnLine = online;
        mIntCurPlatform = curPlatform;
    }

    public String getAccid() {
        return mAccid;
    }

    public Map<Integer, LoginInfo> getAccountMap() {
        return mAccountMap;
    }

    public int getCurPlatform() {
        return mIntCurPlatform;
    }

    public String getInviteCode() {
        return mInviteCode;
    }

    public String getLoginToken() {
        return mLoginToken;
    }

    public String getMid() {
        return mMid;
    }

    public String getMobile() {
        return mMobile;
    }

    public String getTsid() {
        return mTsid;
    }

    public boolean isHaveInvited() {
        return haveInvited;
    }

    public boolean isOnLine() {
        return isOnLine;
    }

    public void setAccid(String value) {
        this.mAccid = value;
    }

    public void setHaveInvited(boolean haveInvited) {
        this.haveInvited = haveInvited;
    }

    public void setInviteCode(String inviteCode) {
        this.mInviteCode = inviteCode;
    }

    public void setLoginToken(String loginToken) {
        this.mLoginToken = loginToken;
    }

    public void setMid(String mid) {
        this.mMid = mid;
    }

    public void setMobile(String value) {
        mMobile = value;
    }

    public void setNeedAutoLogin(boolean value) {
        mIsNeedAutoLogin = value;
    }

    public void setOnLine(boolean isOnLine) {
        this.isOnLine = isOnLine;
    }

    public void setTsid(String tsid) {
        this.mTsid = tsid;
    }
}
