/*
 * Tells the socket reader that each frame starts with an 8-byte header and that the body length is
 * the first two header bytes, read as a signed short in the connection's byte order.
 */
package com.my.sdk.stpush.common.socket;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * desc   :  socket 连接的时 8位头信息的解析
 */
public class HeaderDecoder implements com.my.sdk.core.socket.core.a.IReaderProtocol {

    /**
     * 读取协议头内容
     *
     * @param originalData 连接中获取的原始字节流
     */
    @Override
    public int getBodyLength(byte[] originalData, ByteOrder byteOrder) {
        if (originalData == null || originalData.length < getHeaderLength()) {
            return 0;
        }
        ByteBuffer wrap = ByteBuffer.wrap(originalData);
        wrap.order(byteOrder);
        // Example: big-endian header bytes 0x00 0x2A give a body of 42 bytes. Input shorter than 8
        // bytes yields 0.
        return wrap.getShort();
    }

    /**
     * 协议头大小
     */
    @Override
    public int getHeaderLength() {
        return 8;
    }
}
