/*
 * Builds the shared upgrade-prompt layout in code and sends its two buttons to an UpdateAction
 * callback. The constructor stacks an image that starts hidden, a version line, a description and
 * a button row in a vertical LinearLayout. Subclasses choose whether the "以后再说" button exists, set
 * the action button text, and may override onActionClick. Each subclass's nested Builder creates
 * the dialog up front and writes into it through the package-private setters, so the builder and
 * the dialog share one instance and its callback field.
 */
package com.pelraria.business.update.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.pelraria.business.update.manager.UpdateAction;

/**
 * 升级提示框的共同布局：图片、版本、说明，可选的“以后再说”按钮和一个动作按钮。
 * 默认“以后再说”回调 UpdateAction.onUpdate，动作按钮关闭并回调 onInstall
 */
abstract class BaseUpgradeDialog extends Dialog {

    /**
     * Starts GONE and becomes visible only when setImageUrl gets a non-empty URL, so a dialog
     * without artwork leaves no space for it.
     */
    private final ImageView imageView;
    private final TextView versionView;
    private final TextView descriptionView;
    private final Button actionButton;
    /**
     * Package-private so the subclass builders can assign it directly; it stays null unless
     * setCallback is called, and then the buttons only dismiss.
     */
    UpdateAction callback;

    BaseUpgradeDialog(Activity activity, boolean withLaterButton, String actionText) {
        super(activity);
        // Must run before setContentView below, because the platform rejects window features
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = activity.getResources().getDisplayMetrics().density;
        // Converts 20dp to pixels by truncation; at density 2.75 this is 55px on every side and
        // 27px above and below the description.
        int padding = (int) (20 * density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);
        imageView = new ImageView(activity);
        imageView.setAdjustViewBounds(true);
        imageView.setVisibility(View.GONE);
        root.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        versionView = new TextView(activity);
        versionView.setTextSize(18);
        root.addView(versionView);
        descriptionView = new TextView(activity);
        descriptionView.setPadding(0, padding / 2, 0, padding / 2);
        root.addView(descriptionView);
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        // The normal dialogs pass true and the forced dialog passes false, so the forced dialog's
        // row holds only the action button.
        if (withLaterButton) {
            Button laterButton = new Button(activity);
            laterButton.setText("以后再说");
            laterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first, so the dialog is already closed when the callback runs, as
                    // the onLaterClick comment assumes.
                    dismiss();
                    onLaterClick();
                }
            });
            buttons.addView(laterButton);
        }
        actionButton = new Button(activity);
        actionButton.setText(actionText);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the overridable hook instead of dismissing here, so a subclass can keep
                // the dialog open on the action.
                onActionClick();
            }
        });
        buttons.addView(actionButton);
        root.addView(buttons);
        setContentView(root);
    }

    /**
     * “以后再说”：对话框已关闭
     */
    void onLaterClick() {
        if (callback != null) {
            callback.onUpdate();
        }
    }

    /**
     * Default action: closes the dialog, then reports onInstall; the forced dialog replaces this
     * whole method.
     */
    void onActionClick() {
        dismiss();
        if (callback != null) {
            callback.onInstall();
        }
    }

    /**
     * Null or empty input hides the image. Otherwise Glide loads it asynchronously into the view,
     * and an exception thrown while starting the request hides it again.
     */
    void setImageUrl(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setVisibility(View.GONE);
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        try {
            Glide.with(getContext()).load(imageUrl).into(imageView);
        } catch (Exception e) {
            imageView.setVisibility(View.GONE);
        }
    }

    void setVersionName(String versionName) {
        // For example, "2.1.0" shows "发现新版本 v2.1.0", while null or "" shows "发现新版本" with no
        // version suffix.
        versionView.setText(TextUtils.isEmpty(versionName) ? "发现新版本" : "发现新版本 v" + versionName);
    }

    void setDescription(String description) {
        descriptionView.setText(description);
    }

    public CharSequence getVersionText() {
        return versionView.getText();
    }

    public CharSequence getDescriptionText() {
        return descriptionView.getText();
    }

    /**
     * 点击动作按钮
     */
    public void performAction() {
        // Goes through the click listener, so it runs the same onActionClick a user tap would,
        // including any subclass override.
        actionButton.performClick();
    }

    /**
     * 对话框在构造时创建，setImageUrl 返回它
     */
    abstract static class BaseBuilder<D extends BaseUpgradeDialog, B extends BaseBuilder<D, B>> {

        /**
         * The subclass builder constructor creates this before any setter runs, and every setter
         * writes into this one instance.
         */
        final D dialog;

        BaseBuilder(D dialog) {
            this.dialog = dialog;
        }

        /**
         * Unchecked, but it holds because each concrete builder names itself as B, e.g.
         * NormalUpgradeDialog.Builder extends BaseBuilder<NormalUpgradeDialog, Builder>.
         */
        @SuppressWarnings("unchecked")
        private B self() {
            return (B) this;
        }

        /**
         * Returns the dialog, not the builder, so it has to be the last call in a chain;
         * setVersionName and setDescription cannot follow it.
         */
        public D setImageUrl(String imageUrl) {
            dialog.setImageUrl(imageUrl);
            return dialog;
        }

        public B setVersionName(String versionName) {
            dialog.setVersionName(versionName);
            return self();
        }

        public B setDescription(String description) {
            dialog.setDescription(description);
            return self();
        }

        /**
         * Returns the same dialog on every call and does not show it.
         */
        public D build() {
            return dialog;
        }
    }
}
