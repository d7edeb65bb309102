/*
 * Lets a CallerShowCallback receive RingPermissionManager results by forwarding onGranted and
 * onDenied one to one; a null callback makes both do nothing.
 */
package com.renrefen.megatron.tel.manager

import com.renrefen.megatron.tel.manager.CallerShowManager.CallerShowCallback
import com.renrefen.megatron.tel.manager.RingPermissionManager.RingPermissionCallback

/**
 * 将Ring权限结果转给CallerShowCallback
 */
class CallbackAdapter(private val callback: CallerShowCallback?) : RingPermissionCallback {

    override fun onGranted() {
        callback?.onGranted()
    }

    override fun onDenied() {
        callback?.onDenied()
    }
}
