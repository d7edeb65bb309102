package com.my.sdk.stpush.open.message;

/**
 * The result of querying the aliases (the values).
 */
public class QueryAliasCmdMessage extends STCmdMessage {
}
