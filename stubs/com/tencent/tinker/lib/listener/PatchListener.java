// Stand-in for Tinker's com.tencent.tinker.lib.listener.PatchListener (Tinker is not served by any registry): asked whether a received patch file may be applied.
package com.tencent.tinker.lib.listener;

public interface PatchListener {
    /** Returns 0 when the patch may be applied, else an error code. */
    int onPatchReceived(String path);
}
