/*
 * Builds the heartbeat frame: a SocketMsg with the fixed command 102 and "{}" as its body, sent as
 * the pulse.
 */
package com.my.sdk.stpush.common.bean;

import com.my.sdk.core.socket.core.iocore.interfaces.IPulseSendable;

/**
 * The heartbeat frame (command 102, empty JSON body); the server answers with a 102.
 */
public class PulseMsg extends SocketMsg implements IPulseSendable {

    public static final short COMMAND = 102;

    public PulseMsg() {
        super(COMMAND, "{}");
    }
}
