package com.pelraria.business.app.permission;

import android.content.Context;

import com.renrefen.permission.easypermission.Rationale;
import com.renrefen.permission.easypermission.RequestExecutor;

import java.util.List;

/**
 * 权限申请前的说明：不另外提示，直接继续申请
 */
public class PermissionRequestHandler implements Rationale<List<String>> {

    @Override
    public void showRationale(Context context, List<String> permissions, RequestExecutor executor) {
        if (executor != null) {
            executor.execute();
        }
    }
}
