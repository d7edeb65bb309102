/*
 * Holds fixed arrays of runtime permission strings, one array per use, so a related set can be
 * requested in a single call.
 */
package com.renrefen.permission.easypermission.runtime.group;

/**
 * 按用途分组的危险权限。
 */
public class PermissionGroup {

    public static final String[] CALENDAR = new String[]{
            "android.permission.READ_CALENDAR",
            "android.permission.WRITE_CALENDAR"};

    public static final String[] STORAGE = new String[]{
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
}
