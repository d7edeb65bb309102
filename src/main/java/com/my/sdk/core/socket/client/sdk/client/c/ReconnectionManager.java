/*
 * Linear back-off counter shared by a connection's reconnect attempts; it keeps counting until
 * reset is called.
 */
package com.my.sdk.core.socket.client.sdk.client.c;

/**
 * Reconnection policy: after a connection is lost by an error (not by a disconnect asked for),
 * connect again after a growing delay, at most a few times in a row.
 */
public class ReconnectionManager {

    private final int maxAttempts;
    private final long baseDelayMillis;
    private int attempts;

    public ReconnectionManager() {
        this(3, 3000L);
    }

    public ReconnectionManager(int maxAttempts, long baseDelayMillis) {
        this.maxAttempts = maxAttempts;
        this.baseDelayMillis = baseDelayMillis;
    }

    /** @return the delay before the next try, or -1 when no more tries are left */
    public synchronized long nextDelay() {
        // A maxAttempts of 0 or less returns -1 at once, which turns reconnection off.
        if (attempts >= maxAttempts) return -1L;
        attempts++;
        // The delay grows by the base value on each try. With the defaults the waits are 3000,
        // 6000 and 9000 ms, then -1 until reset.
        return baseDelayMillis * attempts;
    }

    /** The connection came up: start counting again. */
    public synchronized void reset() {
        attempts = 0;
    }
}
