/*
 * Opens the service agreement or the privacy policy in the in-app web page, titled from string
 * resources, unless the about-us activity is already finishing.
 */
package com.renrefen.megatron.setting.presenter;

import com.gx.easttv.core.common.utils.ActivityUtils;
import com.renrefen.megatron.R;
import com.renrefen.megatron.common.image.ActivityNavigator;
import com.renrefen.megatron.setting.view.AboutUsActivity;
import com.pelraria.business.ApiUrls;
import com.pelraria.business.app.base.activity_fragment.LoadHintDelegate;

public class AboutUsPresenter extends LoadHintDelegate<AboutUsActivity> {

    public void openServiceAgreement() {
        // A finishing view gets no navigation, so no page opens on top of a closing screen.
        if (ActivityUtils.isActivityFinishing(getView())) return;
        String title = getView().getString(R.string.service_agreement_title);
        ActivityNavigator.openWebNewsWithOptions(getView(), title, ApiUrls.SERVICE_URL, true, true, true);
    }

    public void openPrivacyPolicy() {
        if (ActivityUtils.isActivityFinishing(getView())) {
            return;
        }
        String title = getView().getString(R.string.privacy_policy_title);
        ActivityNavigator.openWebNewsWithOptions(getView(), title, ApiUrls.POLICY_URL, true, true, true);
    }
}
