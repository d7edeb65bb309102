/*
 * Lets an object carry an execution scope that callers can read and replace.
 */
package com.tellelix.eventbus.util;

public interface HasExecutionScope {

    Object getExecutionScope();

    void setExecutionScope(Object scope);

}
