/*
 * Turns the slash path into a dotted name and tests whether it starts with the base package minus
 * its last segment. For example "com/a/b/proto" with base "com.a.b" gives root "com.a", so the
 * result is true; a base without a dot is used whole.
 */
package com.my.sdk.stpush.business.report.check.config;

import android.content.Context;

/**
 * Checks that the SDK's protocol classes are where the SDK's package says: the protocol path,
 * read as a package, must lie under the base package's root.
 */
public class ConfigValidator {

    public static boolean validate(Context context, String protocolPath, String basePackage) {
        if (context == null || protocolPath == null || basePackage == null) return false;
        String protocolPackage = protocolPath.replace('/', '.');
        int dot = basePackage.lastIndexOf('.');
        String root = dot > 0 ? basePackage.substring(0, dot) : basePackage;
        return protocolPackage.startsWith(root);
    }
}
