/*
 * Event stamped with the current time at construction; it carries no other data.
 */
package com.tellelix.tracker.processor;

public class DialogEvent extends PEvent{

    public DialogEvent() {
        super(System.currentTimeMillis());
    }
}
