/*
 * Describes a subscriber by the one thing it exposes: its class.
 */
package com.tellelix.eventbus.meta;

/**
 * @Description:事件订阅者信息
 */
public interface SubscriberInfo {
    Class<?> getSubscriberClass();
}
