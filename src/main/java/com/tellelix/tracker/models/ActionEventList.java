/*
 * Groups several ActionEvents into a single event with a caller-supplied time; the list starts out
 * null.
 */
package com.tellelix.tracker.models;

import com.tellelix.tracker.processor.PEvent;

import java.util.List;

/**
 * UA 日志上报对象类型的事件类
 * Description:
 */
public class ActionEventList extends PEvent {
    public List<ActionEvent> al;

    public ActionEventList(long time) {
        super(time);
    }
}
