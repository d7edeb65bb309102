/*
 * Single-method callback that receives a permission request's result, here the list of permission
 * names.
 */
package com.renrefen.permission.easypermission;

/**
 * 权限请求结果回调：授予或拒绝时收到相应的权限列表。
 */
public interface Action<T> {
    void onAction(T data);
}
