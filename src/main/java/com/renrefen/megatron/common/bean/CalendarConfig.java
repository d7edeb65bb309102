/*
 * Serializable holder for one calendar reminder, with plain getters and setters and no validation,
 * so any field may be null.
 */
package com.renrefen.megatron.common.bean;

import java.io.Serializable;

/**
 * 日历提醒配置：标题、描述、提醒时间和类型（"type_day" 每天 HH:mm，"type_once" 一次 yyyy-MM-dd HH:mm）。
 */
public class CalendarConfig implements Serializable {

    /**
     * Nothing here checks that the id is set or unique across reminders.
     */
    private String id;
    private String title;
    private String desc;
    /**
     * The string is stored as given; nothing here checks that it matches the format of the current
     * type.
     */
    private String time;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
