/*
 * Singleton entry point for caller-show features. It requests ring permissions through
 * RingPermissionManager, wrapping the caller's callback in a CallbackAdapter. It also starts call
 * listening by launching CallListenerService through CallListenerLauncher and giving the context
 * to FloatingWindowManager.
 */
package com.renrefen.megatron.tel.manager

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.renrefen.megatron.common.dialog.RingPermissionDialog
import com.renrefen.megatron.tel.service.CallListenerLauncher
import com.renrefen.megatron.tel.service.CallListenerService

/**
 * 负责去申请和Ring相关的权限
 */
class CallerShowManager private constructor() {

    companion object {
        val instance: CallerShowManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            CallerShowManager()
        }
    }

    /**
     * CallerShow相关权限回调
     */
    interface CallerShowCallback {

        /**
         * 授予权限
         */
        fun onGranted()

        /**
         * 拒绝权限
         */
        fun onDenied()
    }

    /**
     * 点亮桌面或者来电秀Ring权限
     *
     * @param activity     当前页面
     * @param permissionId 弹窗UI类型（桌面ring、来电秀）
     */
    fun requestRingPermission(activity: Activity, @RingPermissionDialog.RingType permissionId: Long,
                              callerShowCallback: CallerShowCallback?) {
        // The result arrives later on the adapter, which forwards it to callerShowCallback; with a
        // null callback the request still runs but its result is dropped.
        RingPermissionManager.getInstance().requestPermission(activity, permissionId,
            CallbackAdapter(callerShowCallback))
    }

    fun startCallListener(context: Context?) {
        try {
            // A null context skips everything.
            context?.let {
                val intent = Intent(it, CallListenerService::class.java)
                CallListenerLauncher.start(intent, "", "")
                // Runs only after the launch returns; if launching throws, the empty catch
                // swallows it and FloatingWindowManager never gets this context.
                FloatingWindowManager.instance.setContextNonNull(it)
            }

        } catch (e: Exception) {

        }
    }
}
