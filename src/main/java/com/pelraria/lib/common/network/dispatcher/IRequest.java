/*
 * Priority and sequence a request exposes for queue ordering; IMMEDIATE ranks highest.
 */
package com.pelraria.lib.common.network.dispatcher;

public interface IRequest {
    public enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }
    public Priority getPriority();
    public int getSequence();
}
