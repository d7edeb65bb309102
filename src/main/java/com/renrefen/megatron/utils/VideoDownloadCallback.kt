/*
 * Links a finished download to ringtone setting. Start, progress and download failure go straight
 * to the VideoRingCallback. Completion copies the downloaded file to the target, runs
 * prepareRingtone on the copy, and reports its outcome back.
 */
package com.renrefen.megatron.utils

import android.content.Context
import com.renrefen.megatron.utils.RingtoneUtils.FileDownloadCallback
import com.renrefen.megatron.utils.RingtoneUtils.HAS_SET_NEW_RING
import com.renrefen.megatron.utils.RingtoneUtils.RingSetCallback
import com.renrefen.megatron.utils.RingtoneUtils.VideoRingCallback
import com.renrefen.megatron.utils.RingtoneUtils.prepareRingtone
import com.pelraria.business.common.storage.prefs.CacheHelper
import java.io.File

class VideoDownloadCallback(
    private val callback: VideoRingCallback?, private val file: File,
    private val fileName: String, private val context: Context
) : FileDownloadCallback {


    override fun onStart() {
        callback?.onStart()
    }

    override fun onProgress(progress: Int) {
        callback?.onProgress(progress)
    }

    override fun onComplete(src: File?) {
        // If the copy leaves no regular file at the target, prepareRingtone reports onFail and no
        // task runs.
        FileUtils.copyFile(src, file)
        prepareRingtone(file, fileName, context, object : RingSetCallback {
            override fun onSuccess(code: Int, msg: String?, data: String?) {
                // After notifying, the downloaded source path, not the copy, is saved under the
                // video key, and HAS_SET_NEW_RING makes migrateLegacyVideoRing return early from
                // then on.
                callback?.onSuccess(src, code, msg, data)
                //保存视频路径
                CacheHelper.putString("sp_video_key", src?.absolutePath)
                //记录已设置过新铃声
                CacheHelper.putBoolean(HAS_SET_NEW_RING, true)
            }

            override fun onFail() {
                callback?.onFail()
            }

            override fun onCancel() {
                callback?.onCancel()
            }

        })
    }

    override fun onFail() {
        callback?.onFail()
    }
}
