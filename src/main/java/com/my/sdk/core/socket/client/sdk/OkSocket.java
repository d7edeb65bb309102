package com.my.sdk.core.socket.client.sdk;

import com.my.sdk.core.socket.client.sdk.client.ConnectionInfo;
import com.my.sdk.core.socket.client.sdk.client.c.c;

/**
 * Opens socket connection managers.
 */
public class OkSocket {

    /** @return a new, not yet connected, manager for the host and port */
    public static c a(ConnectionInfo info) {
        return new c(info);
    }
}
