/*
 * Runs BaseRequest objects on DispatcherThread workers fed by priority queues, with a lazy
 * singleton and a global sequence counter. The first submit starts a QueueDispatchThread given
 * both queues, plus threadCount core workers on the work queue. Non-urgent IMMEDIATE requests skip
 * the queues and go to ExecutorTask's shared pool. Waiting requests trigger expandWorkers and idle
 * workers trigger shrinkWorkers; every instance method that touches the workers array is
 * synchronized.
 */
package com.pelraria.lib.common.network.dispatcher;

import com.pelraria.lib.common.network.executor.ExecutorTask;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestDispatcher {

    /**
     * 请求顺序号计数器
     */
    private static AtomicInteger sequenceCounter = new AtomicInteger();

    /**
     * 默认启用
     */
    private static volatile boolean enabled = true;
    /**
     * 是否已启动
     */
    private volatile  boolean started = false;

    /**
     * 核心工作线程数
     */
    private int threadCount;

    /**
     * 队列调度线程
     */
    private QueueDispatchThread dispatchThread;

    /**
     * 紧急任务队列
     */
    private final PriorityBlockingQueue<IRequest> urgentQueue = new PriorityBlockingQueue<IRequest>();

    /**
     * 工作任务队列
     */
    private final PriorityBlockingQueue<IRequest> workQueue = new PriorityBlockingQueue<IRequest>();

    /**
     * 工作线程
     */
    private DispatcherThread[] workers;

    /**
     * 上次扩容时间（间隔1秒）
     */
    private volatile long lastExpandTime = 0;
    /**
     * 上次收缩时间（间隔2秒）
     */
    private volatile long lastShrinkTime = 0;

    private static volatile RequestDispatcher instance;

    public static void setEnabled(boolean enabled) {
        RequestDispatcher.enabled = enabled;
    }

    public static RequestDispatcher getInstance(){
        if (instance == null) {
            synchronized (RequestDispatcher.class) {
                if (instance == null) {
                    instance = new RequestDispatcher();
                }
            }
        }
        return instance;
    }

    public static int nextSequence() {
        return sequenceCounter.incrementAndGet();
    }

    public RequestDispatcher(){
        this(2, 1);
    }

    public RequestDispatcher(int workerCount, int urgentCount) {
        threadCount = workerCount;
        // Four slots per core worker: the default 2 gives 8 slots, with 0 and 1 for core workers
        // and 2 through 7 for expansion.
        workers = new DispatcherThread[workerCount * 4];
    }

    /**
     * Every request gets a sequence and starts the dispatcher if needed, but only IMMEDIATE
     * requests run here; any other priority returns without being queued or run.
     */
    public synchronized void submitImmediate(BaseRequest request) {
        if (request != null) {
            // 添加队列顺序号
            request.setSequence(nextSequence());

            // 未启动时启动
            if (!started) {
                start();
            }

            if (request.getPriority() != IRequest.Priority.IMMEDIATE) {
                return;
            }

            // 不通过队列，直接加入线程池某个线程中执行
            ExecutorTask.execute(request);
        }
    }

    public synchronized void submit(BaseRequest request) {
        if (request != null) {
            // 添加顺序号
            request.setSequence(nextSequence());

            // 未启动时启动
            if (!started) {
                start();
            }

            // Urgency is checked before priority, so an urgent IMMEDIATE request goes to the
            // urgent queue.
            if (request.isUrgent()) {
                // 加入紧急队列
                urgentQueue.add(request);
            } else if (request.getPriority() == IRequest.Priority.IMMEDIATE) {
                // 不通过队列，直接加入线程池某个线程中执行
                ExecutorTask.execute(request);
            } else {
                // 设置1s超时任务，用于扩容工作线程
                request.scheduleTimeout();
                workQueue.add(request);
            }
        }
    }

    public synchronized void start() {

        // stop first quits threads left from an earlier start, so a restart never leaves two sets
        // of workers on the same queues.
        stop();

        // 启用队列调度线程
        dispatchThread = new QueueDispatchThread(urgentQueue, workQueue);
        dispatchThread.start();

        // 启动工作线程
        for (int i = 0; i < threadCount; i++) {
            DispatcherThread worker = new DispatcherThread(workQueue, "ApiDispatcher-Thread","ApiDispatcher");
            workers[i] = worker;
            worker.start();
        }

        started = true;
    }

    /**
     * Quits every worker, core and expansion, and frees its slot; queued requests stay in the
     * queues, and the next submit restarts the dispatcher.
     */
    public synchronized void stop() {

        started = false;
        // 关闭队列调度线程
        if (dispatchThread != null) {
            dispatchThread.quit();
        }

        // 关闭工作线程
        for (int i = 0; i < workers.length; i++) {
            if (workers[i] != null) {
                workers[i].quit();
                workers[i] = null;
            }
        }
    }

    public synchronized void expandWorkers() {
        try{
            if(!enabled) return ;
            final long currentTime = System.currentTimeMillis();
            // If the clock moved backwards, the stamp is pulled back to now, which delays the next
            // expansion by a second instead of until the clock catches up.
            if(lastExpandTime > currentTime){
                lastExpandTime = currentTime;
            }
            // At most one expansion per second, each adding up to threadCount workers into the
            // first empty slots. With 2 cores and 8 slots, successive expansions fill slots 2–3,
            // then 4–5, then 6–7, and after that nothing is added.
            if(currentTime - lastExpandTime > BaseRequest.DELAY_MS){
                lastExpandTime = currentTime;
                int expandCounter = 0;
                // 补充工作线程
                for (int i = 0; i < workers.length; i++) {
                    if (workers[i] == null) {
                        expandCounter ++;
                        if(expandCounter > threadCount){
                            break;
                        }
                        DispatcherThread worker = new DispatcherThread(workQueue, "ApiDispatcher-Thread","ApiDispatcher");
                        workers[i] = worker;
                        worker.start();
                    }
                }
            }
        }catch (Throwable t){
            t.printStackTrace();
        }
    }

    public synchronized void shrinkWorkers() {
        try{
            if(!enabled) return ;
            final long currentTime = System.currentTimeMillis();
            if(lastShrinkTime > currentTime){
                lastShrinkTime = currentTime;
            }
            if(currentTime - lastShrinkTime > BaseRequest.DELAY_MS * 2){
                // busy stays true only if no worker in slots threadCount and up reports busy, and
                // empty stays true only if all those slots are null; shrinking needs both idle and
                // existing extras.
                boolean busy = true;
                boolean empty = true;
                for(int i = workers.length - 1 ;i >= threadCount; --i){
                    DispatcherThread worker = workers[i];
                    if(worker != null && worker.isBusy()){
                        busy = false;
                    }
                    if(worker != null){
                        empty = false;
                    }
                }
                // The stamp moves even when nothing is shrunk, so the next try waits another two
                // seconds.
                lastShrinkTime = currentTime;
                if(busy && !empty){
                    for(int i = workers.length - 1 ;i >= threadCount; --i) {
                        try{
                            // 关闭空闲的扩容工作线程
                            DispatcherThread worker = workers[i];
                            // A worker blocked in take() is WAITING, not RUNNABLE, so idle workers
                            // qualify; core slots below threadCount are never touched.
                            if(worker != null && worker.getState() != Thread.State.RUNNABLE && !worker.isBusy()){
                                worker.quit();
                                workers[i] = null;
                            }
                        }catch (Throwable t){
                            t.printStackTrace();
                        }
                    }
                }
            }
        }catch (Throwable t){
            t.printStackTrace();
        }
    }
}
