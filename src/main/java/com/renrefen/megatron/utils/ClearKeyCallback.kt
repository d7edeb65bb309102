/*
 * After a successful ring setting, removes the entry under the type key and sets the legacy key to
 * true. Failure and cancel do nothing, so both keys stay as they were.
 */
package com.renrefen.megatron.utils

import com.renrefen.megatron.utils.RingtoneUtils.RingSetCallback
import com.pelraria.business.common.storage.prefs.CacheHelper

/**
 * The type Clear key callback.
 * <p>
 * 功能描述：RingSetCallback 子类,视频转换本地操作完成后清除视频设置标示
 */
class ClearKeyCallback(
    private val mTypeKey: String,
    private val mLegacyKey: String
) : RingSetCallback {
    override fun onSuccess(code: Int, msg: String?, data: String?) {
        //清除视频类型标示
        CacheHelper.remove(mTypeKey)
        //之前有视频转换  标示位
        CacheHelper.putBoolean(mLegacyKey, true)
    }

    override fun onFail() {

    }

    override fun onCancel() {

    }
}
