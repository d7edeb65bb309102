/*
 * Holder that cannot be instantiated. Permission.Group inherits from PermissionGroup and cannot be
 * constructed either, so it only serves as a name for the members it inherits.
 */
package com.renrefen.permission.easypermission.runtime;

import com.renrefen.permission.easypermission.runtime.group.PermissionGroup;

/**
 * 运行时权限；Permission.Group 即 {@link PermissionGroup} 的分组。
 */
public final class Permission {

    private Permission() {
    }

    public static final class Group extends PermissionGroup {
        private Group() {
        }
    }
}
