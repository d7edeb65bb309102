/*
 * Runs a callback once a view has a non-zero size. It runs at once if the view already has one;
 * otherwise a global layout listener waits until both dimensions are positive and then removes
 * itself. One shared instance serves all callers.
 */
package com.pelraria.business.app.channel;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * View 完成布局（宽高不为 0）后回调一次
 */
public class ViewReadyHelper {

    private static final ViewReadyHelper INSTANCE = new ViewReadyHelper();

    public interface Callback {
        void onReady(View view);
    }

    private ViewReadyHelper() {
    }

    public static ViewReadyHelper getInstance() {
        return INSTANCE;
    }

    public void whenReady(final View view, final Callback callback) {
        // A null view or callback does nothing, and the callback is never called.
        if (view == null || callback == null) {
            return;
        }
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            callback.onReady(view);
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (view.getWidth() <= 0 || view.getHeight() <= 0) {
                    // Layout passes that still leave the width or height at 0 keep the listener in
                    // place for the next pass.
                    return;
                }
                // The listener is removed before the callback runs, so a callback that causes
                // another layout cannot fire it twice.
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                callback.onReady(view);
            }
        });
    }
}
