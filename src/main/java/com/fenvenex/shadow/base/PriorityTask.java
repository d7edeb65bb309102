package com.fenvenex.shadow.base;

/**
 * Background task run by the SDK's dispatcher in priority order.
 */
public interface PriorityTask extends Runnable {
    Priority getPriority();

    String getName();
}
