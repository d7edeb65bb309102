/*
 * Encodes one outgoing frame for the push socket. The body text is turned into UTF-8 bytes once,
 * in the constructor, and parse lays out four big-endian shorts followed by those bytes. For
 * example, a PulseMsg body "{}" is 2 bytes, so parse returns 10 bytes: 00 02 | 00 01 | 00 66 | 00
 * 00 | 7B 7D. getSocketMsg builds the frame of any command from a parameter map serialised as
 * JSON.
 */
package com.my.sdk.stpush.common.bean;

import com.my.sdk.core.socket.core.iocore.interfaces.ISendable;

import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * A frame to the push server: an 8-byte header (body length, version, command, flags; shorts,
 * big-endian) and the JSON body.
 */
public class SocketMsg implements ISendable {

    public static final int HEADER_LENGTH = 8;
    public static final short VERSION = 1;

    private final short command;
    private final byte[] body;

    protected SocketMsg(short command, String body) {
        this.command = command;
        // A null body becomes an empty body, so parse then writes a length of 0 and no body bytes.
        this.body = (body == null ? "" : body).getBytes(Charset.forName("UTF-8"));
    }

    /** @return the frame of the command with the params as its JSON body */
    public static SocketMsg getSocketMsg(Map<String, Object> params, short command) {
        // Null params yield an empty JSON object, so the body is "{}" rather than empty.
        JSONObject json = params == null ? new JSONObject() : new JSONObject(params);
        return new SocketMsg(command, json.toString());
    }

    public short getCommand() {
        return command;
    }

    @Override
    public byte[] parse() {
        ByteBuffer buffer = ByteBuffer.allocate(HEADER_LENGTH + body.length);
        buffer.order(ByteOrder.BIG_ENDIAN);
        // The length field is the body's byte count after UTF-8 encoding, not its character count,
        // so non-ASCII text counts two or three bytes per character.
        buffer.putShort((short) body.length);
        buffer.putShort(VERSION);
        buffer.putShort(command);
        // The flags short is always written as 0.
        buffer.putShort((short) 0);
        buffer.put(body);
        return buffer.array();
    }
}
