/*
 * Abstract base for requests scheduled through RequestDispatcher. enqueue submits each instance at
 * most once, the dispatcher stamps a sequence, and compareTo orders requests in its priority
 * queues by priority, then by sequence. While a request waits in the work queue, a one-second
 * main-thread timeout calls expandWorkers; the worker that takes the request cancels it first.
 */
package com.pelraria.lib.common.network.dispatcher;

import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 基本请求队列
 * 用户可以通过继承BaseRequest来允许任务加入请求队列提高并发策略
 * 对于Priority.IMMEDIATE的任务将被直接提交线程池, 不进入请求队列
 */
public abstract class BaseRequest implements IRequest,  WeakHandler.MessageCallback, Comparable, Runnable {

    /**
     * One second before a waiting request triggers expansion; doubled, it is also the worker idle
     * check and the shrink interval.
     */
    public static final int DELAY_MS = 1000;
    private static final int MSG_WHAT = 0;

    /**
     * 最终请求优先级；Priority.IMMEDIATE 会被直接提交线程池执行，不进入请求队列
     */
    protected final Priority priority;
    /**
     * 统一按提交顺序自增，保证同优先级任务的相对FIFO
     */
    private int sequence;
    /**
     * 取消标志；使用Atomic防止多线程竞争
     */
    protected final AtomicBoolean cancelled = new AtomicBoolean(false);
    /**
     * 线程名
     */
    private final String name;

    /**
     * Each request has its own handler, so removeMessages in cancelTimeout clears only this
     * request's timeout.
     */
    private WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);

    /**
     * 入队标志；防止重复提交
     */
    protected final AtomicBoolean queued = new AtomicBoolean(false);

    /**
     * 分发器; 默认单例
     */
    private static RequestDispatcher dispatcher = RequestDispatcher.getInstance();

    /**
     * Static, so it changes the dispatcher for every request; a null is replaced by the singleton
     * at the next enqueue.
     */
    public static void setDispatcher(RequestDispatcher dispatcher) {
        BaseRequest.dispatcher = dispatcher;
    }
    @Override
    public int compareTo(Object another) {
        return comparePriority((IRequest) another);
    }


    public BaseRequest(String name, Priority priority) {
        this.priority = priority;
        this.name = TextUtils.isEmpty(name) ? getClass().getSimpleName() : name;
    }


    /**
     * Only sets the flag: a running request keeps running, and a queued one is skipped when a
     * worker takes it.
     */
    public void cancel() {
        cancelled.compareAndSet(false, true);
    }

    public boolean isCancelled() {
        return cancelled.get();
    }


    public String getName() {
        return name;
    }

    /**
     * 提交请求
     */
    public final void enqueue() {
        // The flag is never reset, so a second enqueue on the same instance does nothing, even
        // after it has run.
        if (queued.compareAndSet(false, true)) {
            if (dispatcher == null) {
                dispatcher = RequestDispatcher.getInstance();
            }
            dispatcher.submit(this);
        }
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    public int getSequence() {
        return sequence;
    }


    public final BaseRequest setSequence(int sequence) {
        this.sequence = sequence;
        return this;
    }


    /**
     * A null priority counts as NORMAL. Priority queues take the smallest element first, so a
     * higher ordinal wins: HIGH (2) against LOW (0) gives 0 - 2 = -2 and sorts first. Equal
     * priorities fall back to sequence, so sequence 5 runs before 7.
     */
    public int comparePriority(IRequest o) {
        Priority left = getPriority();
        Priority right = o.getPriority();
        if (left == null) {
            left = Priority.NORMAL;
        }
        if (right == null) {
            right = Priority.NORMAL;
        }
        if (left == right) {
            return getSequence() - o.getSequence();
        } else {
            return right.ordinal() - left.ordinal();
        }
    }

    @Override
    public void onMessage(Message msg) {
        if(null != msg){
            try{
                switch (msg.what){
                    case MSG_WHAT:{
                        // Fires on the main thread one second after scheduleTimeout if no worker
                        // has taken the request yet.
                        dispatcher.expandWorkers();
                        break;
                    }
                }
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
    }

    /***
     * 如果超过1秒未被执行,会触发新建工作线程机制
     */
    public void scheduleTimeout(){
        cancelTimeout();
        handler.sendEmptyMessageDelayed(MSG_WHAT, DELAY_MS);
    }

    public void cancelTimeout(){
        handler.removeMessages(MSG_WHAT);
    }


    /**
     * 是否是紧急任务，紧急任务加入紧急队列，可重载此方法
     */
    public boolean isUrgent(){
        // Returning true sends the request to the dispatcher's urgent queue, which sets no
        // expansion timeout.
        return false;
    }


    /**
     * 执行统一重载函数
     */
    @Override
    public void run(){

    }

    /**
     * 是否允许重试
     */
    public boolean isRetryable() {
        return false;
    }

}
