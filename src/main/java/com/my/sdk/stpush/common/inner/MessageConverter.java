/*
 * Builds an app-facing message from an internal Msg by creating the requested BaseMessage subclass
 * reflectively and copying fields into it. Every type gets the message id and client id.
 * Notifications add title and content, and penetrate messages add the payload as UTF-8 bytes.
 * Command results add the serial number, a numeric code and, optionally, a list of values. Any
 * failure to create the type returns null rather than throwing.
 */
package com.my.sdk.stpush.common.inner;

import com.my.sdk.stpush.common.bean.Msg;
import com.my.sdk.stpush.open.message.BaseMessage;
import com.my.sdk.stpush.open.message.STCmdMessage;
import com.my.sdk.stpush.open.message.STNotificationMessage;
import com.my.sdk.stpush.open.message.STPenetrateMessage;

import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Turns a push message into the message type the app's service receives.
 */
public class MessageConverter {

    /**
     * @param clazz the message type: a notification, a penetrate message or a command result
     * @param args  for a query command, the list of values found
     * @return the message, null when the type can't be made
     */
    @SuppressWarnings("unchecked")
    public static BaseMessage convert(Msg msg, Class clazz, Object... args) {
        // A null msg, a null class or a class that is not a BaseMessage returns null before any
        // reflection is tried.
        if (msg == null || clazz == null || !BaseMessage.class.isAssignableFrom(clazz)) return null;
        BaseMessage message;
        try {
            // Needs an accessible no-argument constructor; abstract classes and constructors that
            // throw also end in null.
            message = (BaseMessage) clazz.newInstance();
        } catch (Exception e) {
            return null;
        }
        message.setMessageId(msg.getMsgId());
        message.setClientId(msg.getCid());
        if (message instanceof STNotificationMessage) {
            ((STNotificationMessage) message).setTitle(msg.getTitle());
            ((STNotificationMessage) message).setContent(msg.getContent());
        } else if (message instanceof STPenetrateMessage) {
            String payload = msg.getPayload();
            ((STPenetrateMessage) message).setPenetrate(payload == null ? null : payload.getBytes(Charset.forName("UTF-8")));
            ((STPenetrateMessage) message).setSymbolId(msg.getMsgId());
        } else if (message instanceof STCmdMessage) {
            STCmdMessage cmd = (STCmdMessage) message;
            cmd.setSn(msg.getSn());
            try {
                // A code that is not an integer, such as "abc" or null, falls back to
                // PushActionDispatcher.CODE_PARAM_ERROR; "200" becomes 200.
                cmd.setCode(Integer.parseInt(msg.getCode()));
            } catch (NumberFormatException e) {
                cmd.setCode(PushActionDispatcher.CODE_PARAM_ERROR);
            }
            // Only an ArrayList in the first argument is taken; other List types and later
            // arguments are ignored, and the element type is not checked.
            if (args != null && args.length > 0 && args[0] instanceof ArrayList) {
                cmd.setValues((ArrayList<String>) args[0]);
            }
        }
        return message;
    }
}
