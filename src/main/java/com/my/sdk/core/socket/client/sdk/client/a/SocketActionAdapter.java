package com.my.sdk.core.socket.client.sdk.client.a;

import com.my.sdk.core.socket.client.sdk.client.ConnectionInfo;
import com.my.sdk.core.socket.core.iocore.interfaces.IPulseSendable;
import com.my.sdk.core.socket.core.iocore.interfaces.ISendable;
import com.my.sdk.core.socket.core.pojo.OriginalData;

/**
 * Socket events, each empty here: override the ones wanted.
 */
public class SocketActionAdapter {

    /** Connected. */
    public void onSocketConnectionSuccess(ConnectionInfo info, String action) {
    }

    /** Disconnected; e is null for a disconnect asked for. */
    public void onSocketDisconnection(ConnectionInfo info, String action, Exception e) {
    }

    /** The connection could not be made. */
    public void onSocketConnectionFailed(ConnectionInfo info, String action, Exception e) {
    }

    /** A frame was read. */
    public void onSocketReadResponse(ConnectionInfo info, String action, OriginalData data) {
    }

    /** A heartbeat was sent. */
    public void onPulseSend(ConnectionInfo info, IPulseSendable data) {
    }

    /** A frame was written. */
    public void onSocketWriteResponse(ConnectionInfo info, String action, ISendable data) {
    }
}
