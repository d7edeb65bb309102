/*
 * Holds one process-wide set of push display and identity settings, with defaults set in the
 * constructor: push and receiving enabled, the bundled icon for both icons, and no sound,
 * vibration or sticky notification. Setters return the same instance so calls can be chained. When
 * the client key or secret is left empty, IdGenerator derives it from a seed. That seed is the
 * package name once setContext has run, and a random UUID plus the current time otherwise, so
 * setContext should come first. The key and secret getters fill in missing values lazily on first
 * read.
 */
package com.cyralin.components.push.core;

import android.content.Context;

import com.my.sdk.stpush.support.utils.Utils;
import com.cyralin.components.push.R;
import com.cyralin.components.push.support.IdGenerator;

import java.util.UUID;

/**
 * Push的配置信息，设置后在多个地方都可以获取
 *
 */
public class PushConfig {

	private static PushConfig instance;

	/**
	 * Only used here as the seed source for key and secret generation; PushDispatcher reads it
	 * back through getContext when replaying an alias.
	 */
	private Context context;
	private boolean enabled;
	private int smallIcon;
	private int largeIcon;
	private boolean vibrate;
	private boolean sound;
	private boolean receiveEnabled;
	private boolean stickyNotify;

	private String tag;
	/**
	 * Null until setAlias is called; PushManager.resolveAlias falls back to the Android ID when it
	 * is blank.
	 */
	private String alias;

	private String clientKey;
	private String clientSecret;

	/**
	 * Stays null until setDefaultGroupName is called; the getter applies no default of its own.
	 */
	private String defaultGroupName;

	private PushConfig() {
		this.tag = "components_push_tag";
		this.enabled = true; // 是否初始化Push

		this.stickyNotify = false;
		this.smallIcon = R.drawable.components_ic_push;
		this.vibrate = false;
		this.sound = false;
		this.largeIcon = R.drawable.components_ic_push;

		this.receiveEnabled = true;
	}

	public static PushConfig getInstance() {
		if (null == instance) {
			synchronized (PushConfig.class) {
				if (null == instance) {
					instance = new PushConfig();
				}
			}
		}
		return instance;
	}

	public PushConfig setContext(Context context) {
		this.context = context;
		return this;
	}

	public PushConfig setEnabled(boolean enabled) {
		this.enabled = enabled;
		return this;
	}

	public PushConfig setSmallIcon(Integer smallIcon) {
		// Both null and the -1 sentinel select the bundled icon, e.g. setSmallIcon(-1) stores
		// R.drawable.components_ic_push; any other value is stored as given.
		this.smallIcon = (null == smallIcon || (smallIcon == -1)) ? R.drawable.components_ic_push : smallIcon;
		return this;
	}

	public PushConfig setVibrate(boolean vibrate) {
		this.vibrate = vibrate;
		return this;
	}

	public PushConfig setLargeIcon(Integer largeIcon) {
		this.largeIcon = (null == largeIcon || (largeIcon == -1)) ? R.drawable.components_ic_push : largeIcon;
		return this;
	}

	public PushConfig setStickyNotify(boolean stickyNotify) {
		this.stickyNotify = stickyNotify;
		return this;
	}

	public PushConfig setReceiveEnabled(boolean receiveEnabled) {
		this.receiveEnabled = receiveEnabled;
		return this;
	}

	public PushConfig setTag(String tag) {
		this.tag = tag;
		return this;
	}

	/**
	 * Android机型id，可以手动设置，如果不设置将选用DeviceId
	 */
	public PushConfig setAlias(String alias) {
		this.alias = alias;
		return this;
	}

	public PushConfig setSound(boolean sound) {
		this.sound = sound;
		return this;
	}

	/**
	 * client_key，为空时根据包名（无Context时随机）生成
	 */
	public PushConfig setClientKey(String clientKey) {
		// The seed is read at call time, so a key generated before setContext comes from a random
		// UUID plus timestamp, and getClientKey keeps it unless it reads as empty.
		String seed = Utils.isEmpty(this.context) ? ("" + UUID.randomUUID() + System.currentTimeMillis()) : this.context.getPackageName();
		this.clientKey = Utils.trimToEmptyNull(clientKey) ? IdGenerator.generate(seed) : clientKey;
		return this;
	}

	/**
	 * client_secret，为空时根据包名（无Context时随机）生成
	 */
	public PushConfig setClientSecret(String clientSecret) {
		String seed = Utils.isEmpty(this.context) ? ("" + UUID.randomUUID() + System.currentTimeMillis()) : this.context.getPackageName();
		// Same seeding and fallback rules as setClientKey.
		this.clientSecret = Utils.trimToEmptyNull(clientSecret) ? IdGenerator.generate(seed) : clientSecret;
		return this;
	}

	public PushConfig setDefaultGroupName(String defaultGroupName) {
		// A name that Utils.trimToEmpty flags is replaced with the built-in default label.
		this.defaultGroupName = Utils.trimToEmpty(defaultGroupName) ? "一般通知" : defaultGroupName;
		return this;
	}

	public Context getContext() {
		return context;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public int getSmallIcon() {
		return smallIcon;
	}

	public boolean isVibrate() {
		return vibrate;
	}

	public int getLargeIcon() {
		return largeIcon;
	}

	public boolean isStickyNotify() {
		return stickyNotify;
	}

	public boolean isReceiveEnabled() {
		return receiveEnabled;
	}

	public String getTag() {
		return tag;
	}

	public String getAlias() {
		return alias;
	}

	public boolean isSound() {
		return sound;
	}

	public String getClientKey() {
		// Generates a key on first read when none was set, so this getter can change state, and
		// its result depends on whether setContext ran earlier.
		if(Utils.trimToEmptyNull(this.clientKey)) {
			setClientKey(null);
		}
		return clientKey;
	}

	public String getClientSecret() {
		// Same lazy generation as getClientKey.
		if(Utils.trimToEmptyNull(this.clientSecret)) {
			setClientSecret(null);
		}
		return clientSecret;
	}

	public String getDefaultGroupName() {
		return defaultGroupName;
	}
}
