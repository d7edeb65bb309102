/*
 * Callbacks a view-tree listener forwards to its registered observers.
 */
package com.tellelix.tracker.status;

/**
 * 对于页面的变化时
 */
public interface ViewTreeChangeMonitor {

    void onDraw();

    void onGlobalLayout();

    void onGlobalFocusChanged();

    void onScrollChanged();

}
