/*
 * View helpers that Java sees as ViewExtensions.setGroupClickListener, setVisibility and
 * updateVisibility. The first spreads a ConstraintLayout Group's click listener to its member
 * views; the others set visibility only when it changes.
 */
@file:JvmName("ViewExtensions")

package com.songwo.ring.extend

import android.support.constraint.Group
import android.view.View

/**
 * A [Group] takes no clicks itself: the listener goes to every view it references.
 */
fun Group.setGroupClickListener(listener: View.OnClickListener?) {
    // Members are looked up in the Group's parent, so a Group with no View parent does nothing.
    val parent = parent as? View ?: return
    for (id in referencedIds) {
        parent.findViewById<View>(id)?.setOnClickListener(listener)
    }
}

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
