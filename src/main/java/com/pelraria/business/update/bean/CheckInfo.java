/*
 * Getter-only holder with no setters; unfilled fields keep their defaults, code 0 with null msg
 * and data, so code alone does not decide.
 */
package com.pelraria.business.update.bean;

/**
 * 检查更新接口的结果：code 为 0 且 data 不为空时有新版本
 */
public class CheckInfo {
    private int code;
    private String msg;
    private OtaInfo data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public OtaInfo getData() {
        return data;
    }
}
