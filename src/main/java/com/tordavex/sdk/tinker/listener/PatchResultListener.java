/*
 * Single callback for code that wants every PatchResult after an install.
 */
package com.tordavex.sdk.tinker.listener;

import com.tencent.tinker.lib.service.PatchResult;

/**
 * Told the result of each patch install.
 */
public interface PatchResultListener {
    void onPatchResult(PatchResult patchResult);
}
