/*
 * Serializable pair of a message text and its confirm-button label. No serialVersionUID is
 * declared, so the JVM computes one from the class shape.
 */
package com.renrefen.megatron.common.bean;

import java.io.Serializable;

public class NotifiBean implements Serializable {
    private String btn;// 确定按钮
    private String message;//消息

    public NotifiBean() {
        super();
    }

    public String getBtn() {
        return btn;
    }

    public void setBtn(String btn) {
        this.btn = btn;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
