/*
 * Base for dialogs built on BaseDialog, supplying empty defaults for createContentView and
 * setupViews, typed view lookups, and a guarded show. Subclasses override the two hooks; the find
 * helpers return the found view as whatever type the caller expects. show reports to
 * TrackMethodHook first, then skips super.show when the context is null, an Activity that is
 * finishing or, on API 17+, destroyed, or one that ActivityUtils judges invalid.
 */
package com.renrefen.megatron.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.view.View;

import com.gx.easttv.core.common.utils.ActivityUtils;
import com.tellelix.tracker.TrackMethodHook;

public class SimpleBaseDialog<T extends BaseDialog<T>> extends BaseDialog<T> {
    public SimpleBaseDialog(Context context) {
        this(context, false);
    }

    public SimpleBaseDialog(Context context, boolean immersiveDialog) {
        super(context, immersiveDialog);
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void setupViews() {

    }

    @NonNull
    protected final <E extends View> E findChildViewById(@NonNull View root, @IdRes int id) {
        return root.findViewById(id);
    }

    @NonNull
    protected final <E extends View> E findChildView(@NonNull View root, @IdRes int id) {
        return root.findViewById(id);
    }

    @NonNull
    protected final <E extends View> E findDialogViewById(@IdRes int id) {
        return findViewById(id);
    }

    @NonNull
    protected final <E extends View> E findDialogView(@IdRes int id) {
        return findViewById(id);
    }

    @Override
    public void show() {
        TrackMethodHook.onDialogShow(this);
        // The tracking call above runs even when one of these checks then stops the dialog from
        // showing.
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity == null) {
                return;
            }
            if (activity.isFinishing()) {
                return;
            }

            // Activity.isDestroyed exists only from API 17, hence the version check before calling
            // it.
            if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
                return;
            }
        }
        // Applied to every context, Activity or not, after the Activity-specific checks.
        if (ActivityUtils.isActivityInvalid(context)) {
            return;
        }
        super.show();
    }
}
