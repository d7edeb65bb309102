/*
 * Wraps the API 26+ audio focus request in one shared AudioFocusRequest and passes focus changes
 * to whichever listener was given last. requestFocus stores the listener before asking for focus,
 * so early callbacks reach it. abandonFocus clears the listener, and later callbacks are dropped.
 */
package com.renrefen.megatron.music.control.compat

import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.support.annotation.RequiresApi

/**
 * 封装音源焦点管理
 */
@RequiresApi(Build.VERSION_CODES.O)
object AudioFocusHelper : AudioManager.OnAudioFocusChangeListener {

    /**
     * Only one listener is held, so each requestFocus call replaces the one from any earlier
     * caller.
     */
    private var focusListener: AudioManager.OnAudioFocusChangeListener? = null

    /**
     * Built once on first use and reused, because abandoning focus needs the same request object.
     * Handler() binds callbacks to the Looper of the thread that first reads this property.
     */
    private val mAudioFocusRequest: AudioFocusRequest
            by lazy {
            val audioAttributes = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build()
            AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(audioAttributes)
                    .setAcceptsDelayedFocusGain(true)
                    .setWillPauseWhenDucked(true)
                    .setOnAudioFocusChangeListener(this, Handler())
                    .build()
        }

    fun abandonFocus(audioManager: AudioManager?) {
        this.focusListener = null
        audioManager?.abandonAudioFocusRequest(mAudioFocusRequest)
    }

    fun requestFocus(
            audioManager: AudioManager?,
            focusListener: AudioManager.OnAudioFocusChangeListener?) {
        this.focusListener = focusListener
        audioManager?.requestAudioFocus(mAudioFocusRequest)
    }

    override fun onAudioFocusChange(focusChange: Int) {
        focusListener?.onAudioFocusChange(focusChange)
    }
}
