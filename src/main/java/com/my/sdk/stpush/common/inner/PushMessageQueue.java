/*
 * Buffers incoming push messages and shows them one at a time on the main thread. enqueue reports
 * each message, drops filtered ones, puts messages of push type 2 at the tail and all others at
 * the head, passes them to BusinessDispatcher, then sends MSG_PUT to the handler. Each MSG_PUT
 * takes at most one message; a handled message schedules another MSG_PUT, and an empty poll sends
 * MSG_IDLE, which ends the chain. Nothing leaves the queue until configReady has been set by a
 * PushConfigRegister listener, which restarts the chain, and until MsgDispatchChecker allows
 * dispatch.
 */
package com.my.sdk.stpush.common.inner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.my.sdk.core_framework.utils.ObjectUtils;
import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.stpush.business.notice.NoticeDispatcher;
import com.my.sdk.stpush.business.notice.NotificationHelper;
import com.my.sdk.stpush.business.report.BusinessDispatcher;
import com.my.sdk.stpush.business.report.PushReporter;
import com.my.sdk.stpush.common.bean.Msg;
import com.my.sdk.stpush.common.bean.PushConfig;
import com.my.sdk.stpush.common.inner.register.PushConfigRegister;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

public class PushMessageQueue {

    /**
     * Bound for the deque built in the constructor.
     */
    private static final int QUEUE_CAPACITY = 1000;
    private static final int MSG_PUT = 100;
    private static final int MSG_IDLE = 101;

    /**
     * Maps message id to notification id for shown notifications; it is static, so it spans all
     * instances and is never cleared here.
     */
    private static Map<String, Integer> pushIdMap = new HashMap<>(20000);

    private static PushMessageQueue instance;

    private Context appContext;

    // 消息队列
    private BlockingDeque<Msg> msgQueue;
    private MessageQueueHandler handler;
    /**
     * 配置是否已准备好
     */
    private AtomicBoolean configReady;

    /**
     * Holds the application context rather than the caller's, so the singleton does not keep an
     * activity alive.
     */
    private PushMessageQueue(@NonNull Context context) {
        appContext = context.getApplicationContext();
        configReady = new AtomicBoolean(false);
        msgQueue = new LinkedBlockingDeque<>(QUEUE_CAPACITY);
        handler = new MessageQueueHandler(appContext);
    }

    /**
     * The context from the first call wins; later calls reuse the existing instance.
     */
    public static PushMessageQueue getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (PushMessageQueue.class) {
                if (instance == null) {
                    instance = new PushMessageQueue(context);
                }
            }
        }
        return instance;
    }

    synchronized public void enqueueAll(List<Msg> msgList) {
        if (ObjectUtils.isEmpty(msgList))
            return;
        for (Msg msg : msgList) {
            if (!ObjectUtils.isEmpty(msg)) {
                enqueue(msg);
            }
        }
    }

    synchronized public void enqueue(Msg msg) {
        if (ObjectUtils.isEmpty(msg))
            return;
        // msg统计
        PushReporter.reportPush("1", msg);
        if (ObjectUtils.isEmpty(msgQueue))
            msgQueue = new LinkedBlockingDeque<>();
        try {
            if (Msg.isFiltered(msg))
                return;
            // For example, with A (type 1) and then B (type 2) enqueued, the order is A, B; a
            // later type-1 C then goes before both.
            if (msg.getPushType() == 2) {
                // When all slots are taken, offer leaves the deque unchanged and returns false,
                // and dispatch still runs.
                msgQueue.offerLast(msg);// 队尾
            } else {
                msgQueue.offerFirst(msg);// 队头
            }
            BusinessDispatcher.getInstance().dispatch(msg);
        } catch (Exception e) {
            LogUtils.e("STLOG msg queue is full");
        }
        if (ObjectUtils.isEmpty(handler))
            handler = new MessageQueueHandler(appContext);
        // Sent even for filtered messages; an empty poll then simply ends in MSG_IDLE.
        handler.sendEmptyMessage(MSG_PUT);
        LogUtils.e("STLOG put msg");
    }

    /**
     * Returns null both when the queue is empty and when config is not yet ready.
     */
    synchronized private Msg pollMsg(){
        if (configReady.get()) {
            return takeFromQueue();
        } else {
            PushConfigRegister register = PushConfigRegister.getInstance();
            // Each poll made while config is not ready registers another listener.
            register.addListener(new PushConfigRegister.EmptyRegisterListener() {

                @Override
                public void onConfig(PushConfig pushConfig) {
                    removeSelf();
                    // configReady is never reset here, so once a config arrives later polls skip
                    // the register.
                    configReady.set(true);
                    // Restarts the drain chain for messages that arrived before the config was
                    // ready.
                    handler.sendEmptyMessage(MSG_PUT);
                }

                @Override
                public void onReady() {
                    // Ready without a config, or an error, only removes the listener; the queue
                    // waits for the next enqueue.
                    removeSelf();
                }

                @Override
                public void onError(String error) {
                    removeSelf();
                }

                private void removeSelf() {
                    PushConfigRegister.getInstance().removeListener(this);
                }
            });
        }
        return null;
    }

    synchronized private Msg takeFromQueue() {
        boolean connected = MsgDispatchChecker
                .getInstance()
                .canDispatch(appContext);
        // When dispatch is not allowed the message stays queued and the chain goes idle.
        if (!connected) {
            return null;
        }
        Msg msg = null;
        try {
            // The emptiness check keeps the blocking takeFirst from stalling the main thread on an
            // empty queue.
            if (msgQueue.isEmpty())
                return null;
            msg = msgQueue.takeFirst();
        } catch (Throwable throwable) {
            LogUtils.e("STLOG msgqueue is empty ");
        }
        return msg;
    }

    class MessageQueueHandler extends Handler {

        private Context context;

        public MessageQueueHandler(Context context) {
            // Bound to the main looper, so polling and display run on the main thread.
            super(Looper.getMainLooper());
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtils.e("STLOG handleMessage msg");
            if (ObjectUtils.isEmpty(msg))
                return;
            // MSG_IDLE ends the chain; only MSG_PUT takes a message.
            if (msg.what == MSG_IDLE)
                return;
            // For example, with two queued messages and config ready: PUT takes 1, PUT takes 2,
            // PUT finds nothing, IDLE stops.
            Msg message = pollMsg();
            if (ObjectUtils.isEmpty(message)) {
                PushMessageQueue.this.handler.sendEmptyMessage(MSG_IDLE);
                return;
            }
            dealWithMsg(message);
            PushMessageQueue.this.handler.sendEmptyMessage(MSG_PUT);
        }

        private void dealWithMsg(final Msg msg) {
            LogUtils.e("STLOG dealWithMsg msg");
            // Display type 0 is consumed without any notice.
            if (ObjectUtils.isEmpty(msg) || msg.getDisplayType() == 0) {
                return;
            } else if (msg.getDisplayType() == 1) {
                // The id mapping is stored before the notification is shown.
                pushIdMap.put(msg.getMsgId(), msg.getNotifyId());
                NotificationHelper.sendSTNotice(context, msg);
                return;
            }
            LogUtils.e("STLOG noticeSTPenetrateMessage msg");
            // Any display type other than 0 or 1 takes the penetrate path.
            NoticeDispatcher.sendPenetrateNotification(context, msg);
        }
    }
}
