// Stand-in for Tinker's com.tencent.tinker.lib.patch.AbstractPatch (Tinker is not served by any registry).
package com.tencent.tinker.lib.patch;

import android.content.Context;

import com.tencent.tinker.lib.service.PatchResult;

public abstract class AbstractPatch {
    public abstract boolean tryPatch(Context context, String tempPatchPath, PatchResult patchResult);
}
