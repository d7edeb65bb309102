package com.my.sdk.stpush.open.message;

/**
 * The result of binding an alias.
 */
public class BindAliasCmdMessage extends STCmdMessage {
}
