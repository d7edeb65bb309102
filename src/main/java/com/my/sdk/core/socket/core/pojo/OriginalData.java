/*
 * Mutable holder for one frame, filled by the socket reader and passed to every handler.
 */
package com.my.sdk.core.socket.core.pojo;

/**
 * One frame as read from the socket: header bytes and body bytes.
 */
public class OriginalData {

    private byte[] headBytes;
    private byte[] bodyBytes;

    public byte[] getHeadBytes() {
        return headBytes;
    }

    public void setHeadBytes(byte[] headBytes) {
        // The array is stored as given, not copied, so a handler that changes it affects the
        // handlers after it.
        this.headBytes = headBytes;
    }

    public byte[] getBodyBytes() {
        return bodyBytes;
    }

    public void setBodyBytes(byte[] bodyBytes) {
        this.bodyBytes = bodyBytes;
    }
}
