/*
 * Walks a view tree depth-first. Each view is wrapped in a ViewNode that records its parent and
 * window prefix, and a ViewTraveler decides which nodes are visited.
 */
package com.tellelix.tracker.utils;

import android.view.View;
import android.view.ViewGroup;

import com.tellelix.tracker.models.ViewNode;
import com.tellelix.tracker.processor.ViewTraveler;

public class ViewHelper {

    /**
     * 深度优先遍历窗口：traveler 同意的节点先回调，再进入其子 View；不同意的整棵子树跳过
     */
    public static void traverseWindow(View rootView, String windowPrefix, ViewTraveler traveler) {
        if (rootView == null || traveler == null) {
            return;
        }
        // The root node has no parent, and every child inherits its parent's window prefix.
        traverse(ViewNode.create(rootView, null, windowPrefix), traveler);
    }

    private static void traverse(ViewNode node, ViewTraveler traveler) {
        // Returning false here cuts off the whole subtree, so a traveler can stop descent at any
        // node.
        if (!traveler.needTraverse(node)) {
            return;
        }
        traveler.traverseCallBack(node);
        if (node.mView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) node.mView;
            for (int i = 0; i < group.getChildCount(); i++) {
                // The recursion depth equals the depth of the view tree.
                traverse(ViewNode.create(group.getChildAt(i), node, node.mWindowPrefix), traveler);
            }
        }
    }
}
