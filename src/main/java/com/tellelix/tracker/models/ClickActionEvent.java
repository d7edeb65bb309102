/*
 * ActionEvent subtype that adds nothing; the caller supplies the behaviour type.
 */
package com.tellelix.tracker.models;

/**
 * click 事件相关信息类
 * Description:
 */
public class ClickActionEvent extends ActionEvent {
    public ClickActionEvent(String behaviorType) {
        super(behaviorType);
    }
}
