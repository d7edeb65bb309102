/*
 * Singleton for runtime permissions: checks whether every requested permission is already granted
 * and turns a system result array into a single granted or denied callback.
 */
package com.pelraria.business.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限：检查是否已授予；系统申请的结果由 BaseActivity.onRequestPermissionsResult 交到 onRequestPermissionResult
 */
public class PermissionManager {

    public static final int REQUEST_CODE = 0x7001;

    private static final PermissionManager INSTANCE = new PermissionManager();

    private PermissionManager() {
    }

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    public boolean hasPermissions(Activity activity, String... permissions) {
        // Null activity or array yields false; an empty array yields true because no check fails;
        // the first ungranted permission ends the loop.
        if (activity == null || permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 系统返回的结果：全部授予回调 onGranted，否则 onDenied（空结果视为拒绝）
     */
    public void onRequestPermissionResult(int[] grantResults, PermissionCallback callback) {
        // Nothing is reported without a callback.
        if (callback == null) {
            return;
        }
        // True only for a non-empty array, then any non-granted entry flips it, so {granted,
        // denied} calls onDenied.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (granted) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }
}
