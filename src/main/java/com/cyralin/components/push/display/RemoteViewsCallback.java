/*
 * Returns built RemoteViews together with a value of type T and the first flag.
 */
package com.cyralin.components.push.display;

import android.widget.RemoteViews;

/**
 * <p>Function: 大图回掉接口 </p>
 */
public interface RemoteViewsCallback<T> {
    void onRemoteViewsReady(T arg, boolean first, RemoteViews views);
}
