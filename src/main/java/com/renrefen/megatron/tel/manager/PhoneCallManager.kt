/*
 * Answers the capability questions the call show needs, all through the context from AppContext.
 * Every check returns false when that context is null. The lazily built singleton is reached from
 * Kotlin as instance and from Java through Holder.getInstance. isCallShowSupported and
 * isCallShowEnabled are aliases of isSupported and hasPermission.
 */
package com.renrefen.megatron.tel.manager

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.telecom.TelecomManager
import com.pelraria.business.AppContext

/**
 * 来电秀的支持与权限：来电秀需要电话功能和悬浮窗权限
 */
class PhoneCallManager private constructor() {

    companion object {
        val instance: PhoneCallManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PhoneCallManager()
        }
    }

    object Holder {
        @JvmStatic
        fun getInstance(): PhoneCallManager = instance
    }

    private val context: Context?
        get() = AppContext.getContext()

    /**
     * 手机是否支持电话监听（有电话功能）
     */
    fun isSupported(): Boolean {
        val ctx = context ?: return false
        return ctx.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
    }

    /**
     * 来电秀权限（悬浮窗）是否已开启
     */
    fun hasPermission(): Boolean {
        val ctx = context ?: return false
        // Before Android M, overlay permission is granted at install time, so the runtime check is
        // skipped; for example, API 22 returns true without calling canDrawOverlays.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(ctx)
    }

    fun isCallShowSupported(): Boolean = isSupported()

    fun isCallShowEnabled(): Boolean = hasPermission()

    /**
     * 打开悬浮窗权限设置页
     */
    fun getPermissionIntent(): Intent {
        val packageUri = Uri.parse("package:" + (context?.packageName ?: ""))
        // From M on, the Intent opens the dedicated overlay-permission screen; older releases open
        // the app's details page instead.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageUri)
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri)
        }
    }

    /**
     * 本应用是否为默认电话应用
     */
    fun isDefaultDialer(): Boolean {
        val ctx = context ?: return false
        // getDefaultDialerPackage exists only from API 23, so older devices always report false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false
        val telecomManager = ctx.getSystemService(Context.TELECOM_SERVICE) as? TelecomManager ?: return false
        return ctx.packageName == telecomManager.defaultDialerPackage
    }
}
