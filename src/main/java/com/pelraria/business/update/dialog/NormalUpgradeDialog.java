package com.pelraria.business.update.dialog;

import android.app.Activity;

import com.pelraria.business.update.manager.UpdateAction;

/**
 * 常规升级提示框：“立即升级”回调 UpdateAction.onInstall，“以后再说”关闭并回调 onUpdate
 */
public class NormalUpgradeDialog extends BaseUpgradeDialog {

    private UpdateAction callback;

    private NormalUpgradeDialog(Activity activity) {
        super(activity, true, "立即升级");
    }

    @Override
    void onLaterClick() {
        if (callback != null) {
            callback.onUpdate();
        }
    }

    @Override
    void onActionClick() {
        dismiss();
        if (callback != null) {
            callback.onInstall();
        }
    }

    /**
     * 对话框在构造时创建，setImageUrl 返回它
     */
    public static class Builder {

        private final NormalUpgradeDialog dialog;

        public Builder(Activity activity) {
            dialog = new NormalUpgradeDialog(activity);
        }

        public NormalUpgradeDialog setImageUrl(String imageUrl) {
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

        public Builder setCallback(UpdateAction callback) {
            dialog.callback = callback;
            return this;
        }

        public NormalUpgradeDialog build() {
            return dialog;
        }
    }
}
