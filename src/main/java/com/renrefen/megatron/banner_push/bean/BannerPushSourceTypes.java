package com.renrefen.megatron.banner_push.bean;

/**
 * 跳转来源类型
 */
public interface BannerPushSourceTypes {

	/**
	 * Banner
	 */
	String TYPE_BANNER = "1";

	/**
	 * 通知栏消息
	 */
	String TYPE_NOTIFICATION = "2";
}
