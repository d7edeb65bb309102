/*
 * Defines a lookup that returns the subscriber info recorded for a subscriber class.
 */
package com.tellelix.eventbus.meta;

/**
 * @Description:事件订阅者信息索引
 */
public interface SubscriberInfoIndex {
    SubscriberInfo getSubscriberInfo(Class<?> subscriberClass);
}
