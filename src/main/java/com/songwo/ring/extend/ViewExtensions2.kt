@file:JvmName("ViewExtensions2")

package com.songwo.ring.extend

import android.view.View

/**
 * Sets the visibility only when it changes, so no layout pass is asked for nothing.
 */
@JvmName("setVisibility")
fun View.changeVisibility(visibility: Int) {
    if (this.visibility != visibility) {
        this.visibility = visibility
    }
}

fun View.updateVisibility(visibility: Int) = changeVisibility(visibility)
