/*
 * Load-hint delegate typed to WebNewsSimpleActivity; its attach and detach hooks only call through
 * to the base class.
 */
package com.renrefen.megatron.web.host;

import com.renrefen.megatron.web.view.WebNewsSimpleActivity;
import com.pelraria.business.app.base.activity_fragment.LoadHintDelegate;

public class WebNewsSimpleFragment extends LoadHintDelegate<WebNewsSimpleActivity> {

    @Override
    public void onAttach() {
        super.onAttach();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
