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
        // A progress is forwarded only when it changed and more than 100ms passed since the last
        // forwarded one. 100 is always forwarded.
        if (progress != 100 && (lastProgress == progress || System.currentTimeMillis() - lastUpdateTime <= 100)) {
            return
        }
        lastUpdateTime = System.currentTimeMillis()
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
