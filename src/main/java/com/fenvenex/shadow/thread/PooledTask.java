/*
 * Runs an optional wrapped Runnable on a single process-wide cached thread pool whose threads are
 * named "ThreadPlus-cached-N". start submits this task, and execute submits any non-null Runnable.
 * Both share the same static executor, so shutdown stops the pool for every caller, and the
 * executor rejects any later submission.
 */
package com.fenvenex.shadow.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class PooledTask implements Runnable {

    /**
     * A cached pool reuses idle threads and creates new ones on demand, with no upper bound on the
     * thread count.
     */
    static final ExecutorService executor = Executors.newCachedThreadPool(
            new NamedThreadFactory("ThreadPlus-cached", true));

    protected static final AtomicInteger threadCount = new AtomicInteger();
    private final boolean daemon;
    private Runnable target;

    public PooledTask(String name) {
        this(false);
    }

    public PooledTask() {
        this(false);
    }

    public PooledTask(boolean daemon) {
        this.daemon = daemon;
    }

    public PooledTask(Runnable target, String name, boolean daemon) {
        this.target = target;
        this.daemon = daemon;
    }

    @Override
    public void run() {
        // The field is read once into a local variable, and that local is both checked and run.
        Runnable target = this.target;
        if (target != null) {
            target.run();
        }
    }

    /**
     * 结束调度线程池
     */
    public static void shutdown() {
        executor.shutdown();
    }

    /**
     * 调度线程启动
     */
    public void start() {
        // Submitting this task runs run() on a pool thread. When no target was given, that call
        // does nothing.
        executor.submit(this);
    }

    public static void execute(final Runnable runnable) {
        // A null runnable is ignored rather than passed to submit.
        if (runnable != null) {
            executor.submit(runnable);
        }
    }

}
