/*
 * Turns a downloaded or stored file into a ringtone and keeps cache flags about it.
 * downloadAudioRing downloads into the bell directory. VideoDownloadCallback then copies the
 * result to the storage directory, and prepareRingtone checks the copy and runs a RingSetTask
 * whose AudioSaveCallback saves the path. applySavedRingtone later applies that saved path, and
 * migrateLegacyVideoRing runs the same copy-and-set steps once for a previously saved video path.
 */
package com.renrefen.megatron.utils

import android.content.Context
import android.os.Build
import android.provider.Settings
import com.renrefen.megatron.ringset.setter.RingSetExecutor
import com.renrefen.megatron.ringset.setter.RingSetTask
import com.renrefen.megatron.ringset.task.RingtoneSetter
import com.pelraria.business.AppContext
import com.pelraria.business.common.storage.prefs.CacheHelper
import com.pelraria.lib.common.download.Downloader
import com.pelraria.lib.common.util.ApkFileUtils
import com.pelraria.lib.common.util.CommonUtils
import com.pelraria.lib.common.util.FileNameUtils
import com.pelraria.lib.common.util.StringConvertUtils
import java.io.File

/**
 * 铃声设置工具
 */
object RingtoneUtils {

    const val HAS_SET_NEW_RING = "has_set_new_ring"
    private const val BELL_DIR_NAME = "bell"
    private const val VIDEO_SUFFIX = ".mp4"
    private const val AUDIO_SUFFIX = ".aac"

    fun getBellFilePath(fileName: String): String {
        val filePath = ApkFileUtils.getAppDir(AppContext.getContext(),
            BELL_DIR_NAME)?.absolutePath ?: ""
        return filePath + File.separator + fileName
    }

    /**
     * 生成文件名
     */
    fun buildFileName(url: String, suffix: String): String {
        // The name depends only on the URL and the suffix, so a repeated URL maps to the same file
        // name.
        return FileNameUtils.toFileName(url) + suffix
    }

    /**
     * 下载铃声文件
     */
    private fun downloadVideo(url: String, callback: FileDownloadCallback) {
        // The download always lands in the bell directory with the video suffix, whatever suffix
        // the caller's own target file uses.
        val fileName = buildFileName(url, VIDEO_SUFFIX)
        val file = File(getBellFilePath(fileName))
        Downloader.download(url, file, 2, VideoConvertProgress(callback, file))
    }

    internal fun prepareRingtone(file: File, fileName: String, context: Context, callback: RingSetCallback?) {
        // Failure is reported and execution returns, so no task runs with the
        // invalid file.
        if (CommonUtils.isNull(file) || !file.exists() || !file.isFile || CommonUtils.isCharSequenceEmpty(fileName)) {
            callback?.onFail()
            return
        }
        // The callback is wrapped so that a successful task also stores the file path for
        // applySavedRingtone.
        RingSetExecutor.getExecutor().execute(RingSetTask(1, context, file.absolutePath, fileName, false, AudioSaveCallback(callback, file)))
    }

    private fun getStorageFile(fileName: String): String {
        // Prefers the sdcard directory and falls back to the app's bell directory; the chosen
        // directory and its Megatron subdirectory are created when missing.
        var dir = ApkFileUtils.getSdcardDir()
        if (dir == null) { //手机无sdcard
            dir = ApkFileUtils.getAppDir(AppContext.getContext(), BELL_DIR_NAME)
        }
        var filePath = ""
        dir?.apply {
            if (!exists()) {
                mkdirs()
            }
            val newDirPath = path + File.separator + "Megatron"
            val newDir = File(newDirPath)
            if (!newDir.exists()) {
                newDir.mkdirs()
            }
            filePath = newDirPath
        }
        return filePath + File.separator + fileName
    }

    //功能描述：若存有铃声音频文件则将其设为铃声
    fun applySavedRingtone() {
        val audioPath = CacheHelper.getString(
            "sp_ringtone_audio_file_key",
            ""
        )
        // The saved path is applied once and then removed, and the video key is cleared whether or
        // not a path was saved.
        if (!CommonUtils.isCharSequenceEmpty(audioPath)) {
            RingtoneSetter.getInstance().setRingtone(AppContext.getContext(), audioPath)
            CacheHelper.remove("sp_ringtone_audio_file_key")
        }

        //功能描述：清除保存的视频路径
        CacheHelper.remove("sp_video_key")
    }

    //功能描述：  历史遗留问题：历史中设过视频铃声的用户  删除视频转换  从磁盘寻找 如果没有找到 就清除设置标示
    fun migrateLegacyVideoRing(context: Context) {
        val mediaLegacyTag =
            CacheHelper.getBoolean(
                "media_ring_migration",
                false
            )
        val newLegacyTag = CacheHelper.getBoolean(HAS_SET_NEW_RING, false)

        // Either flag skips the migration: the migration flag is set once it has finished or found
        // nothing to do, and HAS_SET_NEW_RING is set once a newer ringtone has been set through
        // VideoDownloadCallback.
        if (mediaLegacyTag || newLegacyTag) { //之前存储过音乐和视频转音频 或者 设置过新的音乐 或者已经执行过此段逻辑都不再执行
            return
        }
        val type = CacheHelper.getString("key_set_ring_type", "")
        if (!StringConvertUtils.isEqual(type, "video")) {
            return  //之前存储过文件但是不是视频转换
        }

        // From API 23 on, writing system settings needs the user's grant. Without it the method
        // returns with no flag set, so it is tried again on a later call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(
                context
            )
        ) {
            return
        }

        val videoPath = CacheHelper.getString(
            "sp_video_key",
            ""
        )
        val videoFile = File(videoPath)
        // With no file to migrate, the type is cleared and the migration flag is set, so this
        // check is not repeated.
        if (CommonUtils.isNull(videoFile) || !videoFile.exists() || !videoFile.isFile) {

            CacheHelper.remove("key_set_ring_type")
            CacheHelper.putBoolean("media_ring_migration", true)
            return
        }

        // Every ".mp4" in the name becomes ".aac", so "abc.mp4" becomes "abc.aac".
        val newFileName = videoFile.name.replace(VIDEO_SUFFIX, AUDIO_SUFFIX)

        val newFilePath = getStorageFile(newFileName)

        val newFile = File(newFilePath)

        FileUtils.copyFile(videoFile, newFile)

        // ClearKeyCallback clears the type and sets the migration flag only on success, so a
        // failed or cancelled attempt leaves the flags as they were and the migration runs again
        // next time.
        prepareRingtone(newFile,
            newFileName,
            context,
            ClearKeyCallback(
                "key_set_ring_type",
                "media_ring_migration"
            )
        )
    }

    /**
     * 下载音频铃声
     */
    fun downloadAudioRing(url: String, context: Context, callback: VideoRingCallback?) {
        val fileName = buildFileName(url, AUDIO_SUFFIX)
        val file = File(getStorageFile(fileName))
        downloadVideo(url, VideoDownloadCallback(callback, file, fileName, context))
    }


    interface FileDownloadCallback {
        fun onStart()
        fun onProgress(progress: Int)
        fun onComplete(file: File?)
        fun onFail()
    }

    interface RingSetCallback {
        fun onSuccess(code: Int, msg: String?, data: String?)
        fun onFail()
        fun onCancel()
    }

    interface VideoRingCallback {
        fun onStart()
        fun onProgress(progress: Int)
        fun onSuccess(file: File?, code: Int, msg: String?, data: String?)
        fun onFail()
        fun onCancel()
    }

}
