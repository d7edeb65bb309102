/*
 * Client for one framed TCP connection. connect starts a reader thread that dials and then reads
 * frames until the stream fails. send and the heartbeat write through a two-thread executor. Each
 * event is wrapped and handed to the options' thread token, or run in place, for all registered
 * handlers. The socket field is the shared state: close clears it, so only the first failure of a
 * socket reports a disconnect and schedules a reconnect. disconnect sets manualDisconnect so that
 * nothing reconnects afterwards.
 */
package com.my.sdk.core.socket.client.sdk.client.c;

import com.my.sdk.core.socket.client.impl.a.PulseManager;
import com.my.sdk.core.socket.client.sdk.client.ConnectionInfo;
import com.my.sdk.core.socket.client.sdk.client.OkSocketOptions;
import com.my.sdk.core.socket.core.iocore.interfaces.IPulseSendable;
import com.my.sdk.core.socket.core.iocore.interfaces.ISendable;
import com.my.sdk.core.socket.core.pojo.OriginalData;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * One socket connection: connects, reads frames (header, then a body of the length the reader
 * protocol gives) on its own thread, writes frames in order, keeps the heartbeat and tells its
 * registered handlers of each event, through the options' thread token.
 */
public class ConnectionManager implements PulseManager.PulseSender {

    public static final String ACTION_CONNECTION_SUCCESS = "action_connection_success";
    public static final String ACTION_CONNECTION_FAILED = "action_connection_failed";
    public static final String ACTION_DISCONNECTION = "action_disconnection";
    public static final String ACTION_READ_RESPONSE = "action_read_response";
    public static final String ACTION_WRITE_COMPLETE = "action_write_complete";

    private final ConnectionInfo info;
    /**
     * Starts with the builder defaults, which have no reader protocol, so option must be called
     * with one before connect.
     */
    private OkSocketOptions options = new OkSocketOptions.Builder().build();
    private final List<com.my.sdk.core.socket.client.sdk.client.a.SocketActionAdapter> handlers = new CopyOnWriteArrayList<>();
    /**
     * Replaced on connect once disconnect has shut it down; volatile so that the reader thread and
     * callers see the new pool.
     */
    private volatile ScheduledExecutorService executor;
    private PulseManager pulseManager;
    private volatile Socket socket;
    private volatile boolean connecting;
    /**
     * Set by disconnect and cleared by connect; while it is true, failures report nothing and no
     * reconnect is scheduled.
     */
    private volatile boolean manualDisconnect;

    public ConnectionManager(ConnectionInfo info) {
        this.info = info;
        this.executor = newExecutor();
    }

    private static ScheduledExecutorService newExecutor() {
        // Daemon threads keep the pool from holding the process open. The same pool runs writes,
        // heartbeats and delayed reconnects.
        return Executors.newScheduledThreadPool(2, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "st-push-socket");
                t.setDaemon(true);
                return t;
            }
        });
    }

    /** Sets the options; returns this manager. */
    public ConnectionManager option(OkSocketOptions options) {
        // Null keeps the current options. The heartbeat reads its period and miss count only when
        // it is first created, so later options do not change it.
        if (options != null) this.options = options;
        return this;
    }

    /** Registers a handler. */
    public void registerReceiver(com.my.sdk.core.socket.client.sdk.client.a.SocketActionAdapter handler) {
        // The contains check makes registering twice harmless, and the copy-on-write list lets
        // handlers unregister while an event is being delivered.
        if (handler != null && !handlers.contains(handler)) handlers.add(handler);
    }

    /** Unregisters a handler. */
    public void unRegisterReceiver(com.my.sdk.core.socket.client.sdk.client.a.SocketActionAdapter handler) {
        handlers.remove(handler);
    }

    /** Connects on a worker thread, unless connected or connecting. */
    public synchronized void connect() {
        // Keeps a second reader thread from starting while a dial is running or a socket is open.
        if (connecting || isConnect()) return;
        // A shut-down pool takes no tasks, so a new one is made. The heartbeat is dropped because
        // it was bound to the old pool.
        if (executor.isShutdown()) {
            executor = newExecutor();
            pulseManager = null;
        }
        connecting = true;
        manualDisconnect = false;
        // Reading blocks, so it gets its own thread instead of a pool slot.
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                connectAndRead();
            }
        }, "st-push-socket-reader");
        reader.setDaemon(true);
        reader.start();
    }

    /** Disconnects, as asked for: no reconnection follows. */
    public void disconnect() {
        // Set before close, so that a read or write failing because of this close neither reports
        // nor reconnects.
        manualDisconnect = true;
        if (close()) {
            dispatchDisconnect(null);
        }
        // shutdownNow also cancels queued writes, the heartbeat schedule and any pending
        // reconnect.
        executor.shutdownNow();
    }

    /** @return true while connected */
    public boolean isConnect() {
        Socket s = socket;
        return s != null && s.isConnected() && !s.isClosed();
    }

    /** Writes a frame, in order, off the caller's thread. */
    public ConnectionManager send(final ISendable sendable) {
        // Null is ignored. After shutdown, execute throws and the frame is dropped without notice.
        if (sendable == null) return this;
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    write(sendable);
                }
            });
        } catch (RuntimeException ignored) {
            // disconnected: nothing is sent
        }
        return this;
    }

    /** @return the heartbeat of this connection */
    public synchronized PulseManager getPulseManager() {
        if (pulseManager == null) {
            pulseManager = new PulseManager(this, executor, options.getPulseFrequency(), options.getPulseFeedLoseTimes());
        }
        return pulseManager;
    }

    @Override
    public void sendPulse(IPulseSendable pulse) {
        write(pulse);
    }

    @Override
    public void onPulseLost() {
        lost(new IOException("heartbeat lost"));
    }

    private void connectAndRead() {
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(info.getIp(), info.getPort()),
                    Math.max(1, options.getConnectTimeoutSeconds()) * 1000);
            // Rechecked under the lock that close also takes, so a disconnect during the dial
            // closes the new socket instead of publishing it.
            synchronized (this) {
                if (manualDisconnect) {
                    connecting = false;
                    closeQuietly(s);
                    return;
                }
                socket = s;
            }
        } catch (IOException e) {
            connecting = false;
            closeQuietly(s);
            dispatch(new Event() {
                @Override
                void on(com.my.sdk.core.socket.client.sdk.client.a.SocketActionAdapter h) {
                    h.onSocketConnectionFailed(info, ACTION_CONNECTION_FAILED, e);
                }
            });
            // A failed dial draws on the reconnection policy, just as a lost connection does.
            reconnectLater();
            return;
        }
        connecting = false;
        // A working connection restarts the reconnection delays from the base value.
        if (options.getReconnectionManager() != null) options.getReconnectionManager().reset();
        dispatch(new Event() {
            @Override
            void on(com.my.sdk.core.socket.client.sdk.client.a.SocketActionAdapter h) {
                h.onSocketConnectionSuccess(info, ACTION_CONNECTION_SUCCESS);
            }
        });
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            com.my.sdk.core.socket.core.a.IReaderProtocol protocol = options.getReaderProtocol();
            while (!s.isClosed()) {
                // Each frame is a fixed-length header followed by a body whose length the protocol
                // reads from that header. readFully blocks until every byte arrives, or throws
                // EOFException when the stream ends.
                byte[] head = new byte[protocol.getHeaderLength()];
                in.readFully(head);
                int bodyLength = protocol.getBodyLength(head, options.getByteOrder());
                // A negative length is read as an empty body.
                byte[] body = new byte[Math.max(0, bodyLength)];
                in.readFully(body);
                final OriginalData data = new OriginalData();
                data.setHeadBytes(head);
                data.setBodyBytes(body);
                dispatch(new Event() {
                    @Override
                    void on(com.my.sdk.core.socket.client.sdk.client.a.SocketActionAdapter h) {
                        h.onSocketReadResponse(info, ACTION_READ_RESPONSE, data);
                    }
                });
            }
        } catch (IOException e) {
            // A close() also lands here, but close has already cleared the field, so only a
            // failure of the current socket counts as a loss.
            if (s == socket) lost(e);
        }
    }

    private void write(final ISendable sendable) {
        // The socket is read once, so a concurrent close cannot null it mid-write; writes after a
        // close are dropped.
        Socket s = socket;
        if (s == null || s.isClosed()) return;
        try {
            OutputStream out = s.getOutputStream();
            // The lock keeps frames from the two pool threads from interleaving on the stream.
            synchronized (this) {
                out.write(sendable.parse());
                out.flush();
            }
            dispatch(new Event() {
                @Override
                void on(com.my.sdk.core.socket.client.sdk.client.a.SocketActionAdapter h) {
                    // Heartbeat frames report through onPulseSend, and all other frames through
                    // onSocketWriteResponse.
                    if (sendable instanceof IPulseSendable) {
                        h.onPulseSend(info, (IPulseSendable) sendable);
                    } else {
                        h.onSocketWriteResponse(info, ACTION_WRITE_COMPLETE, sendable);
                    }
                }
            });
        } catch (IOException e) {
            lost(e);
        }
    }

    /** The connection broke: tell the handlers, then reconnect unless it was closed on purpose. */
    private void lost(IOException e) {
        // close returns false once the socket is gone, so when several failures happen only the
        // first is reported.
        if (!close() || manualDisconnect) return;
        dispatchDisconnect(e);
        reconnectLater();
    }

    private void reconnectLater() {
        ReconnectionManager manager = options.getReconnectionManager();
        if (manager == null || manualDisconnect) return;
        long delay = manager.nextDelay();
        // A negative delay means the policy has no tries left. Reconnection then stays off until a
        // connect succeeds and resets the policy.
        if (delay < 0) return;
        try {
            executor.schedule(new Runnable() {
                @Override
                public void run() {
                    // Checked again when the task runs, because a disconnect may have come during
                    // the delay.
                    if (!manualDisconnect) connect();
                }
            }, delay, TimeUnit.MILLISECONDS);
        } catch (RuntimeException ignored) {
            // shut down
        }
    }

    /** @return true when an open socket was closed */
    private synchronized boolean close() {
        // The heartbeat is stopped first so it does not keep firing at a socket that is being
        // closed.
        if (pulseManager != null) pulseManager.stop();
        Socket s = socket;
        // Clearing the field inside the lock is what lets only one caller see true.
        socket = null;
        if (s == null) return false;
        closeQuietly(s);
        return true;
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
            // closing anyway
        }
    }

    private void dispatchDisconnect(final Exception e) {
        dispatch(new Event() {
            @Override
            void on(com.my.sdk.core.socket.client.sdk.client.a.SocketActionAdapter h) {
                h.onSocketDisconnection(info, ACTION_DISCONNECTION, e);
            }
        });
    }

    private abstract static class Event {
        abstract void on(com.my.sdk.core.socket.client.sdk.client.a.SocketActionAdapter handler);
    }

    private void dispatch(final Event event) {
        com.my.sdk.core.socket.client.impl.a.b.a.ActionRunnable runnable = new com.my.sdk.core.socket.client.impl.a.b.a.ActionRunnable() {
            @Override
            public void run() {
                // The copy-on-write list is iterated over a snapshot taken when the loop starts.
                for (com.my.sdk.core.socket.client.sdk.client.a.SocketActionAdapter handler : handlers) {
                    event.on(handler);
                }
            }
        };
        OkSocketOptions.ThreadModeToken token = options.getCallbackThreadModeToken();
        if (token != null) {
            token.handleCallbackEvent(runnable);
        } else {
            // Without a token, handlers run on the calling thread, inside the reader loop or a
            // pool task, so a slow handler delays reading or writing.
            runnable.run();
        }
    }
}
