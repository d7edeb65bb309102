/*
 * Base for view-tree traversal callbacks; subclasses handle each node in traverseCallBack.
 */
package com.tellelix.tracker.processor;

import com.tellelix.tracker.models.ViewNode;

public abstract class ViewTraveler {

    public abstract void traverseCallBack(ViewNode viewNode);

    /**
     * By default a node needs traversal exactly when its isNeedTrack flag is true.
     */
    public boolean needTraverse(ViewNode viewNode) {
        return viewNode.isNeedTrack();
    }
}
