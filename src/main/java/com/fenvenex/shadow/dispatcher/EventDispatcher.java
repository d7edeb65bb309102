/*
 * Accepts a PriorityTask to run. When and on which thread it runs is left to the implementation.
 */
package com.fenvenex.shadow.dispatcher;

import com.fenvenex.shadow.base.PriorityTask;

/**
 * Runs the SDK's background tasks.
 */
public interface EventDispatcher {
    void dispatch(PriorityTask task);
}
