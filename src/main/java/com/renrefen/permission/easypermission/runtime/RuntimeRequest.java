/*
 * Builder-style request: permission, rationale, onGranted and onDenied store their arguments and
 * return this, and start acts on them. Granted state is always read fresh through
 * EasyPermission.hasPermissions, both before asking and after PermissionActivity returns, so the
 * outcome follows the system's state and not the dialog's result arrays. The object is also the
 * RequestExecutor handed to the rationale, so both execute and cancel lead to onRequestResult.
 */
package com.renrefen.permission.easypermission.runtime;

import android.content.Context;
import android.os.Build;

import com.renrefen.permission.easypermission.Action;
import com.renrefen.permission.easypermission.EasyPermission;
import com.renrefen.permission.easypermission.Rationale;
import com.renrefen.permission.easypermission.RequestExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 一次运行时权限申请。已全部授予时直接回调 onGranted；否则先交给 rationale（若有）说明，
 * 再由 {@link PermissionActivity} 向系统申请，按结果回调 onGranted 或 onDenied。
 */
public class RuntimeRequest implements RequestExecutor {

    private final Context context;
    /**
     * Empty by default, so calling start without permission reports everything as granted, with an
     * empty list.
     */
    private String[] permissions = new String[0];
    private Rationale<List<String>> rationale;
    private Action<List<String>> granted;
    private Action<List<String>> denied;

    public RuntimeRequest(Context context) {
        this.context = context;
    }

    public RuntimeRequest permission(String... permissions) {
        this.permissions = permissions == null ? new String[0] : permissions;
        return this;
    }

    public RuntimeRequest rationale(Rationale<List<String>> rationale) {
        this.rationale = rationale;
        return this;
    }

    public RuntimeRequest onGranted(Action<List<String>> granted) {
        this.granted = granted;
        return this;
    }

    public RuntimeRequest onDenied(Action<List<String>> denied) {
        this.denied = denied;
        return this;
    }

    public void start() {
        List<String> deniedList = deniedPermissions();
        if (deniedList.isEmpty()) {
            dispatchGranted();
        } else if (rationale != null && context != null) {
            rationale.showRationale(context, deniedList, this);
        } else {
            execute();
        }
    }

    @Override
    public void execute() {
        // Below Marshmallow, permissions are granted at install, so the result is reported
        // directly.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onRequestResult();
            return;
        }
        // Only the permissions that are still missing are requested.
        PermissionActivity.request(context, deniedPermissions().toArray(new String[0]), this);
    }

    @Override
    public void cancel() {
        // Cancelling still reports a result: onDenied with the missing list, unless the
        // permissions were granted in the meantime.
        onRequestResult();
    }

    /**
     * 申请结束（或取消）后按当前授予状态回调。
     */
    void onRequestResult() {
        List<String> deniedList = deniedPermissions();
        if (deniedList.isEmpty()) {
            dispatchGranted();
        } else if (denied != null) {
            // When onDenied was not set, a denial produces no callback at all.
            denied.onAction(deniedList);
        }
    }

    private void dispatchGranted() {
        if (granted != null) {
            // The granted callback receives every requested permission, not only those granted by
            // this request, in a fresh list.
            granted.onAction(new ArrayList<>(Arrays.asList(permissions)));
        }
    }

    private List<String> deniedPermissions() {
        List<String> deniedList = new ArrayList<>();
        for (String permission : permissions) {
            // Each permission is checked on its own, so the list names exactly which ones are
            // missing; a null context makes every permission count as missing.
            if (!EasyPermission.hasPermissions(context, permission)) {
                deniedList.add(permission);
            }
        }
        return deniedList;
    }
}
