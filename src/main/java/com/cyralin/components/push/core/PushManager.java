/*
 * Front door for the push component: init captures the application context, turns PushLogger on or
 * off, and starts the STPushManager SDK when PushConfig reports push enabled. initPush starts the
 * SDK and registers the intent service at most once, guarded by initialized. enablePush,
 * disablePush, bindAlias and unbindAlias forward to the SDK only once a context exists, otherwise
 * they do nothing, so init must come first. Listener and JsonCodec management is delegated to
 * PushDispatcher. The alias comes from PushConfig, with the device's Android ID as fallback.
 */
package com.cyralin.components.push.core;

import android.content.Context;

import com.my.sdk.stpush.STPushManager;
import com.my.sdk.stpush.open.Tag;
import com.my.sdk.stpush.support.utils.Utils;
import com.cyralin.components.push.business.STPushIntentService;
import com.cyralin.components.push.display.NotificationHandler;
import com.cyralin.components.push.support.ActivityUtils;
import com.cyralin.components.push.support.PushLogger;

public class PushManager {

	private static PushManager instance;

	/**
	 * Application context set only by init; null before init runs.
	 */
	private Context context;

	/**
	 * Stored and exposed through isAutoStart, but nothing in this class acts on it.
	 */
	private boolean autoStart;
	private boolean initialized;
	private boolean aliasEnabled;

    private PushManager() {
		this.autoStart = true;
		this.initialized = false;
		this.aliasEnabled = true;
	}

	public static PushManager getInstance() {
		if (null == instance) {
			synchronized (PushManager.class) {
				if (null == instance) {
					instance = new PushManager();
				}
			}
		}
		return instance;
	}

    public void init(Context context, boolean enablePushLog) {
        if(Utils.isEmpty(context)) throw new IllegalArgumentException("context maybe empty!!!");
        // Keeps the application context rather than the caller's, so an Activity passed in is not
        // retained.
        this.context = context.getApplicationContext();
        PushLogger.setEnabled(enablePushLog);
        // Must follow the context assignment, because initPush returns early without a context.
        initIfEnabled();
        resolveAlias();
    }

    public String resolveAlias() {
        String alias = PushConfig.getInstance().getAlias();
        // Falls back to ActivityUtils.getAndroidId when Utils.trimToEmpty flags the configured
        // alias, e.g. with no setAlias call the Android ID becomes the alias.
        return Utils.trimToEmpty(alias) ? ActivityUtils.getAndroidId(context) : alias;
    }

    private void initIfEnabled() {
        if(PushConfig.getInstance().isEnabled()) {
            // Reaches this same singleton through getInstance.
            PushManager.getInstance().initPush();
        }
    }

    public void release() {
        // Only clears dispatcher state; the SDK stays started and initialized stays true.
        clearJsonCodec();
        clearListeners();
    }

    public void setJsonCodec(JsonCodec codec) {
        PushDispatcher.getInstance().setJsonCodec(codec);
    }

    public void clearJsonCodec() {
        PushDispatcher.getInstance().clearJsonCodec();
    }

    public void addListener(NotificationHandler handler) {
        PushDispatcher.getInstance().addListener(handler);
    }

    public void removeListener(NotificationHandler handler) {
        PushDispatcher.getInstance().removeListener(handler);
    }

    private void clearListeners() {
        PushDispatcher.getInstance().clearListeners();
    }

    /**
     * 初始化推送功能
     */
    public PushManager initPush() {
        // Repeat calls do nothing once initialized is set; a call without a context returns before
        // setting the flag, so initPush can be retried after init.
        if(initialized) return this;
        if(Utils.isEmpty(this.context)) return this;
		STPushManager.getInstance().init(this.context.getApplicationContext());
		// Runs only on the first successful start, so STPushIntentService is registered once per
		// process.
		registerIntentService();
        initialized = true;
        return this;
	}

    /**
     * 注册推送 IntentService
     */
    private PushManager registerIntentService() {
        if(Utils.isEmpty(this.context)) return this;
        STPushManager.getInstance().registerPushIntentService(this.context.getApplicationContext(), STPushIntentService.class);
        return this;
    }

	/**
	 * 开启推送
	 */
    public PushManager enablePush() {
        if(Utils.isEmpty(this.context)) return this;
        STPushManager.getInstance().turnOnPush(this.context);
        // Turning push on also binds the current alias when alias binding is enabled; turning it off does not unbind it.
        if(aliasEnabled) bindCurrentAlias();
        return this;
    }

    /**
	 * 关闭推送
	 */
	public PushManager disablePush() {
        if(Utils.isEmpty(this.context)) return this;
        STPushManager.getInstance().turnOffPush(this.context);
        return this;
	}

    /**
     * 绑定 alias
     */
    private void bindCurrentAlias() {
        bindAlias(resolveAlias());
    }

    /**
     * 绑定 alias
     */
    public PushManager bindAlias(String alias) {
		// With no context, or an alias that Utils.trimToEmptyNull flags, the SDK call is skipped
		// without notice; the SDK status is logged at warn level only when PushLogger is enabled.
		if(!Utils.isEmpty(this.context) && !Utils.trimToEmptyNull(alias)) {
			PushLogger.warn("bindAlias--status>>"+STPushManager.getInstance().bindAlias(this.context, alias));
		}
        return this;
	}

	/**
	 * 解绑 alias
	 */
	public PushManager unbindAlias(String alias) {
        if(!Utils.isEmpty(this.context) && !Utils.trimToEmptyNull(alias)) {
            PushLogger.warn("unBindAlias--status>>"+STPushManager.getInstance().unBindAlias(this.context, alias));
		}
        return this;
	}

	/**
	 * 设置 tag
	 */
	public int setTags(Context context, String alias, Tag[] tags) {
		if(Utils.isEmpty(context)) return -1;
		// Returns -1 for a missing context, otherwise the result code from STPushManager.setTag;
		// alias and tags are passed through unchecked.
		return STPushManager.getInstance().setTag(context, alias, tags);
	}

	public PushManager setAutoStart(boolean autoStart) {
		this.autoStart = autoStart;
        return this;
	}

    public PushManager setAliasEnabled(boolean aliasEnabled) {
        this.aliasEnabled = aliasEnabled;
        return this;
    }

    public void reportPenetrateMessage(Context context, int appid, String action) {
        // Forwards straight to the SDK with the caller's context, so it does not depend on init
        // having run.
        STPushManager.getInstance().reportPenetrateMsg(context, appid, action);
    }

    public boolean isAutoStart() {
		return autoStart;
	}

    public boolean isAliasEnabled() {
        return aliasEnabled;
    }

}
