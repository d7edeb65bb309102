package com.pelraria.business.update.dialog;

import android.app.Activity;

import com.pelraria.business.update.manager.UpdateAction;

/**
 * 安装包已下载好的安装提示框：“立即安装”回调 UpdateAction.onInstall，“以后再说”回调 onUpdate
 */
public class NormalUpInstallDialog extends BaseUpgradeDialog {

    private UpdateAction callback;

    private NormalUpInstallDialog(Activity activity) {
        super(activity, true, "立即安装");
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

        private final NormalUpInstallDialog dialog;

        public Builder(Activity activity) {
            dialog = new NormalUpInstallDialog(activity);
        }

        public NormalUpInstallDialog setImageUrl(String imageUrl) {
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

        public NormalUpInstallDialog build() {
            return dialog;
        }
    }
}
