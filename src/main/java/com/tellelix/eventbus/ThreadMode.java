package com.tellelix.eventbus;

/**
 * The thread a subscriber method is called on.
 */
public enum ThreadMode {
    /**
     * On the thread that posted the event.
     */
    POSTING,
    /**
     * On the main thread: directly when posted there, else queued to it.
     */
    MAIN,
    /**
     * On the bus's one background thread when posted from the main thread (events run one after
     * another), else on the posting thread.
     */
    BACKGROUND,
    /**
     * Always on a pool thread, never the posting one.
     */
    ASYNC
}
