/*
 * Immutable host and port pair that a connection manager dials.
 */
package com.my.sdk.core.socket.client.sdk.client;

/**
 * Host and port of a socket connection.
 */
public class ConnectionInfo {

    private final String ip;
    private final int port;

    public ConnectionInfo(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        // Joins the two with a colon, so host "h" on port 80 prints "h:80".
        return ip + ":" + port;
    }
}
