/*
 * Runs a background-priority loop that blocks on the urgent queue and hands each uncancelled
 * BaseRequest straight to ExecutorTask.execute. Cancelled requests and other IRequest types are
 * dropped. quit() sets the volatile flag before interrupting, so the interrupted take() sees the
 * flag and ends the loop.
 */
package com.pelraria.lib.common.network.dispatcher;

import android.os.Process;

import com.pelraria.lib.common.network.executor.ExecutorTask;

import java.util.concurrent.BlockingQueue;

/**
 * 队列调度线程：取出紧急队列中的请求，不经工作队列，直接交给线程池执行
 */
public class QueueDispatchThread extends Thread {

    private final BlockingQueue<IRequest> urgentQueue;
    private final BlockingQueue<IRequest> workQueue;
    private volatile boolean stopRequested = false;

    public QueueDispatchThread(BlockingQueue<IRequest> urgentQueue, BlockingQueue<IRequest> workQueue) {
        super("ApiDispatcher-Queue");
        this.urgentQueue = urgentQueue;
        this.workQueue = workQueue;
    }

    public void quit() {
        stopRequested = true;
        interrupt();
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            try {
                IRequest request = urgentQueue.take();
                if (request instanceof BaseRequest && !((BaseRequest) request).isCancelled()) {
                    ExecutorTask.execute((BaseRequest) request);
                }
            } catch (InterruptedException e) {
                // An interrupt that does not come from quit() is swallowed, and the loop goes back
                // to take().
                if (stopRequested) {
                    break;
                }
            }
        }
    }
}
