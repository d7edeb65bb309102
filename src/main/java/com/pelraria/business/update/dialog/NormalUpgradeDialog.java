/*
 * Regular upgrade prompt. Both buttons keep the base behaviour: "立即升级" dismisses and reports
 * onInstall, and "以后再说" dismisses and reports onUpdate.
 */
package com.pelraria.business.update.dialog;

import android.app.Activity;

import com.pelraria.business.update.manager.UpdateAction;

/**
 * 常规升级提示框：“立即升级”回调 UpdateAction.onInstall，“以后再说”关闭并回调 onUpdate
 */
public class NormalUpgradeDialog extends BaseUpgradeDialog {

    private NormalUpgradeDialog(Activity activity) {
        super(activity, true, "立即升级");
    }

    public static class Builder extends BaseBuilder<NormalUpgradeDialog, Builder> {

        public Builder(Activity activity) {
            super(new NormalUpgradeDialog(activity));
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
