/*
 * Entry point for socket connections: each open call builds a fresh manager, which only connects
 * when its connect method is called.
 */
package com.my.sdk.core.socket.client.sdk;

import com.my.sdk.core.socket.client.sdk.client.ConnectionInfo;
import com.my.sdk.core.socket.client.sdk.client.c.ConnectionManager;

/**
 * Opens socket connection managers.
 */
public class OkSocket {

    /** @return a new, not yet connected, manager for the host and port */
    public static ConnectionManager open(ConnectionInfo info) {
        return new ConnectionManager(info);
    }
}
