/*
 * Decides whether a patch request may run, then handles what the patch server reports: it checks a
 * downloaded patch's signature and the VM before installing it, counts signature failures in
 * shared preferences, resumes a downloaded but uninstalled patch, and undoes a loaded patch on
 * rollback. Patch version and MD5 records in PatchInfoStore tie these paths together: installPatch
 * and the failure paths record them, resumePendingPatch compares them with the file on disk and
 * the loaded version, and handlePendingPatch limits install retries. The two static settings,
 * rollbackListener and waitScreenToClean, are shared by all instances and are read only in
 * onPatchRollback.
 */
package com.tordavex.sdk.server.callback;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.tinker.TinkerLoadResult;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.TinkerServiceInternals;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.tencent.tinker.loader.shareutil.SharePatchInfo;
import com.tencent.tinker.loader.shareutil.ShareSecurityCheck;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;
import com.tordavex.sdk.util.AppContextHolder;
import com.tordavex.sdk.util.ChannelUtil;
import com.tordavex.sdk.util.NetworkUtil;
import com.tordavex.sdk.util.PatchInfoStore;
import com.tordavex.sdk.server.PatchServerClient;
import com.tordavex.sdk.server.utils.PatchFileUtil;

import java.io.File;

/**
 * This is the default implement of PatchRequestListener
 */

@SuppressWarnings("unused")
public class PatchRequestCallback implements PatchRequestListener {
    private static final String TAG = "Tinker.PatchRequestCallback";
    /**
     * Preferences file that holds the signature-failure counter stored under DOWNLOAD_FAIL_KEY.
     */
    public static final String CONFIG_PREFS_NAME = "patch_server_config";
    public static final String DOWNLOAD_FAIL_KEY = "tinker_download_fail";

    /**
     * increaseDownloadError compares the stored count with this limit before incrementing, so with
     * no reset in between, the fourth failure in a row is the one that resets the count and
     * reports.
     */
    public static final int MAX_DOWNLOAD_FAILURES = 3;
    /**
     * handlePendingPatch adds one to the stored retry count before comparing, so a stored count of
     * 2 already reaches 3 and the file is deleted.
     */
    public static final int MAX_INSTALL_RETRIES = 3;

    /**
     * Static, so one setting applies to every instance; when true, onPatchRollback also defers
     * cleanup until the screen turns off.
     */
    private static boolean waitScreenToClean = false;
    /**
     * Called from onPatchRollback only when Tinker has a patch loaded; null means no notification.
     */
    private static RollbackListener rollbackListener = null;

    public static void setRollbackListener(RollbackListener rollbackListener) {
        PatchRequestCallback.rollbackListener = rollbackListener;
    }

    /**
     * must in main process
     * can check network for download your patch file.
     */

    @Override
    public boolean beforePatchRequest() {

        // The checks run in this order and the first failing one returns false, so true comes only
        // when connected, no patch service is running, this is the main process and the channel is
        // not ignored.
        Context context = AppContextHolder.getContext();
        Tinker tinker = Tinker.with(context);
        //is network ok?
        if (!NetworkUtil.isConnected(context)) {
            TinkerLog.i(TAG, "TordaVexRequestCallback: beforePatchRequest return false, not connect to internet");
            return false;
        }
        //is a patch service running?, if yes, we don't try to sync our sever's config and download the patch file
        if (TinkerServiceInternals.isTordaVexServiceRunning(context)) {
            TinkerLog.i(TAG, "TordaVexRequestCallback: beforePatchRequest return false, tinker service is running");
            return false;
        }
        //make sure the main process is running
        if (!tinker.isMainProcess()) {
            TinkerLog.i(TAG, "TordaVexRequestCallback: beforePatchRequest return false, only request on the main process");
            return false;
        }

        //The channel of the current package was the channel that needs to be ignored
        if (ChannelUtil.isIgnoredChannel()) {
            TinkerLog.e(TAG, "TordaVexRequestCallback: beforePatchRequest return false, is in ignore channel, current channel:%s", ChannelUtil.getChannel());
            return false;
        }
        return true;
    }

    @Override
    public void onPatchSyncFail(Exception e) {
        TinkerLog.w(TAG, "TordaVexRequestCallback onPatchSyncFail error: " + e);
        TinkerLog.e(TAG, "Plz make sure you fill the correct appVersion and appKey in tordavex.gradle. Or create the correspond project in tordavex.com");
    }

    @Override
    public void onPatchDownloadFail(Exception e, Integer newVersion, Integer oldVersion) {
        TinkerLog.w(TAG, "TordaVexRequestCallback: onPatchDownloadFail: %s", e.getMessage());
    }

    @Override
    public void updatePatchConditions() {
        TinkerLog.i(TAG, "TordaVexRequestCallback: updatePatchConditions");
        PatchServerClient serverClient = PatchServerClient.getInstance();
        // Sent as the "wifi" condition: "1" on Wi-Fi and "0" otherwise, passed as a string.
        int netWorkType = NetworkUtil.isWifi(AppContextHolder.getContext()) ? 1 : 0;
        serverClient.updatePatchCondition("wifi", String.valueOf(netWorkType));
    }

    //when download success, check and process it
    //when patch need install, onReceiveUpgradePatch can install it
    @Override
    public boolean onPatchUpgrade(File file, Integer newVersion, Integer oldVersion) {
        TinkerLog.i(TAG, "TordaVexRequestCallback: onPatchUpgrade, file:%s, newVersion:%d, currentVersion:%d", file.getPath(), newVersion, oldVersion);
        PatchServerClient patchServerClient = PatchServerClient.getInstance();
        Context context = AppContextHolder.getContext();
        ShareSecurityCheck securityCheck = new ShareSecurityCheck(context);
        // A patch that fails the meta signature check is always deleted and rejected; it is
        // recorded and reported with code -1 only when increaseDownloadError says the counter just
        // hit the limit and was reset.
        if (!securityCheck.verifyPatchMetaSignature(file)) {
            TinkerLog.e(TAG, "onPatchUpgrade, signature check failed. file: %s, version:%d", file.getPath(), newVersion);
            if (increaseDownloadError(context)) {
                PatchInfoStore.getInstance().recordPatch(newVersion, SharePatchFileUtil.getMD5(file));
                patchServerClient.reportPatchFail(newVersion, -1);
            }
            SharePatchFileUtil.safeDeleteFile(file);
            return false;
        } else if (ShareTinkerInternals.isVmJit()) {
            //fail for jit, we can't patch, clean it!
            TinkerLog.e(TAG, "TordaVexRequestCallback: is jvm jit, just return");
            // On a JIT VM the patch is recorded, deleted and reported with code -205 on every
            // attempt, with no counter involved.
            PatchInfoStore.getInstance().recordPatch(newVersion, SharePatchFileUtil.getMD5(file));
            SharePatchFileUtil.safeDeleteFile(file);
            patchServerClient.reportPatchFail(newVersion, -205);
            return false;
        } else {
            // installPatch records and saves the version and MD5 before asking Tinker to install.
            installPatch(file, newVersion);
            // reset download failure count after a successful patch
            SharedPreferences sharedPreferences = context.getSharedPreferences(CONFIG_PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // apply writes asynchronously, unlike the commit calls in increaseDownloadError; zero
            // makes later signature failures count from the beginning again.
            editor.putInt(DOWNLOAD_FAIL_KEY, 0).apply();
            return true;
        }
    }

    @Override
    public void onPatchRollback() {
        Context context = AppContextHolder.getContext();
        Tinker tinker = Tinker.with(context);
        // Without a loaded patch nothing is rolled back and the listener is not called.
        if (!tinker.isTinkerLoaded()) {
            TinkerLog.w(TAG, "TordaVexRequestCallback: onPatchRollback, tinker is not loaded, just return");
        } else {
            if (rollbackListener != null) {
                rollbackListener.onRollback();
            }
            // The waiter only defers the cleanup; the patch info rewrite below still runs right
            // away.
            if (waitScreenToClean) {
                TinkerLog.i(TAG, "tinker wait screen to clean patch and kill all process");
                //wait screen to clean all and kill processes
                new ChannelUtil.ScreenCleanWaiter(context, new ChannelUtil.ScreenCleanListener() {
                    @Override
                    public void onScreenOff() {
                        // On screen off this kills the other processes, cleans the patch and then
                        // kills this process.
                        cleanPatchAndKillProcess();
                    }
                });
            }

            //just set tinker not load, so next time we handle rollback
            String currentVersion = tinker.getTinkerLoadResultIfPresent().currentVersion;
            // The new record keeps the currently loaded version in the first field, together with
            // the build fingerprint and "odex", and is written while holding the patch info lock
            // file.
            SharePatchInfo info = new SharePatchInfo(currentVersion, "00000000000000000000000000000000", false, false, Build.FINGERPRINT, "odex");
            SharePatchInfo.rewritePatchInfoFileWithLock(tinker.getPatchInfoFile(),
                    info, tinker.getPatchInfoLockFile());
        }
    }

    // Resumes a previously downloaded yet uninstalled patch if any
    @Override
    public void resumePendingPatch() {
        PatchServerClient patchServerClient = PatchServerClient.getInstance();
        Context context = AppContextHolder.getContext();
        Tinker tinker = Tinker.with(context);
        PatchInfoStore store = PatchInfoStore.getInstance();

        String latestLoadedMd5 = store.getLatestPatchMd5();
        TinkerLoadResult tinkerLoadResult = tinker.getTinkerLoadResultIfPresent();

        // check for the installed patch
        if (tinkerLoadResult.currentVersion != null
                && latestLoadedMd5.equals(tinkerLoadResult.currentVersion)) {
            // Reached when the loaded patch version equals the stored MD5, meaning the recorded
            // patch is already running.
            return;
        }
        Integer latestPendingPatch = store.getPendingVersion();
        // A pending version of zero or less means no patch is waiting.
        if (latestPendingPatch <= 0) {
            return;
        }
        // check whether pending patch is already downloaded
        File patchFile = PatchFileUtil.getPatchFile(context, patchServerClient.getAppVersion(), String.valueOf(latestPendingPatch));
        // The expected path is built from the app version and the pending patch version; a missing
        // file or a directory at that path ends the resume.
        if (!patchFile.exists() || !patchFile.isFile()) {
            return;
        }
        String pendingPatchMD5 = SharePatchFileUtil.getMD5(patchFile);
        // The file on disk must have the same MD5 as the stored record, so a different file at
        // that path is not installed.
        if (!pendingPatchMD5.equals(latestLoadedMd5)) {
            return;
        }

        handlePendingPatch(context, latestPendingPatch, pendingPatchMD5, patchFile);
    }

    private boolean handlePendingPatch(Context context, Integer patchVersion, String patchMD5, File patchFile) {
        PatchInfoStore store = PatchInfoStore.getInstance();
        // Example: a stored retry count of 0 gives 1 and installs; a count of 2 gives 3, reaches
        // MAX_INSTALL_RETRIES, and the file is deleted instead.
        int numInstallRetries = store.getInstallRetryCount() + 1;
        if (numInstallRetries >= MAX_INSTALL_RETRIES) {
            SharePatchFileUtil.safeDeleteFile(patchFile);
            TinkerLog.d(TAG, "[beforePatchRequest] retry patch install more than %d times, version: %d, patch:%s",
                    numInstallRetries, patchVersion, patchFile.getPath());
            return false;
        }

        TinkerLog.d(TAG, "[beforePatchRequest] have pending patch to install, version: %d, patch:%s", patchVersion, patchFile.getPath());

        // The attempt is recorded before the install call, so it is stored even if that call does
        // not return normally.
        store.recordInstallAttempt(patchMD5);
        TinkerInstaller.onReceiveUpgradePatch(context, patchFile.getAbsolutePath());
        return true;
    }

    private void installPatch(File file, Integer newVersion) {
        PatchServerClient patchServerClient = PatchServerClient.getInstance();
        Context context = AppContextHolder.getContext();
        PatchInfoStore infoStore = PatchInfoStore.getInstance();
        // The version and MD5 are saved before the install call at the end of this method.
        patchServerClient.setPatchVersion(newVersion);
        infoStore.recordPatch(newVersion, SharePatchFileUtil.getMD5(file));
        infoStore.save();

        //clean old patch files
        File oldFileDir = PatchFileUtil.getPatchDirectory(context);
        // listFiles returns null when the directory is missing or unreadable, and the null check
        // then skips cleanup.
        File[] oldFiles = oldFileDir.listFiles();
        final String newFileName = file.getName();
        if (oldFiles != null) {
            for (File oldFile : oldFiles) {
                String oldFileName = oldFile.getName();
                // This keeps the new patch file, any *_version.info file and version.lock; every
                // other entry in the directory is deleted.
                if (oldFileName.equals(newFileName) || oldFileName.endsWith("_version.info") || oldFileName.equals("version.lock")) {
                    continue;
                }
                //防止误删其他文件
                SharePatchFileUtil.safeDeleteFile(oldFile);
            }
        }
        //install patch will kill process
        TinkerInstaller.onReceiveUpgradePatch(context, file.getAbsolutePath());
    }

    public static void setWaitScreenToClean(boolean wait) {
        waitScreenToClean = wait;
    }

    private void cleanPatchAndKillProcess() {
        Context context = AppContextHolder.getContext();
        Tinker tinker = Tinker.with(context);
        // Other processes are killed first, then the patch is cleaned, and this process ends last.
        ShareTinkerInternals.killAllOtherProcess(context);
        tinker.cleanPatch();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * @param context
     * @return {@code true} if the failure counter has hit the maximum, thus the counter was reset.
     */
    private boolean increaseDownloadError(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CONFIG_PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key reads as 0.
        int downloadFail = sharedPreferences.getInt(DOWNLOAD_FAIL_KEY, 0);
        TinkerLog.i(TAG, "TordaVexRequestCallback: increaseDownloadError, current count:%d", downloadFail);
        if (downloadFail >= MAX_DOWNLOAD_FAILURES) {
            // reset the downloadFailureCount after a certain number of retries
            sharedPreferences.edit().putInt(DOWNLOAD_FAIL_KEY, 0).commit();
            return true;
        } else {
            downloadFail++;
            sharedPreferences.edit().putInt(DOWNLOAD_FAIL_KEY, downloadFail).commit();
            return false;
        }
    }
}
