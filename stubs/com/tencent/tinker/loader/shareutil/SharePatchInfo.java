// Stand-in for Tinker's com.tencent.tinker.loader.shareutil.SharePatchInfo (Tinker is not served by any registry): the patch info record, written as a properties file.
package com.tencent.tinker.loader.shareutil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

public class SharePatchInfo {
    public String oldVersion;
    public String newVersion;
    public boolean isProtectedApp;
    public boolean isRemoveNewVersion;
    public String fingerPrint;
    public String oatDir;

    public SharePatchInfo(String oldVersion, String newVersion, boolean isProtectedApp, boolean isRemoveNewVersion,
                          String fingerPrint, String oatDir) {
        this.oldVersion = oldVersion;
        this.newVersion = newVersion;
        this.isProtectedApp = isProtectedApp;
        this.isRemoveNewVersion = isRemoveNewVersion;
        this.fingerPrint = fingerPrint;
        this.oatDir = oatDir;
    }

    public static boolean rewritePatchInfoFileWithLock(File pathInfoFile, SharePatchInfo info, File lockFile) {
        if (pathInfoFile == null || info == null) {
            return false;
        }
        File dir = pathInfoFile.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        Properties p = new Properties();
        p.setProperty("old", String.valueOf(info.oldVersion));
        p.setProperty("new", String.valueOf(info.newVersion));
        p.setProperty("print", String.valueOf(info.fingerPrint));
        p.setProperty("dir", String.valueOf(info.oatDir));
        // lockFile is ignored: this monitor orders writers only within one process, unlike Tinker,
        // which takes a file lock on lockFile.
        synchronized (SharePatchInfo.class) {
            try (OutputStream out = new FileOutputStream(pathInfoFile)) {
                p.store(out, null);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }
}
