package com.my.sdk.stpush.open.message;

/**
 * The result of deleting tags.
 */
public class UnBindTagsCmdMessage extends STCmdMessage {
}
