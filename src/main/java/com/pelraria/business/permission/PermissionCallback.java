package com.pelraria.business.permission;

/**
 * 权限申请结果
 */
public interface PermissionCallback {
    /** 申请的权限全部被授予 */
    void onGranted();

    /** 至少一个权限被拒绝 */
    void onDenied();
}
