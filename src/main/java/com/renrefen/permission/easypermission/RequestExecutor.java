/*
 * The two ways a paused permission request can go on; an executor is handed to the rationale.
 */
package com.renrefen.permission.easypermission;

/**
 * 由 {@link Rationale} 决定继续或取消一次权限申请。
 */
public interface RequestExecutor {
    void execute();

    void cancel();
}
