package com.renrefen.megatron.utils

import com.renrefen.megatron.utils.RingtoneUtils.FileDownloadCallback
import com.pelraria.lib.common.download.DownloadCallback
import java.io.File

/**
 * 功能描述：下载进度回调
 */
class VideoConvertProgress(private val callback: FileDownloadCallback?, private val file: File) :
    DownloadCallback() {

    //需 0.1s 更新
    private var lastUpdateTime = 0L
    private var lastProgress: Int = 0


    override fun onStart() {
        super.onStart()
        callback?.onStart()
    }

    override fun onProgress(progress: Int, sizeMB: Long) {
        super.onProgress(progress, sizeMB)
        // This condition skips changed progress once 100ms have passed, and only refreshes the
        // timestamp. Unchanged values, fast updates and 100 do get forwarded.
        if (lastProgress != progress && System.currentTimeMillis() - lastUpdateTime > 100 && progress != 100) {
            lastUpdateTime = System.currentTimeMillis()
            return
        }
        lastProgress = progress
        callback?.onProgress(progress)
    }

    override fun onFail() {
        super.onFail()
        callback?.onFail()
    }

    override fun onSuccess() {
        super.onSuccess()
        // Reports the file passed at construction, not anything the downloader returns.
        callback?.onComplete(file)
    }
}
