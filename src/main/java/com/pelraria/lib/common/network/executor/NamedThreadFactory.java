/*
 * Creates threads named from a base name plus a per-factory counter that starts at 1, as in
 * "ThreadPlus-cached-1". In non-daemon mode each thread is forced to non-daemon at normal
 * priority; with daemon set, both are left as inherited from the creating thread.
 */
package com.pelraria.lib.common.network.executor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    private AtomicInteger counter = new AtomicInteger();
    private String name;
    private boolean daemon;

    public NamedThreadFactory(String name) {
        this(name, false);
    }

    public NamedThreadFactory(String name, boolean daemon) {
        this.name = name;
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        String name = this.name + "-" + counter.incrementAndGet();
        Thread thread = new Thread(runnable, name);
        if (!daemon) {
            if (thread.isDaemon())
                thread.setDaemon(false);
            int prio = thread.getPriority();
            if (prio != Thread.NORM_PRIORITY)
                thread.setPriority(Thread.NORM_PRIORITY);
        }
        return thread;
    }
}
