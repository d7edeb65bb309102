/*
 * Acts as an invisible gate in front of a banner or push jump. It reads a login tag and a
 * BannerPushJump from its Intent, then either reports the outcome at once or opens the login
 * screen and waits. The outcome goes to LoginCallbackManager: an error only to the callback under
 * the tag, a success to every registered callback. The page exits after either one. While waiting
 * it listens on AppEventBus, registering in loadData and removing itself in onDestroy.
 */
package com.renrefen.megatron.banner_push.ui;

import android.content.Intent;
import android.os.Bundle;

import com.renrefen.megatron.R;
import com.renrefen.megatron.banner_push.BannerPushLoader;
import com.renrefen.megatron.banner_push.bean.BannerPushJump;
import com.renrefen.megatron.common.image.ActivityNavigator;
import com.renrefen.megatron.common.login.LoginCallbackManager;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.app.event.AppEvent;
import com.pelraria.business.app.base.activity_fragment.BaseActivity;
import com.pelraria.business.app.session.AppEventBus;
import com.pelraria.lib.common.log.LogUtils;
import com.pelraria.lib.common.util.CommonUtils;

import java.util.Observable;
import java.util.Observer;

/**
 * 快登等鉴权页
 */
public class BannerPushLoginAuthPlaceActivity extends BaseActivity implements Observer {

	/**
	 * Intent extra keys for the callback tag and for the parcelled jump.
	 */
	public static final String EXTRA_TAG = "EXTRA_TAG";
	public static final String BANNER_PUSH_JUMP_INFO = "BANNER_PUSH_JUMP_INFO";
	private String loginTag;
	private BannerPushJump bannerPushJump;

	@Override
	protected void loadData(Bundle savedInstanceState) {
		AppEventBus.getInstance().addObserver(this);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		Intent intent = getIntent();
		loginTag = intent.getStringExtra(EXTRA_TAG);
		bannerPushJump = intent.getParcelableExtra(BANNER_PUSH_JUMP_INFO);
		// Without a tag or a jump there is nothing to hand back to, so the case is reported as a
		// login error and the page exits.
		if (CommonUtils.isEmptyString(loginTag) || CommonUtils.isNull(bannerPushJump)) {
			handleLoginError();
			return;
		}
		//无需登录则直接处理跳转
		if (!bannerPushJump.isNeedLogin()) {
			handleLoginSuccess();
			return;
		}
		//授权校验，满足则直接处理跳转
		if (BannerPushLoader.canJumpDirectly(this, bannerPushJump)) {
			handleLoginSuccess();
			return;
		}
		// This is the only branch where the page stays open; the result arrives later through
		// update.
		ActivityNavigator.openLoginActivity(this);
		LogUtils.log("extraTag>>" + loginTag);
	}

	private void handleLoginError() {
		LogUtils.log("onLoginError");
		LoginCallbackManager.getInstance().notifyLoginError(this, loginTag);
		exitPage();
	}

	private void handleLoginSuccess() {
		String accId = AccountManager.getInstance(this).getAccid();
		LoginCallbackManager.getInstance().dispatchLoginSuccess(this, loginTag, accId);
		exitPage();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_transparent;
	}

	@Override
	protected void initEvents() {

	}

	@Override
	public void onDestroy() {
		AppEventBus.getInstance().deleteObserver(this);
		super.onDestroy();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void update(Observable o, Object arg) {
		// Event types 2 and 3 count as success and types 38 and 39 as cancel. Any other type is
		// ignored, and the page keeps waiting.
		if (CommonUtils.isNull(arg)) {
			return;
		}
		AppEvent appEvent = (AppEvent) arg;
		if (CommonUtils.isNull(appEvent)) {
			return;
		}
		switch (appEvent.getType()) {
			// 登录成功
			case 2:
			case 3:
				LogUtils.log("onEventMainThread>>LOGIN_SUCCESS");
				handleLoginSuccess();
				break;
			// 取消登录
			case 39:
			case 38:
				String msg = appEvent.getType() == 38 ? "onEventMainThread>>LOGIN_CANCEL" : "onEventMainThread>>LOGIN_CANCEL_ONLINE";
				LogUtils.log(msg);
				handleLoginError();
				break;
		}
	}
}
