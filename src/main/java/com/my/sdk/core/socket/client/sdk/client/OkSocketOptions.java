/*
 * Settings a ConnectionManager reads: reconnection policy, heartbeat period and allowed misses,
 * connect time-out, frame reader protocol, byte order and callback thread token. The Builder
 * writes into one instance, and build hands out that instance.
 */
package com.my.sdk.core.socket.client.sdk.client;

import java.nio.ByteOrder;

/**
 * Options of a socket connection, made by {@link Builder}.
 */
public class OkSocketOptions {

    private com.my.sdk.core.socket.client.sdk.client.c.ReconnectionManager reconnectionManager;
    /**
     * With the 5000 ms default period and no replies after start, pulses go out at 0, 5, 10, 15
     * and 20 seconds, and the loss is reported on the tick at 25 seconds.
     */
    private int pulseFeedLoseTimes = 5;
    private int readPackageBytes = 1024;
    private int writePackageBytes = 1024;
    private long pulseFrequency = 5000L;
    /**
     * ConnectionManager raises values below 1 to 1 and multiplies by 1000 for the socket's
     * time-out in milliseconds.
     */
    private int connectTimeoutSeconds = 3;
    /**
     * When null, callbacks run directly on the thread that produced the event, which is either the
     * reader thread or an executor thread.
     */
    private ThreadModeToken callbackThreadModeToken;
    /**
     * Has no default, and ConnectionManager's read loop calls it for every frame, so it has to be
     * set before connecting.
     */
    private com.my.sdk.core.socket.core.a.IReaderProtocol readerProtocol;
    /**
     * Passed to the reader protocol with each header, for decoding the body length.
     */
    private ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;

    public com.my.sdk.core.socket.client.sdk.client.c.ReconnectionManager getReconnectionManager() {
        return reconnectionManager;
    }

    public int getPulseFeedLoseTimes() {
        return pulseFeedLoseTimes;
    }

    public int getReadPackageBytes() {
        return readPackageBytes;
    }

    public int getWritePackageBytes() {
        return writePackageBytes;
    }

    public long getPulseFrequency() {
        return pulseFrequency;
    }

    public int getConnectTimeoutSeconds() {
        return connectTimeoutSeconds;
    }

    public ThreadModeToken getCallbackThreadModeToken() {
        return callbackThreadModeToken;
    }

    public com.my.sdk.core.socket.core.a.IReaderProtocol getReaderProtocol() {
        return readerProtocol;
    }

    public ByteOrder getByteOrder() {
        return byteOrder;
    }

    /**
     * Runs each socket callback on the thread the app wants (for example by posting it).
     */
    public abstract static class ThreadModeToken {
        /**
         * Receives each wrapped event and decides where it runs; the runnable walks every handler
         * registered at that moment.
         */
        public abstract void handleCallbackEvent(com.my.sdk.core.socket.client.impl.a.b.a.ActionRunnable runnable);
    }

    /**
     * Builder of the options.
     */
    public static class Builder {
        /**
         * The builder holds a single options object, so build returns the same instance every time
         * and setter calls made after build still change it.
         */
        private final OkSocketOptions options = new OkSocketOptions();

        /** Reconnection manager. */
        public Builder setReconnectionManager(com.my.sdk.core.socket.client.sdk.client.c.ReconnectionManager manager) {
            options.reconnectionManager = manager;
            return this;
        }

        /** Heartbeats sent without a reply before the connection counts as dead. */
        public Builder setPulseFeedLoseTimes(int times) {
            // Passed to PulseManager as loseTimes; 0 or less turns loss reporting off.
            options.pulseFeedLoseTimes = times;
            return this;
        }

        /** Bytes read at once. */
        public Builder setReadPackageBytes(int bytes) {
            options.readPackageBytes = bytes;
            return this;
        }

        /** Bytes written at once. */
        public Builder setWritePackageBytes(int bytes) {
            options.writePackageBytes = bytes;
            return this;
        }

        /** Heartbeat period in milliseconds. */
        public Builder setPulseFrequency(long millis) {
            // PulseManager raises values below 1 to 1 millisecond.
            options.pulseFrequency = millis;
            return this;
        }

        /** Connect time-out in seconds. */
        public Builder setConnectTimeoutSeconds(int seconds) {
            options.connectTimeoutSeconds = seconds;
            return this;
        }

        public Builder setCallbackThreadModeToken(ThreadModeToken token) {
            options.callbackThreadModeToken = token;
            return this;
        }

        public Builder setReaderProtocol(com.my.sdk.core.socket.core.a.IReaderProtocol protocol) {
            options.readerProtocol = protocol;
            return this;
        }

        public Builder setByteOrder(ByteOrder order) {
            options.byteOrder = order;
            return this;
        }

        public OkSocketOptions build() {
            return options;
        }
    }
}
