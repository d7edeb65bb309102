package com.my.sdk.stpush.open.message;

/**
 * The result of setting tags.
 */
public class SetTagsCmdMessage extends STCmdMessage {
}
