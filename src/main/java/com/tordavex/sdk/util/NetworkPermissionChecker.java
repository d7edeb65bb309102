/*
 * Tells whether this app holds both permissions a network patch check relies on; a null context
 * counts as not granted.
 */
package com.tordavex.sdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class NetworkPermissionChecker {

    /**
     * Both INTERNET and ACCESS_NETWORK_STATE must be granted.
     */
    public static boolean hasNetworkPermission(Context context) {
        // checkCallingOrSelfPermission checks this app itself when it is not serving an IPC call.
        return context != null
                && context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED;
    }
}
