@file:JvmName("ViewExtensions")

package com.songwo.ring.extend

import android.support.constraint.Group
import android.view.View

/**
 * A [Group] takes no clicks itself: the listener goes to every view it references.
 */
fun Group.setGroupClickListener(listener: View.OnClickListener?) {
    val parent = parent as? View ?: return
    for (id in referencedIds) {
        parent.findViewById<View>(id)?.setOnClickListener(listener)
    }
}
