/*
 * Entry point for runtime permissions. with wraps a context, runtime hands that context to a new
 * request builder, and the two static checks report whether permissions are granted or permanently
 * refused. Both checks return early for pre-Marshmallow devices and for null arguments instead of
 * querying the system.
 */
package com.renrefen.permission.easypermission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.renrefen.permission.easypermission.runtime.RuntimeRequest;

import java.util.Arrays;
import java.util.List;

/**
 * 运行时权限申请入口：EasyPermission.with(context).runtime().permission(...).onGranted(...).start()。
 */
public class EasyPermission {

    private final Context context;

    private EasyPermission(Context context) {
        this.context = context;
    }

    public static EasyPermission with(Context context) {
        return new EasyPermission(context);
    }

    public RuntimeRequest runtime() {
        return new RuntimeRequest(context);
    }

    /**
     * 是否已获得全部权限；6.0 以下安装时即已授予。
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // A null context counts as not granted.
        if (context == null) {
            return false;
        }
        // A null array counts as granted, and so does an empty one, because the loop then finds
        // nothing missing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否有权限被拒绝且不再询问：系统不会再弹出申请框，只能去设置页开启。
     * 只有 Activity 能知道这一点，其他 Context 返回 false。
     */
    public static boolean hasAlwaysDeniedPermission(Context context, String... permissions) {
        // A null array is passed on as a null list, which the list overload answers with false.
        return hasAlwaysDeniedPermission(context, permissions == null ? null : Arrays.asList(permissions));
    }

    public static boolean hasAlwaysDeniedPermission(Context context, List<String> permissions) {
        if (!(context instanceof Activity) || permissions == null
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        Activity activity = (Activity) context;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                // A single permission that is missing and has no rationale to show is enough to
                // make the whole result true.
                return true;
            }
        }
        return false;
    }
}
