/*
 * Builds the ViewNode for a view by first collecting its ancestors up to the topmost ViewGroup,
 * then creating nodes from the root down so each node is created with its parent already built.
 */
package com.tellelix.tracker.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.tellelix.tracker.models.ViewNode;

import java.util.ArrayList;
import java.util.List;

public class PathUtil {

    /**
     * 从根 View 逐级向下生成节点，得到该控件的节点（路径、内容、控件 ID）
     */
    public static ViewNode getViewNode(View view) {
        List<View> chain = new ArrayList<>();
        chain.add(view);
        ViewParent parent = view.getParent();
        while (parent instanceof ViewGroup) {
            // Inserting at the front keeps the list in root-first order.
            chain.add(0, (View) parent);
            parent = parent.getParent();
        }
        // The window prefix is taken from the topmost view and shared by every node in the chain.
        String prefix = WindowHelper.getWindowPrefix(chain.get(0));
        ViewNode node = null;
        for (View v : chain) {
            node = ViewNode.create(v, node, prefix);
        }
        return node;
    }
}
