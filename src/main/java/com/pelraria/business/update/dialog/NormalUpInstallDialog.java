/*
 * Install prompt for a package that is already downloaded. Both buttons keep the base behaviour:
 * "立即安装" dismisses and reports onInstall, and "以后再说" dismisses and reports onUpdate.
 */
package com.pelraria.business.update.dialog;

import android.app.Activity;

import com.pelraria.business.update.manager.UpdateAction;

/**
 * 安装包已下载好的安装提示框：“立即安装”回调 UpdateAction.onInstall，“以后再说”回调 onUpdate
 */
public class NormalUpInstallDialog extends BaseUpgradeDialog {

    private NormalUpInstallDialog(Activity activity) {
        super(activity, true, "立即安装");
    }

    public static class Builder extends BaseBuilder<NormalUpInstallDialog, Builder> {

        public Builder(Activity activity) {
            super(new NormalUpInstallDialog(activity));
        }

        /**
         * Writes the shared base field directly; calling it again replaces the earlier callback.
         */
        public Builder setCallback(UpdateAction callback) {
            dialog.callback = callback;
            return this;
        }
    }
}
