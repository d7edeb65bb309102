/*
 * Runs a block on its receiver and turns any Throwable, Errors included, into a null result.
 */
@file:JvmName("SafeExtensions")

package com.songwo.ring.extend

/**
 * Runs [block] on the receiver and swallows what it throws, giving null then.
 */
inline fun <T, R> T.safeRunCatching(block: (T) -> R): R? {
    return try {
        block(this)
    } catch (e: Throwable) {
        null
    }
}
