package com.my.sdk.core.socket.core.a;

import java.nio.ByteOrder;

/**
 * Reader protocol: how long a frame's header is, and how long the body that follows it.
 */
public interface IReaderProtocol {

    /** @return the length of the header in bytes */
    int getHeaderLength();

    /** @return the length of the body, read from the header */
    int getBodyLength(byte[] header, ByteOrder byteOrder);
}
