/*
 * A frame that turns itself into the bytes written to the socket, which are sent as they are and
 * then flushed.
 */
package com.my.sdk.core.socket.core.iocore.interfaces;

/**
 * Something that can be written to the socket as one frame.
 */
public interface ISendable {

    byte[] parse();
}
