/*
 * Ensures a view carries exactly one HookJsHelper, kept in the view's tag under
 * R.integer.track_js.
 */
package com.tellelix.tracker.manager;

import android.view.View;

import com.tellelix.tracker.R;
import com.tellelix.tracker.utils.HookJsHelper;

/**
 * Description: 该类是 Js 桥梁的管理类。
 *
 */
public class JsBridgeManager {
    public static void hookWebViewIfNeeded(View v) {
        HookJsHelper jsHelper = (HookJsHelper) v.getTag(R.integer.track_js);
        // The tag check makes repeated calls reuse the stored helper instead of building a new
        // helper on each call.
        if (jsHelper == null) {
            jsHelper = new HookJsHelper(v);
            v.setTag(R.integer.track_js, jsHelper);
        }
    }

}
