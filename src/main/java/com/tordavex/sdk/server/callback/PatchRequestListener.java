/*
 * Callback contract through which a patch check against the server reports its steps: a gate that
 * can cancel the check, a refresh of the conditions it sends, and one method for each outcome,
 * such as sync failure, download failure, upgrade, rollback or resuming a pending install.
 */
package com.tordavex.sdk.server.callback;

import java.io.File;

/**
 * Steps of one patch check against the patch server; the default implementation is
 * PatchRequestCallback.
 */
public interface PatchRequestListener {

    /**
     * Whether a check may run now (network, process, channel).
     */
    boolean beforePatchRequest();

    void onPatchSyncFail(Exception e);

    void onPatchDownloadFail(Exception e, Integer newVersion, Integer oldVersion);

    /**
     * Lets the listener refresh the conditions sent with the check.
     */
    void updatePatchConditions();

    /**
     * A newer patch was downloaded to file; returns whether it was taken.
     */
    boolean onPatchUpgrade(File file, Integer newVersion, Integer oldVersion);

    /**
     * The server asks to roll the current patch back.
     */
    void onPatchRollback();

    /**
     * Installs a patch downloaded earlier but not installed yet.
     */
    void resumePendingPatch();
}
