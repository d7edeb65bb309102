/*
 * Timestamped event that makes DBProcessor flush and upload stored events.
 */
package com.tellelix.tracker.processor;

public class AppBackgroundEvent extends PEvent {


    public AppBackgroundEvent(long ts) {
        super(ts);
    }

    public AppBackgroundEvent() {
        super(System.currentTimeMillis());
    }
}
