/*
 * Serializable notification-config response with only getters: code, msg and a nested data holding
 * the prompt message and button text.
 */
package com.renrefen.megatron.common.serverbean;

import java.io.Serializable;

/**
 * 通知配置返回：data 中为提示语和按钮文字。
 */
public class ServerNotifiBean implements Serializable {
    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Static, so it can be created without an outer ServerNotifiBean instance.
     */
    public static class DataBean implements Serializable {
        private String message;
        private String btn;

        public String getMessage() {
            return message;
        }

        public String getBtn() {
            return btn;
        }
    }
}
