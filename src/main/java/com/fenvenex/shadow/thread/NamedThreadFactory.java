/*
 * Creates threads named from a fixed prefix plus a shared counter that starts at 1, so the prefix
 * "pool" gives "pool-1", then "pool-2", and so on. A non-daemon factory forces each thread to be
 * non-daemon with normal priority. A daemon factory leaves the daemon status and priority that the
 * thread inherits from the thread that created it.
 */
package com.fenvenex.shadow.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {

    /**
     * This counter is shared by every call on this factory. incrementAndGet keeps the numbers
     * unique even when threads are created concurrently.
     */
    private AtomicInteger threadNumber = new AtomicInteger();

    private String namePrefix;

    private boolean daemon;

    public NamedThreadFactory(final String namePrefix) {
        this(namePrefix, false);
    }

    public NamedThreadFactory(final String namePrefix, final boolean daemon) {
        this.namePrefix = namePrefix;
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(final Runnable runnable) {
        final Thread thread = new Thread(runnable, namePrefix + "-" + threadNumber.incrementAndGet());

        // The daemon and priority settings are only changed in the non-daemon case.
        if (!daemon) {
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }

            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                thread.setPriority(Thread.NORM_PRIORITY);
            }
        }

        return thread;
    }
}
