package com.renrefen.megatron.updateapp;

import android.content.Context;

import com.pelraria.business.update.manager.UpdateManager;
import com.pelraria.lib.common.util.CommonUtils;

/**
 * 应用升级入口：检查更新交给 UpdateManager（有新版本时由它弹窗、下载），
 * 调用方可挂一个监听，onConfirm（又名 onUpdate）、onIgnore、onCancel。
 */
public class AppUpdater {

    /** 检查模式：手动检查会提示“已是最新版本” */
    public static final int MODE_AUTO = 0;
    public static final int MODE_MANUAL = 1;

    private static UpdateListener listener;

    public interface UpdateListener {

        default void onConfirm() {
            onUpdate();
        }

        default void onUpdate() {
            onConfirm();
        }

        void onIgnore();

        default void onCancel() {
        }
    }

    /**
     * @param manual 用户手动检查（设置页），是则显示进度与“已是最新版本”
     * @param force  忽略正在下载的判断重新检查（保留，UpdateManager 自己判断）
     */
    public static void checkUpdate(Context context, boolean manual, boolean force) {
        if (CommonUtils.isNull(context)) {
            return;
        }
        UpdateManager.getInstance().checkUpdate(context, manual ? MODE_MANUAL : MODE_AUTO);
    }

    public static void setUpdateListener(UpdateListener updateListener) {
        listener = updateListener;
    }

    public static void setListener(UpdateListener updateListener) {
        setUpdateListener(updateListener);
    }

    /** 放掉监听 */
    public static void dismissDialog() {
        listener = null;
    }

    public static void reset() {
        dismissDialog();
    }
}
