/*
 * Mutable parcelable record pairing a batch id with two play-time counters.
 */
package com.renrefen.megatron.common.bean

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates parceling code from the three constructor properties.
 */
@Parcelize
data class GameLog(var batchId: String, var totalPlayTime: Long, var lastPausePlayTime: Long) : Parcelable
