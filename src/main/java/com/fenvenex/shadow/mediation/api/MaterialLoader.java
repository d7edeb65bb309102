package com.fenvenex.shadow.mediation.api;

import android.content.Context;

import com.fenvenex.shadow.mediation.source.LoadRecord;

/**
 * Load {@link Material}.
 */
public interface MaterialLoader<T> {
    /**
     * Load the ad.
     *
     * @param context Context used to load the data source.
     * @param info    Information used to start a loading.
     * @param callback Notify the loading result.
     */
    void load(Context context, LoadRecord info, MaterialCallback<T> callback);
}
