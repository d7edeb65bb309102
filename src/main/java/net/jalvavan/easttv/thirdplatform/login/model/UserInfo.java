/*
 * A mutable bean for a third-party user profile, filled through setters.
 */
package net.jalvavan.easttv.thirdplatform.login.model;

/**
 * 第三方平台用户信息，sex：0 未知 1 男 2 女
 */
public class UserInfo {

    private String uid;
    private String openId;
    private String nickname;
    /**
     * 0 means unknown, 1 male and 2 female; a new instance starts at 0.
     */
    private int sex;
    /**
     * The URL of the user's avatar image.
     */
    private String figureUrl;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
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

    public String getFigureUrl() {
        return figureUrl;
    }

    public void setFigureUrl(String figureUrl) {
        this.figureUrl = figureUrl;
    }
}
