package com.my.sdk.core.socket.core.iocore.interfaces;

/**
 * The heartbeat frame.
 */
public interface IPulseSendable extends ISendable {
}
