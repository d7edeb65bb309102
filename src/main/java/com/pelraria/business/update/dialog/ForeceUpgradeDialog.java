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

/**
 * 强制升级提示框：只有“立即升级”按钮，点击后回调 onUpgrade，对话框不关闭
 */
public class ForeceUpgradeDialog extends Dialog {

    private final ImageView imageView;
    private final TextView versionView;
    private final TextView descriptionView;
    private final Button actionButton;
    private Builder.UpgradeCallback callback;

    private ForeceUpgradeDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = activity.getResources().getDisplayMetrics().density;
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

        actionButton = new Button(activity);
        actionButton.setText("立即升级");
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onUpgrade();
                }
            }
        });
        buttons.addView(actionButton);
        root.addView(buttons);
        setContentView(root);
    }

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
     * 点击立即升级按钮
     */
    public void performAction() {
        actionButton.performClick();
    }

    /**
     * 对话框在构造时创建，setImageUrl 返回它
     */
    public static class Builder {
        public interface UpgradeCallback {
            void onUpgrade();
        }

        private final ForeceUpgradeDialog dialog;

        public Builder(Activity activity) {
            dialog = new ForeceUpgradeDialog(activity);
        }

        public ForeceUpgradeDialog setImageUrl(String imageUrl) {
            dialog.setImageUrl(imageUrl);
            return dialog;
        }

        public Builder setVersionName(String versionName) {
            dialog.setVersionName(versionName);
            return this;
        }

        public Builder setDescription(String description) {
            dialog.setDescription(description);
            return this;
        }

        public Builder setCallback(Builder.UpgradeCallback callback) {
            dialog.callback = callback;
            return this;
        }

        public ForeceUpgradeDialog build() {
            return dialog;
        }
    }
}
