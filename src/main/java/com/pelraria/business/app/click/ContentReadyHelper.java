/*
 * Calls a listener once, just before the activity's window next draws, by adding a one-shot
 * pre-draw listener on the decor view.
 */
package com.pelraria.business.app.click;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 页面内容完成首次绘制前回调一次（用于隐藏内容直到就绪）
 */
public class ContentReadyHelper {

    public interface OnReadyListener {
        void onReady();
    }

    private final Activity activity;

    public ContentReadyHelper(Activity activity) {
        this.activity = activity;
    }

    public void setOnReadyListener(final OnReadyListener listener) {
        if (listener == null || activity == null || activity.getWindow() == null) {
            return;
        }
        final View decor = activity.getWindow().getDecorView();
        decor.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first so the listener fires a single time, even though pre-draw runs
                // before every frame.
                decor.getViewTreeObserver().removeOnPreDrawListener(this);
                listener.onReady();
                // Returning true lets this frame draw; false would cancel it.
                return true;
            }
        });
        // Requests a redraw so a pre-draw pass happens even if nothing else changes.
        decor.invalidate();
    }
}
