// Stand-in for Tinker's com.tencent.tinker.lib.reporter.PatchReporter (Tinker is not served by any registry).
package com.tencent.tinker.lib.reporter;

import java.io.File;

public interface PatchReporter {
    void onPatchResult(File patchFile, boolean success, long cost);
}
