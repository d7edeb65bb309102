/*
 * Forced-upgrade prompt. It passes false for the later button, so only "立即升级" appears, and it
 * reports the action through its own UpgradeCallback instead of UpdateAction.
 */
package com.pelraria.business.update.dialog;

import android.app.Activity;

/**
 * 强制升级提示框：只有“立即升级”按钮，点击后回调 onUpgrade，对话框不关闭
 */
public class ForeceUpgradeDialog extends BaseUpgradeDialog {

    /**
     * Kept apart from the inherited callback field, which this class never sets, so onUpgrade is
     * the only event it reports.
     */
    private Builder.UpgradeCallback upgradeCallback;

    private ForeceUpgradeDialog(Activity activity) {
        super(activity, false, "立即升级");
    }

    /**
     * No dismiss here, unlike the base, so the dialog stays up after every tap.
     */
    @Override
    void onActionClick() {
        if (upgradeCallback != null) {
            upgradeCallback.onUpgrade();
        }
    }

    public static class Builder extends BaseBuilder<ForeceUpgradeDialog, Builder> {
        public interface UpgradeCallback {
            void onUpgrade();
        }

        public Builder(Activity activity) {
            super(new ForeceUpgradeDialog(activity));
        }

        public Builder setCallback(Builder.UpgradeCallback callback) {
            dialog.upgradeCallback = callback;
            return this;
        }
    }
}
