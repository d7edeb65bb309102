/*
 * Maps web page events onto the loading layout: onUrlFailed shows it and onUrlStarted hides it,
 * both animated, and onUrlLoaded does nothing; a null layout makes all three calls no-ops.
 */
package com.renrefen.megatron.web.transition;

import com.renrefen.megatron.web.common.WebCallback;
import com.pelraria.lib.common.util.CommonUtils;

/**
 * Web页面内容载入回调。
 */
public class WebTransitionCallback implements WebCallback {


	private WebTransitionProgressFrameLayout progressLayout;

	public WebTransitionCallback(WebTransitionProgressFrameLayout progressLayout) {
		this.progressLayout = progressLayout;
	}

	@Override
	public void onUrlLoaded(String url) {
		// do nothing
	}

	@Override
	public void onUrlFailed(String url) {
		if (CommonUtils.isNull(progressLayout)) {
			return;
		}

		progressLayout.show(false);
	}

	@Override
	public void onUrlStarted(String url) {
		if (CommonUtils.isNull(progressLayout)) {
			return;
		}

		progressLayout.hide(false);
	}

}
