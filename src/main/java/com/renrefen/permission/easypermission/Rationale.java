/*
 * Hook run before the system dialog. The implementer must finish by calling execute or cancel on
 * the executor, or the request gets no callback.
 */
package com.renrefen.permission.easypermission;

import android.content.Context;

/**
 * 申请权限前向用户说明用途；说明后调用 executor.execute() 继续申请，或 executor.cancel() 放弃。
 */
public interface Rationale<T> {
    void showRationale(Context context, T data, RequestExecutor executor);
}
