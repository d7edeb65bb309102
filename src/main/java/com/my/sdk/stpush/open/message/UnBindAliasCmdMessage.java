package com.my.sdk.stpush.open.message;

/**
 * The result of unbinding an alias.
 */
public class UnBindAliasCmdMessage extends STCmdMessage {
}
