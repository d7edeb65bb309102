/*
 * Base event holding a timestamp and an optional page name.
 */
package com.tellelix.tracker.processor;

public class PEvent {
    protected long time;
    public String mPageName;

    public PEvent(long time) {
        this.time = time;
    }
}
