package com.my.sdk.core.socket.client.impl.a.b.a;

/**
 * One socket callback, handed to the options' thread token to run on the thread it chooses.
 */
public abstract class ActionRunnable implements Runnable {
}
