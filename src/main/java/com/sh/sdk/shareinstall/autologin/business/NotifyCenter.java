/*
 * Single Observable shared by the login pages and their observers. post marks it changed before
 * notifying, because Observable skips notifyObservers when it is not changed.
 */
package com.sh.sdk.shareinstall.autologin.business;

import java.util.Observable;

/**
 * SDK 内部消息中心：授权页把 NotifyMsgModel 发给观察者（code 1：选择其他登录方式）
 */
public class NotifyCenter extends Observable {

    private static NotifyCenter instance;

    public static synchronized NotifyCenter getInstance() {
        if (instance == null) {
            instance = new NotifyCenter();
        }
        return instance;
    }

    public void post(Object msg) {
        setChanged();
        notifyObservers(msg);
    }
}
