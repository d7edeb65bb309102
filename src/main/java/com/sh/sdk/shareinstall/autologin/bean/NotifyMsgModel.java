/*
 * Carries a callback result as an int code plus up to two untyped payloads, data and data1, which
 * readers must cast to the type they expect.
 */
package com.sh.sdk.shareinstall.autologin.bean;

/**
 * @Description: 一键登录回调数据模型
 */

public class NotifyMsgModel {
    /**
     * 回调的code表示
     */
    private int code;
    /**
     * 回调的data数据
     */
    private Object data;
    /**
     * 回调的data1数据
     */
    private Object data1;

    public NotifyMsgModel() {
    }

    /**
     * data1 stays null with this constructor. The no-argument one leaves code at 0 and both
     * payloads null.
     */
    public NotifyMsgModel(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public NotifyMsgModel(int code, Object data, Object data1) {
        this.code = code;
        this.data = data;
        this.data1 = data1;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    public Object getData1() {
        return data1;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setData1(Object data1) {
        this.data1 = data1;
    }
}
