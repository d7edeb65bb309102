/*
 * Records, per key, the date on which something was last marked, in a private preferences file
 * that is opened on first use. isStale compares that stored date with today's date, so a key
 * marked by markShownToday becomes stale again once the local date changes.
 */
package com.renrefen.megatron.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.pelraria.business.AppContext
import com.pelraria.lib.common.util.CommonUtils
import java.text.SimpleDateFormat

/**
 * 每日标记管理器
 */
object DailyFlagStore {
    private const val SP_NAME = "shared_prefs_name_video_music_set_ring_look_ad_cache"

    private const val TYPE_VIDEO = "video"
    private const val TYPE_MUSIC = "music"

    private const val ENABLED_BY_DEFAULT = true

    private val spDelegate = lazy {
        AppContext.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
    }
    private val sp: SharedPreferences by spDelegate

    /**
     * 是否过期
     */
    @JvmStatic
    @JvmOverloads
    fun isStale(key: String?, enabled: Boolean = ENABLED_BY_DEFAULT): Boolean {
        if (CommonUtils.isCharSequenceEmpty(key)) return true
        return key?.let {
            // A null or empty key counts as stale; otherwise a key is stale when it has no entry
            // or its entry is from another day.
            todayDate() != sp.getString(buildKey(key, enabled), "")
        } ?: return true
    }

    /**
     * 记录今日日期
     */
    @JvmStatic
    @JvmOverloads
    fun markShownToday(key: String?, enabled: Boolean = ENABLED_BY_DEFAULT) {
        if (CommonUtils.isCharSequenceEmpty(key)) return
        key?.let {
            // commit writes synchronously, so an isStale call right after this one already sees
            // today's date.
            sp.edit().putString(buildKey(key, enabled), todayDate()).commit()
        } ?: return
    }

    /**
     * @return 今日日期，格式 yyyyMMdd
     */
    private fun todayDate(): String {
        @SuppressLint("SimpleDateFormat") val simpleDateFormat = SimpleDateFormat("yyyyMMdd")
        return simpleDateFormat.format(System.currentTimeMillis())
    }

    private fun buildKey(key: String, enabled: Boolean): String =
        "${if (enabled) TYPE_VIDEO else TYPE_MUSIC}-$key"
}
