/*
 * Reads the APP_QID_ORIGIN value from KeyValueStore, returning "" at once for a null context;
 * CheckerBase.getBatchId reads APP_QID instead.
 */
package com.my.sdk.stpush.business.launch.report.util;

import android.content.Context;

import com.my.sdk.stpush.common.util.KeyValueStore;

/**
 * The batch id the app was first installed with: the qid the SDK kept at first start.
 */
public class BatchIdHelper {

    public static String getOriginalBatchId(Context context) {
        if (context == null) return "";
        return KeyValueStore.getString(context, KeyValueStore.APP_QID_ORIGIN);
    }
}
