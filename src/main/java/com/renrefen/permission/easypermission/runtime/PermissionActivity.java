/*
 * Connects a RuntimeRequest to the system permission dialog. request stores the request in a
 * static field and starts this activity with the permission names, onCreate asks the system, and
 * the result callback finishes the activity and hands control back. Only one request can be
 * pending at a time, because starting another overwrites the field.
 */
package com.renrefen.permission.easypermission.runtime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

/**
 * 透明的申请页：向系统申请权限，拿到结果后交还给发起的 {@link RuntimeRequest} 并关闭。
 */
public class PermissionActivity extends Activity {

    private static final String KEY_PERMISSIONS = "key_permissions";
    private static final int REQUEST_CODE = 1;
    /**
     * Static because an Intent cannot carry the request object; it is cleared before the result is
     * delivered.
     */
    private static RuntimeRequest pending;

    static void request(Context context, String[] permissions, RuntimeRequest request) {
        pending = request;
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(KEY_PERMISSIONS, permissions);
        // Starting an activity from a context that is not an activity requires the new-task flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(KEY_PERMISSIONS);
        // With nothing to ask, or on a platform without runtime permissions, the result is
        // reported at once, so the request checks its current state.
        if (permissions == null || permissions.length == 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            finishWithResult();
            return;
        }
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The result arrays are ignored; RuntimeRequest reads the granted state again itself.
        finishWithResult();
    }

    private void finishWithResult() {
        RuntimeRequest request = pending;
        // Cleared before the callback, so a new request started from inside that callback is not
        // wiped out.
        pending = null;
        finish();
        if (request != null) {
            request.onRequestResult();
        }
    }
}
