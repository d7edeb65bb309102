/*
 * Builds permission name strings by putting the app package name in front of fixed suffixes, so
 * the names follow the build's package. The last entry is a fixed platform permission name with no
 * such prefix.
 */
package com.renrefen.megatron;

public final class PermissionConstants {

    public static final class Permissions {
        public static final String PERMISSION_PUSH_MESSAGE = BuildConfig.PACKAGE_NAME + ".push.permission.MESSAGE";
        public static final String PERMISSION_C2D_MESSAGE = BuildConfig.PACKAGE_NAME + ".permission.C2D_MESSAGE";
        public static final String PERMISSION_MIPUSH_RECEIVE = BuildConfig.PACKAGE_NAME + ".permission.MIPUSH_RECEIVE";
        public static final String PERMISSION_PROCESS_PUSH_MSG = BuildConfig.PACKAGE_NAME + ".permission.PROCESS_PUSH_MSG";
        public static final String PERMISSION_KW_SDK_BROADCAST = BuildConfig.PACKAGE_NAME + ".permission.KW_SDK_BROADCAST";
        public static final String PERMISSION_READ_PRIVILEGED_PHONE_STATE = "android.permission.READ_PRIVILEGED_PHONE_STATE";
    }

}
