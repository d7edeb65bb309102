package com.pelraria.business.update.dialog;

import android.app.Activity;

/**
 * 强制升级提示框：只有“立即升级”按钮，点击后回调 onUpgrade，对话框不关闭
 */
public class ForeceUpgradeDialog extends BaseUpgradeDialog {

    private Builder.UpgradeCallback callback;

    private ForeceUpgradeDialog(Activity activity) {
        super(activity, false, "立即升级");
    }

    @Override
    void onActionClick() {
        if (callback != null) {
            callback.onUpgrade();
        }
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
