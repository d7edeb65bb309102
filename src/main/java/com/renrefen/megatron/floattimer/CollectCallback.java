/*
 * Callback that receives the current group counter when a completed timer round is collected.
 */
package com.renrefen.megatron.floattimer;

public interface CollectCallback {
    void onProgress(int groupNum, int groupTotal);
}
