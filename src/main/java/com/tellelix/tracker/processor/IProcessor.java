/*
 * Contract for components that take a PEvent through getAction.
 */
package com.tellelix.tracker.processor;

public interface IProcessor {
    void getAction(PEvent event);
}
