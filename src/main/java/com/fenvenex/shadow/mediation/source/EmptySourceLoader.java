/*
 * Loader that never produces a material. Each load ignores its context and record and posts to the
 * SDK main handler a callback.onError with error 7 and message "empty source". The failure
 * therefore arrives later on that handler, never inside load itself, and the callback must not be
 * null.
 */
package com.fenvenex.shadow.mediation.source;

import android.content.Context;

import com.fenvenex.shadow.base.SdkContext;
import com.fenvenex.shadow.mediation.api.MaterialCallback;
import com.fenvenex.shadow.mediation.api.MaterialLoader;

class EmptySourceLoader implements MaterialLoader {
    @Override
    public void load(Context activity, final LoadRecord record,
                          final MaterialCallback callback) {
        SdkContext.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                LoadMaterialError error =
                        new LoadMaterialError(7, "empty source");

                callback.onError(error);
            }
        });
    }
}
