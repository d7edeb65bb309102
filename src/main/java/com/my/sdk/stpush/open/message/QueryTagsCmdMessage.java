package com.my.sdk.stpush.open.message;

/**
 * The result of querying the tags (the values).
 */
public class QueryTagsCmdMessage extends STCmdMessage {
}
