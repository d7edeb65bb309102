/*
 * Worker thread that blocks on a shared request queue and runs each BaseRequest it takes. After a
 * run that returns normally, it posts a two-second main-thread message asking RequestDispatcher to
 * shrink expansion workers. Taking the next request cancels that message, so shrinking is only
 * asked for after two seconds without work. quit sets a flag and interrupts the blocked take.
 */
package com.pelraria.lib.common.network.dispatcher;

import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 工作线程：从队列中取出请求并执行，执行后触发空闲线程收缩检查
 */
public class DispatcherThread extends Thread implements WeakHandler.MessageCallback {

    private static final int MSG_WHAT = 0;

    private final BlockingQueue<IRequest> queue;

    protected static final AtomicInteger threadCounter = new AtomicInteger();

    /**
     * A separate static reference set to the singleton; BaseRequest.setDispatcher does not change
     * it.
     */
    protected static RequestDispatcher dispatcher = RequestDispatcher.getInstance();

    private String tag = "ApiDispatcher";

    protected WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);

    public DispatcherThread(BlockingQueue<IRequest> queue, String name, String tag) {
        super(TextUtils.isEmpty(name) ? "ApiDispatcher-Thread" : name);
        this.queue = queue;
        this.tag = tag;
    }

    private volatile boolean stopRequested = false;
    private volatile boolean busy = false;

    public void quit() {
        stopRequested = true;
        this.interrupt();
    }

    public boolean isBusy() {
        return busy;
    }

    @Override
    public void run() {

        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        while (true) {
            try {
                IRequest request = queue.take();
                cancelIdleCheck();
                // Elements that are not BaseRequest are removed from the queue and dropped.
                if (request != null && request instanceof BaseRequest) {
                    processRequest((BaseRequest) request);
                }
            } catch (InterruptedException e) {
                // An interrupt without a quit request is swallowed, and the loop goes back to
                // waiting.
                if(stopRequested){
                    break;
                }
            }
        }
    }

    private void processRequest(BaseRequest request) {

        busy = true;

        // The expansion timeout is cancelled before the cancelled check, so a skipped request no
        // longer triggers expansion either.
        resetRequestTimeout(request);
        if(request.isCancelled()){
            busy = false;
            return;
        }
        String threadName = Thread.currentThread().getName();
        String requestName = request.getName();
        try{
            if(!TextUtils.isEmpty(requestName) && !TextUtils.isEmpty(threadName)) {
                // The thread carries the request's name while it runs and gets its own name back
                // afterwards.
                Thread.currentThread().setName(requestName);
            }
            request.run();
            // Exceptions from run are swallowed, and the idle check is scheduled only when run
            // returns normally.
            scheduleIdleCheck();
        }catch (Throwable e){

        }
        busy = false;
        if(!TextUtils.isEmpty(threadName) && !TextUtils.isEmpty(requestName)) {
            Thread.currentThread().setName(threadName);
        }
    }

    @Override
    public void onMessage(Message msg) {
        if(null != msg){
            try{
                switch (msg.what){
                    case MSG_WHAT:{
                        dispatcher.shrinkWorkers();
                        break;
                    }
                }
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
    }

    public void resetRequestTimeout(BaseRequest request){
        if(null != request)
            request.cancelTimeout();
    }

    public void scheduleIdleCheck(){
        cancelIdleCheck();
        handler.sendEmptyMessageDelayed(MSG_WHAT, BaseRequest.DELAY_MS * 2);
    }

    public void cancelIdleCheck(){
        handler.removeMessages(MSG_WHAT);
    }

}
