/*
 * Heartbeat driver for one connection. start schedules trigger on the shared executor, trigger
 * sends the frame through the PulseSender, and feed resets the unanswered count when a reply
 * arrives. start and stop are synchronized, while trigger and feed share only the atomic counter.
 */
package com.my.sdk.core.socket.client.impl.a;

import com.my.sdk.core.socket.core.iocore.interfaces.IPulseSendable;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Heartbeat of one connection: sends the pulse frame every period; each reply is fed back with
 * {@link #feed()}. After more unanswered pulses than allowed the connection is reported dead.
 */
public class PulseManager {

    /** What the pulse needs from its connection. */
    public interface PulseSender {
        void sendPulse(IPulseSendable pulse);

        void onPulseLost();
    }

    private final PulseSender connection;
    private final ScheduledExecutorService scheduler;
    private final long frequency;
    private final int loseTimes;
    private final AtomicInteger lost = new AtomicInteger();
    private IPulseSendable pulse;
    private ScheduledFuture<?> future;

    public PulseManager(PulseSender connection, ScheduledExecutorService scheduler, long frequency, int loseTimes) {
        this.connection = connection;
        this.scheduler = scheduler;
        // Periods below 1 ms are raised to 1, because scheduleAtFixedRate rejects a period of zero
        // or less.
        this.frequency = Math.max(1L, frequency);
        this.loseTimes = loseTimes;
    }

    /** Sets the frame to send. */
    public synchronized PulseManager setPulseSendable(IPulseSendable pulse) {
        this.pulse = pulse;
        return this;
    }

    /** Starts sending, the first pulse at once. */
    public synchronized PulseManager start() {
        // Cancelling first keeps a single schedule at a time, and the count then restarts from
        // zero.
        stop();
        lost.set(0);
        future = scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                trigger();
            }
        }, 0L, frequency, TimeUnit.MILLISECONDS);
        return this;
    }

    /** Stops sending. */
    public synchronized void stop() {
        if (future != null) future.cancel(false);
        future = null;
    }

    /** Sends one pulse now, or reports the connection dead when too many went unanswered. */
    public void trigger() {
        IPulseSendable current = pulse;
        // With no frame set, nothing is sent and nothing is counted.
        if (current == null) return;
        // The count is read before it is incremented. With loseTimes 5 and no replies, ticks 1 to
        // 5 send a pulse and the sixth stops the schedule and reports the loss. A loseTimes of 0
        // or less never reports a loss.
        if (loseTimes > 0 && lost.getAndIncrement() >= loseTimes) {
            stop();
            connection.onPulseLost();
            return;
        }
        connection.sendPulse(current);
    }

    /** A reply came: the connection is alive. */
    public void feed() {
        lost.set(0);
    }

    /** @return pulses sent since the last reply */
    public int getPulseLoseTimes() {
        return lost.get();
    }
}
