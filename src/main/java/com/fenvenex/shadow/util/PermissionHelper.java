/*
 * Checks both permissions with checkCallingOrSelfPermission and returns false if either one is
 * missing. The result reflects the grants at the moment of the call.
 */
package com.fenvenex.shadow.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionHelper {

    /**
     * True when the app may read the phone state and write storage.
     */
    public static boolean checkPermissions(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
