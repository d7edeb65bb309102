// Stand-in for Tinker's com.tencent.tinker.lib.patch.UpgradePatch (Tinker is not served by any registry): installs no patch, it always fails.
package com.tencent.tinker.lib.patch;

import android.content.Context;

import com.tencent.tinker.lib.service.PatchResult;

public class UpgradePatch extends AbstractPatch {
    @Override
    public boolean tryPatch(Context context, String tempPatchPath, PatchResult patchResult) {
        patchResult.isSuccess = false;
        patchResult.rawPatchFilePath = tempPatchPath;
        return false;
    }
}
