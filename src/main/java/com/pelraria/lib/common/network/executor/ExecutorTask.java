/*
 * Runs Runnables on one static cached thread pool shared by all instances, either as a wrapped
 * task through start or directly through execute; run does nothing when no task was given.
 */
package com.pelraria.lib.common.network.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ExecutorTask implements Runnable{

    static final ExecutorService EXECUTOR =
            Executors.newCachedThreadPool(new NamedThreadFactory("ThreadPlus-cached", true));

    protected static final AtomicInteger COUNTER = new AtomicInteger();

    private Runnable task;
    private final boolean daemon;

    public ExecutorTask(String text) {
        this(false);
    }

    public ExecutorTask() {
        this(false);
    }

    public ExecutorTask(boolean daemon) {
        this.daemon = daemon;
    }

    public ExecutorTask(Runnable task, String text, boolean daemon) {
        this.task = task;
        this.daemon = daemon;
    }

    @Override
    public void run() {
        if (task != null) {
            task.run();
        }
    }

    public static void shutdown(){
        EXECUTOR.shutdown();
    }

    public void start() {
        EXECUTOR.submit(this);
    }

    /**
     * submit captures any exception in the discarded Future, so failures go unreported; after
     * shutdown, both start and execute are rejected.
     */
    public static void execute(Runnable task){
        if(null != task)
            EXECUTOR.submit(task);
    }

}
