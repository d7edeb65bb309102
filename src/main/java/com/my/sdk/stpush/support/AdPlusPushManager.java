/*
 * Lazily creates a single forwarding manager that loads an implementation class by name through
 * PushManagerLoader and initializes it once. If loading fails, initialized stays false, so a later
 * initialize call tries the load again.
 */
package com.my.sdk.stpush.support;

import android.content.Context;

import com.my.sdk.core_framework.utils.EmptyUtils;
import com.my.sdk.stpush.support.control.IGTPushManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 通过反射加载 com.adplus.sdk.StAdPlusManager 并转发初始化的推送管理器
 */
public class AdPlusPushManager implements IGTPushManager {
	private static AdPlusPushManager instance;

	public static AdPlusPushManager getInstance() {
		if (instance == null) {
			synchronized (AdPlusPushManager.class) {
				if (instance == null) {
					instance = new AdPlusPushManager();
				}
			}
		}
		return instance;
	}

	private AdPlusPushManager() {
	}

	/**
	 * Set only after the loaded manager's own initialize has returned, so an exception there
	 * leaves it false.
	 */
	AtomicBoolean initialized = new AtomicBoolean(false);

	private IGTPushManager pushManager;

	@Override
	public void initialize(Context context) {
		if (initialized.get()) {
			return;
		}
		pushManager = PushManagerLoader.loadManager(context, "com.adplus.sdk.StAdPlusManager");
		if (!EmptyUtils.isEmpty(pushManager)) {
			pushManager.initialize(context);
			initialized.set(true);
		}
	}


}
