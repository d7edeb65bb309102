/*
 * Single-method callback for code that must react when the loaded patch is rolled back.
 */
package com.tordavex.sdk.server.callback;

/**
 * Told when the server rolls the loaded patch back.
 */
public interface RollbackListener {
    void onRollback();
}
