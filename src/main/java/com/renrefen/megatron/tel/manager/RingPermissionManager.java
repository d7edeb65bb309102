/*
 * Drives the permission flow for one ring type through RingPermissionDialog. Two grant paths can
 * complete it: the runtime result from checkPermission and the dialog's own change notice. Both
 * re-check hasPermission and require the dialog to still be showing. Whichever fires first with
 * everything granted dismisses the dialog and reports onGranted, and a later one finds it gone and
 * does nothing.
 */
package com.renrefen.megatron.tel.manager;

import android.app.Activity;

import com.renrefen.megatron.common.dialog.RingPermissionDialog;

/**
 * 设置铃声（桌面铃声、来电秀）所需权限的申请：已有全部权限时直接授予，否则弹出引导弹窗并申请运行时权限
 */
public class RingPermissionManager {

    /**
     * Ring权限结果
     */
    public interface RingPermissionCallback {
        void onGranted();

        void onDenied();
    }

    private static volatile RingPermissionManager instance;

    private RingPermissionManager() {
    }

    public static RingPermissionManager getInstance() {
        if (instance == null) {
            synchronized (RingPermissionManager.class) {
                if (instance == null) {
                    instance = new RingPermissionManager();
                }
            }
        }
        return instance;
    }

    public void requestPermission(Activity activity, @RingPermissionDialog.RingType final long permissionId,
                                  final RingPermissionCallback callback) {
        // A missing or finishing activity returns without calling either callback method.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final RingPermissionDialog dialog = new RingPermissionDialog(activity, permissionId);
        if (dialog.hasPermission(permissionId)) {
            callback.onGranted();
            return;
        }
        // 从设置页回到弹窗时权限可能已开启
        dialog.setOnPermissionChangedListener(new RingPermissionDialog.OnPermissionChangedListener() {
            @Override
            public void onPermissionChanged() {
                if (dialog.isShowing() && dialog.hasPermission(permissionId)) {
                    dialog.dismiss();
                    callback.onGranted();
                }
            }
        });
        dialog.show();
        // show comes first because the grant handler below ignores results while the dialog is not
        // showing. A denial dismisses the dialog and reports onDenied without re-checking.
        dialog.checkPermission(activity, permissionId, new CallerShowManager.CallerShowCallback() {
            @Override
            public void onGranted() {
                // 运行时权限已给，设置页权限仍缺时弹窗留着引导用户去开启
                if (dialog.isShowing() && dialog.hasPermission(permissionId)) {
                    dialog.dismiss();
                    callback.onGranted();
                }
            }

            @Override
            public void onDenied() {
                dialog.dismiss();
                callback.onDenied();
            }
        });
    }
}
