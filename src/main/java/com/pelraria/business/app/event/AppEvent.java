/*
 * A mutable event value with an int type and a data object of any kind. getCode and setCode are
 * other names for the same type field, and handle is an empty hook that subclasses can override.
 */
package com.pelraria.business.app.event;

/**
 * 应用内事件：type（也叫 code）为事件编号，data 为附带数据
 */
public class AppEvent {

    private int type;

    private Object data;

    public AppEvent() {
    }

    /**
     * data may be any object or null. toString prints it by string concatenation, so null shows as
     * "null".
     */
    public AppEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 与 getType 相同
     */
    public int getCode() {
        return type;
    }

    /**
     * 与 setType 相同
     */
    public void setCode(int code) {
        this.type = code;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * 事件到达观察者（如 PushHelper）时执行的处理；普通事件没有要做的事
     */
    public void handle() {
    }

    @Override
    public String toString() {
        return "AppEvent{type=" + type + ", data=" + data + "}";
    }
}
