/*
 * Two-action callback that the upgrade dialogs call back through.
 */
package com.pelraria.business.update.manager;

public interface UpdateAction {
    void onUpdate();

    void onInstall();
}
