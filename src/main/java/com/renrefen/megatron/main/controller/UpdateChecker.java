/*
 * Runs the app update check at most once for the singleton and relays the update dialog's ignore,
 * confirm and cancel actions to an optional UpdateCallback.
 */
package com.renrefen.megatron.main.controller;

import android.app.Activity;

import com.renrefen.megatron.updateapp.AppUpdater;
import com.pelraria.lib.common.util.CommonUtils;

/**
 * 更新管理
 *
 *
 */

public class UpdateChecker {

    private static UpdateChecker instance;

    /**
     * Never reset here, so every call after the first reports onCancel at once and checks nothing.
     */
    private boolean updateStarted = false;

    private UpdateChecker() {

    }

    public static UpdateChecker getInstance() {
        if (instance == null) {
            synchronized (UpdateChecker.class) {
                if (instance == null) {
                    instance = new UpdateChecker();
                }
            }
        }
        return instance;
    }

    public void checkUpdate(Activity context, final UpdateCallback callback) {
        if (updateStarted) {
            notifyCancel(callback);
            return;
        }
        updateStarted = true;
        // 应用升级
        // 开启检查更新
        AppUpdater.checkUpdate(context, false, false);
        // 检查更新弹窗相关回调
        AppUpdater.setUpdateListener(new AppUpdater.UpdateListener() {
            @Override
            public void onIgnore() {
                //取消弹窗
                AppUpdater.dismissDialog();
                notifyIgnore(callback);
            }

            @Override
            public void onConfirm() {
                // Confirm leaves the dialog to AppUpdater; only ignore and cancel dismiss it
                // before notifying.
                notifyConfirm(callback);
            }

            @Override
            public void onCancel() {
                //取消弹窗
                AppUpdater.dismissDialog();
                notifyCancel(callback);
            }
        });
    }

    /**
     * These three notify helpers accept a null callback and then do nothing.
     */
    private void notifyIgnore(UpdateCallback callback) {
        if (CommonUtils.isNull(callback)) {
            return;
        }
        callback.onIgnore();
    }

    private void notifyConfirm(UpdateCallback callback) {
        if (CommonUtils.isNull(callback)) {
            return;
        }
        callback.onConfirm();
    }

    private void notifyCancel(UpdateCallback callback) {
        if (CommonUtils.isNull(callback)) {
            return;
        }
        callback.onCancel();
    }

    public interface UpdateCallback {

        void onIgnore();

        void onConfirm();

        void onCancel();

    }
}
