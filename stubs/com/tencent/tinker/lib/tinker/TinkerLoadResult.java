// Stand-in for Tinker's com.tencent.tinker.lib.tinker.TinkerLoadResult (Tinker is not served by any registry): no patch is ever loaded, so the versions stay null.
package com.tencent.tinker.lib.tinker;

public class TinkerLoadResult {
    public String currentVersion;
    public String oldVersion;
}
