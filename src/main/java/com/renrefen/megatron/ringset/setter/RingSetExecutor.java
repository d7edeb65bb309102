/*
 * Holds one shared single-thread worker that runs ring-setting tasks. getInstance and getExecutor
 * both return this same object, and a null task is ignored.
 */
package com.renrefen.megatron.ringset.setter;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 铃声设置任务的执行线程：一次只设置一个，按提交顺序执行
 */
public class RingSetExecutor implements Executor {

    private static final RingSetExecutor INSTANCE = new RingSetExecutor();

    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static RingSetExecutor getInstance() {
        return INSTANCE;
    }

    public static RingSetExecutor getExecutor() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable task) {
        if (task != null) {
            worker.execute(task);
        }
    }
}
