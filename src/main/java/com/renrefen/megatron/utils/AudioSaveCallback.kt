/*
 * Adapts RingSetListener results to a RingSetCallback. Each outcome is forwarded to the optional
 * callback. On success the audio file's absolute path is also stored, so applySavedRingtone can
 * later set it as the ringtone.
 */
package com.renrefen.megatron.utils

import com.renrefen.megatron.ringset.task.RingSetListener
import com.renrefen.megatron.utils.RingtoneUtils.RingSetCallback
import com.pelraria.business.common.storage.prefs.CacheHelper
import java.io.File

/**
 * The type Audio save callback.
 */
class AudioSaveCallback(
    private val callback: RingSetCallback?,
    private val file: File
) : RingSetListener {
    /**
     * On success.
     *
     */
    override fun onSuccess(code: Int, msg: String?, data: String?) {
        callback?.onSuccess(code, msg, data)
        // The path is stored after the callback has run; failure and cancel store nothing.
        CacheHelper.putString("sp_ringtone_audio_file_key", file.absolutePath)
    }

    /**
     * On fail.
     *
     */
    override fun onFail(code: Int, msg: String?, data: String?) {
        callback?.onFail()
    }

    /**
     * On cancel.
     *
     */
    override fun onCancel(errorCode: Int, errorMsg: String?, proceMsg: String?) {
        callback?.onCancel()
    }
}
