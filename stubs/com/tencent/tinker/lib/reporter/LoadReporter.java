// Stand-in for Tinker's com.tencent.tinker.lib.reporter.LoadReporter (Tinker is not served by any registry).
package com.tencent.tinker.lib.reporter;

import java.io.File;

public interface LoadReporter {
    /** loadCode 0 means a patch was loaded; this stand-in never loads one. */
    void onLoadResult(File patchDirectory, int loadCode, long cost);
}
