/*
 * Wraps each task in an Entry that carries its submission number. The PriorityBlockingQueue orders
 * waiting Entries by compareTo, by priority first and then first-in-first-out. The queue is
 * unbounded, so the pool never grows past four threads. Priority only matters while all four
 * threads are busy and tasks are waiting. Idle threads, including core ones, end after 30 seconds.
 */
package com.fenvenex.shadow.executor;

import com.fenvenex.shadow.base.PriorityTask;
import com.fenvenex.shadow.dispatcher.EventDispatcher;
import com.fenvenex.shadow.thread.NamedThreadFactory;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A small thread pool that takes waiting tasks by priority (IMMEDIATE first), then in order.
 */
public class EventDispatcherImpl implements EventDispatcher {
    private final AtomicLong sequence = new AtomicLong();
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS,
            new PriorityBlockingQueue<Runnable>(), new NamedThreadFactory("shadow-dispatcher", true));

    public EventDispatcherImpl() {
        executor.allowCoreThreadTimeOut(true);
    }

    @Override
    public void dispatch(PriorityTask task) {
        // getAndIncrement gives each task a unique, rising number, which orders tasks of equal
        // priority.
        executor.execute(new Entry(task, sequence.getAndIncrement()));
    }

    private static class Entry implements Runnable, Comparable<Entry> {
        private final PriorityTask task;
        private final long order;

        Entry(PriorityTask task, long order) {
            this.task = task;
            this.order = order;
        }

        @Override
        public void run() {
            try {
                task.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int compareTo(Entry other) {
            // A higher ordinal sorts first. With ordinals 2 and 0, this entry at 2 gives 0 - 2 =
            // -2 and runs first. For equal priorities the lower order number runs first.
            int byPriority = other.task.getPriority().ordinal() - task.getPriority().ordinal();
            return byPriority != 0 ? byPriority : Long.compare(order, other.order);
        }
    }
}
